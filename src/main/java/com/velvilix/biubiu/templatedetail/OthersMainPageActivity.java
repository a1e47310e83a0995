/*
 * Shows another user's profile header and a two-column grid of that user's videos. The user id
 * comes from a link's "userid" query parameter or from extras set by the detail player. bindHeader
 * fills the name and avatar from those extras, and loadVideos requests the video list. The
 * response and error listeners receive the request's start time. handleVideosResponse hides the
 * spinner and either posts an OthersDataParseRunnable to the main thread or shows the error view,
 * whose retry button runs loadVideos again.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.RoundedCornerProcessor;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.fragment.mine.VideoListAdapter;
import com.velvilix.biubiu.fragment.square.SquareUrlHandler;
import com.velvilix.biubiu.fragment.template.GridSpacingItemDecoration;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.sdk.BaseActivity;

import java.util.List;

import org.json.JSONObject;

public class OthersMainPageActivity extends BaseActivity
  implements View.OnClickListener
{
  TextView genderText;
  private ImageView avatarImage;
  private ImageView backButton;
  private TextView nameText;
  private String userId;
  String authorName;
  private String authorGender;
  String authorAvatar;
  RecyclerView videoList;
  LinearLayout noWorksLayout;
  View errorView;
  private TextView retryButton;
  ImageView progressIcon;
  List videos;
  VideoListAdapter adapter;
  RelativeLayout listLayout;
  private RelativeLayout headerLayout;
  final String TAG;
  private final int requestCode;
  
  public OthersMainPageActivity()
  {
    this.TAG = OthersMainPageActivity.class.getSimpleName();
    this.requestCode = 1000;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_others_main_page);
    // Holds the Intent first and then, for non-link launches, the extras Bundle, so each use casts
    // to the type it holds at that point.
    Object intentOrExtras = getIntent();
    if ("android.intent.action.VIEW".equals(((Intent)intentOrExtras).getAction()))
    {
      // A link carries only the user id, so name, gender and avatar stay null and bindHeader sets
      // nothing.
      this.userId = ((String)SquareUrlHandler.parseQueryParams(((Intent)intentOrExtras).getData()).get("userid"));
    }
    else if ((intentOrExtras = getIntent().getExtras()) != null)
    {
      this.userId = ((Bundle)intentOrExtras).getString("author");
      this.authorName = ((Bundle)intentOrExtras).getString("author_name");
      this.authorGender = ((Bundle)intentOrExtras).getString("author_gender");
      this.authorAvatar = ((Bundle)intentOrExtras).getString("author_avatar");
    }
    this.avatarImage = ((ImageView)findViewById(R.id.others_avatar));
    this.nameText = ((TextView)findViewById(R.id.others_name));
    this.headerLayout = ((RelativeLayout)findViewById(R.id.others_list_layout));
    this.genderText = ((TextView)findViewById(R.id.others_works_title));
    this.noWorksLayout = ((LinearLayout)findViewById(R.id.others_no_works));
    this.errorView = findViewById(R.id.others_error);
    this.retryButton = ((TextView)findViewById(R.id.materil_main_message_retry));
    this.retryButton.setOnClickListener(this);
    this.progressIcon = ((ImageView)findViewById(R.id.others_progress));
    this.backButton = ((ImageView)findViewById(R.id.others_back));
    this.backButton.setOnClickListener(this);
    this.listLayout = ((RelativeLayout)findViewById(R.id.others_list_layout));
    this.videoList = ((RecyclerView)findViewById(R.id.others_video_list));
    // Two columns, four cached item views, no item animations, and spacing taken from the
    // others_grid_spacing dimension.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    this.videoList.setLayoutManager(layoutManager);
    this.videoList.setItemViewCacheSize(4);
    this.videoList.setItemAnimator(null);
    int spacing = (int)getResources().getDimension(R.dimen.others_grid_spacing);
    this.videoList.addItemDecoration(new GridSpacingItemDecoration(spacing));
    bindHeader();
    loadVideos();
  }

  private void loadVideos()
  {
    // The start time is handed to both listeners together with the request.
    long startTime = System.currentTimeMillis();
    // Resets the screen to its loading state (list and spinner shown, error and empty views
    // hidden), so a retry starts from the same state as the first load.
    this.listLayout.setVisibility(View.VISIBLE);
    progressIcon.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
    noWorksLayout.setVisibility(View.GONE);
    String baseUrl = ApiUrls.videoListUrl;
    String appver = "";
    try{
        // The versionCode as text; if the package lookup fails, app_ver is sent empty.
        appver = "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
    }catch(PackageManager.NameNotFoundException e){
        e.printStackTrace();
    }
    String language = AppUtils.getLocaleTag(this);
    // Example: versionCode 120, language tag en and user u7 give
    // videoListUrl?platform=android&app_ver=120&version=0&language=en&user_id=u7&count_only=false.
    // A null userId is concatenated as the text null.
    String url = baseUrl + "?platform=android" + "&app_ver=" + appver + "&version=0" + "&language=" + language + "&user_id=" + this.userId + "&count_only=false";
    RequestManager.getInstance(this).getJson(new DelayedResponseListener(this, startTime), new OthersLoadErrorListener(this, startTime), url);
  }

  /**
   * Hides the spinner in every case. Only a body with "ok": true is bound; a missing "ok" reads as
   * false and shows the error view with its retry button.
   */
  static void handleVideosResponse(OthersMainPageActivity activity, JSONObject response)
  {
    activity.progressIcon.setVisibility(View.GONE);
    if (response.optBoolean("ok"))
    {
      TaskRunner.postToMain(new OthersDataParseRunnable(activity, response));
    }
    else
    {
      activity.listLayout.setVisibility(View.GONE);
      activity.errorView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Works only with header data from the extras: when authorName is empty, neither the avatar nor
   * the name is set. The avatar shows a default image while loading or for an empty URI, is cached
   * in memory and on disk, and has rounded corners sized by others_avatar_corner.
   */
  final void bindHeader(){
    if (!TextUtils.isEmpty(this.authorName)) {
        ImageDisplayOptions options = new ImageDisplayOptionsBuilder().resetViewBeforeLoading().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_default_avatar).cacheInMemory().cacheOnDisk().displayer(new RoundedCornerProcessor(getResources().getDimensionPixelSize(R.dimen.others_avatar_corner))).build();
        ImageLoader.getInstance().displayImage(this.authorAvatar, this.avatarImage, options);
    }
    if (!TextUtils.isEmpty(this.authorName)) {
        this.nameText.setText(this.authorName);
    }
  }
  
  public void onClick(View view)
  {
    // Back closes the screen; retry reruns the full load, including the reset of the visible
    // views.
    switch (view.getId())
    {
    case R.id.others_back: 
      finish();
      return;
    case R.id.materil_main_message_retry: 
      loadVideos();
      return;
    default: 
      return;
    }
  }
}
