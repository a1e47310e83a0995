/*
 * Retry handler: it hides the error view and reloads the page, and onPageStarted then clears
 * hasError.
 */
package com.velvilix.biubiu.fragment.square;

import android.view.View;

final class SquareRetryClickListener implements View.OnClickListener {
	final SquareFragment fragment;

	SquareRetryClickListener(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.errorView.setVisibility(View.GONE);
		fragment.webView.reload();
	}
}
