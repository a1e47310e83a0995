/*
 * Flags a closed mouth on each frame from the gap between landmarks 28 and 29, taken relative to
 * face height. By default it reports only an open-to-closed change after a short warm-up. After
 * setState(1) it reports every closed frame. A frame without those landmarks restarts the warm-up.
 */
package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

public final class CloseMouthDetector extends FaceActionDetector {
    private int state1;
    private int state2;
    private float threshold = 0.08F;
    private float lipDistance;
    private float openRatio;
    private int minFrames = 3;
    private int frameCount;

    @Override
    public final void reset() {
        this.frameCount = 0;
    }

    @Override
    public final boolean detect(FaceFrame faceFrame) {
        if (faceFrame.landmarks.size() > 29) {
            PointF lipTop = faceFrame.landmarks.get(28);
            PointF lipLow = faceFrame.landmarks.get(29);
            if ((lipTop == null) || (lipLow == null)) {
                state1 = -1;
            } else {
                this.lipDistance = ((float) Math.sqrt(Math.pow(lipLow.y - lipTop.y, 2.0D) + Math.pow(lipLow.x - lipTop.x, 2.0D)));
                // Dividing by the face box height makes the ratio independent of face size: a 6 px
                // gap on a 100 px face gives 0.06, which is below 0.08, so the mouth counts as
                // closed.
                this.openRatio = (this.lipDistance / faceFrame.faceRect.height());
                if (this.frameCount < this.minFrames) {
                    this.frameCount += 1;
                }
                state1 = (this.openRatio < this.threshold ? 1 : 0);
            }
        } else {
            this.state1 = -1;
        }

        if (state1 == -1) {
            this.frameCount = 0;
        } else if (state == 1) {
            if (state1 == 1) {
                return true;
            }
        } else {
            if (this.frameCount < this.minFrames) {
                return false;
            }
            // The baseline is taken only on a closed frame. While the mouth stays open, frameCount
            // stays at 3 and this check repeats. So the first report needs closed, then open, then
            // closed again.
            if (this.frameCount == this.minFrames) {
                if (state1 == 1) {
                    this.state2 = this.state1;
                    this.frameCount = (1 + this.minFrames);
                }
            } else if (this.state1 != this.state2) {
                this.state2 = this.state1;
                if (this.state1 == 1) {
                    Logger.debug("closepoint", "--------------------------------------------------------------------");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void finish() {
        this.frameCount = 0;
    }
}
