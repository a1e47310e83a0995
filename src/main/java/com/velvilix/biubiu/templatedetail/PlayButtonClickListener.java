package com.velvilix.biubiu.templatedetail;

import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener {
    final DetailPlayerActivity activity;

    PlayButtonClickListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards every click to DetailPlayerActivity.showActionDialog, with no debounce or state check
     * here.
     */
    @Override
    public final void onClick(View v) {
        DetailPlayerActivity.showActionDialog(this.activity);
    }
}
