package com.velvilix.biubiu.sdk;

import android.app.Activity;

import com.leo.stat.StatService;

/**
 * Base of the app's plain (non-fragment) activities: each resumed activity is a page of the
 * statistics SDK, which also starts a new session after a long pause.
 */
public class BaseActivity extends Activity {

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
