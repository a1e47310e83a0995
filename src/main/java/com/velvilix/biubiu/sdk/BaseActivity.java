package com.velvilix.biubiu.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.leo.stat.StatService;
import com.velvilix.biubiu.BiuBiuApplication;

/**
 * Base of the app's plain (non-fragment) activities: each is kept in the application's list while it
 * lives, and each resumed activity is a page of the statistics SDK, which also starts a new session
 * after a long pause.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BiuBiuApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        BiuBiuApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
