package com.velvilix.biubiu.videorecorder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.velvilix.biubiu.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview surface (CameraSurfaceRenderer draws into it). A pinch zooms the camera one
 * step per scale event, a tap focuses and meters on the tapped point, and the focus point is
 * reported to the FocusListener.
 */
public class SquareCameraPreview extends GLSurfaceView {
    private static final String TAG = "SquareCameraPreview";
    /**
     * Half the side of the focus area, in the camera's -1000..1000 coordinates.
     */
    private static final int FOCUS_AREA_HALF = 100;

    Camera mCamera;
    /**
     * Set by PinchZoomListener from the gesture's scale factor: 1 or more zooms in, 0 zooms out.
     */
    int mScaleFactor = 1;
    private ScaleGestureDetector mScaleDetector;
    private FocusListener mFocusListener;
    /**
     * A touch is a tap only while a single finger stays down.
     */
    private boolean mIsTap;

    public SquareCameraPreview(Context context) {
        super(context);
        init(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new PinchZoomListener(this, (byte) 0));
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setFocusListener(FocusListener listener) {
        mFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsTap = false;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsTap && mCamera != null) {
                    handleFocus(mCamera.getParameters(), event.getX(), event.getY());
                }
                mIsTap = false;
                break;
            default:
                break;
        }
        return true;
    }

    void handleZoom(Camera.Parameters params) {
        if (!params.isZoomSupported()) {
            return;
        }
        int zoom = params.getZoom();
        if (mScaleFactor >= 1) {
            if (zoom < params.getMaxZoom()) {
                zoom++;
            }
        } else if (zoom > 0) {
            zoom--;
        }
        params.setZoom(zoom);
        mCamera.setParameters(params);
    }

    /**
     * Focuses on the middle of the preview, as after the preview starts.
     */
    void handlCenterFocus(Camera.Parameters params) {
        focusAt(params, getWidth() / 2f, getHeight() / 2f, new EmptyAutoFocusCallback(this));
    }

    private void handleFocus(Camera.Parameters params, float x, float y) {
        if (focusAt(params, x, y, new IdleAutoFocusCallback(this)) && mFocusListener != null) {
            mFocusListener.onFocusChanged(true, x, y);
        }
    }

    private boolean focusAt(Camera.Parameters params, float x, float y, Camera.AutoFocusCallback callback) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return false;
        }
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        // View coordinates to the camera's -1000..1000 square.
        int cx = (int) (x / width * 2000f - 1000f);
        int cy = (int) (y / height * 2000f - 1000f);
        int left = Math.max(-1000, Math.min(1000 - 2 * FOCUS_AREA_HALF, cx - FOCUS_AREA_HALF));
        int top = Math.max(-1000, Math.min(1000 - 2 * FOCUS_AREA_HALF, cy - FOCUS_AREA_HALF));
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(new Rect(left, top, left + 2 * FOCUS_AREA_HALF, top + 2 * FOCUS_AREA_HALF), 1000));
        try {
            mCamera.cancelAutoFocus();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(areas);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areas);
            }
            mCamera.setParameters(params);
            mCamera.autoFocus(callback);
            return true;
        } catch (RuntimeException e) {
            Logger.error(TAG, "focus failed: " + e.getMessage());
            return false;
        }
    }
}
