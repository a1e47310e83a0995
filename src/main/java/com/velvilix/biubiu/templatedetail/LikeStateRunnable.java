/*
 * Copies the liked flag from a LikeInfo into DetailPlayerActivity and sets the like icon to match,
 * ic_like_popup when liked and ic_like_nor otherwise.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.R;

final class LikeStateRunnable implements Runnable {
    final LikeInfo info;
    final DetailPlayerActivity activity;

    LikeStateRunnable(DetailPlayerActivity activity, LikeInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        this.activity.liked = this.info.liked;
        this.activity.likeIcon.setImageResource(this.activity.liked ? R.drawable.ic_like_popup : R.drawable.ic_like_nor);
    }
}
