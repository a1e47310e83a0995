/*
 * Coordinates Twitter login. bindActivity records the login activity, reads the app id and secret
 * from ConfigManager and asks the server for a request token. TwitterRequestTokenCallback then
 * picks the SDK path in TwitterLoginHandler or the web path in TwitterAuthLauncher. The helpers
 * and callbacks read the package-visible handler, authLauncher and loginActivity fields and report
 * through the inherited onLoginSuccess, onLoginError and onLoginCancel.
 */
package com.velvilix.mega.internal.account.twitter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.AccountApi;
import com.velvilix.mega.internal.account.AccountService;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Logger;

public class TwitterLoginService extends AccountService {

    TwitterLoginHandler handler = new TwitterLoginHandler(this);
    TwitterAuthLauncher authLauncher = new TwitterAuthLauncher(this);
    /**
     * Null until bindActivity runs; the token callback checks it before continuing either path.
     */
    LeoMegaLoginActivity loginActivity;

    public TwitterLoginService(Context appContext, LoginHandler loginHandler) {
        super(appContext, loginHandler);
    }

    @Override
    public LeoMegaSnsType getSnsType() {
        return LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindActivity(LeoMegaLoginActivity activity) {
        // An earlier activity that is still running is finished so that only the new one stays
        // bound.
        if (loginActivity != null && !loginActivity.isFinishing()) {
            loginActivity.finish();
        }
        loginActivity = activity;

        String appId = ConfigManager.getInstance(getAppContext()).getTwitterAppId();
        String appSecret = ConfigManager.getInstance(getAppContext()).getTwitterAppSecret();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            onLoginError("twitter appid or secret cannot be null");
            return;
        }

        // appId and appSecret travel inside the callback because the SDK path needs them once the
        // token arrives.
        AccountApi.TokenCallback tokenCallback = new TwitterRequestTokenCallback(this, appId, appSecret);
        AccountApi.fetchSnsAccount(LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER, getAccountName(), tokenCallback);
    }

    @Override
    public String getAccountName() {
        return "twitter";
    }

    @Override
    public void handleBack() {
        onLoginCancel();
    }

    @Override
    public void release() {
    }

    @Override
    public LeoMegaLoginActivity getActivity() {
        return loginActivity;
    }

    public boolean isSdkAvailable() {
        boolean sdkAvailable = true;
        try {
            // Probes for the SDK class by name, so a build without the Twitter SDK falls back to
            // the web path.
            Class.forName("com.twitter.sdk.android.core.TwitterAuthConfig");
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
            Logger.error("LeoMegaTwitterService", "don't integrate twitter sdk");
        }
        return sdkAvailable;
    }

    public String getAuthUrl() {
        return "https://.twitter.com";
    }
}
