/*
 * Handles a button on the player activity's cover dialog by dismissing that dialog, then calling
 * the activity's startUpload to try the upload again.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class CancelAndResumeListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    CancelAndResumeListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.coverDialog.dismiss();
        activity.startUpload();
    }
}
