/*
 * Forwards the login outcome from AccountApi to the AccountService, which reports it and closes
 * the login activity.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaAccountProxy;

class ServiceTokenCallback implements AccountApi.LoginCallback {
    final AccountService service;

    ServiceTokenCallback(AccountService service) {
        this.service = service;
    }

    @Override
    public void onLoginSuccess(LeoMegaAccountProxy account) {
        this.service.onLoginSuccess(account);
    }

    @Override
    public void onLoginError(String error) {
        this.service.onLoginError(error);
    }
}
