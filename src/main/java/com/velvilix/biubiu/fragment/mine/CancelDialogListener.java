/*
 * Handles a button on the player activity's cover dialog by only dismissing it; the activity is
 * not otherwise touched.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    CancelDialogListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.coverDialog.dismiss();
    }
}
