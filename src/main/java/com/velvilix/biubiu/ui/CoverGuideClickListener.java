/*
 * Click listener that dismisses its CoverSelectGuide whenever the view it is attached to is
 * clicked.
 */
package com.velvilix.biubiu.ui;

import android.view.View;

final class CoverGuideClickListener implements View.OnClickListener {
    final CoverSelectGuide guide;

    CoverGuideClickListener(CoverSelectGuide coverSelectGuide) {
        guide = coverSelectGuide;
    }

    public final void onClick(View view) {
        guide.dismiss();
    }
}
