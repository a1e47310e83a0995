/*
 * Handles a button on the player activity's exit dialog: dismisses that dialog first, then
 * finishes the activity.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class CloseAndFinishListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    CloseAndFinishListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
