/*
 * One-shot global layout listener that stores the camera preview's height in lastState and half of
 * the height-minus-width difference in layoutDone, logs both, then unregisters itself.
 */
package com.velvilix.biubiu.videorecorder;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.velvilix.biubiu.log.Logger;

final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoRecorderActivity activity;

    PreviewLayoutListener(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        int width = activity.cameraPreview.getWidth();
        activity.lastState = activity.cameraPreview.getHeight();
        // Example: a 1080 by 1440 preview gives lastState 1440 and layoutDone (1440 - 1080) / 2 =
        // 180.
        activity.layoutDone = (activity.lastState - width) / 2;
        Logger.debug("VideoRecorderActivity", (new StringBuilder("preview width ")).append(width).append(" height ").append(activity.lastState).toString());
        // removeOnGlobalLayoutListener exists from API 16 onward; older versions only have the
        // deprecated name.
        if (Build.VERSION.SDK_INT >= 16)
            activity.cameraPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            activity.cameraPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
