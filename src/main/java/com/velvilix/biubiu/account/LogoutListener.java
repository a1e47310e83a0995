/*
 * Receives the LeoMega SDK's logout results and posts a task for each one to the manager's
 * handler; LoginManager.logout clears local session state itself without waiting for either.
 */
package com.velvilix.biubiu.account;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaException;

final class LogoutListener implements LeoMegaAccountManager.LogoutCallback {

    final LoginManager owner;

    LogoutListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final String str, final LeoMegaException exception) {
        owner.handler.post(new LogoutErrorTask(this));
    }

    @Override
    public final void onSuccess(final String sessionId) {
        owner.handler.post(new LogoutSuccessTask(this));
    }

}
