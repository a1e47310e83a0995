/*
 * Runs on the manager's handler after a successful SDK logout and makes no changes of its own.
 */
package com.velvilix.biubiu.account;

final class LogoutSuccessTask implements Runnable {
    final LogoutListener owner;

    LogoutSuccessTask(LogoutListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        // Already done in LoginManager.logout().
    }
}
