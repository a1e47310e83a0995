/*
 * Runs the Weibo SDK login. startLogin builds the SDK objects from the app id, the configured
 * redirect URI and a fixed scope list, then starts authorization with a WeiboAuthListener.
 * handleActivityResult passes activity results on to the SDK handler object. If starting
 * authorization throws, the service's web flow is used instead.
 */
package com.velvilix.mega.internal.account.weibo;

import android.content.Intent;

import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

public class WeiboLoginHandler {

    private com.sina.weibo.sdk.a.a_2 ssoInfo;
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    com.sina.weibo.sdk.a.b authToken;
    WeiboLoginService service;
    public LeoMegaLoginActivity activity;

    protected WeiboLoginHandler(WeiboLoginService service) {
        this.service = service;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before startLogin runs are dropped because ssoHandler is still null.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    public void startLogin(LeoMegaLoginActivity activity, String appId) {
        this.activity = activity;
        String redirectUri = ConfigManager.getInstance(activity).getWeiboRedirectUri();
        ssoInfo = new com.sina.weibo.sdk.a.a_2(this.activity, appId, redirectUri, "email,direct_messages_read,direct_messages_write,friendships_groups_read,"
                + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new com.sina.weibo.sdk.a.a.a_2(this.activity, ssoInfo);
        try {
            ssoHandler.a(new WeiboAuthListener(this));
        } catch (Exception e) {
            // Fall back to the web authorization page.
            this.service.loginWithAppId(activity, appId);
        }
    }
}
