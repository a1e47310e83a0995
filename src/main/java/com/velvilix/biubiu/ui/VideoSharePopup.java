/*
 * Bottom share sheet for one video. bindData is expected before show, since createContentView
 * reads alreadyShared and the click handlers use the stored ids and URLs. Each accepted click
 * checks the network, hands the link to Facebook, WeChat, WhatsApp or the system chooser, usually
 * reports a share count, may publish the video through publishVideo, and dismisses the sheet. The
 * share2bb flag, flipped by ShareToggleListener, and alreadyShared together decide whether
 * publishing happens.
 */
package com.velvilix.biubiu.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.share.model.ShareLinkContent;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.share.FacebookShareCallback;
import com.velvilix.biubiu.share.PublishErrorListener;
import com.velvilix.biubiu.share.PublishResponseListener;
import com.velvilix.biubiu.share.ShareCountErrorListener;
import com.velvilix.biubiu.share.ShareCountResponseListener;
import com.velvilix.biubiu.share.ShareHelper;
import com.velvilix.biubiu.templatedetail.VideoEntity;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSharePopup extends BasePopup implements View.OnClickListener {
    /**
     * Package-visible so the listener classes in this package log under the popup's class name.
     */
    static final String TAG = VideoSharePopup.class.getSimpleName();
    private ImageView facebookButton;
    private ImageView wechatButton;
    private ImageView whatsappButton;
    private ImageView momentsButton;
    /**
     * Package-visible: PublishSuccessListener uses it as the preference key and the event payload.
     */
    String videoId;
    private String templateId;
    private LoginManager loginManager;
    /**
     * Set by bindData; when true the share-to-BiuBiu toggle and its label are hidden and
     * publishVideo does nothing.
     */
    private boolean alreadyShared = false;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
     * passes the debounce.
     */
    private long lastClickTime;
    /**
     * Starts on for each popup object and keeps its toggled value across shows of the same object.
     */
    boolean share2bb = true;
    ImageView share2bbIcon;
    private View share2bbView;
    /**
     * Private preferences file share2bb_vid holding one boolean per video id; true marks that
     * video as shared.
     */
    SharedPreferences prefs;

    private com.facebook.share.widget.n facebookShareDialog;
    private ClipboardManager clipboardManager;

    private String shareUrl;
    private String coverUrl;

    /**
     * The activity is cast to Config for LoginManager, so an activity that does not implement
     * Config throws ClassCastException here.
     */
    public VideoSharePopup(Activity activity) {
        super(activity);
        prefs = context.getSharedPreferences("share2bb_vid", Context.MODE_PRIVATE);
        loginManager = LoginManager.getInstance((Config) context);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        com.facebook.internal.o callbackManager = new com.facebook.internal.o();
        facebookShareDialog = new com.facebook.share.widget.n((Activity) context);

        facebookShareDialog.a(callbackManager, new FacebookShareCallback(context));


    }

    /**
     * Publishes only when the toggle is on and the video isn't already shared: offline it shows a
     * no-network toast, when logged in it posts the video id as a JSON body, and otherwise it
     * opens the login dialog and sends nothing.
     */
    private void publishVideo() {
        if (share2bb && !alreadyShared) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
            } else if (loginManager.isLoggedIn()) {

                //Post video to BiuBiu
                String url = ApiUrls.PUBLISH_BIUBIU;
                // An empty header map, so the request adds no headers of its own here.
                Map<String, String> header = new HashMap<String, String>();
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("vid", videoId);
                    // share2bb is always true on this path, so the body always carries share2bb =
                    // 1; a JSONException only prints and the request still goes out.
                    jsonBody.put("share2bb", share2bb ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {


                    // A MalformedURLException only prints its trace, and the request is not sent.
                    RequestManager.getInstance(context).postJsonBody(new PublishResponseListener(prefs, videoId, null), new PublishErrorListener(context), header, url, jsonBody);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                loginManager.showLoginDialog();
            }
        }
    }

    /**
     * Posts vid, tid and platform=android to the share-count URL with listeners that only log,
     * then logs a video_share analytics event whether or not the request was built.
     */
    private void reportShareCount() {
        Response.Listener successListener = new ShareCountResponseListener(context);
        Response.ErrorListener errorListener = new ShareCountErrorListener(context);
        String url = ApiUrls.SHARE_COUNT;
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", videoId);
        params.put("tid", templateId);
        params.put("platform", "android");
        try {
            RequestManager.getInstance(context).postJsonToUrl(url, successListener, errorListener, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Analytics.logEvent(context, "video_share", "video_share");
    }

    @Override
    protected final View createContentView() {
        // Inflated with the application instance rather than the activity.
        View contentView = LayoutInflater.from(BiuBiuApplication.getInstance()).inflate(R.layout.video_share_popup, null);
        ViewGroup shareButtonGroup = (ViewGroup) contentView.findViewById(R.id.share_button_group);

        facebookButton = (ImageView) contentView.findViewById(R.id.fb_share);

        facebookButton.setOnClickListener(this);

        momentsButton = (ImageView) contentView.findViewById(R.id.wechat_moments);
        momentsButton.setOnClickListener(this);

        wechatButton = (ImageView) contentView.findViewById(R.id.wechat_share);
        wechatButton.setOnClickListener(this);

        whatsappButton = (ImageView) contentView.findViewById(R.id.whatsapp_share);
        whatsappButton.setOnClickListener(this);

        ((ImageView) contentView.findViewById(R.id.sharesheet_other)).setOnClickListener(this);

        contentView.findViewById(R.id.sharesheet_copylink).setOnClickListener(this);


        // Buttons for missing apps are removed by child position, so this depends on the group's
        // order: without WeChat the children at original indices 1 and 2 go and offset becomes 2.
        boolean hasWeChat = DeviceUtils.isPackageInstalled(context, "com.tencent.mm");
        boolean hasWhatsapp = DeviceUtils.isPackageInstalled(context, "com.whatsapp");
        int offset = 0;
        if (!hasWeChat) {
            shareButtonGroup.removeViewAt(1);
            shareButtonGroup.removeViewAt(1);
            offset += 2;
        }

        // The offset keeps index 3 pointing at the same original child: with WeChat present index
        // 3 is removed, and with WeChat missing index 3 - 2 = 1 is removed.
        if (!hasWhatsapp) {
            shareButtonGroup.removeViewAt(3 - offset);
        }

        share2bbView = contentView.findViewById(R.id.share2bb);
        share2bbIcon = (ImageView) contentView.findViewById(R.id.share2bb_icon);
        // The icon reflects share2bb as it stands, including a value toggled during an earlier
        // show.
        share2bbIcon.setImageResource(share2bb ? R.drawable.bg_share_icon : R.drawable.ic_share_item_no_share);
        share2bbView.setOnClickListener(new ShareToggleListener(this));
        // An already shared video hides both the toggle and its label; otherwise both are made
        // visible again.
        if (alreadyShared) {
            share2bbView.setVisibility(View.GONE);
            contentView.findViewById(R.id.share2bb_label).setVisibility(View.GONE);
        } else {
            share2bbView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.share2bb_label).setVisibility(View.VISIBLE);
        }

        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);

        return contentView;
    }

    @Override
    public final void show(View parent) {
        // The video_share event is logged on every call, even when the window is already showing
        // and super.show returns early.
        super.show(parent);
        Analytics.logEvent(context, "video_share", "video_share");
    }

    public final void bindData(VideoEntity vid, boolean hasSavedVideo) {
        videoId = vid.vid;
        templateId = vid.templateId;
        shareUrl = vid.shareUrl;
        coverUrl = vid.coverUrl;
        // Non-short-circuit | evaluates all three terms, so prefs is read every time; e.g. status
        // 0, not saved and no pref entry gives false, and the toggle is shown.
        alreadyShared = vid.status == 1 | hasSavedVideo | prefs.getBoolean(videoId, false);
    }

    @Override
    public void onClick(View view) {
        // Debounce: any click within 1000 ms of the last accepted one is ignored entirely, cancel
        // and copy link included.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.fb_share:
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                    } else {
                        Analytics.logEvent(context, "video_share", "video_share_facebook");
                        // A second, connected-state check runs after the availability check;
                        // failing it shows the same toast and skips the dialog and the count.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                        } else {
                            String text = context.getResources().getString(R.string.share_message);

                            ShareLinkContent content;
                            // coverUrl is parsed and added to the builder chain only when it is
                            // non-empty; otherwise the two chains match.
                            if (!TextUtils.isEmpty(coverUrl)) {
                                content = ((com.facebook.share.model.i) new com.facebook.share.model.i().a(Uri.parse(shareUrl)))
                                        .b("BiuBiu").a(text).b(Uri.parse(coverUrl)).a();
                            } else {
                                content = ((com.facebook.share.model.i) new com.facebook.share.model.i().a(Uri.parse(shareUrl)))
                                        .b("BiuBiu").a(text).a();
                            }
                            // Any exception from showing the dialog is only logged, and
                            // reportShareCount still runs afterwards.
                            try {
                                facebookShareDialog.b(content);
                            } catch (Exception e) {
                                Logger.error(TAG, e.getMessage());
                            }
                            reportShareCount();
                        }
                        // publishVideo sits in the availability branch, so it runs even when the
                        // connected check failed.
                        publishVideo();

                    }
                    // The sheet closes and the page event is logged on every path through this
                    // case, online or not.
                    dismiss();
                    Analytics.logEvent(context, "video_share_page", "video_share_page_fb");

                    break;
                case R.id.wechat_share:
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                    } else {
                        // A WXAPI is created on each click; when isWXAppSupportAPI is false a
                        // not-installed toast replaces the share and the count, but publishVideo
                        // below still runs.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        boolean isWeixinReady = wxApi.isWXAppSupportAPI();
                        if (!isWeixinReady) {
                            CustomToast.show(context, R.drawable.ic_toast_fail, R.string.weixin_not_install);
                        } else {
                            String shareMessage = context.getString(R.string.share_message);
                            // The final argument is 0 here and 1 in the moments case; it is the
                            // only difference between the two calls.
                            ShareHelper.shareToWeChat(context, shareUrl, coverUrl, "BiuBiu", shareMessage, 0);
                            reportShareCount();
                        }
                        publishVideo();
                    }
                    dismiss();
                    Analytics.logEvent(context, "video_share_page", "video_share_page_wechat");
                    break;
                case R.id.wechat_moments:
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                    } else {
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        boolean isWeixinReady = wxApi.isWXAppSupportAPI();
                        if (!isWeixinReady) {
                            CustomToast.show(context, R.drawable.ic_toast_fail, R.string.weixin_not_install);
                        } else {
                            String shareMessage = context.getString(R.string.share_message);
                            ShareHelper.shareToWeChat(context, shareUrl, coverUrl, "BiuBiu", shareMessage, 1);
                            reportShareCount();
                        }
                        publishVideo();
                    }
                    dismiss();
                    Analytics.logEvent(context, "video_share_page", "video_share_page_moments");
                    break;
                case R.id.whatsapp_share:
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                    } else {
                        // Restricted to the com.whatsapp package, carrying only the share URL as
                        // text, and wrapped in a chooser.
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
                        context.startActivity(Intent.createChooser(whatsappIntent, "Share with"));
                        // Count and publish run right after the activity is started, with no check
                        // of what the user picks.
                        reportShareCount();
                        publishVideo();
                    }
                    dismiss();
                    Analytics.logEvent(context, "video_share_whatsapp", "video_share_whatsapp_click");
                    break;
                case R.id.sharesheet_other:
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CustomToast.show(context, R.drawable.ic_toast_success, R.string.no_network_connection);
                    } else {
                        // This path logs its own event and publishes, but does not report a share
                        // count.
                        ShareHelper.shareWithChooser(context, shareUrl);
                        Analytics.logEvent(context, "video_share", "video_share_more");
                        publishVideo();
                    }
                    dismiss();
                    Analytics.logEvent(context, "video_share_page", "video_share_page_more");
                    break;
                // Cancel only closes the sheet and logs.
                case R.id.share_cancel:
                    dismiss();
                    Analytics.logEvent(context, "video_share_cancel", "video_share_cancel");
                    break;
                case R.id.sharesheet_copylink:
                    // Copy link needs no network, leaves the sheet open, and neither reports a
                    // count nor publishes.
                    ClipData clip = ClipData.newPlainText("shareUrl", shareUrl);
                    clipboardManager.setPrimaryClip(clip);
                    CustomToast.show(context, R.drawable.ic_toast_copied, R.string.copylink_toast);
                    Analytics.logEvent(context, "video_share_page", "video_share_page_copylink");
                    break;
            }
        }
    }
}
