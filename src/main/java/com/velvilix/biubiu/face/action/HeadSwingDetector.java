/*
 * Treats the head as swung when the line through landmarks 16 and 17 slopes at 0.314 radians or
 * more, or is vertical. It keeps reporting for 500 ms of wall-clock time after the last such
 * frame. It does not consult the inherited state field, and missing landmarks reset it.
 */
package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;

public final class HeadSwingDetector extends FaceActionDetector
{
  private boolean active;
  private long lastActiveTime;
  private float angleLimit;
  private long holdMillis;
  private int result;

  public HeadSwingDetector()
  {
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
  public final boolean detect(FaceFrame faceFrame)
  {
    if ((faceFrame.landmarks != null) && (faceFrame.landmarks.size() > 17))
    {
      PointF lineStart = faceFrame.landmarks.get(17);
      PointF lineEnd = faceFrame.landmarks.get(16);
      if ((lineStart == null) || (lineEnd == null))
        this.result = -1;
      else {
        float dy = lineEnd.y - lineStart.y;
        float dx = lineEnd.x - lineStart.x;
        if (dx == 0.0F)
          this.result = 1;
        else {
          float angle = (float)Math.atan(Math.abs(dy / dx));
          if (angle < this.angleLimit)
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
      // Timing uses System.currentTimeMillis, so the hold depends on real time between calls
      // rather than on the number of frames.
      long now = System.currentTimeMillis();
      if (this.result == 1) {
        if (!this.active)
          this.active = true;
        this.lastActiveTime = now;
        return true;
      }if (this.active)
        if (now - this.lastActiveTime > this.holdMillis) {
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
