package com.velvilix.biubiu.face.action;

import com.velvilix.biubiu.face.FaceFrame;

/**
 * Never reports an action and keeps no state; create returns it for NONE and for unmatched types.
 */
public final class NullDetector extends FaceActionDetector
{
  @Override
  public final void reset()
  {
  }

  @Override
  public final boolean detect(FaceFrame faceFrame)
  {
    return false;
  }

  @Override
  public final void finish()
  {
  }
}
