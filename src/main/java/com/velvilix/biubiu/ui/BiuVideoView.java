/*
 * Plays video in a view whose measured height is held at sixteen ninths of its width, whatever the
 * measure spec modes say.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class BiuVideoView extends VideoView {
    public BiuVideoView(Context context) {
        super(context);
    }

    public BiuVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiuVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Keeps a 16:9 height-to-width ratio by growing the short side.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = (float) height / width;
        // Example: a 900x1200 spec gives ratio 1.33, below 1.78, so the height grows to 1600. A
        // 900x2000 spec widens to 2000/1.78 = 1125.
        if (ratio < 16f / 9f) {
            height = (int) (width * (16f / 9f));
        } else if (ratio > 16f / 9f) {
            width = (int) (height / (16f / 9f));
        }

        setMeasuredDimension(width, height);
    }
}
