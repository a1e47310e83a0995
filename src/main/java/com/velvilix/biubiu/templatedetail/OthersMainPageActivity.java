package com.velvilix.biubiu.templatedetail;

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

/**
 * Lists one author's videos in a two-column grid. The author comes from a VIEW intent's "userid"
 * query parameter or from the extras that DetailPlayerActivity passes.
 */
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
  LinearLayout contentLayout;
  View emptyView;
  private TextView retryButton;
  ImageView progressIcon;
  List videos;
  VideoListAdapter adapter;
  RelativeLayout loadingLayout;
  private RelativeLayout headerLayout;
  final String TAG;
  private final int requestCode;
  
  public OthersMainPageActivity()
  {
    this.TAG = OthersMainPageActivity.class.getSimpleName();
    this.requestCode = 1000;
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903044);
    Object localObject = getIntent();
    if ("android.intent.action.VIEW".equals(((Intent)localObject).getAction()))
    {
      // Deep links carry only the id, so name, gender and avatar stay null and bindHeader shows
      // nothing for them.
      this.userId = ((String)SquareUrlHandler.parseQueryParams(((Intent)localObject).getData()).get("userid"));
    }
    else if ((localObject = getIntent().getExtras()) != null)
    {
      this.userId = ((Bundle)localObject).getString("author");
      this.authorName = ((Bundle)localObject).getString("author_name");
      this.authorGender = ((Bundle)localObject).getString("author_gender");
      this.authorAvatar = ((Bundle)localObject).getString("author_avatar");
    }
    this.avatarImage = ((ImageView)findViewById(2131427477));
    this.nameText = ((TextView)findViewById(2131427479));
    this.headerLayout = ((RelativeLayout)findViewById(2131427482));
    this.genderText = ((TextView)findViewById(2131427481));
    this.contentLayout = ((LinearLayout)findViewById(2131427485));
    this.emptyView = findViewById(2131427486);
    this.retryButton = ((TextView)findViewById(2131427626));
    this.retryButton.setOnClickListener(this);
    this.progressIcon = ((ImageView)findViewById(2131427484));
    this.backButton = ((ImageView)findViewById(2131427465));
    this.backButton.setOnClickListener(this);
    this.loadingLayout = ((RelativeLayout)findViewById(2131427482));
    this.videoList = ((RecyclerView)findViewById(2131427483));
    GridLayoutManager localManager = new GridLayoutManager(this, 2);
    this.videoList.setLayoutManager(localManager);
    this.videoList.setItemViewCacheSize(4);
    this.videoList.setItemAnimator(null);
    int i = (int)getResources().getDimension(2131099699);
    this.videoList.addItemDecoration(new GridSpacingItemDecoration(i));
    bindHeader();
    loadVideos();
  }

  /**
   * Resets the screen to its loading state before every request, so a retry starts from the same
   * layout as the first load.
   */
  private void loadVideos()
  {
    // The request start time is handed to both listeners.
    long l = System.currentTimeMillis();
    this.loadingLayout.setVisibility(View.VISIBLE);
    progressIcon.setVisibility(0);
    emptyView.setVisibility(View.GONE);
    contentLayout.setVisibility(View.GONE);
    String baseUrl = ApiUrls.videoListUrl;
    String appver = "";
    try{
        // Uses this package's versionCode. If the lookup fails, app_ver is sent empty.
        appver = "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
    }catch(PackageManager.NameNotFoundException e){
        e.printStackTrace();
    }
    String language = AppUtils.getLocaleTag(this);
    // E.g. versionCode 57 and userId 123 give
    // "...?platform=android&app_ver=57&version=0&language=...&user_id=123&count_only=false".
    String str3 = baseUrl + "?platform=android" + "&app_ver=" + appver + "&version=0" + "&language=" + language + "&user_id=" + this.userId + "&count_only=false";
    RequestManager.getInstance(this).getJson(new DelayedResponseListener(this, l), new OthersLoadErrorListener(this, l), str3);
  }

  /**
   * Hides the spinner in every case. Only a body with "ok": true is bound; a missing "ok" reads as
   * false and shows the empty view with its retry button.
   */
  static void handleVideosResponse(OthersMainPageActivity paramActivity, JSONObject paramObject)
  {
    paramActivity.progressIcon.setVisibility(8);
    if (paramObject.optBoolean("ok"))
    {
      TaskRunner.postToMain(new OthersDataParseRunnable(paramActivity, paramObject));
    }
    else
    {
      paramActivity.loadingLayout.setVisibility(8);
      paramActivity.emptyView.setVisibility(0);
    }
  }

  /**
   * Both checks test authorName, so the avatar is loaded only when a name is known.
   */
  final void bindHeader(){
    if (!TextUtils.isEmpty(this.authorName)) {
        // The same placeholder shows while loading and for an empty avatar URL.
        ImageDisplayOptions localOptions = new ImageDisplayOptionsBuilder().resetViewBeforeLoading().showImageOnLoading(2130837657).showImageForEmptyUri(2130837657).cacheInMemory().cacheOnDisk().displayer(new RoundedCornerProcessor(getResources().getDimensionPixelSize(2131099679))).build();
        ImageLoader.getInstance().displayImage(this.authorAvatar, this.avatarImage, localOptions);
    }
    if (!TextUtils.isEmpty(this.authorName)) {
        this.nameText.setText(this.authorName);
    }
  }
  
  /**
   * Retry repeats the whole load, including the reset to the loading state.
   */
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 2131427465: 
      finish();
      return;
    case 2131427626: 
      loadVideos();
      return;
    default: 
      return;
    }
  }
}
