package com.velvilix.biubiu.fragment.square;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.velvilix.biubiu.log.Logger;

/**
 * A file link on the square page (a download the WebView cannot show) is handed to the system, which
 * opens it in the browser or the app that takes it.
 */
final class SquareDownloadListener implements DownloadListener {
	final SquareFragment fragment;

	SquareDownloadListener(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			fragment.startActivity(intent);
		} catch (Exception e) {
			Logger.error(fragment.TAG, e.getMessage());
		}
	}
}
