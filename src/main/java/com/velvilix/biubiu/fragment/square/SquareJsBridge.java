/*
 * Object exposed to the square page's JavaScript, holding the fragment and a context.
 */
package com.velvilix.biubiu.fragment.square;

import android.content.Context;

final class SquareJsBridge {
	final SquareFragment fragment;
	private Context context;

	public SquareJsBridge(SquareFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}
}
