/*
 * Opens the Twitter web authorization page in the shared auth web view and attaches a
 * TwitterAuthUrlListener that carries the request token secret.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

public class TwitterAuthLauncher {

    TwitterLoginService service;

    protected TwitterAuthLauncher(TwitterLoginService service) {
        this.service = service;
    }

    /**
     * tokenSecret is only stored in the listener until the callback URL arrives.
     */
    public void loadAuthPage(LeoMegaLoginActivity loginActivity, String url, String tokenSecret) {
        LeoMegaAuthWebView.loadAuthWebView(loginActivity, url, service.getAuthUrl(),
                new TwitterAuthUrlListener(this, tokenSecret));
    }
}
