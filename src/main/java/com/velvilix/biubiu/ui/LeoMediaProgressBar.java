/*
 * Paints three full-height rectangles from the left edge in a fixed order (track, secondary,
 * played), so each covers the one before it. On a 200 px wide bar with played 0.3 and secondary
 * 0.6, the played colour covers 0..60, the secondary colour 60..120, and the track shows over
 * 120..200.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvilix.biubiu.R;

/**
 * A thin horizontal bar: the track, the secondary part (e.g. buffered) and the played part, each a
 * fraction 0..1 of the width.
 */
public class LeoMediaProgressBar extends View {

    private final Paint mTrackPaint = new Paint();
    private final Paint mSecondaryPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private float mPercent;
    private float mSecondaryPercent;

    public LeoMediaProgressBar(Context context) {
        super(context);
        init();
    }

    public LeoMediaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTrackPaint.setColor(getResources().getColor(R.color.media_progress_track));
        mSecondaryPaint.setColor(getResources().getColor(R.color.media_progress_secondary));
        mProgressPaint.setColor(getResources().getColor(R.color.media_progress_played));
    }

    /**
     * Values outside 0..1 are clamped. Callable from any thread (upload progress comes from a worker).
     */
    public void setTowPercent(float percent, float secondaryPercent) {
        mPercent = clamp(percent);
        mSecondaryPercent = clamp(secondaryPercent);
        // postInvalidate rather than invalidate, because this may run off the UI thread; onDraw
        // reads both fields later.
        postInvalidate();
    }

    private static float clamp(float value) {
        // Examples: -0.2 gives 0, 1.5 gives 1, and 0.4 stays 0.4; NaN passes through, since both
        // comparisons are false.
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        // When the secondary fraction is below the played one, the played rectangle drawn next
        // hides it completely.
        canvas.drawRect(0, 0, width * mSecondaryPercent, height, mSecondaryPaint);
        canvas.drawRect(0, 0, width * mPercent, height, mProgressPaint);
    }
}
