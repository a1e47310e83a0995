/*
 * Shows the square section as a web page in a WebView. onCreate builds the page URL with platform,
 * app version and language parameters; onViewCreated configures the WebView, attaches its clients,
 * download listener, JavaScript bridge and retry button, then starts loading behind the loading
 * view. The WebView client and retry listener change the package-visible views and the hasError
 * flag directly.
 */
package com.velvilix.biubiu.fragment.square;

import com.velvilix.biubiu.R;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.BaseFragment;

public class SquareFragment extends BaseFragment {
	private String param1;
	private String param2;
	private String url;
	final String TAG = SquareFragment.class.getSimpleName();
	private final String facebookHost = "www.facebook.com";
	private final String weiboHost = "weibo.com";
	private final String appScheme = "leobiubiu";
	private final String marketScheme = "market";
	/**
	 * Package-visible so the WebView client and retry listener can switch these views.
	 */
	WebView webView;
	View loadingView;
	View errorView;
	private TextView retryView;
	/**
	 * Set on a load or SSL error and cleared when a page starts; while set, a finished page keeps
	 * the WebView hidden.
	 */
	boolean hasError;
	private final String jsInterfaceName = "biubiu";

	public static SquareFragment newInstance() {
		SquareFragment fragment = new SquareFragment();
		Bundle args = new Bundle();
		args.putString("param1", null);
		args.putString("param2", null);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns true when the WebView consumed the back press by going back one page, false to let
	 * the caller handle it; webView must already be assigned by onViewCreated.
	 */
	public final boolean handleBackPressed() {
		boolean handled;
		if(webView.canGoBack()) {
			handled = true;
			webView.goBack();
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getArguments() != null) {
			this.param1 = this.getArguments().getString("param1");
			this.param2 = this.getArguments().getString("param2");
		}

		String versionCode = "";

		try {
			versionCode = versionCode + this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String language = AppUtils.getLocaleTag(this.getContext());
		StringBuilder query = new StringBuilder();
		query.append("?platform=android");
		query.append("&app_ver=").append(versionCode);
		query.append("&language=").append(language);
		// For example, versionCode 42 and language value en give SQUARE_URL +
		// ?platform=android&app_ver=42&language=en.
		this.url = ApiUrls.SQUARE_URL.concat(query.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_square, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.webView = (WebView)view.findViewById(R.id.square_webview);
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setAppCacheEnabled(true);
		// -1 is WebSettings.LOAD_DEFAULT and 1 is LOAD_CACHE_ELSE_NETWORK, so when offline the
		// WebView uses cached pages where it has them.
		if(NetworkUtils.isNetworkAvailable(this.getContext())) {
			settings.setCacheMode(-1);
		} else {
			settings.setCacheMode(1);
		}

		this.webView.setWebViewClient(new SquareWebViewClient(this));
		this.webView.setDownloadListener(new SquareDownloadListener(this));
		this.webView.setWebChromeClient(new SquareChromeClient(this));
		// Page scripts reach SquareJsBridge as the global object biubiu, which works only because
		// JavaScript is enabled above.
		this.webView.addJavascriptInterface(new SquareJsBridge(this, this.getContext()), "biubiu");
		this.loadingView = view.findViewById(R.id.square_loading);
		this.errorView = view.findViewById(R.id.square_error);
		this.retryView = (TextView)this.errorView.findViewById(R.id.materil_main_message_retry);
		this.retryView.setOnClickListener(new SquareRetryClickListener(this));
		// The loading view stays up and the WebView hidden until the WebView client's finish or
		// error callback swaps them.
		this.loadingView.setVisibility(View.VISIBLE);
		this.webView.setVisibility(View.GONE);
		this.webView.loadUrl(this.url);
	}
}
