package com.velvilix.biubiu.sdk;

import android.os.Bundle;

import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;

/**
 * Base of the activities that sign the user in. It holds the app's LoginManager, is its callback
 * while in front (dialogs show on it), and hands LoginManager's Config calls on to the login hooks
 * its subclasses override.
 */
public class BaseLoginActivity extends BaseActivity implements Config {

    public LoginManager loginManager;
    /**
     * Text a subclass puts before a path it hands on (LocalVideoPlayerActivity's upload); none is
     * set here.
     */
    protected String presetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = LoginManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginManager.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        loginManager.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onLoginStarted() {
        onLoginStart();
    }

    @Override
    public void onLoginEnded() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onAccountLoaded() {
    }

    @Override
    public void onLoginFailed() {
        onLoginFailure();
    }

    @Override
    public void onLoginDismissed() {
        onLoginCancel();
    }

    public void onLoginStart() {
    }

    public void onLoginFailure() {
    }

    public void onLoginCancel() {
    }

    public void onLogout() {
    }

    public void onTokenRefresh() {
    }
}
