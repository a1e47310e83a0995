/*
 * Share screen for a recorded video. It hashes the video file named in the intent, finds its local
 * record and offers Facebook, WeChat chat, WeChat moments, WhatsApp, system chooser and copy-link
 * actions for that record's share URL. Every share click except copy-link also tries to publish
 * the video to BiuBiu while the toggle flag is on. The Facebook, WeChat and WhatsApp paths can
 * also report a share count. WeChat and WhatsApp buttons are removed when those apps are absent,
 * and clicks are debounced to one per second.
 */
package com.velvilix.biubiu.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.sdk.LoginSession;
import com.velvilix.biubiu.ui.CommonTitleBar;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.biubiu.upload.VideoUploader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoActivity extends BaseLoginActivity implements View.OnClickListener {

	/**
	 * Also used as the log tag by the publish and share-count listeners.
	 */
	static final String TAG = ShareVideoActivity.class.getSimpleName();

	private String imagePath;
	private String videoPath;
	/**
	 * Opened in onCreate as share2bb_vid. PublishResponseListener writes true under the vid key
	 * after a publish response.
	 */
	SharedPreferences prefs;
	String vid;
	private CommonTitleBar titleBar;
	private ClipboardManager clipboard;
	/**
	 * True between onResume and onDestroy. The Facebook dialog is shown only while it is set.
	 */
	private boolean resumed;

	private VideoUploader backgroundTask;

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private FacebookCallback facebookCallback = new FacebookShareCallback(this);
	Context context;
	LocalVideoInfo localVideo;

	private View biuBiuToggle;
	ImageView biuBiuIcon;
	/**
	 * Starts on. BiuBiuToggleListener flips it, and publishBiubiu does nothing while it is off.
	 */
	boolean shareToBiuBiu = true;
	private long lastClickTime;

	/**
	 * Sends the vid to the publish endpoint with an empty header map. It returns silently when the
	 * toggle is off or there is no network. When the user is not logged in, it starts login and
	 * drops this publish.
	 */
	private void publishBiubiu() {
		if (!shareToBiuBiu) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return;
		}
		if (!LoginSession.isLoggedIn()) {
			LoginSession.login();
			return;
		}
		String url = ApiUrls.PUBLISH_BIUBIU;
		Response.Listener<JSONObject> listener = new PublishResponseListener(prefs, vid, localVideo);
		Response.ErrorListener errorListener = new PublishErrorListener(this);
		Map<String, String> headers = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			json.put("vid", vid);
			// Always 1 here, since a false flag returned above.
			json.put("share2bb", shareToBiuBiu ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			RequestManager.getInstance(this).postJsonBody(listener, errorListener, headers, url, json);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginStart() {

	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLoginFailure() {
	}

	@Override
	public void onLoginCancel() {
	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onTokenRefresh() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands results to the Facebook callback manager so the share dialog's outcome reaches
		// FacebookShareCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// A click counts only if more than 1000 ms have passed since the last accepted one. For
		// example, after a click accepted at 5000, a click at 5800 is dropped without moving the
		// mark, and one at 6001 is accepted.
		if (System.currentTimeMillis() - lastClickTime > 1000l) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		// Being offline only shows a warning; the chosen action below still runs.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CustomToast.show(this, R.drawable.toast_icon_warning, R.string.common_error);
		}
		switch (v.getId()) {
		case R.id.how_to_test_btn:
			// This case builds the Facebook link share from the record's share URL.
			if (resumed) {
				String message = getResources().getString(R.string.need_review);
				ShareLinkContent shareContent = null;
				// 如果缩略图为空，就不设置缩略图
				if (!TextUtils.isEmpty(localVideo.thumbnailUrl)) {
					shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(localVideo.shareUrl))
							.setContentTitle("BiuBiu").setContentDescription(message)
							.setImageUrl(Uri.parse(localVideo.thumbnailUrl)).build();
				} else {
					shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(localVideo.shareUrl))
							.setContentTitle("BiuBiu").setContentDescription(message).build();
				}
				// Dialog failures are only logged; the share count is still reported.
				try {
					shareDialog.show(shareContent);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
				updateShareCount();
			}
			publishBiubiu();
			Analytics.onEvent(context, "share_page", "share_page_fb");
			break;
		case R.id.btn_share_to_wechat:
			final IWXAPI WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			if (!WXapi.isWXAppSupportAPI()) {
				CustomToast.show(this, R.drawable.toast_icon_error, R.string.share_wx_not_install);
			} else {
				// The last argument is the WeChat scene: 0 for this chat button, 1 for the moments
				// button below.
				ShareHelper.shareToWeChat(this, localVideo.shareUrl, localVideo.thumbnailUrl, "BiuBiu", getString(R.string.need_review), 0);
				updateShareCount();
			}
			publishBiubiu();
			Analytics.onEvent(context, "share_page", "share_page_wechat");
			break;
		case R.id.btn_share_to_moment:
			final IWXAPI WXapi1 = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			if (!WXapi1.isWXAppSupportAPI()) {
				CustomToast.show(this, R.drawable.toast_icon_error, R.string.share_wx_not_install);
			} else {
				ShareHelper.shareToWeChat(this, localVideo.shareUrl, localVideo.thumbnailUrl, "BiuBiu", getString(R.string.need_review), 1);
				updateShareCount();
			}
			publishBiubiu();
			Analytics.onEvent(context, "share_page", "share_page_moments");
			break;
		case R.id.btn_share_to_whatsApp:
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage("com.whatsapp");
			intent.putExtra(Intent.EXTRA_TEXT, localVideo.shareUrl);
			// The chooser is limited to WhatsApp, and the count is reported at launch, not on a
			// completed share.
			startActivity(Intent.createChooser(intent, "Share with"));
			updateShareCount();
			publishBiubiu();
			break;
		// The system chooser publishes but reports no share count.
		case R.id.btn_share_to_more:
			ShareHelper.shareWithChooser(this, localVideo.shareUrl);
			publishBiubiu();
			Analytics.onEvent(context, "share_page", "share_page_more");
			break;
		// Copying the link neither publishes nor reports a share count.
		case R.id.btn_copy_link:
			ClipData clip = ClipData.newPlainText("shareUrl", localVideo.shareUrl);
			clipboard.setPrimaryClip(clip);
			CustomToast.show(this, R.drawable.ic_toast_copied, R.string.copy_link_success);
			Analytics.onEvent(context, "share_page", "share_page_copylink");
			break;
		default:
			break;
		}
	}

	/**
	 * Reports one share of this video, sending vid, the record's tid and the platform as request
	 * headers. The share analytics event is logged even if the URL is rejected.
	 */
	private void updateShareCount() {
		Response.Listener<String> listener = new ShareCountResponseListener(
				this);
		Response.ErrorListener errorListener = new ShareCountErrorListener(
				this);
		String url = ApiUrls.SHARE_COUNT;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("vid", vid);
		headers.put("tid", localVideo.tid);
		headers.put("platform", "android");
		try {
			RequestManager.getInstance(context).postJsonToUrl(url, listener,
					errorListener, headers);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Analytics.onEvent(context, "video_share", "video_share");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_video);
		context = this;
		prefs = getSharedPreferences("share2bb_vid", MODE_PRIVATE);

		Intent intent = getIntent();
		if (null != intent) {
			videoPath = intent.getStringExtra("video_path");
			imagePath = intent.getStringExtra("video_img_path");
			Logger.debug(TAG, "imgPath = " + imagePath);
			Logger.debug(TAG, "videoPath = " + videoPath);

			// The video is identified by the digest of its file. A missing record, or one without
			// a share URL, shows a toast and finishes the screen, but onCreate still runs to its
			// end.
			localVideo = LocalVideoDao.findByCheckcode(FileDigest.hashFile(videoPath));
			if ((localVideo == null) || TextUtils.isEmpty(localVideo.shareUrl)) {

				CustomToast.show(this, R.drawable.toast_icon_error,R.string.dialog_text_cannot_duplicate);
				finish();
			} else {
				vid = localVideo.vid;
			}
		}

		titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.openBackView();
		titleBar.setTitle(R.string.share_title);
		ViewGroup shareGroup = (ViewGroup) findViewById(R.id.share_group);
		findViewById(R.id.how_to_test_btn).setOnClickListener(this);
		findViewById(R.id.btn_share_to_wechat).setOnClickListener(this);
		findViewById(R.id.btn_share_to_moment).setOnClickListener(this);
		findViewById(R.id.btn_share_to_whatsApp).setOnClickListener(this);
		findViewById(R.id.btn_share_to_more).setOnClickListener(this);
		findViewById(R.id.btn_copy_link).setOnClickListener(this);

		// children 1 and 2 are the WeChat buttons, 3 is WhatsApp
		int removedCount = 0;
		// Removing index 1 twice drops both WeChat buttons, because the second child shifts down
		// after the first removal.
		if (!DeviceUtils.isPackageInstalled(this, "com.tencent.mm")) {
			shareGroup.removeViewAt(1);
			shareGroup.removeViewAt(1);
			removedCount += 2;
		}
		if (!DeviceUtils.isPackageInstalled(this, "com.whatsapp")) {
			// WhatsApp's index moves down by the number of buttons already removed: 3 normally, 1
			// after the two WeChat removals.
			shareGroup.removeViewAt(3 - removedCount);
		}

		biuBiuToggle = findViewById(R.id.biubiu_toggle);
		biuBiuIcon = (ImageView) findViewById(R.id.biubiu_icon);
		biuBiuIcon.setImageResource(shareToBiuBiu ? R.drawable.option_selected
				: R.drawable.option_unselect);
		biuBiuToggle.setOnClickListener(new BiuBiuToggleListener(this));

		callbackManager = new CallbackManagerImpl();

		shareDialog = new ShareDialog(this);
		// Registration has to follow the callback manager's creation so forwarded results reach
		// facebookCallback.
		shareDialog.registerCallback(callbackManager, facebookCallback);
		Analytics.onEvent(this, "video_share", "video_share_show");
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		// Releases the uploader if one was set, then drops the reference.
		if (backgroundTask != null) {
			backgroundTask.release();
		}
		backgroundTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
}
