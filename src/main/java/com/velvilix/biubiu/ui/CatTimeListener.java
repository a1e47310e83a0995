/*
 * Moves the cat and fish line through one jump from elapsed time and ends the jump animator on the
 * first frame after 160 ms.
 */
package com.velvilix.biubiu.ui;

import android.animation.TimeAnimator;

class CatTimeListener extends BiubiuTimeListener {

    final CatRefreshHeader header;

    CatTimeListener(CatRefreshHeader header) {
        this.header = header;
    }

    @Override
    public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        // The cat goes from catUp to rest over 0–80 ms, then from catDown to rest over 80–160 ms.
        // The fish line goes from fishDown over 120 ms, then from fishUp over the last 40 ms.
        if (totalTime < 80) {
            header.mCat.setTranslationY((float) (80L - totalTime) * header.catUp / 80.0f);
        } else {
            if (totalTime < 160) {
                header.mCat.setTranslationY((float) (160L - totalTime) * header.catDown / 80.0f);
            }
        }
        if (totalTime < 120) {
            header.mFishLine.setTranslationY(header.fishDown * ((float) (120L - totalTime)) / 120f);
        } else {
            if (totalTime < 160) {
                header.mFishLine.setTranslationY(header.fishUp * ((float) (160L - totalTime)) / 40f);
            }
        }
        if (totalTime > 160) {
            header.jumpAnimator.end();
            return;
        }
        return;
    }
}
