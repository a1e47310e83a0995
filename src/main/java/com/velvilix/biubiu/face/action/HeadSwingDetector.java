package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;

/**
 * Ignores state: returns true while the line through landmarks 16 and 17 is tilted, and for 500 ms
 * after the last tilted frame.
 */
public final class HeadSwingDetector extends FaceActionDetector
{
  private boolean active;
  private long lastActiveTime;
  private float angleLimit;
  private long holdMillis;
  private int result;

  public HeadSwingDetector()
  {
    // About 18 degrees in radians; a vertical line always counts as tilted.
    this.angleLimit = 0.31415927F;
    this.holdMillis = 500L;
  }

  @Override
  public final void reset() {
    this.active = false;
    this.lastActiveTime = 0L;
    this.result = 0;
  }

  @Override
  public final boolean detect(FaceFrame paramFaceFrame)
  {
    if ((paramFaceFrame.landmarks != null) && (paramFaceFrame.landmarks.size() > 17))
    {
      PointF localPointF1 = (PointF)paramFaceFrame.landmarks.get(17);
      PointF localPointF2 = (PointF)paramFaceFrame.landmarks.get(16);
      if ((localPointF1 == null) || (localPointF2 == null))
        this.result = -1;
      else {
        float f1 = localPointF2.y - localPointF1.y;
        float f2 = localPointF2.x - localPointF1.x;
        if (f2 == 0.0F)
          this.result = 1;
        else {
          float d = (float)Math.atan(Math.abs(f1 / f2));
          if (d < this.angleLimit)
            this.result = 0;
          else
            this.result = 1;
        }
      }
    } else {
      this.result = -1;
    }if (this.result == -1)
      reset();
    else {
      long l = System.currentTimeMillis();
      if (this.result == 1) {
        if (!this.active)
          this.active = true;
        this.lastActiveTime = l;
        return true;
      }if (this.active)
        if (l - this.lastActiveTime > this.holdMillis) {
          this.active = false;
          this.lastActiveTime = 0L;
        } else {
          return true;
        }
    }
    return false;
  }

  @Override
  public final void finish() {
    reset();
  }
}
