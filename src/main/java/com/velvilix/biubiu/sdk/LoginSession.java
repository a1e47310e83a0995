package com.velvilix.biubiu.sdk;

import com.velvilix.biubiu.account.LoginManager;

/**
 * The login state as screens outside the account package ask for it; hands on to the app's one
 * LoginManager (whose callback is the screen in front, see BaseLoginActivity).
 */
public final class LoginSession {

    public static boolean isLoggedIn() {
        return LoginManager.getInstance(null).isLoggedIn();
    }

    /** Shows the login dialog on the screen in front. */
    public static void login() {
        LoginManager.getInstance(null).showLoginDialog();
    }
}
