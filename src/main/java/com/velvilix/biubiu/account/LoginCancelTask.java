/*
 * Runs on the manager's handler after a cancelled login and only clears the busy flag and hides
 * the progress dialog.
 */
package com.velvilix.biubiu.account;

final class LoginCancelTask implements Runnable {
    final LoginListener listener;

    LoginCancelTask(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.busy = false;
        listener.owner.hideProgress();
    }
}
