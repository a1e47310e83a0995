/*
 * Switches TemplateDetailActivity from its image container to the play button once the template
 * cover has loaded. Only a non-null bitmap does this, so a failed or cancelled load leaves both
 * views as they were.
 */
package com.velvilix.biubiu.templatedetail;

import android.graphics.Bitmap;
import android.view.View;

import com.velvilix.imageloader.core.ImageLoadListener;

final class TemplateCoverLoadListener implements ImageLoadListener {
    final TemplateDetailActivity activity;

    TemplateCoverLoadListener(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onLoadingComplete(Bitmap bitmap) {
        if (bitmap != null) {
            this.activity.imageContainer.setVisibility(View.INVISIBLE);
            this.activity.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadingFailed() {
    }

    @Override
    public final void onLoadingCancelled() {

    }
}
