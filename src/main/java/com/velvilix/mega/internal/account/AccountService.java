/*
 * Base class for the per-network login services that LeoMegaLoginActivity binds to. Subclasses
 * supply the account name, sns type, activity binding, back and result handling, and cleanup. The
 * shared login methods go through AccountApi, and each outcome (success, cancel or error) is
 * logged, reported through CallbackDispatcher, and then closes the bound activity if it is still
 * alive.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;
import android.content.Intent;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.internal.CallbackDispatcher;
import com.velvilix.mega.internal.utils.Logger;

public abstract class AccountService {
    private Context appContext;
    private final LoginHandler manager;

    /**
     * Only the application context is kept, so the service does not hold the caller's context.
     */
    protected AccountService(Context context, LoginHandler manager) {
        this.appContext = context.getApplicationContext();
        this.manager = manager;
    }

    /**
     * Token and code logins route results through two forwarding callbacks that behave the same;
     * both call back into onLoginSuccess or onLoginError.
     */
    public void loginWithAccessToken(String accessToken, String openId) {
        AccountApi.loginWithAccessToken(this.getSnsType(), this.getAccountName(), accessToken, openId, new ServiceTokenCallback(this));
    }

    public void loginWithAccessCode(String accessCode) {
        AccountApi.loginWithAccessCode(this.getSnsType(), this.getAccountName(), accessCode, new ServiceLoginCallback(this));
    }

    public void onLoginSuccess(LeoMegaAccountProxy accountProxy) {
        Logger.info("LeoMegaAccountService", "loginSuccess: " + this.getSnsType());
        CallbackDispatcher.onLoginSuccess(accountProxy);
        this.finishLogin();
    }

    /**
     * Cancel and error build a proxy holding only the sns type, since there is no account data.
     * The report is sent before finishLogin closes the activity.
     */
    public void onLoginCancel() {
        Logger.info("LeoMegaAccountService", "loginCancel: " + this.getSnsType());
        LeoMegaAccountProxy accountProxy = new LeoMegaAccountProxy(getSnsType());
        CallbackDispatcher.onLoginCancel(accountProxy);
        this.finishLogin();
    }

    public void onLoginError(String error) {
        Logger.info("LeoMegaAccountService", "loginError: " + this.getSnsType() + ", " + error);
        LeoMegaAccountProxy accountProxy = new LeoMegaAccountProxy(getSnsType());
        CallbackDispatcher.onLoginError(accountProxy, error);
        this.finishLogin();
    }

    /**
     * The code is offset by the enum ordinal, so ordinal 0 gives 6844 and ordinal 2 gives 6846.
     * Reordering the enum changes the codes.
     */
    public int getSnsTypeCode() {
        return 6844 + this.getSnsType().ordinal();
    }

    /**
     * Does nothing when no activity is bound or it is already finishing. This is the same test as
     * isActivityAlive.
     */
    public void finishLogin() {
        LeoMegaLoginActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Logger.info("LeoMegaAccountService", "finishLogin");
            activity.closeLogin();
        }
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public abstract String getAccountName();

    public abstract LeoMegaAccountManager.LeoMegaSnsType getSnsType();

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void handleBack();

    public abstract void bindActivity(LeoMegaLoginActivity activity);

    public abstract void release();

    public abstract LeoMegaLoginActivity getActivity();

    public boolean isActivityAlive() {
        LeoMegaLoginActivity activity = this.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
