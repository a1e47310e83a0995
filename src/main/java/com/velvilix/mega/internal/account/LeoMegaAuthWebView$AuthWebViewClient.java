package com.velvilix.mega.internal.account;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the spinner once a load ends, fails or hits a certificate error.
 */
class LeoMegaAuthWebView$AuthWebViewClient extends WebViewClient {

    final LeoMegaAuthWebView webView;

    LeoMegaAuthWebView$AuthWebViewClient(LeoMegaAuthWebView view)
    {
        super();
        webView = view;
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        super.onPageStarted(webview, url, favicon);
        webView.showLoadingDialog();
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        webView.hideLoadingDialog();
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        webView.hideLoadingDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // The cast holds only when this client is attached to a LeoMegaAuthWebView, as
        // initAuthWebView does.
        return ((LeoMegaAuthWebView)webview).shouldOverrideUrlLoading(url);
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        // The default WebViewClient handling cancels the load, so certificate errors stop the
        // page.
        super.onReceivedSslError(webview, sslerrorhandler, sslerror);
        webView.hideLoadingDialog();
    }
}
