/*
 * Drives a BiubiuVideoView and its overlay views through the small state machine held in state.
 * Taps on the control area, play and pause buttons pass through onClick, which debounces and
 * honours locked, into togglePlayback. Player events arrive through the completion, info, error
 * and not-found listeners registered in the constructor, which update state and views.
 * ProgressUpdateRunnable draws progress on handler and is started and stopped only through
 * startProgress and stopProgress.
 */
package com.velvilix.biubiu.templatedetail;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.ImageViewLoader;
import com.velvilix.biubiu.ui.LeoMediaProgressBar;
import com.velvilix.biubiu.log.Logger;

public final class VideoPlayerController implements View.OnClickListener {
    BiubiuVideoView videoView;
    // -1 buffering, 0 stopped, 1 paused, 2 playing, 3 error
    public int state = 0;
    /**
     * Set when the info listener sees the player actually playing and cleared on reload in
     * togglePlayback. It decides whether the play button stays visible after a resume.
     */
    boolean playbackCompleted = false;
    Handler handler = new Handler();
    private View rootView;
    private ImageView playButton;
    private ImageView pauseButton;
    private View bufferingView;
    private View controlsView;
    private String videoPath = null;
    /**
     * Set once the player reports no playable source. After that, the pause button only repeats
     * the notice.
     */
    private boolean restricted = false;
    private PlayerControlCallback callback;
    private long lastClickTime = 0;
    /**
     * When true, PlayerInfoListener resets the player on any info callback instead of tracking
     * state.
     */
    boolean hasStarted = false;
    LeoMediaProgressBar progressBar;
    /**
     * Guards the progress loop: startProgress posts only while it is false, and
     * ProgressUpdateRunnable reposts only while it is true.
     */
    boolean progressRunning = false;
    Runnable progressRunnable = new ProgressUpdateRunnable(this);
    private boolean locked;
    final void showBuffering() {
        bufferingView.setVisibility(View.VISIBLE);
    }

    final void hideBuffering() {
        bufferingView.setVisibility(View.GONE);
    }

    final  void startProgress() {
        // The flag check keeps repeated calls from scheduling a second loop on the same handler.
        if (!progressRunning) {
            progressBar.setVisibility(View.VISIBLE);
            progressRunning = true;
            handler.postDelayed(progressRunnable, 0);
        }
    }

    final void stopProgress() {
        progressRunning = false;
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * The videoPath argument only seeds the play button image through ImageViewLoader. The field
     * stays null until setVideoPath is called, and onClick ignores taps while it is null.
     */
    public VideoPlayerController(BiubiuVideoView video, View controller, String videoPath) {
        videoView = video;
        rootView = controller;

        progressBar = (LeoMediaProgressBar) rootView.findViewById(R.id.leo_detail_progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        playButton = (ImageView) rootView.findViewById(R.id.biu_btn_play);
        playButton.setOnClickListener(this);
        bufferingView = rootView.findViewById(R.id.biu_dertail_progress);
        pauseButton = (ImageView) rootView.findViewById(R.id.biu_btn_pause);
        pauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.biu_layout_control).setOnClickListener(this);
        controlsView = rootView.findViewById(R.id.biu_detail_control);
        ImageViewLoader.display(playButton, videoPath);
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));
        videoView.setOnInfoListener(new PlayerInfoListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));
        videoView.setOnNotFoundListener(new PlayerNotFoundListener(this));
        videoView.setKeepScreenOn(true);
    }

    private void pausePlayer() {
        Logger.debug("PlayerControler", "pausePlayer");
        state = 1;
        videoView.pause();
        stopProgress();
        showControls();
        hideBuffering();
        showPlayButton();
    }

    private void togglePlayback() {
        boolean shouldReload = false;

        switch (state) {
            default:
                break;
            case 0:
            case 1:
            case 3:
                {
                    boolean canRestart;
                    Logger.debug("PlayerControler", "resumePlayer");

                    // A reload happens only from stopped or error with a path set. The player is
                    // stopped, given the path again, and held at -1 until the info listener
                    // reports playing. From paused it simply resumes with state 2.
                    if (!TextUtils.isEmpty(videoPath) && (state == 0 || state == 3)) {
                        canRestart = true;
                    } else {
                        canRestart = false;
                    }

                    if (canRestart || !TextUtils.isEmpty(videoPath) && state == -1 && !playbackCompleted) {
                        shouldReload = true;
                    }

                    if (shouldReload) {
                        videoView.stopPlayback();
                        videoView.setVideoPath(videoPath);
                        state = -1;
                        showBuffering();
                        playbackCompleted = false;
                    } else {
                        hideBuffering();
                        state = 2;
                    }

                    videoView.start();
                    startProgress();
                    hideControls();
                    // After a reload playbackCompleted was just cleared, so the play button stays
                    // until PlayerInfoListener hides it. A plain resume hides it only if playing
                    // had been seen before.
                    if (!playbackCompleted) {
                        showPlayButton();
                        break;
                    }

                    hidePlayButton();
                    break;
                }
            case -1:
            case 2:
                pausePlayer();
                break;
        }

    }

    final void showControls() {
        pauseButton.setVisibility(View.VISIBLE);
        videoView.requestLayoutSurface();

        controlsView.setVisibility(View.VISIBLE);
        rootView.invalidate();
    }

    final void hideControls() {
        pauseButton.setVisibility(View.INVISIBLE);
        controlsView.setVisibility(View.INVISIBLE);
    }

    final void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    final void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * Restarts from the stored path in any state, showing buffering and setting state -1. The info
     * listener moves it to 2 once the player plays.
     */
    public final void restartVideo() {
        hideControls();
        showBuffering();
        videoView.setVisibility(View.VISIBLE);
        videoView.stopPlayback();
        videoView.setVideoPath(videoPath);
        videoView.start();
        state = -1;
        startProgress();
    }

    public final void setControlCallback(PlayerControlCallback controlCallback) {
        callback = controlCallback;
    }

    /**
     * Stores the path that reloads and restarts reuse and hands it to the view. Until this is
     * called, onClick ignores every tap.
     */
    public final void setVideoPath(String path) {
        videoPath = path;
        videoView.setVideoPath(videoPath);
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isPlaying() {
        return state == 2;
    }

    public final void showUnsupportedNotice() {
        restricted = true;
        CustomToast.show(videoView.getContext(), R.drawable.ic_video_error, R.string.unable_to_play_video);
    }

    /**
     * Returns to stopped (0) with playback stopped and the play button and controls shown.
     * PlayerInfoListener calls this when hasStarted is set.
     */
    public final void resetPlayer() {
        state = 0;
        videoView.stopPlayback();
        stopProgress();

        showControls();
        hideBuffering();
        showPlayButton();
        hideBuffering();
        showControls();
    }

    public final void pauseVideo() {
        pausePlayer();
        hideBuffering();
        showControls();
    }

    public final long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public final void onClick(View v) {
        if (videoPath != null) {
            // ignore clicks that follow the previous one within 500 ms
            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                Logger.debug("ttmks", "拦截");
            } else {
                // lastClickTime moves only on accepted taps. With taps at 0, 300 and 700 ms, the
                // 300 ms tap is dropped and the 700 ms tap is accepted, 700 ms after the last
                // accepted one.
                lastClickTime = System.currentTimeMillis();
                if (!locked) {
                    switch (v.getId()) {
                        case R.id.biu_layout_control:
                        case R.id.biu_btn_play:
                            togglePlayback();
                            break;
                        case R.id.biu_btn_pause:
                            // Once restricted, the pause button repeats the unsupported notice
                            // instead of toggling, while the control area and play button still
                            // toggle.
                            if (restricted) {
                                showUnsupportedNotice();
                                break;
                            }
                            if (!locked) {
                                togglePlayback();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
