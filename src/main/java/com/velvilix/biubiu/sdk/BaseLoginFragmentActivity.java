package com.velvilix.biubiu.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.leo.stat.StatService;

/**
 * BaseLoginActivity for screens made of fragments: holds the app's LoginManager (its fragments read
 * it as activity.loginManager), is its callback while in front, and hands LoginManager's Config calls
 * on to the login hooks its subclass overrides. Each resumed screen is a page of the statistics SDK,
 * as with BaseActivity.
 */
public class BaseLoginFragmentActivity extends FragmentActivity implements Config {

    public LoginManager loginManager;
    protected String pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BiuBiuApplication.getInstance().addActivity(this);
        loginManager = LoginManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginManager.setCallback(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        loginManager.onActivityDestroyed(this);
        BiuBiuApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onLoginStarted() {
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
        onLoginError();
    }

    @Override
    public void onLoginDismissed() {
        onLoginCancel();
    }

    public void onLoginCancel() {
    }

    public void onLoginError() {
    }

    public void onLogout() {
    }

    public void onShareStart() {
    }

    public void onShareEnd() {
    }
}
