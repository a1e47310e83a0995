/*
 * Applies a successful login on the manager's handler: it clears busy, hides progress, stores the
 * session and makes it current, saves the profile, notifies the config, refreshes SyncManager and
 * logs a user-count event.
 */
package com.velvilix.biubiu.account;

import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.server.SyncManager;
import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountProxy;

final class LoginSuccessTask implements Runnable {

    final LoginListener listener;
    final LeoMegaAccountProxy proxy;

    LoginSuccessTask(LoginListener listener, LeoMegaAccountProxy proxy) {
        this.listener = listener;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        listener.owner.busy = false;
        listener.owner.hideProgress();

        // setSession both persists the proxy and returns the Session kept as currentAccount.
        listener.owner.currentAccount = listener.owner.accountStore.setSession(proxy);

        LeoMegaAccountInfo accountInfo = proxy.getLeoAccountInfo();
        // Without account info the profile is not saved and onAccountLoaded is skipped, but
        // onLoginSuccess is still sent.
        if (accountInfo != null) {
            listener.owner.userInfo.saveLoginSession(
                    accountInfo.getNickname(), accountInfo.getAvatarUrl(),
                    accountInfo.getProductAccountId());
        }

        Config config = listener.owner.config;
        if (config != null) {
            config.onLoginSuccess();
            if (accountInfo != null) {
                config.onAccountLoaded();
            }
        }
        SyncManager.getInstance().refresh();
        Analytics.logEvent(listener.owner.context, "user_number", "user_number");
    }

}
