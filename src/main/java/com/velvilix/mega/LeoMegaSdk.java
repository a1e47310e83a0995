/*
 * Keeps the SDK's process-wide state in static fields: the application context, the app ID and the
 * flag bits given to init. init must run first. It starts the task executor, begins loading the
 * configuration in the background and, when the debug bit is set, posts a warning toast.
 * getAccountManager throws until init has stored a context and a non-empty app ID.
 */
package com.velvilix.mega;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.utils.LeoMegaNoProGuard;
import com.velvilix.mega.internal.utils.TaskExecutor;

/**
 * 管理SDK信息
 */
public final class LeoMegaSdk implements LeoMegaNoProGuard
{
    // 0x1 debug on
    public static final int INIT_FLAG_DEBUG_ON = 1 << 0;
    /**
     * No bits set. Flags combine with |: for example, INIT_FLAG_DEBUG_ON | INIT_FLAG_LOG_ON is 3
     * and turns both on.
     */
    public static final int INIT_FLAG_DEFAULT = 0;
    // 0x2 log on
    public static final int INIT_FLAG_LOG_ON = 1 << 1;

    /** Application Context */
    static Context appContext = null;
    private static String appId = null;
    /**
     * Stays 0 until init, so debug and log are both reported off before then.
     */
    private static int initFlags = INIT_FLAG_DEFAULT;

    /**
     * 初始化Leo Mega SDK
     */
    public static void init(Context context, String appId, int flags)
    {
        if (context == null || TextUtils.isEmpty(appId))
        {
            // Throws IllegalStateException before any field is written, so a failed call leaves
            // the earlier state untouched.
            throwNotInit(LeoMegaSdk.class.getSimpleName());
        }

        // Stores the application context so the static field does not keep the caller's context
        // alive.
        appContext = context.getApplicationContext();
        LeoMegaSdk.appId = appId;
        LeoMegaSdk.initFlags = flags;

        // The executor is set up before the next two steps because both hand work to it.
        TaskExecutor.init(appContext);
        ConfigManager.getInstance(appContext).loadConfigInBackground();

        // Only the debug bit matters here: for example, flags 3 has the debug bit set, so the
        // toast is posted.
        if ((flags & LeoMegaSdk.INIT_FLAG_DEBUG_ON) != 0)
        {
            TaskExecutor.post(new DebugModeToast());
        }
    }

    /**
     * 获取应用Context
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * 获取管理用户的对象<br>
     * 请不要在<code>init(Context, String, int)</code>之前使用
     */
    public static LeoMegaAccountManager getAccountManager()
    {
        if (!isInitialize())
        {
            throwNotInit(LeoMegaSdk.class.getSimpleName());
        }

        // Returns the singleton, which is created from the stored application context on first
        // use.
        return LeoMegaAccountManager.getInstance(appContext);
    }

    /**
     * 获取AppID
     *
     * @return id
     */
    public static String getAppId()
    {
        return appId;
    }

    /**
     * 获取该SDK包的版本
     *
     * @return version
     */
    public static String getSdkVersion()
    {
        return "1.0.0";
    }

    /**
     * 是否是Debug模式
     */
    public static boolean isDebugOn()
    {
        // Bit test: for example, flags 2 gives 2 & 1 = 0, so debug is off while logging is on.
        return (initFlags & INIT_FLAG_DEBUG_ON) != 0;
    }

    /**
     * 是否初始化过
     */
    public static boolean isInitialize()
    {
        // Both the context and a non-empty app ID must be present.
        return appContext != null && appId != null && !TextUtils.isEmpty(appId);
    }

    /**
     * 是否是Log模式
     */
    public static boolean isLogOn()
    {
        return (initFlags & INIT_FLAG_LOG_ON) != 0;
    }

    /**
     * 抛出未初始化异常
     * @param initClass 未初始化的类
     */
    public static void throwNotInit(String initClass)
    {
        // Always throws and never returns normally.
        throw new IllegalStateException(initClass + " has not init!!");
    }
}
