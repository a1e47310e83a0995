package com.velvilix.biubiu.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilix.biubiu.R;

/**
 * The hint over a player that shows where the cover is chosen. It covers the activity's content
 * until a tap or BACK dismisses it.
 */
public final class CoverSelectGuide {

    private final Activity activity;
    private View guideView;

    public CoverSelectGuide(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        if (guideView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        guideView = LayoutInflater.from(activity).inflate(R.layout.view_cover_guide, content, false);
        guideView.setOnClickListener(new CoverGuideClickListener(this));
        guideView.setOnKeyListener(new CoverGuideKeyListener(this));
        content.addView(guideView);
        // Focus lets the key listener see BACK.
        guideView.requestFocus();
    }

    public final void dismiss() {
        if (guideView != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
        }
    }
}
