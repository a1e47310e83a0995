/*
 * Key listener that dismisses its CoverSelectGuide on the Back key and lets every other key
 * through.
 */
package com.velvilix.biubiu.ui;

import android.view.KeyEvent;
import android.view.View;

final class CoverGuideKeyListener implements View.OnKeyListener {
    final CoverSelectGuide guide;

    CoverGuideKeyListener(CoverSelectGuide coverSelectGuide) {
        guide = coverSelectGuide;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                guide.dismiss();
                // Returning true consumes Back so it goes no further; onKey fires for both the
                // press and the release, so dismiss is called for each.
                return true;
            default:
                return false;
        }
    }
}
