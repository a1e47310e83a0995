/*
 * Dialog confirm handler that rewinds the template music when there is a template video, resets
 * the subtitles if present, toggles pause, cancels the recording and closes the exit dialog, in
 * that order.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final VideoRecorderActivity activity;

    ResetDialogListener(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (activity.hasTemplateVideo && activity.bgmPlayer != null)
            activity.bgmPlayer.seekTo(0);
        if (activity.subtitleLayout != null)
            activity.subtitleLayout.resetSubtitle();
        activity.togglePause();
        activity.cancelRecording();
        activity.exitDialog.dismiss();
    }
}
