package com.velvilix.biubiu.face.action;

import com.velvilix.biubiu.face.FaceFrame;

/**
 * Per-frame face action check; reset and finish drop accumulated history.
 */
public abstract class FaceActionDetector {
    protected int state;

    public abstract boolean detect(final FaceFrame paramFaceFrame);

    public abstract void finish();

    public abstract void reset();

    /**
     * State 1 makes most subclasses report every qualifying frame instead of following their own
     * trigger rule.
     */
    public final void setState(int paramInt) {
        this.state = paramInt;
    }

    /**
     * NONE and unlisted types get a NullDetector, so this never returns null.
     */
    public static FaceActionDetector create(ActionType paramActionType) {
        FaceActionDetector localFaceActionDetector;
        switch (paramActionType) {
            default:
                localFaceActionDetector = new NullDetector();
                break;
            case NONE:
                localFaceActionDetector = new NullDetector();
                break;
            case WINK:
                localFaceActionDetector = new WinkDetector();
                break;
            case OPENMOUTH:
                localFaceActionDetector = new OpenMouthDetector();
                break;
            case CLOSEMOUTH:
                localFaceActionDetector = new CloseMouthDetector();
                break;
            case SWINGHEAD:
                localFaceActionDetector = new HeadSwingDetector();
                break;
            case EYEBROW:
                localFaceActionDetector = new EyebrowDetector();
                break;
            case FACEAPPEAR:
                localFaceActionDetector = new FaceAppearDetector();
                break;
        }
        return localFaceActionDetector;
    }
}
