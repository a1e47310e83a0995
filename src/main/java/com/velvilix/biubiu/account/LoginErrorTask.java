/*
 * Handles a failed login on the manager's handler: it clears the busy flag, hides the progress
 * dialog, tells the config, shows an error toast and, when a network is available, logs an
 * analytics event keyed by the network that failed.
 */
package com.velvilix.biubiu.account;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaException;

final class LoginErrorTask implements Runnable {

    final LoginListener listener;
    final LeoMegaException exception;
    final LeoMegaAccountProxy proxy;

    LoginErrorTask(LoginListener listener, LeoMegaException exception, LeoMegaAccountProxy proxy) {
        this.listener = listener;
        this.exception = exception;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        // Cleared first; while busy stays true, showLoginDialog does nothing, so this lets the
        // user start another attempt.
        listener.owner.busy = false;
        listener.owner.hideProgress();

        Config config = listener.owner.config;
        if (exception != null) {
            exception.toString();
        }
        if (config != null) {
            config.onLoginFailed();
        }
        CustomToast.show(listener.owner.context, R.drawable.toast_icon_error, R.string.no_network);

        // The per-network failure event is logged only with a network present, so offline failures
        // get the toast alone; other network types log nothing. LoginListener posts this task only
        // with a non-null proxy.
        if (NetworkUtils.isNetworkAvailable(listener.owner.context)) {
            switch (proxy.getSnsType()) {
                case LEO_MEGA_SNS_TYPE_FACEBOOK:
                    Analytics.logEvent(listener.owner.context, "login", "login_facebook_fail");
                    break;
                case LEO_MEGA_SNS_TYPE_WEIBO:
                    Analytics.logEvent(listener.owner.context, "login_Weibo", "login_Weibo_suc_fail");
                    break;
                case LEO_MEGA_SNS_TYPE_WEIXIN:
                    Analytics.logEvent(listener.owner.context, "login_WeChat", "login_Wechat_suc_fail");
                    break;
                case LEO_MEGA_SNS_TYPE_TWITTER:
                    Analytics.logEvent(listener.owner.context, "login_Twitter", "login_Twitter_suc_fail");
                    break;
                default:
                    break;
            }
        }
    }

}
