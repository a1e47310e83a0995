/*
 * WebView client that keeps the square fragment's loading, error and content views in step with
 * page loads and passes navigation to SquareUrlHandler. A page start clears hasError and hides the
 * error view. A load or SSL error sets hasError, shows the error view and hides the rest. A
 * finished page hides the loading view and reveals the WebView only when no error was recorded.
 */
package com.velvilix.biubiu.fragment.square;

import android.view.View;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.Logger;

final class SquareWebViewClient extends WebViewClient {
	final SquareFragment fragment;

	SquareWebViewClient(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug(fragment.TAG, url + " -- finish");
		// 0 is View.VISIBLE.
		if(fragment.loadingView.getVisibility() == 0) {
			fragment.loadingView.setVisibility(View.GONE);
		}

		// If this load recorded an error, the WebView stays hidden behind the error view.
		if(!fragment.hasError) {
			fragment.webView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug(fragment.TAG, url + " -- start");
		fragment.hasError = false;
		fragment.errorView.setVisibility(View.GONE);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.error(fragment.TAG, "errorCode = " + errorCode + ":" + description + "--" + failingUrl);
		fragment.hasError = true;
		fragment.errorView.setVisibility(View.VISIBLE);
		if(fragment.loadingView.getVisibility() == 0) {
			fragment.loadingView.setVisibility(View.GONE);
		}

		fragment.webView.setVisibility(View.GONE);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The default WebViewClient handling cancels the request, so the page does not load and
		// the error view is shown.
		super.onReceivedSslError(view, handler, error);
		fragment.hasError = true;
		fragment.errorView.setVisibility(View.VISIBLE);
		if(fragment.loadingView.getVisibility() == 0) {
			fragment.loadingView.setVisibility(View.GONE);
		}

		fragment.webView.setVisibility(View.GONE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL; the host activity must be a
		// MainFragmentActivity for this cast.
		return SquareUrlHandler.handleUrl((MainFragmentActivity)fragment.getActivity(), view, url);
	}
}
