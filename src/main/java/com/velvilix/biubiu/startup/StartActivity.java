/*
 * Hosts the three-page first-run guide. onCreate inflates the pages and intro root, builds one
 * indicator dot per page, and hands the shared views to IntroPagerAdapter, IntroPageListener and
 * IndicatorHandler, which reach into this activity's package fields. Choosing start or skip opens
 * the main screen, records that the first start is over and queues a FinishStartTask. The static
 * isActive flag is set in onCreate and cleared in finish, so a queued finish does nothing once the
 * guide has already closed.
 */
package com.velvilix.biubiu.startup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseActivity;

import java.util.ArrayList;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    public static boolean isActive = false;

    private ViewPager viewPager;

    /**
     * Holds the page ViewGroups in display order; its size sets the page count for the adapter,
     * the indicator array and the dots.
     */
    ArrayList pageViews;

    ImageView indicators[];

    ViewGroup indicatorContainer;

    private ViewGroup introRoot;

    private ViewGroup firstPage;
    private ViewGroup secondPage;
    private ViewGroup thirdPage;

    View firstTitle;
    View secondTitle;
    View thirdTitle;

    View firstCaption;
    View secondCaption;
    View thirdCaption;

    View skipButton;

    View startButton;

    View background;

    /**
     * Created along with the activity, so it handles messages on the thread that constructed it.
     */
    Handler indicatorHandler =  new IndicatorHandler(this);

    /**
     * Requires indicators and indicatorContainer to be set; the first dot starts on to match page
     * 0.
     */
    private void addIndicators(int count) {
        for (int i = 0; i < count; i++) {
            ImageView indc = new ImageView(this);

            int width;
            int margin;
            // Narrow screens, at most 540 by the DeviceUtils measure, get 8 dp dots and margins,
            // and wider ones get 10 dp.
            if (DeviceUtils.getOrientedWidth(this) <=540) {
                width = DensityUtil.dpToPx(this, 8.0F);
                margin = DensityUtil.dpToPx(this, 8.0F);
            } else {
                width = DensityUtil.dpToPx(this, 10.0F);
                margin = DensityUtil.dpToPx(this, 10.0F);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.setMargins(margin, 0, margin, 0);
            indc.setLayoutParams(lp);
            indicators[i] = indc;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.splash_intro_indicator_on);
            } else {
                indicators[i].setBackgroundResource(R.drawable.splash_intro_indicator_off);
            }
            indicatorContainer.addView(indicators[i]);
        }
    }

    /**
     * Scales the image uniformly so the drawable spans the display width, e.g. a 720 px drawable
     * on a 1080 px display gets ratio 1.5; the horizontal offset then works out to (1080 - 1080) /
     * 2 = 0 and the image stays top-aligned.
     */
    private static void fitImageToWidth(ImageView image, float displayWidthPx, float drawableWidthPx) {
        Matrix m = image.getImageMatrix();
        m.reset();
        float ratio = displayWidthPx / drawableWidthPx;
        m.postScale(ratio, ratio);
        m.postTranslate((displayWidthPx - (drawableWidthPx * ratio)) / 2, 0);
        image.setImageMatrix(m);
        image.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void finish() {
        // Cleared before the real finish so that a FinishStartTask still queued sees the guide as
        // closed.
        isActive = false;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                Analytics.onEvent(this, "start", "start_introduce_skip");
                // falls through: skipping opens the main screen as well
            case R.id.start: {
                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
                final AccountManager accountManager = AccountManager.getInstance(this);

                // With this flag cleared, later launches go from the splash straight to the main
                // screen.
                accountManager.markNotFirstStart();

                // The guide closes through a queued FinishStartTask rather than finishing here;
                // that task checks isActive first.
                TaskRunner.postMainDelayed(new FinishStartTask(this), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;

        final LayoutInflater layoutInflater = getLayoutInflater();

        // Pages are inflated without a parent; the adapter attaches them to the pager when it
        // instantiates them.
        firstPage = (ViewGroup) layoutInflater.inflate(R.layout.X_start_act_intro_first_page, null);
        secondPage = (ViewGroup) layoutInflater.inflate(R.layout.X_start_act_intro_second_page, null);
        thirdPage = (ViewGroup) layoutInflater.inflate(R.layout.X_start_act_intro_third_page, null);

        // Each page uses the same title id, so every title is looked up within its own page.
        firstTitle = firstPage.findViewById(R.id.title);
        secondTitle = secondPage.findViewById(R.id.title);
        thirdTitle = thirdPage.findViewById(R.id.title);

        pageViews = new ArrayList();
        pageViews.add(firstPage);
        pageViews.add(secondPage);
        pageViews.add(thirdPage);

        indicators = new ImageView[pageViews.size()];

        introRoot = (ViewGroup) layoutInflater.inflate(R.layout.X_start_act_intro, null);

        skipButton = introRoot.findViewById(R.id.skip);
        skipButton.setOnClickListener(this);

        indicatorContainer = (ViewGroup) introRoot.findViewById(R.id.intro_container);
        viewPager = (ViewPager) introRoot.findViewById(R.id.viewpager);

        addIndicators(pageViews.size());

        setContentView(introRoot);

        // These are looked up through the activity after setContentView; the pages are not
        // attached yet, so these captions come from the intro root layout.
        firstCaption = findViewById(R.id.first_caption);
        secondCaption = findViewById(R.id.second_caption);
        thirdCaption = findViewById(R.id.third_caption);

        // Only the first caption starts visible, matching the state IntroPageListener expects at
        // page 0.
        secondCaption.setAlpha(0f);
        thirdCaption.setAlpha(0f);

        viewPager.setAdapter(new IntroPagerAdapter(this));

        viewPager.setOnPageChangeListener(new IntroPageListener(this));

        // Logs one of two install events depending on whether the named package is installed.
        if (DeviceUtils.isPackageInstalled(this, "com.facebook.katana")) {
            Analytics.onEvent(this, "install_FB", "install_FB_exist");
        } else {
            Analytics.onEvent(this, "install_FB", "install_FB_none");
        }

        background = findViewById(R.id.root);

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(this);
        // Start begins hidden and disabled; IntroPageListener fades it in and enables it on the
        // last page.
        startButton.setAlpha(0f);
        startButton.setEnabled(false);

        final float widthPx = DeviceUtils.getOrientedWidth(this);
        // All three backgrounds are fitted using the intrinsic width of the single intro_bg
        // drawable.
        final float imageWidth = getResources().getDrawable(R.drawable.intro_bg).getIntrinsicWidth();
        fitImageToWidth((ImageView) firstPage.findViewById(R.id.background), widthPx, imageWidth);
        fitImageToWidth((ImageView) secondPage.findViewById(R.id.background), widthPx, imageWidth);
        fitImageToWidth((ImageView) thirdPage.findViewById(R.id.background), widthPx, imageWidth);
    }


}
