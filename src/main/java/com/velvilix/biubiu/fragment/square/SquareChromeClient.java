/*
 * Chrome client for the square page WebView; it logs loading progress with the current URL and
 * otherwise keeps the default WebChromeClient behavior.
 */
package com.velvilix.biubiu.fragment.square;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velvilix.biubiu.log.Logger;

final class SquareChromeClient extends WebChromeClient {
	final SquareFragment fragment;

	SquareChromeClient(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		// At 40 percent this logs the page URL followed by " -- 40".
		Logger.debug(fragment.TAG, view.getUrl() + " -- " + progress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
