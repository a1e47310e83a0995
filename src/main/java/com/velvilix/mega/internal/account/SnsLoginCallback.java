/*
 * Relays the account API's login result for one network type to the global CallbackDispatcher,
 * logging each outcome together with that type.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.internal.CallbackDispatcher;
import com.velvilix.mega.internal.utils.Logger;

class SnsLoginCallback implements AccountApi.LoginCallback {
    final LoginHandler manager;
    final LeoMegaSnsType snsType;

    SnsLoginCallback(LoginHandler manager, LeoMegaSnsType snsType) {
        this.manager = manager;
        this.snsType = snsType;
    }

    @Override
    public void onLoginSuccess(LeoMegaAccountProxy accountProxy) {
        Logger.info("LeoMegaLoginHandler", "loginSuccess: " + this.snsType);
        CallbackDispatcher.onLoginSuccess(accountProxy);
    }

    @Override
    public void onLoginError(String errorMessage) {
        Logger.info("LeoMegaLoginHandler", "loginError: " + this.snsType + ", " + errorMessage);
        // The error path receives only a message, so a proxy built from just the network type
        // tells listeners which login failed.
        CallbackDispatcher.onLoginError(new LeoMegaAccountProxy(this.snsType), errorMessage);
    }
}
