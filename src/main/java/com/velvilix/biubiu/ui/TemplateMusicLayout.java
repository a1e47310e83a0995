/*
 * Reflects a player's state in a small music panel. As a PlayerCallback it receives status codes
 * and progress values. It switches the icon image, shows or hides the titlePlay view, and passes a
 * progress fraction to the LeoMediaProgressBar. Child views are looked up in onAttachedToWindow,
 * so callbacks that arrive earlier find null views and only update status. Each state method acts
 * only when the status actually changes, so repeated codes are ignored.
 */
package com.velvilix.biubiu.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.media.PlayerCallback;
import com.velvilix.biubiu.media.PlayerState;

public class TemplateMusicLayout extends RelativeLayout implements PlayerCallback {

    ImageView icon;
    LeoMediaProgressBar bar;
    View titlePlay;


    private float max;
    private float process;
    /**
     * Last applied PlayerState code; it starts at 0.
     */
    int status;
    ObjectAnimator loadingAnimator;

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStatus(int statusCode) {
        // Codes other than these four are ignored.
        if (statusCode == PlayerState.STOPPED) {
            stop();
        } else if (statusCode == PlayerState.PLAYING) {
            start();
        } else if (statusCode == PlayerState.PAUSED) {
            pause();
        } else if (statusCode == PlayerState.LOADING) {
            onLoading();
        }
    }

    @Override
    public void setCurrentProcess(float process) {
        this.process = process;

        // Fraction of max: process 30 with max 120 gives 0.25, and max 0 yields 0.
        if (bar != null)
            bar.setTowPercent(max == 0 ? 0 : process / max, 0);
    }

    public void setProcess(float process) {

    }

    /**
     * Only stores max; the bar picks it up on the next setCurrentProcess.
     */
    @Override
    public void setMaxProcess(float max) {
        this.max = max;
    }

    public void setMax(float max) {

    }

    public TemplateMusicLayout(Context context) {
        super(context);
    }

    public TemplateMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the loading image without ending loadingAnimator.
     */
    private void onLoading() {
        if (status != PlayerState.LOADING) {

            if (icon != null)
                icon.setImageResource(R.drawable.nebula_common_record_loading);

            if (titlePlay != null)
                titlePlay.setVisibility(View.VISIBLE);

            status = PlayerState.LOADING;
        }

    }

    private void pause(){
        if (status != PlayerState.PAUSED) {

            if (icon != null)
                icon.setImageResource(R.drawable.nebula_common_music_overlay_play);

            if (titlePlay != null)
                titlePlay.setVisibility(View.VISIBLE);


            status = PlayerState.PAUSED;
        }
    }

    /**
     * Ends the loading animation, if there is one, and shows the platform pause icon.
     */
    private void start() {
        if (status != PlayerState.PLAYING) {

            if (loadingAnimator != null)
                loadingAnimator.end();

            if (icon != null)
                icon.setImageResource(android.R.drawable.ic_media_pause);

            if (titlePlay != null)
                titlePlay.setVisibility(View.VISIBLE);


            status = PlayerState.PLAYING;
        }


    }

    /**
     * Also resets the bar to zero and hides titlePlay with INVISIBLE, which keeps its layout
     * space.
     */
    private void stop() {
        if (status != PlayerState.STOPPED) {

            if (loadingAnimator != null)
                loadingAnimator.end();

            if (icon != null)
                icon.setImageResource(R.drawable.nebula_common_music_overlay_play);

            if (bar != null)
                bar.setTowPercent(0f, 0f);

            if (titlePlay != null)
                titlePlay.setVisibility(View.INVISIBLE);

            status = PlayerState.STOPPED;
        }


    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are found only on attach; before this, every state method skips its view updates.
        icon = (ImageView) findViewById(R.id.nebula_common_record_template_loading);
        bar = (LeoMediaProgressBar) findViewById(R.id.nebula_common_record_template_promgress_bar);
        titlePlay = findViewById(R.id.nebula_common_record_music_download_play_ll);
    }

}
