/*
 * Base type for per-frame face action detectors: callers build one through create, feed frames to
 * detect, and call reset or finish to drop built-up state.
 */
package com.velvilix.biubiu.face.action;

import com.velvilix.biubiu.face.FaceFrame;

public abstract class FaceActionDetector {
    /**
     * The wink, eyebrow, mouth and face-appear detectors treat 1 as a mode that reports every
     * frame showing the action; head swing ignores it.
     */
    protected int state;

    public abstract boolean detect(final FaceFrame faceFrame);

    public abstract void finish();

    public abstract void reset();

    public final void setState(int state) {
        this.state = state;
    }

    public static FaceActionDetector create(ActionType actionType) {
        FaceActionDetector detector;
        switch (actionType) {
            // NONE and any unlisted constant fall back to NullDetector, which never reports.
            default:
                detector = new NullDetector();
                break;
            case NONE:
                detector = new NullDetector();
                break;
            case WINK:
                detector = new WinkDetector();
                break;
            case OPENMOUTH:
                detector = new OpenMouthDetector();
                break;
            case CLOSEMOUTH:
                detector = new CloseMouthDetector();
                break;
            case SWINGHEAD:
                detector = new HeadSwingDetector();
                break;
            case EYEBROW:
                detector = new EyebrowDetector();
                break;
            case FACEAPPEAR:
                detector = new FaceAppearDetector();
                break;
        }
        return detector;
    }
}
