/*
 * Attach-state listener that each view holder installs once on its music layout. When the layout
 * leaves the window it is reset to the idle player state, so a scrolled-off or recycled item does
 * not keep showing playback. Attaching does nothing.
 */
package com.velvilix.biubiu.fragment.template;

import android.view.View;

import com.velvilix.biubiu.media.PlayerState;
import com.velvilix.biubiu.ui.TemplateMusicLayout;

final class MusicLayoutAttachListener implements View.OnAttachStateChangeListener {

    final TemplateViewHolder mHolder;
    final TemplateAdapter mAdapter;

    MusicLayoutAttachListener(TemplateViewHolder holder, TemplateAdapter adapter) {
        this.mHolder = holder;
        this.mAdapter = adapter;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        ((TemplateMusicLayout) view).onStatus(PlayerState.IDLE);
    }
}
