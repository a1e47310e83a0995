/*
 * Self-reposting loop that runs while the play image is not fully opaque: it sets the progress bar
 * to position over duration and runs again 50 ms later.
 */
package com.velvilix.biubiu.videorecorder;

final class SeekBarUpdater implements Runnable {
    final PlayRecordMovieActivity activity;


    SeekBarUpdater(PlayRecordMovieActivity playrecordmovieactivity) {
        activity = playrecordmovieactivity;
    }

    @Override
    public final void run() {
        // An alpha of exactly 1.0 ends the loop, and it must be posted again to resume.
        if (activity.mPlayImg.getAlpha() != 1.0F) {
            long l = activity.mVideo.getCurrentPosition();
            long l1 = activity.mVideo.getDuration();
            // Example: 1500 ms into a 6000 ms video gives 0.25.
            activity.mLeoMediaProgressBar.setTowPercent((float) l / (float) l1, 0.0F);
            activity.mainHandler.postDelayed(this, 50L);
        }
    }
}
