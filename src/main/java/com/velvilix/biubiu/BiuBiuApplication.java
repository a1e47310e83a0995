/*
 * Application subclass that does process-wide start-up in onCreate. It records itself as the
 * static instance, then sets up storage, analytics, the image loader, version bookkeeping, a
 * first-start launcher shortcut, asset extraction, caches and event dispatchers, and finally logs
 * how long this took. It also tracks open activities through weak references so they can all be
 * finished together, and keeps a foreground flag that callers set. When the system asks to trim
 * memory it clears image, template and bitmap caches. The static accessors return null until
 * onCreate has run.
 */
package com.velvilix.biubiu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.facebook.x;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.eventtrigger.triggers.ActivityDispatcher;
import com.velvilix.biubiu.eventtrigger.triggers.ConnectivityDispatcher;
import com.velvilix.biubiu.eventtrigger.triggers.TimedDispatcher;
import com.velvilix.biubiu.glpaster.GlPaster;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.AssetUnzipper;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.paster.config.TemplateHelper;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.startup.SplashActivity;
import com.velvilix.biubiu.texturecache.BitmapPool;
import com.velvilix.biubiu.texturecache.PurgeableBitmapCache;
import com.velvilix.biubiu.wechat.WeChatHelper;
import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.ImageLoaderConfig;
import com.velvilix.imageloader.ImageLoaderConfigBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BiuBiuApplication extends Application {

    private static final String logTag = BiuBiuApplication.class.getSimpleName();
    private static BiuBiuApplication instance;
    private IWXAPI wxApi;

    public static BiuBiuApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    private boolean running = false;
    private boolean foreground;
    /**
     * Static list of WeakReference wrappers, created in onCreate, so the activity methods below
     * must not be called before that.
     */
    private static List activities;

    /**
     * Walks the list once, dropping references whose activity has been collected and returning
     * early if this activity is already registered, so each activity is added at most once.
     */
    public final synchronized void addActivity(Activity activity) {
        Iterator iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity2 = (Activity) ((WeakReference) iterator.next()).get();
            if (activity2 != null && activity2 == activity) return;
            if (activity2 == null) iterator.remove();
        }
        activities.add(new WeakReference(activity));
    }

    public final void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Finishes every activity that is still reachable and removes every entry, leaving the list
     * empty.
     */
    public final synchronized void finishAllActivities() {
        Iterator iterator = activities.iterator();
        do {
            if (!iterator.hasNext()) break;
            Activity activity = (Activity) ((WeakReference) iterator.next()).get();
            if (activity != null) activity.finish();
            iterator.remove();
        } while (true);
    }

    /**
     * Drops this activity's entry together with any references that have already been cleared.
     */
    public final synchronized void removeActivity(Activity activity) {
        Iterator iterator = activities.iterator();
        do {
            if (!iterator.hasNext()) break;
            Activity activity2 = (Activity) ((WeakReference) iterator.next()).get();
            if (activity2 == null || activity2 == activity) iterator.remove();
        } while (true);
        activities.remove(activity);
    }


    public final boolean isForeground() {
        return foreground;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = newConfig.orientation;
        }

        // Pushes the new configuration into the base context's resources with the current display
        // metrics, so later resource lookups follow the change.
        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        getBaseContext().getResources().updateConfiguration(newConfig, metrics);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        activities = new ArrayList();
        // Must be set before checkVersion runs below, because VersionChecker fetches the
        // preferences through getInstance().
        instance = this;
        ApiUrls.init(this);

        // Start time for the cost logged at the end of onCreate.
        long val = System.currentTimeMillis();
        StorageUtil.initDirs(this);

        Analytics.init(this);

        // Images are cached in memory by default, and the loader gets memory and disk caches.
        // onLowMemory and onTrimMemory clear only the memory one.
        ImageDisplayOptions options = new ImageDisplayOptionsBuilder().cacheInMemory().build();
        ImageLoaderConfig config = new ImageLoaderConfigBuilder(this.getApplicationContext())
                .useMemoryCache()
                .useDiskCache()
                .useDefaultThreadPool().defaultDisplayOptions(options).useDefaultDownloader().useDefaultDecoder().build();
        ImageLoader.getInstance().init(config);

        // Compares the stored last version with the installed version code; an empty stored value
        // makes checkVersion mark the user as new.
        String lastVersion = AccountManager.getInstance(BiuBiuApplication.this).getLastVersion();
        String currentVersion = AppUtils.getVersionCode(BiuBiuApplication.this);
        new VersionChecker().checkVersion(lastVersion, currentVersion);

        // On first start a launcher-shortcut broadcast is sent, unless the build channel equals
        // the given value and the given package is installed. The "duplicate" extra set to false
        // asks the launcher not to add a second copy.
        if (AccountManager.getInstance(BiuBiuApplication.this).isFirstStart()) {
            String channel = getString(R.string.channel);
            if (!"B1L4X1000001".equals(channel) || !DeviceUtils.isPackageInstalled(BiuBiuApplication.this, "com.android.vending")) {
                Intent shortcutIntent = new Intent(BiuBiuApplication.this, SplashActivity.class);
                shortcutIntent.setAction("android.intent.action.MAIN");
                shortcutIntent.addCategory("android.intent.category.LAUNCHER");
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(BiuBiuApplication.this, R.drawable.ic_launcher));
                intent.putExtra("duplicate", false);
                intent.putExtra("from_shortcut", true);
                sendBroadcast(intent);
            }
        }

        x.a(this.getApplicationContext());

        wxApi = WeChatHelper.getInstance().getApi();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Assets are extracted on first start or when the installed versionCode differs from the
        // stored one. Example: stored 0 (the default) and installed 12 extracts and stores 12, so
        // the next launch with 12 skips extraction. Any exception, such as a failed package
        // lookup, is swallowed and start-up continues.
        try {
            AccountManager preferenceManager = AccountManager.getInstance(this);
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (AccountManager.getInstance(BiuBiuApplication.this).isFirstStart() || versionCode != preferenceManager.getCurrentVersion()) {
                new AssetUnzipper(BiuBiuApplication.this).extractAsync();
                preferenceManager.setCurrentVersion(versionCode);
            }
        } catch (Exception ignored) {
        }
        // Called only for its side effect of creating the settings database singleton during
        // start-up.
        SettingDatabaseHelper.getInstance();
        GlPaster.initCaches(this);
        // Registers the connectivity, timed and activity event dispatchers with this application.
        ConnectivityDispatcher.getInstance().register(this);
        TimedDispatcher.getInstance().register(this);
        ActivityDispatcher.getInstance().register(this);

        CoreInitializer.getInstance().init(this);

        Logger.debug(logTag, "startInitTask cost " + (System.currentTimeMillis()-val) + "ms");
    }

    @Override
    public void onLowMemory() {
        // Only the image loader's memory cache is cleared here.
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        running = false;
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears every cache listed whatever the trim level is, then requests a garbage
        // collection.
        ImageLoader.getInstance().clearMemoryCache();
        TemplateHelper.getInstance().clear();
        BitmapPool.getInstance().clear();
        PurgeableBitmapCache.getInstance().clear();
        System.gc();
        super.onTrimMemory(level);
    }
}
