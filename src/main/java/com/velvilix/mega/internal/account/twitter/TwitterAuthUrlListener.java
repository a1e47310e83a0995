/*
 * Handles the callback URL that the auth web view reports at the end of the Twitter web flow. It
 * reads oauth_token and oauth_verifier from the query. When both are present, it exchanges them,
 * together with the stored secret, through AccountApi.loginWithRequestToken, and
 * TwitterAccessTokenCallback relays the result. Every failure path ends in the service's
 * onLoginError.
 */
package com.velvilix.mega.internal.account.twitter;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.internal.account.AccountApi;
import com.velvilix.mega.internal.account.LeoMegaAuthWebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class TwitterAuthUrlListener implements LeoMegaAuthWebView.AuthCallback {

    final TwitterAuthLauncher launcher;
    /**
     * Set from the tokenSecret argument of TwitterAuthLauncher.loadAuthPage and passed as the
     * fourth argument to loginWithRequestToken.
     */
    final String token;

    TwitterAuthUrlListener(TwitterAuthLauncher au, String tk) {
        this.launcher = au;
        this.token = tk;
    }

    /**
     * Returns true on every path, including the error paths.
     */
    @Override
    public boolean shouldOverrideUrl(String callBackUrl) {
        if (TextUtils.isEmpty(callBackUrl)) {
            launcher.service.onLoginError("twitter auth callback url is null!!!");
            return true;
        }
        String oauthToken = null;
        String oauthVerifier = null;
        // Read the OAuth token and verifier from the callback URL's query.
        try {
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(callBackUrl), "UTF-8");
            if (params != null && params.size() > 0) {
                // If a name appears twice, the later value wins; for example,
                // ?oauth_token=a&oauth_verifier=v yields oauthToken "a" and oauthVerifier "v".
                for (NameValuePair param : params) {
                    if (TextUtils.equals(param.getName(), "oauth_token")) {
                        oauthToken = param.getValue();
                    }
                    if (TextUtils.equals(param.getName(), "oauth_verifier")) {
                        oauthVerifier = param.getValue();
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URL leaves both values null, so the emptiness check below reports the
            // error.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(oauthToken) || TextUtils.isEmpty(oauthVerifier)) {
            launcher.service.onLoginError("OauthToken or oauthVerifier cannot be null.");
            return true;
        }
        AccountApi.LoginCallback httpCallback = new TwitterAccessTokenCallback(this);
        AccountApi.loginWithRequestToken(LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER, launcher.service.getAccountName(),
                oauthToken, token, oauthVerifier, httpCallback);
        return true;
    }

    @Override
    public void onAuthError(String errorMsg) {
        launcher.service.onLoginError("Authorization failed:" + errorMsg);
    }
}
