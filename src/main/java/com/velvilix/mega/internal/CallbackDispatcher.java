/*
 * Forwards login and logout outcomes to the callbacks the app registered on LeoMegaAccountManager.
 * Each method looks up the manager through LeoMegaSdk.getAccountManager, which throws
 * IllegalStateException if init has not run. When no callback is set, the event is dropped without
 * notice. The error methods wrap the message string in a LeoMegaException.
 */
package com.velvilix.mega.internal;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaSdk;

public class CallbackDispatcher
{

    public static void onLoginSuccess(LeoMegaAccountProxy pair)
    {
        // The callback is read at dispatch time, so one set while a login is in progress still
        // receives its result.
        LeoMegaAccountManager.LoginCallback callback = LeoMegaSdk.getAccountManager().getLoginCallback();
        if (callback != null)
            callback.onSuccess(pair);
    }

    public static void onLoginError(LeoMegaAccountProxy pair, String errMsg)
    {
        // The message becomes the exception's message; a null message gives an exception with a
        // null message.
        LeoMegaAccountManager.LoginCallback callback = LeoMegaSdk.getAccountManager().getLoginCallback();
        if (callback != null)
            callback.onError(pair, new LeoMegaException(errMsg));
    }

    public static void onLogoutSuccess(String tocken)
    {
        LeoMegaAccountManager.LogoutCallback callback = LeoMegaSdk.getAccountManager().getLogoutCallback();
        if (callback != null)
            callback.onSuccess(tocken);
    }

    public static void onLogoutError(String token, String errMsg)
    {
        // Logout errors carry the token the logout was called with.
        LeoMegaAccountManager.LogoutCallback callback = LeoMegaSdk.getAccountManager().getLogoutCallback();
        if (callback != null)
            callback.onError(token, new LeoMegaException(errMsg));
    }

    public static void onLoginCancel(LeoMegaAccountProxy pair)
    {
        // Cancel has no exception; only the proxy of the attempt is passed on.
        LeoMegaAccountManager.LoginCallback callback = LeoMegaSdk.getAccountManager().getLoginCallback();
        if (callback != null)
            callback.onCancel(pair);
    }
}
