/*
 * On each layout change of the observed view, it gives the loading view and the empty text a top
 * margin equal to the header's current height and a bottom margin of 24 dp. Both therefore sit
 * below the header.
 */
package com.velvilix.biubiu.templatedetail;

import android.view.View;
import android.view.ViewGroup;

import com.velvilix.biubiu.log.DensityUtil;

final class TemplateLayoutChangeListener implements View.OnLayoutChangeListener {
    final TemplateDetailActivity activity;

    TemplateLayoutChangeListener(TemplateDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int headerHeight = this.activity.headerView.getHeight();
        int dp = DensityUtil.dpToPx(this.activity, 24.0f);
        // Both views must carry margin layout params, because these casts fail otherwise.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.activity.loadingView.getLayoutParams();
        layoutParams.setMargins(0, headerHeight, 0, dp);
        this.activity.loadingView.setLayoutParams(layoutParams);
        layoutParams = (ViewGroup.MarginLayoutParams) this.activity.emptyText.getLayoutParams();
        layoutParams.setMargins(0, headerHeight, 0, dp);
        this.activity.emptyText.setLayoutParams(layoutParams);
    }
}
