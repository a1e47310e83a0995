/*
 * Shows one video with its author, like count and playback. It opens either from a link carrying a
 * "vid" query parameter or from extras holding a serialized VideoEntity. When the link's video
 * isn't cached in TemplateRepository, onCreate asks the repository to load it, and the screen
 * stays unbound until a TemplateRequestEvent naming that id arrives and either binds it or closes
 * the screen. bindVideo fills the views, builds a VideoPlayerController and starts playback.
 * onResume and onLoginSuccess re-request the detail for the signed-in user, and onStop resets the
 * player. Like taps update the count at once, post the change to the server and broadcast a
 * PlayerStateEvent.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.RoundedCornerProcessor;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.PlayerStateEvent;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.fragment.square.SquareUrlHandler;
import com.velvilix.biubiu.fragment.template.TemplateRepository;
import com.velvilix.biubiu.fragment.template.TemplateRequestEvent;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.ui.CommonTitleBar;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.VideoActionDialog;
import com.velvilix.biubiu.ui.VideoSharePopup;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPlayerActivity
  extends BaseLoginActivity
  implements View.OnClickListener
{
  /**
   * Set from the "from_other_main" extra; when true, tapping the author closes this screen rather
   * than opening another author page on top of it.
   */
  private boolean fromOtherMainPage = false;
  private View authorView;
  private String beanKey;
  private TextView likeCountText;
  ImageView likeIcon;
  /**
   * Local like state, seeded from the video in bindVideo and flipped on each accepted like tap; it
   * picks the icon and the sign of the count change.
   */
  boolean liked = false;
  private ImageView coverImage;
  private CommonTitleBar titleBar;
  private BiubiuVideoView videoView;
  private VideoPlayerController playerHelper;
  private TextView titleText;
  /**
   * Stays null while a linked video is still loading; onClick and bindVideo do nothing until it is
   * set.
   */
  private VideoEntity videoBean;
  /**
   * Comes from the link's "vid" parameter or from the entity's vid; it is used to match repository
   * events and to build the detail, like and share requests.
   */
  String videoId;
  /**
   * Created on the first showActionDialog call and reused on later calls.
   */
  VideoActionDialog shareDialog;
  public static final String TAG = DetailPlayerActivity.class.getSimpleName();
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_detail_player);
    Intent intent = getIntent();
    // A VIEW intent means the screen was opened from a link, so the video id is parsed from the
    // data URI's query.
    if ("android.intent.action.VIEW".equals(intent.getAction()))
    {
      this.videoId = ((String)SquareUrlHandler.parseQueryParams(intent.getData()).get("vid"));
      // An empty or missing id closes the screen with a not-found toast.
      if (TextUtils.isEmpty(this.videoId))
      {
        CustomToast.show(this, R.drawable.toast_icon_error, R.string.video_not_found);
        finish();
      }
      else
      {
        this.videoBean = TemplateRepository.getInstance(this).getTemplate(this.videoId);
        // On a cache miss with network, a load is started and its result arrives as a
        // TemplateRequestEvent. Without network, the screen closes with a warning toast.
        if (this.videoBean == null)
        {
          if (NetworkUtils.isNetworkAvailable(this))
          {
            TemplateRepository.getInstance(this).loadTemplates(this.videoId);
          }
          else
          {
            CustomToast.show(this, R.drawable.toast_icon_warning, R.string.network_unavailable);
            finish();
          }
        }
      }
    }
    else
    {
      // Any other launch reads the VideoEntity, the "bean" key and the from-other-main flag from
      // the extras.
      bundle = getIntent().getExtras();
      this.beanKey = bundle.getString("bean");
      this.videoBean = ((VideoEntity)bundle.getSerializable("other_shows_key"));
      this.videoId = this.videoBean.vid;
      this.fromOtherMainPage = bundle.getBoolean("from_other_main");
    }
    this.videoView = ((BiubiuVideoView)findViewById(R.id.detail_video_view));
    this.coverImage = ((ImageView)findViewById(R.id.detail_author_avatar));
    this.likeIcon = ((ImageView)findViewById(R.id.detail_like_icon));
    this.titleText = ((TextView)findViewById(R.id.detail_author_name));
    this.likeCountText = ((TextView)findViewById(R.id.detail_like_count));
    this.titleBar = ((CommonTitleBar)findViewById(R.id.detail_title_bar));
    this.titleBar.setOptionImage(R.drawable.ic_title_more);
    this.titleBar.setOptionListener(new PlayButtonClickListener(this));
    this.titleBar.openBackView();
    this.authorView = findViewById(R.id.detail_author_layout);
    this.authorView.setOnClickListener(this);
    this.likeIcon.setOnClickListener(this);
    this.likeCountText.setOnClickListener(this);
    findViewById(R.id.make_same_btn).setOnClickListener(this);
    findViewById(R.id.detail_share).setOnClickListener(this);
    // bindVideo returns at once while the video is still loading, so the views stay empty until
    // the event handler binds them.
    bindVideo();
    // Lets onEventMainThread receive the repository's load result; the registration is undone in
    // onDestroy.
    EventBus.getInstance().register(this);
  }
  
  @Override
  protected void onDestroy()
  {
    EventBus.getInstance().unregister(this);
    super.onDestroy();
  }
  
  /**
   * Acts only while no video is bound and only on events whose ids include this screen's id.
   * Status 1 re-reads the repository and either binds the video or, if it is still missing, closes
   * with a not-found toast. Status 2 closes with the same toast, and other statuses are ignored.
   */
  public void onEventMainThread(TemplateRequestEvent event)
  {
    if ((this.videoBean == null) && (event.ids.contains(this.videoId)))
    {
      if (event.status == 1)
      {
        this.videoBean = TemplateRepository.getInstance(this).getTemplate(this.videoId);
        if (this.videoBean != null)
        {
          bindVideo();
        }
        else
        {
          CustomToast.show(this, R.drawable.toast_icon_error, R.string.video_not_found);
          finish();
        }
      }
      else if (event.status == 2)
      {
        CustomToast.show(this, R.drawable.toast_icon_error, R.string.video_not_found);
        finish();
      }
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Refreshes the detail each time the screen returns to the foreground; requestVideoDetail
    // sends nothing when no one is signed in.
    requestVideoDetail();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    // playerHelper is null until bindVideo has run, for example when the screen stops while a
    // linked video is still loading.
    if (this.playerHelper != null) {
      this.playerHelper.resetPlayer();
    }
  }
  
  @Override
  public final void onLoginSuccess()
  {
    // After sign-in the detail is fetched again, now carrying the user's id.
    requestVideoDetail();
  }
  
  @Override
  public final void onLoginFailed() {}
  
  @Override
  public final void onLoginCancel() {}
  
  @Override
  public final void onLogout() {}
  
  public final void onLogoutFailed() {}
  
  public final void onUserInfoChanged() {}
  
  // Hands the loaded video detail over to be applied to this screen.
  static void postVideoDetail(DetailPlayerActivity activity, LikeInfo result)
  {
    TaskRunner.postToMain(new LikeStateRunnable(activity, result));
  }
  
  /**
   * Shows the action dialog anchored to the detail_action_anchor view. setVid runs on every call,
   * so a reused dialog gets the current id.
   */
  static void showActionDialog(DetailPlayerActivity activity)
  {
    if (activity.shareDialog == null) {
      activity.shareDialog = new VideoActionDialog(activity);
    }
    activity.shareDialog.setVid(activity.videoId);
    activity.shareDialog.show(activity.findViewById(R.id.detail_action_anchor));
  }
  
  @Override
  public void onClick(View view)
  {
    // Every action needs the video, so taps are ignored until one is bound.
    if ((this.videoBean == null) || (view == null)) {
      return;
    }
    switch (view.getId())
    {
    case R.id.make_same_btn: 
    {
      Intent intent = new Intent(this, VideoRecorderActivity.class);
      intent.putExtra("template_id", this.videoBean.templateId);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
      intent.addFlags(268435456);
      startActivity(intent);
      return;
    }
    case R.id.detail_author_layout: 
    {
      // When this screen was opened from the author's page, closing it returns there instead of
      // opening a second copy.
      if (this.fromOtherMainPage)
      {
        finish();
        return;
      }
      // Passes the author's id, name, gender and avatar under the keys that OthersMainPageActivity
      // reads from its extras.
      Intent intent = new Intent(this, OthersMainPageActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("author", this.videoBean.authorId);
      bundle.putString("author_name", this.videoBean.userName);
      bundle.putString("author_gender", this.videoBean.userSex);
      bundle.putString("author_avatar", this.videoBean.avatarUrl);
      intent.putExtras(bundle);
      startActivity(intent);
      return;
    }
    case R.id.detail_like_icon: 
    case R.id.detail_like_count: 
    {
      Log.e(TAG, "I like");
      // The target state is computed first but committed only after the network and login checks
      // pass, so a rejected tap leaves the icon and count unchanged.
      boolean newLiked = !this.liked;
      if (!NetworkUtils.isNetworkAvailable(this))
      {
        CustomToast.show(this, R.drawable.toast_icon_warning, R.string.network_unavailable);
        return;
      }
      if (loginManager.isLoggedIn())
      {
        String url = ApiUrls.likeUrl;
        // Headers are sent empty; the JSON body carries the video id and the new like state.
        HashMap headers = new HashMap();
        JSONObject body = new JSONObject();
        try
        {
          body.put("vid", this.videoId);
          body.put("like", newLiked);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        try
        {
          RequestManager.getInstance(this).postJsonBody(new SendLikeResponseListener(this), new SendLikeErrorListener(this), headers, url, body);
        }
        catch (MalformedURLException e)
        {
          e.printStackTrace();
        }
        // The view and the entity change right away, without waiting for SendLikeResponseListener
        // or SendLikeErrorListener. Example: un-liking at a count of 1 gives 0, which hides the
        // count text.
        this.liked = newLiked;
        this.likeIcon.setImageResource(this.liked ? R.drawable.ic_like_popup : R.drawable.ic_like_nor);
        this.videoBean.likeCount += (this.liked ? 1 : -1);
        this.videoBean.liked = this.liked;
        if (this.videoBean.likeCount > 0)
        {
          this.likeCountText.setVisibility(View.VISIBLE);
          String countText = AppUtils.formatThousands("" + this.videoBean.likeCount);
          this.likeCountText.setText(countText);
        }
        else
        {
          this.likeCountText.setVisibility(View.INVISIBLE);
        }
        // Broadcasts the new count and state with the video and template ids, so any subscriber
        // showing this video can update.
        PlayerStateEvent event = new PlayerStateEvent();
        event.videoId = this.videoBean.vid;
        event.templateId = this.videoBean.templateId;
        event.likeCount = this.videoBean.likeCount;
        event.liked = this.liked;
        EventBus.getInstance().post(event);
        return;
      }
      // Signed-out users get the login dialog; onLoginSuccess then fetches the detail again.
      loginManager.showLoginDialog();
      return;
    }
    case R.id.detail_share: 
      Log.e(TAG, "I want to share");
      // Sharing needs both network and a signed-in user; the popup is anchored to the tapped view.
      if (NetworkUtils.isNetworkAvailable(this))
      {
        if (loginManager.isLoggedIn())
        {
          VideoSharePopup sharePopup = new VideoSharePopup(this);
          sharePopup.bindData(this.videoBean, true);
          sharePopup.show(view);
          return;
        }
        loginManager.showLoginDialog();
        return;
      }
      CustomToast.show(this, R.drawable.toast_icon_warning, R.string.network_unavailable);
      return;
    default: 
      return;
    }
  }
  
  /**
   * Copies the bound video into the views, starts playback and reports the play. It runs from
   * onCreate or, for a link that needed loading, from the event handler.
   */
  private void bindVideo()
  {
    if (this.videoBean == null) {
      return;
    }
    this.titleText.setText(this.videoBean.userName);
    // With no author id, the author row is made invisible but keeps its place in the layout.
    if (TextUtils.isEmpty(this.videoBean.authorId)) {
      this.authorView.setVisibility(View.INVISIBLE);
    } else {
      this.authorView.setVisibility(View.VISIBLE);
    }
    this.liked = this.videoBean.liked;
    // A positive count, such as 1234, is passed through formatThousands before display; zero or
    // less hides the count text.
    if (this.videoBean.likeCount > 0)
    {
      this.likeCountText.setVisibility(View.VISIBLE);
      String countText = this.videoBean.likeCount + "";
      countText = AppUtils.formatThousands(countText);
      this.likeCountText.setText(countText);
      this.likeIcon.setImageResource(this.liked ? R.drawable.ic_like_popup : R.drawable.ic_like_nor);
    }
    else
    {
      this.likeCountText.setVisibility(View.INVISIBLE);
    }
    this.titleBar.setTitle(this.videoBean.title);
    // A new controller is built on each bind from the video view, the controls container and the
    // cover URL.
    this.playerHelper = new VideoPlayerController(this.videoView, findViewById(R.id.detail_player_controls), this.videoBean.coverUrl);
    this.playerHelper.setControlCallback(new PlayerControlListener(this));
    if (!TextUtils.isEmpty(this.videoBean.avatarUrl))
    {
      ImageDisplayOptionsBuilder builder = new ImageDisplayOptionsBuilder();
      // The avatar's corner radius is 38dp, converted to pixels for this screen.
      builder.displayer(new RoundedCornerProcessor(DensityUtil.dpToPx(this, 38.0F)));
      ImageDisplayOptions options = builder.build();
      ImageLoader.getInstance().displayImage(this.videoBean.avatarUrl, this.coverImage, options);
    }
    this.playerHelper.setVideoPath(this.videoBean.videoPath);
    this.playerHelper.restartVideo();
    // Each bind logs one play event and then posts a play count carrying the vid, the tid and the
    // platform.
    Analytics.logEvent(this, "video_play", "video_play");
    try
    {
      HashMap params = new HashMap();
      if (this.videoBean == null)
      {
        params.put("vid", "");
        params.put("tid", "");
      }
      else
      {
        params.put("vid", this.videoBean.vid);
        params.put("tid", this.videoBean.templateId);
      }
      params.put("platform", "android");
      // This request uses the application instance for the RequestManager, where the other
      // requests here pass this activity.
      RequestManager.getInstance(BiuBiuApplication.getInstance()).postHashJson(new VideoCountResponseListener(this), new VideoCountErrorListener(this), params);
    }
    catch (MalformedURLException e)
    {
      // A malformed URL is only logged; playback has already started.
      Logger.info(TAG, "commitVideoPlayerCount :" + e.getMessage());
    }
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // The exit animation is applied on every finish, including the early finishes in onCreate.
    overridePendingTransition(0, R.anim.detail_player_exit);
  }
  
  private void requestVideoDetail()
  {
    // Only signed-in users send the request, and the user id is appended only when it is
    // non-empty. Example: vid 42 and user u7 give videoDetailUrl?vid=42&user_id=u7.
    if (loginManager.isLoggedIn())
    {
      String userId = loginManager.getUserId();
      VideoInfoResponseListener responseListener = new VideoInfoResponseListener(this);
      VideoInfoErrorListener errorListener = new VideoInfoErrorListener(this);
      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(ApiUrls.videoDetailUrl).append("?vid=").append(this.videoId);
      if (!TextUtils.isEmpty(userId)) {
        urlBuilder.append("&user_id=").append(userId);
      }
      RequestManager.getInstance(this).getJson(responseListener, errorListener, urlBuilder.toString());
    }
  }
}
