/*
 * Hosts a VideoSurfaceView inside a FrameLayout and drives a BiubiuPlayer from it, implementing
 * MediaPlayerControl by forwarding each call to that player. SurfaceCallback hands the surface to
 * the player when it is created and releases the player when it is destroyed, so start() has to be
 * called again once the surface returns. Video size reports reach onVideoSizeChanged through
 * VideoSizeAdapter and become the width-to-height ratio given to the surface view.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

public class BiubiuVideoView extends FrameLayout implements android.widget.MediaController.MediaPlayerControl {

	public static final String TAG = BiubiuVideoView.class.getSimpleName();

	private VideoSurfaceView mSurfaceView;
	SurfaceHolder.Callback mSHCallback = new SurfaceCallback(this);
	BiubiuPlayer mBiubiuPlayer;

	private float mPixelWidthHeightRatio = 1.0f;
	private boolean mAutoFitAspectRatio = true;

	public BiubiuVideoView(Context context) {
		this(context, null);
	}

	public BiubiuVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init() runs first so mBiubiuPlayer exists before the surface callback registered in
		// initVideoView can fire.
		init();
		initVideoView();
	}

	private SurfaceHolder getHolder() {
		return mSurfaceView.getHolder();
	}

	private void init() {
		mBiubiuPlayer = new BiubiuPlayer();
		mBiubiuPlayer.setVideoSizeListener(new VideoSizeAdapter(this));
	}

	private void initVideoView() {

		// create surface view
		mSurfaceView = new VideoSurfaceView(getContext());
		mSurfaceView.setDrawingCacheEnabled(true);
		addView(mSurfaceView);
		// Fills the frame and centers the surface view in both directions.
		LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		mSurfaceView.setLayoutParams(lparams);

		// add listener
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// initialize video state
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	// video player interface
	@Override
	public boolean canPause() {
		return mBiubiuPlayer.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return mBiubiuPlayer.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return mBiubiuPlayer.canSeekForward();
	}

	@Override
	public int getAudioSessionId() {
		return mBiubiuPlayer.getAudioSessionId();
	}

	@Override
	public int getBufferPercentage() {
		return mBiubiuPlayer.getBufferPercentage();
	}

	@Override
	public int getCurrentPosition() {
		return mBiubiuPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mBiubiuPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mBiubiuPlayer.isPlaying();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The network monitor runs only while the view is attached; onDetachedFromWindow stops it.
		mBiubiuPlayer.startNetworkMonitor();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mBiubiuPlayer.stopNetworkMonitor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

		// The display ratio is width times pixel aspect over height, with 1 for a zero height;
		// e.g. 720x576 at pixel ratio 1.4222 gives 720 × 1.4222 / 576 ≈ 1.78, the same as
		// 1920x1080 at 1.0.
		float videoPixelRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
		mPixelWidthHeightRatio = videoPixelRatio;
		if (mAutoFitAspectRatio) {
			mSurfaceView.setVideoWidthHeightRatio(mPixelWidthHeightRatio);
		} else {
			mSurfaceView.setVideoWidthHeightRatio(1);
		}
	}

	@Override
	public void pause() {
		mBiubiuPlayer.pause();
	}

	public void requestLayoutSurface() {

		if (mSurfaceView != null) {
			mSurfaceView.requestLayout();
		}
	}

	@Override
	public void seekTo(int i) {
		mBiubiuPlayer.seekTo(i);
	}

	/**
	 * true fits the surface to the video ratio; false makes the next size report pass a fixed
	 * ratio of 1.
	 */
	public void setFixAspectRatio(boolean fix) {
		mAutoFitAspectRatio = fix;
	}

	public void setLooping(boolean looping) {
		mBiubiuPlayer.setLooping(looping);
	}

	public void setOnCompletionListener(OnCompletionListener completeListener) {
		mBiubiuPlayer.setCompletionListener(completeListener);
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		mBiubiuPlayer.setErrorListener(errorListener);
	}

	public void setOnInfoListener(OnInfoListener infoListener) {
		mBiubiuPlayer.setInfoListener(infoListener);
	}

	public void setOnNotFoundListener(OnNotFoundListener notFoundListener) {
		mBiubiuPlayer.setNotFoundListener(notFoundListener);
	}

	public void setVideoPath(String uriPath) {
		setVideoURI(Uri.parse(uriPath));
	}

	/**
	 * Sets the video source.
	 */
	public void setVideoURI(Uri uri) {
		// Only records the source, so playback needs start(); a different URI resets the resume
		// position to 0.
		mBiubiuPlayer.setSourceUri(uri);
	}

	@Override
	public void start() {
		mBiubiuPlayer.start();
	}

	public void stopPlayback() {
		// Releases the player but keeps its position, so start() with the same URI resumes there.
		mBiubiuPlayer.release();
	}
}
