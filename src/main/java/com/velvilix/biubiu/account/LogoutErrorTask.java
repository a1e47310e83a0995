/*
 * Runs on the manager's handler after an SDK logout error and changes nothing.
 */
package com.velvilix.biubiu.account;

final class LogoutErrorTask implements Runnable {
    final LogoutListener owner;

    LogoutErrorTask(LogoutListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
    }
}
