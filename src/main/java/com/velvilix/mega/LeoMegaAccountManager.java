/*
 * Entry point for login and logout, and the holder of the app's login and logout callbacks. It is
 * a process-wide singleton. Login and logout requests go straight to LoginHandler.
 * CallbackDispatcher reads the stored callbacks when a result arrives, so the callbacks that count
 * are the ones set when the result comes back, not when the request started. Only one callback of
 * each kind is kept, and setting one replaces the previous one.
 */
package com.velvilix.mega;

import android.content.Context;

import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.LeoMegaNoProGuard;

/**
 * {@link LeoMegaSdk#getAccountManager()} 调用后返回的实例，可以进行登录登出等操作<br>
 * 不能直接实例化这个类，只能调用 {@link #getInstance(Context)} 获取该类的实例
 */
public class LeoMegaAccountManager implements LeoMegaNoProGuard
{
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile LeoMegaAccountManager instance;

    /** Context */
    private Context context = null;

    /** 保存登录回调 */
    private LoginCallback loginCallback = null;
    /** 保存登出回调 */
    private LogoutCallback logoutCallback = null;

    private LeoMegaAccountManager(Context context)
    {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a short-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 管理器实例
     */
    public static LeoMegaAccountManager getInstance(Context context)
    {
        // Double-checked creation: only the first call's context is used, and contexts passed
        // later are ignored.
        if (instance == null)
        {
            synchronized (LeoMegaAccountManager.class)
            {
                if (instance == null)
                {
                    instance = new LeoMegaAccountManager(context);
                }
            }
        }
        return instance;
    }

    /** 获取登录回调 */
    public LoginCallback getLoginCallback()
    {
        return loginCallback;
    }

    /** 获取登出回调 */
    public LogoutCallback getLogoutCallback()
    {
        return logoutCallback;
    }

    /**
     * 登录在第三方平台的帐号
     *
     * @param snsType SNS平台类型
     */
    public boolean login(LeoMegaSnsType snsType)
    {
        // Returns the result of LoginHandler.tryStartLogin for the chosen platform; the outcome
        // itself arrives later through the login callback.
        return LoginHandler.getInstance(context).tryStartLogin(snsType);
    }

    /**
     * 获取到微信授权返回的Code后，调用此方法进行登录
     * @param code 微信Code参数
     */
    public void loginWithWeixinCode(String code)
    {
        // For the WeChat flow, the app obtains the authorization code itself and hands it in here.
        LoginHandler.getInstance(context).startWeixinLogin(code);
    }

    /**
     * 登出帐号
     *
     * @param accessToken 登录返回的Token
     */
    public void logout(String accessToken)
    {
        // The result is reported through the logout callback, together with the same token.
        LoginHandler.getInstance(context).logout(accessToken);
    }

    /**
     * 设置登录回调
     *
     * @param loginCallback 登录回调
     */
    public void setLoginCallback(LoginCallback loginCallback)
    {
        // Passing null stops login results from being delivered; CallbackDispatcher skips the call
        // when the callback is null.
        this.loginCallback = loginCallback;
    }

    /**
     * 设置登出回调
     *
     * @param logoutCallback 登出回调
     */
    public void setLogoutCallback(LogoutCallback logoutCallback)
    {
        this.logoutCallback = logoutCallback;
    }

    /** 社交平台类型 */
    public enum LeoMegaSnsType
    {
        /** Leo账号 */
        LEO_MEGA_SNS_TYPE_LEO,
        /** Facebook账号 */
        LEO_MEGA_SNS_TYPE_FACEBOOK,
        /** Twitter账号 */
        LEO_MEGA_SNS_TYPE_TWITTER,
        /** Weixin账号 */
        LEO_MEGA_SNS_TYPE_WEIXIN,
        /** Weibo账号 */
        LEO_MEGA_SNS_TYPE_WEIBO
    }

    /**
     * SNS登录回调
     */
    public interface LoginCallback
    {
        /**
         * The first parameter is the account proxy for the attempt; on error or cancel it may hold
         * only the login type.
         */
        void onError(LeoMegaAccountProxy snsType, LeoMegaException error);

        void onSuccess(LeoMegaAccountProxy snsType);

        void onCancel(LeoMegaAccountProxy snsType);
    }

    /**
     * SNS登出回调
     */
    public interface LogoutCallback
    {
        /**
         * Receives the token that was passed to logout, so the app can tell which session the
         * result is for.
         */
        void onError(String accessToken, LeoMegaException error);

        void onSuccess(String accessToken);
    }
}
