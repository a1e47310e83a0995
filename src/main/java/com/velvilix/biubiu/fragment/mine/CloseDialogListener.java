/*
 * Handles a button on the player activity's exit dialog by only dismissing it, so the activity
 * keeps running.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    CloseDialogListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
    }
}
