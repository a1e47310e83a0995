/*
 * Receives the LeoMega SDK's login results and hands each one to the owner's handler as a
 * LoginCancelTask, LoginErrorTask or LoginSuccessTask, so state changes and config callbacks run
 * on the thread that created the manager.
 */
package com.velvilix.biubiu.account;

import android.util.Log;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaException;

final class LoginListener implements LeoMegaAccountManager.LoginCallback {

    final LoginManager owner;

    LoginListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(LeoMegaAccountProxy leoMegaAccountProxy) {
        // With a null proxy no task is posted, so busy and the progress dialog keep their current
        // state.
        if (null != leoMegaAccountProxy) {
            owner.handler.post(new LoginCancelTask(this));
        }
    }

    @Override
    public final void onError(LeoMegaAccountProxy leoMegaAccountProxy, LeoMegaException leoMegaException) {
        // The error is logged whether or not a proxy came with it; the text "null" is logged when
        // no exception is given.
        Log.e(LoginManager.TAG, " " + (leoMegaException == null ? "null" : leoMegaException.toString()));
        if (leoMegaAccountProxy != null) {
            owner.handler.post(new LoginErrorTask(this, leoMegaException, leoMegaAccountProxy));
        }
    }

    @Override
    public final void onSuccess(LeoMegaAccountProxy leoMegaAccountProxy) {
        if (leoMegaAccountProxy != null) {
            owner.handler.post(new LoginSuccessTask(this, leoMegaAccountProxy));
        }
    }

}
