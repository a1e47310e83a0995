/*
 * Detects a closed eye by comparing the distance between landmarks 24 and 25 (left) and 26 and 27
 * (right) against the mean of that side's last five values. Each distance is scaled to a percent
 * of face height first. The first five valid frames only fill the histories; after that each frame
 * is tested and then slides the window. Either eye closing counts. Missing landmarks clear
 * everything through reset.
 */
package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class WinkDetector extends FaceActionDetector {
    private int state2;

    private float leftProportion;
    private float mRightProportion;
    private float leftWidth;
    private float rightWidth;
    private int sampleCount = 0;
    private boolean leftClosed;
    private boolean rightClosed;
    private float leftPreLevel;
    private float rightPreLevel;
    private int result;
    private int windowSize = 5;
    Queue<Float> leftHistory = new LinkedList<Float>();
    Queue<Float> rightHistory = new LinkedList<Float>();

    /**
     * Returns 0 for an empty queue; the window never holds more than windowSize values.
     */
    private static float average(Queue<Float> values) {
        int count = values.size();
        float mean = 0.0F;
        if (count > 0) {
            float sum = 0.0F;
            Iterator<Float> iterator = values.iterator();
            while (iterator.hasNext())
                sum += iterator.next();
            mean = sum / count;
        }
        return mean;
    }

    @Override
    public final void reset() {
        sampleCount = 0;
        state2 = 0;
        result = 0;

        leftHistory.clear();
        rightHistory.clear();
    }

    @Override
    public final boolean detect(FaceFrame faceFrame) {
        if ((faceFrame.landmarks != null) && (faceFrame.landmarks.size() > 27)) {
            PointF leftEyeA = faceFrame.landmarks.get(24);
            PointF leftEyeB = faceFrame.landmarks.get(25);
            PointF rightEyeA = faceFrame.landmarks.get(26);
            PointF rightEyeB = faceFrame.landmarks.get(27);

            this.rightClosed = false;
            this.leftClosed = false;
            if ((leftEyeA == null) || (leftEyeB == null) || (rightEyeA == null) || (rightEyeB == null)) {
                state2 = -1;
            } else {
                float faceHeight = faceFrame.faceRect.height();
                this.leftWidth = ((float) Math.sqrt(Math.pow(leftEyeB.x - leftEyeA.x, 2.0D) + Math.pow(leftEyeB.y - leftEyeA.y, 2.0D)));
                this.rightWidth = ((float) Math.sqrt(Math.pow(rightEyeB.x - rightEyeA.x, 2.0D) + Math.pow(rightEyeB.y - rightEyeA.y, 2.0D)));
                // Multiplying by 100 gives a percent of face height: a 12 px eye on a 150 px face
                // gives 8.0.
                this.leftProportion = (this.leftWidth * 100.0F / faceHeight);
                this.mRightProportion = (this.rightWidth * 100.0F / faceHeight);

                if (sampleCount < windowSize) {
                    sampleCount += 1;
                    leftHistory.offer(this.leftProportion);
                    rightHistory.offer(this.mRightProportion);
                    state2 = 0;
                } else {
                    // The logged means are those of the previous frame, since they are recomputed
                    // only on the next lines.
                    Logger.debug("point", "mLeftProportion = " + leftPreLevel + ":" + this.leftProportion + " mRightProportion = " + rightPreLevel + ":" + this.mRightProportion);
                    leftPreLevel = average(leftHistory);
                    rightPreLevel = average(rightHistory);

                    // 当前值小于均值*0.82为左眼或者右眼的闭眼
                    if (this.leftProportion <= this.leftPreLevel * 0.82F) {
                        this.leftClosed = true;
                    }
                    if (this.mRightProportion <= this.rightPreLevel * 0.82F) {
                        this.rightClosed = true;
                    }
                    leftHistory.poll();
                    rightHistory.poll();
                    leftHistory.offer(this.leftProportion);
                    rightHistory.offer(this.mRightProportion);
                    state2 = ((this.leftClosed) || (this.rightClosed) ? 1 : 0);
                }
            }
        } else {
            this.state2 = -1;
        }
        if (this.state2 == -1) {
            reset();
            Logger.debug("openmouth", "reset");
        } else {
            // With state 1 a closed frame returns true before the warm-up check; during warm-up
            // state2 stays 0, so nothing fires early.
            if ((state == 1) && (this.state2 == 1)) {
                return true;
            }
            if (sampleCount < windowSize)
                return false;

            // The fifth warm-up frame lifts sampleCount to 6. From the sixth valid frame, each
            // frame with a closed eye returns true, not only the change to closed.
            if (sampleCount == windowSize) {
                result = this.state2;
                sampleCount = (1 + windowSize);
            } else {
                if (this.state2 == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves the histories and counters untouched; only reset, or a frame missing landmarks,
     * clears them.
     */
    @Override
    public final void finish() {
    }
}
