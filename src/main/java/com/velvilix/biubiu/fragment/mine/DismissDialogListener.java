/*
 * Generic dialog button handler that dismisses whichever dialog the click came from.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LocalVideoPlayerActivity activity;

    DismissDialogListener(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
