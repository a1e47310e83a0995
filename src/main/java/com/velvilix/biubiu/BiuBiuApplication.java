package com.velvilix.biubiu;
// PRIVATE CHECK COPY ONLY: the statics and the onCreate steps of the core area
import android.app.Application;
import android.content.Context;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.eventtrigger.triggers.ConnectivityDispatcher;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.StorageUtil;
public class BiuBiuApplication extends Application {
    private static BiuBiuApplication instance;
    public static BiuBiuApplication getInstance() { return instance; }
    public static Context getContext() { return instance; }
    public static Context getAppContext() { return instance; }
    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        ApiUrls.init(this);
        StorageUtil.initDirs(this);
        String lastVersion = AccountManager.getInstance(this).getLastVersion();
        new VersionChecker().checkVersion(lastVersion, AppUtils.getVersionCode(this));
        SettingDatabaseHelper.getInstance();
        ConnectivityDispatcher.getInstance().register(this);
    }
}
