package com.velvilix.biubiu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvilix.biubiu.R;

/**
 * A flat progress bar with two parts, each a fraction 0..1 of the width: the first drawn over the
 * second, both over the track. Used for an upload's progress.
 */
public class LeoProgress extends View {

    private final Paint paint = new Paint();
    private float firstPercent;
    private float secondPercent;

    public LeoProgress(Context context) {
        this(context, null);
    }

    public LeoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setTowPercent(float first, float second) {
        firstPercent = clamp(first);
        secondPercent = clamp(second);
        postInvalidate();
    }

    private static float clamp(float value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(getResources().getColor(R.color.mine_progress_track));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(getResources().getColor(R.color.mine_progress_second));
        canvas.drawRect(0, 0, width * secondPercent, height, paint);
        paint.setColor(getResources().getColor(R.color.mine_progress_first));
        canvas.drawRect(0, 0, width * firstPercent, height, paint);
    }
}
