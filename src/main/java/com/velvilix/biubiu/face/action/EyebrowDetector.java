/*
 * Detects a raised eyebrow by comparing each eye-to-brow distance, as a fraction of face height,
 * against the mean of that side's last ten values. The first ten valid frames only fill the two
 * queues. Later frames compare first, then slide the window by dropping the oldest value and
 * adding the current one. A head tilted past a set angle suppresses the comparison for that frame.
 * Missing landmarks clear the queues and restart the warm-up through reset.
 */
package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

public final class EyebrowDetector extends FaceActionDetector {
    /**
     * Tilt limit in radians, compared with the atan of the absolute slope of the line through
     * landmarks 16 and 17.
     */
    private float threshold_slide = 0.17453292F;
    private int state1;
    private int frameCount = 0;
    private int sampleCount = 10;

    private boolean isRaised1;
    private boolean isRaised2;
    private float leftGrayValue;
    private float rightGrayValue;
    private float leftPreGrayValue;
    private float rightPreGrayValue;
    private float mLeftEyebrowTop;
    private float mRightEyebrowTop;
    private Queue<Float> list1 = new LinkedList<Float>();
    private Queue<Float> list2 = new LinkedList<Float>();

    /**
     * Skips null entries in the sum but still divides by the full count; an empty or null queue
     * yields 0.
     */
    private static float average(Queue<Float> values) {
        float mean = 0.0F;
        if (values != null) {
            Float[] entries = values.toArray(new Float[0]);
            int count = entries.length;
            if (count > 0) {
                int length = entries.length;
                for (int k = 0; ; k++) {
                    if (k >= length)
                        break;
                    Float entry = entries[k];
                    if (entry != null)
                        mean += entry.floatValue();
                }
                mean /= count;
            }
        }
        return mean;
    }

    @Override
    public final void reset() {
        this.frameCount = 0;
        this.state1 = 0;
        this.list1.clear();
        this.list2.clear();
    }

    @Override
    public final boolean detect(FaceFrame faceFrame) {
        // Requiring more than 35 landmarks also covers indices 16 and 17, which the tilt check
        // below reads.
        if ((faceFrame.landmarks != null) && (faceFrame.landmarks.size() > 35)) {
            PointF leftBrow = faceFrame.landmarks.get(34);// 左眼眉点
            PointF leftEye = faceFrame.landmarks.get(25);// 左眼
            PointF rightBrow = faceFrame.landmarks.get(35);// 右眼眉点
            PointF rightEye = faceFrame.landmarks.get(27);// 右眼

            this.isRaised1 = false;
            isRaised2 = false;

            if ((leftBrow == null) || (leftEye == null) || (rightBrow == null) || (rightEye == null)) {
                this.state1 = -1;
            } else {
                float faceHeight = faceFrame.faceRect.height();
                float faceTop = faceFrame.faceRect.top;

                // 眉毛距离比
                this.leftGrayValue = ((float) Math.sqrt(Math.pow(leftEye.x - leftBrow.x, 2.0D) + Math.pow(leftEye.y - leftBrow.y, 2.0D)));
                this.rightGrayValue = ((float) Math.sqrt(Math.pow(rightEye.x - rightBrow.x, 2.0D) + Math.pow(rightEye.y - rightBrow.y, 2.0D)));
                // Only these height-relative ratios go into the history; the raw distances are
                // kept for the position test further down.
                this.leftPreGrayValue = (this.leftGrayValue / faceHeight);
                this.rightPreGrayValue = (this.rightGrayValue / faceHeight);

                if (this.frameCount < this.sampleCount) {
                    this.frameCount += 1;
                    this.list1.offer(Float.valueOf(this.leftPreGrayValue));
                    this.list2.offer(Float.valueOf(this.rightPreGrayValue));
                    this.state1 = 0;
                } else {
                    // From here on each queue holds exactly sampleCount values, because every
                    // later frame removes one before adding one.
                    boolean tilted = false;
                    // 头部倾斜判断倾斜夹角
                    if ((faceFrame.landmarks != null) && (faceFrame.landmarks.size() > 17)) {
                        PointF lineStart = faceFrame.landmarks.get(17);
                        PointF lineEnd = faceFrame.landmarks.get(16);
                        if ((lineStart == null) || (lineEnd == null)) {
                            tilted = false;
                        } else {
                            float dy = lineEnd.y - lineStart.y;
                            float dx = lineEnd.x - lineStart.x;
                            // A vertical line through 16 and 17 has no finite slope and is counted
                            // as tilted.
                            if (dx == 0.0F) {
                                tilted = true;
                            } else {
                                float angle = (float) Math.atan(Math.abs(dy / dx));
                                if (angle >= this.threshold_slide) {
                                    tilted = true;
                                }
                            }
                        }
                    } else {
                        tilted = false;
                    }

                    // 倾斜角度过大，不判断
                    if (tilted) {
                        this.isRaised1 = false;
                        this.isRaised2 = false;
                    } else {
                        // 计算平均眉距
                        this.mLeftEyebrowTop = average(this.list1);
                        this.mRightEyebrowTop = average(this.list2);
                        float leftEyebrowRelativeDistance = (leftBrow.y - faceTop);
                        float rightEyebrowRelativeDistance = (rightBrow.y - faceTop);
                        // 眉毛距离比大于平均眉距比且眉毛离脸部上边界的相对距离与眉毛距离的比值小于0.4才做判断
                        if (((this.leftPreGrayValue / this.mLeftEyebrowTop) >= 1.13F) && (leftEyebrowRelativeDistance / this.leftGrayValue <= 0.4D)) {
                            this.isRaised1 = true;
                            Logger.debug("point", "左眉毛啦");
                        }
                        if (((this.rightPreGrayValue / this.mRightEyebrowTop) >= 1.13F) && (rightEyebrowRelativeDistance / this.rightGrayValue <= 0.4D)) {
                            this.isRaised2 = true;
                            Logger.debug("point", "右眉毛啦");
                        }
                    }
                    // The window slides even on tilted frames, so their values still enter later
                    // means.
                    this.list1.poll();
                    this.list2.poll();
                    this.list1.offer(Float.valueOf(this.leftPreGrayValue));
                    this.list2.offer(Float.valueOf(this.rightPreGrayValue));
                    this.state1 = ((this.isRaised1) || (this.isRaised2) ? 1 : 0);
                }
            }
        } else {
            this.state1 = -1;
        }

        if (this.state1 == -1) {
            reset();
        } else {
            // With state 1 any raised frame reports at once; during warm-up state1 is always 0, so
            // nothing reports then either.
            if (this.state == 1) {
                if (this.state1 == 1)
                    return true;
            } else {
                if (this.frameCount < this.sampleCount)
                    return false;
                // The tenth warm-up frame lifts frameCount to 11 here. From the eleventh valid
                // frame on, every raised frame returns true, not only a change from level brows.
                if (this.frameCount == this.sampleCount) {
                    this.frameCount = (1 + this.sampleCount);
                } else if (this.state1 == 1)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void finish() {
        // Clears the history and counter just as a frame with missing landmarks does.
        reset();
    }
}
