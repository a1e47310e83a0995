/*
 * Callback a countdown owner invokes once its countdown reaches its last digit.
 */
package com.velvilix.biubiu.ui;

public interface CountdownListener
{
  public void onCountdownFinished();
}
