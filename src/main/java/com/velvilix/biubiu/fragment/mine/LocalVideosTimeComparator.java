/*
 * Sort key for the local videos list that compares only the time field of VideoEntity items.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.Comparator;

// Orders videos by descending time
final class LocalVideosTimeComparator implements Comparator{
	final  LocalVideosFragment  fragment;

	LocalVideosTimeComparator(LocalVideosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int compare(Object first, Object second) {
		VideoEntity left = (VideoEntity)first;
		VideoEntity right = (VideoEntity)second;
		byte result;
		if(left.time < right.time) {
			result = 1;
		} else if(left.time > right.time) {
			result = -1;
		} else {
			result = 0;
		}

		return result;
	}
}
