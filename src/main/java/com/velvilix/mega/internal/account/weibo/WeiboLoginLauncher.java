/*
 * Opens the Weibo web authorization page in the shared auth web view, with a WeiboAuthUrlListener
 * receiving the callback URL.
 */
package com.velvilix.mega.internal.account.weibo;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

public class WeiboLoginLauncher {

    WeiboLoginService service;

    protected WeiboLoginLauncher(WeiboLoginService service) {
        this.service = service;
    }

    public void loadAuthPage(LeoMegaLoginActivity loginActivity, String url) {
        LeoMegaAuthWebView.loadAuthWebView(loginActivity, url,
                service.getAuthUrl(), new WeiboAuthUrlListener(this));
    }
}
