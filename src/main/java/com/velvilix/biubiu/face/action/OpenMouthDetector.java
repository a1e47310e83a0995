package com.velvilix.biubiu.face.action;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

/**
 * The mouth counts as open when landmarks 28 and 29 are at least 8% of face height apart, e.g. 10
 * px on a 100 px face.
 */
public final class OpenMouthDetector extends FaceActionDetector
{
  private int state1;
  private int state2;
  private float threshold = 0.08F;

  private float lipDistance = 0.0F;
  private float openRatio = 0.0F;
  private int minFrames = 3;
  private int frameCount = 0;

  @Override
  public final void reset()
  {
    this.frameCount = 0;
  }

  @Override
  public final boolean detect(FaceFrame faceFrame)
  {
    if (faceFrame.landmarks.size() > 29)
    {
      PointF lipTop = faceFrame.landmarks.get(28);
      PointF lipLow = faceFrame.landmarks.get(29);
      if ((lipTop == null) || (lipLow == null))
        this.state1 = -1;
      else {
        this.lipDistance = ((float)Math.sqrt(Math.pow(lipLow.y - lipTop.y, 2.0D) + Math.pow(lipLow.x - lipTop.x, 2.0D)));
        this.openRatio = (this.lipDistance / faceFrame.faceRect.height());
        if (this.frameCount < this.minFrames) {
          this.frameCount += 1;
        }
        this.state1 = (this.openRatio >= this.threshold ? 1 : 0);
      }
    }

    else {
      this.state1 = -1;
    }

    // A missing landmark restarts the three-frame warm-up.
    if (this.state1 == -1)
      this.frameCount = 0;
    else if (this.state == 1)
    {
      if (this.state1 == 1) {
        return true;
      }
    }
    else
    {
      if (this.frameCount < this.minFrames) {
        return false;
      }
      // The baseline is whatever state the third valid frame shows; if it is open, the mouth must
      // close and reopen before this returns true.
      if (this.frameCount == this.minFrames) {
        this.state2 = this.state1;
        this.frameCount = (1 + this.minFrames);
      }
      else if (this.state1 != this.state2) {
        this.state2 = this.state1;
        if (this.state1 == 1) {
          Logger.debug("openpoint", "--------------------------------------------------------------------");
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
