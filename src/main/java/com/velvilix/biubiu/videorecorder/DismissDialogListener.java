/*
 * Dialog click listener that dismisses the activity's exit dialog whichever button was pressed,
 * since the button index is never examined.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final VideoRecorderActivity activity;

    DismissDialogListener(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.exitDialog.dismiss();
    }
}
