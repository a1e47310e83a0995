/*
 * Opens the local video player for a tapped list item, passing the video and its index in a
 * bundle, then records an analytics event.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Intent;
import android.os.Bundle;

import com.velvilix.biubiu.sdk.Analytics;

import java.io.Serializable;

final class LocalVideoClickListener implements ItemClickCallback {
	final LocalVideosFragment fragment;

	LocalVideoClickListener(LocalVideosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(int position) {
		Intent intent = new Intent(fragment.getContext(), LocalVideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		// position must be a valid index into fragment.videoList, and the element must be
		// Serializable to go into the bundle.
		bundle.putSerializable("video_entity_key", (Serializable) fragment.videoList.get(position));
		bundle.putInt("video_index", position);
		intent.putExtras(bundle);
		// 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing player instance in the task is
		// reused instead of stacking another.
		intent.addFlags(67108864);
		fragment.startActivity(intent);
		Analytics.trackEvent(fragment.mainActivity, "my_drafts_video_click", "my_drafts_video_click");
	}
}
