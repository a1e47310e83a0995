/*
 * Handles a confirming dialog button: asks the player activity to delete its video, then dismisses
 * the dialog that was clicked.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    ConfirmActionListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteVideo();
        dialog.dismiss();
    }
}
