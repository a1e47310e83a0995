/*
 * Finishes restoring a stored session on the manager's handler: it clears the busy flag and the
 * progress dialog, copies the session's nickname, avatar and account id into the user info store,
 * notifies the config if one is attached, then refreshes SyncManager.
 */
package com.velvilix.biubiu.account;

import com.velvilix.biubiu.server.SyncManager;

final class InitLoginTask implements Runnable {

    final LoginManager owner;

    InitLoginTask(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.busy = false;
        owner.hideProgress();
        owner.userInfo.saveLoginSession(owner.currentAccount.getNickname(), owner.currentAccount.getAvatarUrl(), owner.currentAccount.getAccountId());
        if (owner.config != null) {
            owner.config.onLoginSuccess();
            owner.config.onAccountLoaded();
        }
        SyncManager.getInstance().refresh();
    }
}
