/*
 * Click handler for the share-to-BiuBiu toggle: flips the popup's share2bb flag and sets the
 * matching icon, so later publishVideo calls see the new value.
 */
package com.velvilix.biubiu.ui;

import android.view.View;

import com.velvilix.biubiu.R;

final class ShareToggleListener implements View.OnClickListener {
    final VideoSharePopup owner;

    ShareToggleListener(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    public final void onClick(View view) {
        owner.share2bb = !owner.share2bb;
        owner.share2bbIcon.setImageResource(owner.share2bb ? R.drawable.bg_share_icon : R.drawable.ic_share_item_no_share);
    }
}
