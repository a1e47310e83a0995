/*
 * Runs Facebook login once a login activity is bound. It reads the Facebook app id from
 * configuration and starts the app-based flow through FacebookAuthHelper, which falls back to a
 * web flow through FacebookWebLogin. handleActivityResult hands results to the helper, and
 * handleBack reports a cancel. Both helpers hold this service and report back through its login,
 * cancel and error methods.
 */
package com.velvilix.mega.internal.account.facebook;

import android.content.Context;
import android.content.Intent;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.AccountService;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.MegaUtils;

public class FacebookService extends AccountService {
    public FacebookService(Context appContext, LoginHandler handler) {
        super(appContext, handler);
    }

    /**
     * These initialisers run after super(...) returns, so the helpers exist for every method call
     * on the service but not while the superclass constructor runs.
     */
    private FacebookAuthHelper authHelper = new FacebookAuthHelper(this);
    private LeoMegaLoginActivity loginActivity;
    private FacebookWebLogin webLogin = new FacebookWebLogin(this);

    @Override
    public LeoMegaSnsType getSnsType() {
        return LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK;
    }

    @Override
    public LeoMegaLoginActivity getActivity() {
        return loginActivity;
    }

    @Override
    public void release() {
    }

    @Override
    public void bindActivity(LeoMegaLoginActivity activity) {
        // A previously bound activity that is still open is finished first, so only the newest
        // activity drives the login.
        if (this.loginActivity != null && !this.loginActivity.isFinishing()) {
            this.loginActivity.finish();
        }

        loginActivity = activity;
        String facebookAppid = ConfigManager.getInstance(getAppContext()).getFacebookAppId();
        // A missing or empty app id ends the login with an error before any flow starts.
        if (MegaUtils.isNullOrEmpty(facebookAppid)) {
            onLoginError("facebook appid is null");
        } else if (hasSnsSdkIntegration()) {
            authHelper.startLogin(activity, facebookAppid);
        } else {
            startWebLogin(activity, facebookAppid);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        authHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getAccountName() {
        return "facebook";
    }

    @Override
    public void handleBack() {
        onLoginCancel();
    }

    public boolean hasSnsSdkIntegration() {
        Logger.info("LeoMegaFacebookService", "hasSnsSdkIntegration = true");
        return true;
    }

    public void startWebLogin(LeoMegaLoginActivity activity, String appId) {
        // The authorize URL is built from the app id and the redirect URI from configuration, then
        // loaded in the auth web view.
        String authUrl = ApiUrls.getFacebookAuthorizeUrl(appId,
                ConfigManager.getInstance(getAppContext()).getFacebookRedirectUri());
        webLogin.login(activity, authUrl);
    }

    /**
     * FacebookWebLogin passes this value to the auth web view alongside the authorize URL.
     */
    public String getAuthUrl() {
        return "https://" + "." + "facebook" + "." + "com";
    }
}
