package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Detects a raised brow by comparing the brow-to-eye distance, scaled by face height, with its
 * mean over the previous 10 frames.
 */
public final class EyebrowDetector extends FaceActionDetector {
    /**
     * About 10 degrees in radians, compared against the tilt angle of the line through landmarks
     * 16 and 17.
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
     * Returns 0 for a null or empty queue; null entries add nothing but still count in the
     * divisor.
     */
    private static float average(Queue<Float> mList) {
        float f = 0.0F;
        if (mList != null) {
            Float[] arrayOfFloat1 = (Float[]) mList.toArray(new Float[0]);
            int i = arrayOfFloat1.length;
            if (i > 0) {
                int j = arrayOfFloat1.length;
                for (int k = 0; ; k++) {
                    if (k >= j)
                        break;
                    Float localFloat = arrayOfFloat1[k];
                    if (localFloat != null)
                        f += localFloat.floatValue();
                }
                f /= i;
            }
        }
        return f;
    }

    @Override
    public final void reset() {
        this.frameCount = 0;
        this.state1 = 0;
        this.list1.clear();
        this.list2.clear();
    }

    @Override
    public final boolean detect(FaceFrame paramFaceFrame) {
        if ((paramFaceFrame.landmarks != null) && (paramFaceFrame.landmarks.size() > 35)) {
            PointF localPointF1 = (PointF) paramFaceFrame.landmarks.get(34);// 左眼眉点
            PointF localPointF2 = (PointF) paramFaceFrame.landmarks.get(25);// 左眼
            PointF localPointF3 = (PointF) paramFaceFrame.landmarks.get(35);// 右眼眉点
            PointF localPointF4 = (PointF) paramFaceFrame.landmarks.get(27);// 右眼

            this.isRaised1 = false;
            isRaised2 = false;

            if ((localPointF1 == null) || (localPointF2 == null) || (localPointF3 == null) || (localPointF4 == null)) {
                this.state1 = -1;
            } else {
                float f1 = paramFaceFrame.faceRect.height();
                float fTop = paramFaceFrame.faceRect.top;

                // 眉毛距离比
                this.leftGrayValue = ((float) Math.sqrt(Math.pow(localPointF2.x - localPointF1.x, 2.0D) + Math.pow(localPointF2.y - localPointF1.y, 2.0D)));
                this.rightGrayValue = ((float) Math.sqrt(Math.pow(localPointF4.x - localPointF3.x, 2.0D) + Math.pow(localPointF4.y - localPointF3.y, 2.0D)));
                this.leftPreGrayValue = (this.leftGrayValue / f1);
                this.rightPreGrayValue = (this.rightGrayValue / f1);

                // The first 10 valid frames only fill the baseline and never report a raise.
                if (this.frameCount < this.sampleCount) {
                    this.frameCount += 1;
                    this.list1.offer(Float.valueOf(this.leftPreGrayValue));
                    this.list2.offer(Float.valueOf(this.rightPreGrayValue));
                    this.state1 = 0;
                } else {
                    boolean bool = false;
                    // 头部倾斜判断倾斜夹角
                    if ((paramFaceFrame.landmarks != null) && (paramFaceFrame.landmarks.size() > 17)) {
                        PointF localPointF5 = (PointF) paramFaceFrame.landmarks.get(17);
                        PointF localPointF6 = (PointF) paramFaceFrame.landmarks.get(16);
                        if ((localPointF5 == null) || (localPointF6 == null)) {
                            bool = false;
                        } else {
                            float f2 = localPointF6.y - localPointF5.y;
                            float f3 = localPointF6.x - localPointF5.x;
                            // A vertical line through the two points counts as too tilted.
                            if (f3 == 0.0F) {
                                bool = true;
                            } else {
                                float d = (float) Math.atan(Math.abs(f2 / f3));
                                if (d >= this.threshold_slide) {
                                    bool = true;
                                }
                            }
                        }
                    } else {
                        bool = false;
                    }

                    // 倾斜角度过大，不判断
                    if (bool) {
                        this.isRaised1 = false;
                        this.isRaised2 = false;
                    } else {
                        // 计算平均眉距
                        this.mLeftEyebrowTop = average(this.list1);
                        this.mRightEyebrowTop = average(this.list2);
                        float leftEyebrowRelativeDistance = (localPointF1.y - fTop);
                        float rightEyebrowRelativeDistance = (localPointF3.y - fTop);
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
                    // Poll then offer keeps the window at 10 entries, including tilted and raised
                    // frames, so a long raise pulls the mean up.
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

        // Any missing landmark clears both windows, which restarts the 10-frame warm-up.
        if (this.state1 == -1) {
            reset();
        } else {
            if (this.state == 1) {
                if (this.state1 == 1)
                    return true;
            } else {
                if (this.frameCount < this.sampleCount)
                    return false;
                // The tenth sample frame only moves the counter past warm-up; from then on every
                // raised frame returns true, not just the first.
                if (this.frameCount == this.sampleCount) {
                    this.frameCount = (1 + this.sampleCount);
                } else if (this.state1 == 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Discards the baseline, the same as reset.
     */
    @Override
    public final void finish() {
        reset();
    }
}
