/*
 * Coordinates Weibo login. bindActivity records the activity, reads the app id, and takes the SDK
 * path in WeiboLoginHandler when the SDK class and the app check both pass; otherwise it takes the
 * web path through loginWithAppId and WeiboLoginLauncher. No server token request comes first
 * here. Results come back through the inherited loginWithAccessToken, loginWithAccessCode,
 * onLoginError and onLoginCancel.
 */
package com.velvilix.mega.internal.account.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.AccountService;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.MegaUtils;

public class WeiboLoginService extends AccountService {

    private WeiboLoginHandler handler = new WeiboLoginHandler(this);
    private WeiboLoginLauncher authLauncher = new WeiboLoginLauncher(this);
    private LeoMegaLoginActivity loginActivity;

    public WeiboLoginService(Context appContext, LoginHandler loginHandler) {
        super(appContext, loginHandler);
    }

    @Override
    public LeoMegaSnsType getSnsType() {
        return LeoMegaSnsType.LEO_MEGA_SNS_TYPE_WEIBO;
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

        String appId = ConfigManager.getInstance(getAppContext()).getWeiboAppId();
        // A missing app id fails at once. A missing SDK or app sends the user to the web page.
        // Otherwise the SDK login runs, and it may itself fall back to loginWithAppId.
        if (TextUtils.isEmpty(appId)) {
            onLoginError("weibo app id is null");
        } else if (!isSdkAvailable() ||
                !MegaUtils.isAppInstalled(getAppContext(), getAccountName())) {
            loginWithAppId(activity, appId);
        } else {
            handler.startLogin(activity, appId);
        }
    }

    /**
     * Also called by WeiboLoginHandler when starting SDK authorization throws; builds the
     * authorize URL from the app id and the configured redirect URI.
     */
    public void loginWithAppId(LeoMegaLoginActivity activity, String appId) {
        String redirectUri = ConfigManager.getInstance(getAppContext()).getWeiboRedirectUri();
        String authUrl = ApiUrls.getWeiboAuthorizeUrl(appId, redirectUri);
        authLauncher.loadAuthPage(activity, authUrl);
    }

    @Override
    public String getAccountName() {
        return "weibo";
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
            // Probes for the SDK class by name, so a build without the Weibo SDK takes the web
            // path.
            Class.forName("com.sina.weibo.sdk.a.a");
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
            Logger.error("LeoMegaWeiboService", "don't integrate weibo sdk");
        }
        return sdkAvailable;
    }

    public String getAuthUrl() {
        return null;
    }
}
