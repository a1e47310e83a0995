/*
 * Declares an abstract base for TimeAnimator listeners that adds nothing to the interface.
 */
package com.velvilix.biubiu.ui;

import android.animation.TimeAnimator;

public abstract class BiubiuTimeListener implements TimeAnimator.TimeListener {
}
