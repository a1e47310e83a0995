/*
 * Builds the Twitter authorize URL from a request token and opens it through the service's auth
 * launcher; TwitterRequestTokenCallback posts it with runOnUiThread so the web view is created on
 * the UI thread.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.internal.ApiUrls;

class TwitterAuthRunnable implements Runnable {

    final TwitterRequestTokenCallback callback;
    final String token;
    final String tokenSecret;

    TwitterAuthRunnable(TwitterRequestTokenCallback cb, String tk, String secret) {
        this.callback = cb;
        this.token = tk;
        this.tokenSecret = secret;
    }

    @Override
    public void run() {
        String url = ApiUrls.getTwitterAuthorizeUrl(token);
        callback.service.authLauncher.loadAuthPage(callback.service.loginActivity,
                url, tokenSecret);
    }
}
