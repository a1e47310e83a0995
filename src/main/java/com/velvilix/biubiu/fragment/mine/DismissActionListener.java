/*
 * Runs when a dialog closes and uses the option selected in the activity's exit dialog to choose
 * between hiding upload progress and restarting the upload.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class DismissActionListener implements DialogInterface.OnDismissListener {
    final LocalVideoPlayerActivity activity;

    DismissActionListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int dialogResult = activity.exitDialog.getSelectedIndex();
        // Index 1 hides the progress; any other index restarts the upload.
        if (dialogResult == 1) {
            activity.hideUploadProgress();
        } else {
            activity.startUpload();
        }
    }
}
