/*
 * Shows a launch image chosen by the device language, then after two seconds runs
 * SplashTimeoutTask, which opens either the guide or the main screen for a result. When a result
 * comes back under requestCode the splash finishes, and onDestroy removes the pending task so it
 * cannot fire after the activity is gone.
 */
package com.velvilix.biubiu.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseActivity;

public class SplashActivity extends BaseActivity {

    private final String tag = SplashActivity.class.getSimpleName();

    private Handler delayHandler;
    private Runnable navigateRunnable;

    /**
     * Shared with SplashTimeoutTask so the guide and the main screen report back under the same
     * code.
     */
    int requestCode = 1001; 

    final void launchMainActivity() {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under any other code are ignored and the splash stays open.
        if (requestCode == this.requestCode) finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigateRunnable = new SplashTimeoutTask(this);
        setContentView(R.layout.X_activity_splash);
        // Only a language of exactly zh picks the Chinese image; every other locale gets the
        // English one.
        final boolean zh = "zh".equals(getResources().getConfiguration().locale.getLanguage());
        if (zh) {
            ((ImageView) findViewById(R.id.background))
                    .setImageResource(R.drawable.launch_zh);
        } else {
            ((ImageView) findViewById(R.id.background))
                    .setImageResource(R.drawable.launch_en);
        }

        delayHandler = new Handler();
        delayHandler.postDelayed(navigateRunnable, 2000);

        Analytics.onEvent(this, "open_biubiu", "open_biubiu");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacks(navigateRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent opens the main screen at once, while the delayed task stays posted.
        launchMainActivity();
    }

}
