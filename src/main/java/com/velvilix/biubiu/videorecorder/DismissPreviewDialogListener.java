/*
 * Dialog click listener that dismisses the activity's camera error dialog through the activity's
 * field, ignoring both the dialog argument and which button was pressed.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class DismissPreviewDialogListener implements DialogInterface.OnClickListener {
    final VideoRecorderActivity activity;

    DismissPreviewDialogListener(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.cameraErrorDialog.dismiss();
    }
}
