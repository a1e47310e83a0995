/*
 * Shows a web login page inside LeoMegaLoginActivity and passes navigation to the API base host to
 * an AuthCallback. loadAuthWebView builds a white full-screen layout holding the web view and a
 * centred spinner, installs it on the activity, then configures the view, sets the callback and
 * loads the URL, in that order. Before loading, cookies for a given domain are overwritten and
 * their old values kept. releaseWebView writes them back before destroying the view.
 * AuthWebViewClient hides the spinner when a page finishes or fails.
 */
package com.velvilix.mega.internal.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvilix.mega.internal.ApiUrls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class LeoMegaAuthWebView extends WebView {

	/**
	 * The URL whose cookies are cleared on load and restored on release. When it is empty, cookies
	 * are left alone.
	 */
	private String mClearCookieDomain;
	private ProgressBar mProgressBar;
	private AuthCallback mAuthCallback;
	/**
	 * Holds String[] {name, value} pairs saved by clearCookie. It is null when there is nothing to
	 * restore and is reset to null after restoring, so a second release writes nothing.
	 */
	private Vector mCookieToRestore;

    public LeoMegaAuthWebView(Activity activity) {
        super(activity);
    }

    public LeoMegaAuthWebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public LeoMegaAuthWebView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }

    /**
     * The callback must be set before loadAuthUrl, or an empty-URL error would have no one to
     * report to. setAuthViews lets the activity remove and release these views in onDestroy.
     */
    public static LeoMegaAuthWebView loadAuthWebView(
            final LeoMegaLoginActivity activity,
            String webUrl,
            String clearCookieDomain,
            AuthCallback callback)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);

        LeoMegaAuthWebView webView = new LeoMegaAuthWebView(activity);
        layout.addView(webView, params);

        ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(pb, params);

        activity.setContentView(layout);
        activity.setAuthViews(layout, webView);

        webView.initAuthWebView();
        webView.setCallback(callback);
        webView.loadAuthUrl(webUrl, clearCookieDomain, pb);

        return webView;
    }

    /**
     * Installs the client that routes URL overrides and spinner hiding. On KitKat and later,
     * cached pages are used before the network.
     */
    public void initAuthWebView() {
        this.setWebViewClient(new AuthWebViewClient(this));

        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ws.setDomStorageEnabled(true);
        //不保存任何表单数据
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
    }

    /**
     * An empty URL reports an error and returns before the domain is stored or cookies are
     * touched, so release has nothing to restore.
     */
    public void loadAuthUrl(String webUrl, String clearCookieDomain,ProgressBar progressBar)
    {
        if (TextUtils.isEmpty(webUrl)) {
            if (null != mAuthCallback) {
                mAuthCallback.onAuthError("auth url is null");
            }
            return;
        }

        mClearCookieDomain = clearCookieDomain;
        mProgressBar = progressBar;

        clearCookie();
        loadUrl(webUrl);
    }

    /**
     * Cookies are restored first, while the domain and saved pairs are still held, and the view is
     * destroyed after that.
     */
    public void releaseWebView() {
        restoreCookie();

        this.stopLoading();
        this.removeAllViews();
        this.destroy();
    }

    /**
     * Example: for the cookie string "sid=abc; lang=en", this sets "sid=-1" and "lang=-1" on the
     * domain, removes session cookies, persists the change, and saves {"sid","abc"} and
     * {"lang","en"} for restoreCookie. When there is no cookie, or no name=value field, it returns
     * early and saves nothing.
     */
    private void clearCookie() {
        if(!TextUtils.isEmpty(mClearCookieDomain)) {
            CookieManager cookieManager = CookieManager.getInstance();
            String oldCookie = cookieManager.getCookie(mClearCookieDomain);
            Vector cookieFields = getCookieFieldsByUrl(oldCookie);
            if (null == cookieFields || cookieFields.isEmpty()) {
                return;
            }

            int size = cookieFields.size();
            for(int i = 0; i < size; i++) {
                String[] c = (String[]) cookieFields.get(i);
                cookieManager.setCookie(mClearCookieDomain, c[0] + "=-1");
            }

            // Lollipop and later persist through CookieManager.flush; older versions need
            // CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                CookieSyncManager.createInstance(getContext()).sync();
            }

            mCookieToRestore = cookieFields;
        }
    }

    /**
     * Writes each saved pair back, persists the change the same way clearCookie does, and then
     * drops the saved list.
     */
    private void restoreCookie() {
        if(TextUtils.isEmpty(mClearCookieDomain)) return;
        if(null == mCookieToRestore) return;

        CookieManager cookieManager = CookieManager.getInstance();

        int size = mCookieToRestore.size();
        for(int i = 0; i < size; i++) {
            String[] c = (String[]) mCookieToRestore.get(i);
            // Every saved entry has a name and a value. For example, "b=" splits to {"b", ""}, so b
            // is restored as empty.
            if(c.length > 1) {
                cookieManager.setCookie(mClearCookieDomain, c[0] + "=" + c[1]);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getContext()).sync();
        }

        mCookieToRestore = null;
    }

    /**
     * Splits on ";", trims each field and keeps only fields containing "=", split once. Example:
     * "a=1; b=x=y; flag" gives {"a","1"} and {"b","x=y"}, and "flag" is dropped. Null, empty or
     * pair-less input returns null rather than an empty Vector.
     */
    private Vector getCookieFieldsByUrl(String oldCookie) {
        if(null == oldCookie || 0 == oldCookie.length()) {
            return null;
        }

        String[] fields = oldCookie.split(";");
        int cnt = fields.length;
        for(int i = 0; i < cnt; i++) {
            fields[i] = fields[i].trim();
        }

        Vector allValues = new Vector();
        for(int i = 0; i < cnt; i++) {
            if(null != fields && 0 != fields.length) {
                if(fields[i].contains("=")) {
                    allValues.add(fields[i].split("=", 2));
                }
            }
        }

        return allValues.isEmpty() ? null : allValues;
    }

    final void showLoadingDialog()
    {
    }

    /**
     * Hides the spinner once and drops the reference, so later page events do nothing.
     */
    final void hideLoadingDialog()
    {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBar = null;
        }
    }

    /**
     * Returning false lets the WebView load the URL itself. The callback is asked only when the
     * host is the base URL's host.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        if(null == url) return false;
        if(null == mAuthCallback) return false;

        URL netUrl;
        try {
            netUrl = new URL(url);
        } catch(MalformedURLException e) {
            // An unparsable URL is left for the WebView to load.
            return false;
        }

        String host = netUrl.getHost();
        // The host is compared without regard to case. For example, "API.host" matches a base URL
        // on "api.host".
        if(host.equalsIgnoreCase(Uri.parse(ApiUrls.getBaseUrl()).getHost())) {
            return mAuthCallback.shouldOverrideUrl(url);
        }

        return false;
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(AuthCallback callback)
    {
        this.mAuthCallback = callback;
    }

    /**
     * Only URLs on the host of ApiUrls.getBaseUrl() reach shouldOverrideUrl. onAuthError fires
     * for an empty auth URL.
     */
    public interface AuthCallback {
        boolean shouldOverrideUrl(String url);
        void onAuthError(String error);
    }

    /**
     * Keeps the owning view so each page event can hide its spinner; a finished load, a load error
     * and an SSL error all do this.
     */
    static class AuthWebViewClient extends WebViewClient {

        final LeoMegaAuthWebView webView;

        AuthWebViewClient(LeoMegaAuthWebView view)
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
            // The passed view is cast back to LeoMegaAuthWebView, which holds because
            // initAuthWebView installs this client only on such a view.
            return ((LeoMegaAuthWebView)webview).shouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
        {
            super.onReceivedSslError(webview, sslerrorhandler, sslerror);
            webView.hideLoadingDialog();
        }
    }
}
