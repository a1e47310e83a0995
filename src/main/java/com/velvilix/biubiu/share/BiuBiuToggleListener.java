/*
 * Flips the share screen's share-to-BiuBiu flag on every tap and swaps its icon to match;
 * publishBiubiu reads that flag. An analytics event is logged only when the flag turns off.
 */
package com.velvilix.biubiu.share;

import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.sdk.Analytics;

final class BiuBiuToggleListener implements View.OnClickListener {
	final ShareVideoActivity activity;

	BiuBiuToggleListener(ShareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.shareToBiuBiu = !activity.shareToBiuBiu;
		activity.biuBiuIcon
				.setImageResource(activity.shareToBiuBiu ? R.drawable.option_selected
						: R.drawable.option_unselect);
		if (!activity.shareToBiuBiu) {
			Analytics.onEvent(activity.context, "share_cancel_biubiu",
					"share_cancel_biubiu");
		}
	}
}
