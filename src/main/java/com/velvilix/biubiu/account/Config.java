package com.velvilix.biubiu.account;

/**
 * What LoginManager tells the screen that started a login (the activity registered with
 * LoginManager.getInstance or setCallback). The activities implement it.
 */
public interface Config {

    /** A login started and its progress dialog is showing. */
    void onLoginStarted();

    /** The progress dialog of a login was closed, whatever the outcome. */
    void onLoginEnded();

    /** A session was stored, by a new login or restored at start. */
    void onLoginSuccess();

    /** The signed-in user's name and avatar were saved. */
    void onAccountLoaded();

    /** A login failed. */
    void onLoginFailed();

    /** The login dialog was closed without choosing a way to sign in. */
    void onLoginDismissed();
}
