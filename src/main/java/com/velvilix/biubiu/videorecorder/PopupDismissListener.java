/*
 * Popup dismiss listener that fades the activity's delete view back to full opacity over 500 ms
 * once the popup closes.
 */
package com.velvilix.biubiu.videorecorder;

import android.widget.PopupWindow;

import com.velvilix.biubiu.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final VideoRecorderActivity activity;

    PopupDismissListener(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void onDismiss() {
        activity.findViewById(R.id.delete).animate().alpha(1.0F).setDuration(500L).start();
    }
}
