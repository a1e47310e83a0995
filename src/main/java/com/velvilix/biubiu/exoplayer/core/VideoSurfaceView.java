package com.velvilix.biubiu.exoplayer.core;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView that keeps the video's width/height ratio: it shrinks the side that would stretch the
 * picture, unless the difference is under 1%. A ratio of 0 means unknown and takes the whole space.
 */
public class VideoSurfaceView extends SurfaceView {

	private static final float MAX_ASPECT_RATIO_DEFORMATION = 0.01f;

	private float videoAspectRatio;

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public void setVideoWidthHeightRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio != 0 && width > 0 && height > 0) {
			float deformation = videoAspectRatio / ((float) width / height) - 1;
			if (deformation > MAX_ASPECT_RATIO_DEFORMATION) {
				// the video is wider than the view: less height
				height = (int) (width / videoAspectRatio);
			} else if (deformation < -MAX_ASPECT_RATIO_DEFORMATION) {
				width = (int) (height * videoAspectRatio);
			}
		}
		setMeasuredDimension(width, height);
	}
}
