/*
 * Shows one template: a header with its cover, author, description and like state, above a
 * two-column grid of videos made with it. The template id comes from a link's "tid" parameter or
 * from extras. If TemplateManager doesn't have the template, loadTemplates is called and the
 * TemplateListEvent handler then binds it or closes the screen. onResume asks for the template's
 * videos, and the TemplateStatusEvent handler fills the grid. Tapping the cover or play button
 * opens DetailPlayerActivity with a VideoEntity built from the template, and the record button
 * opens the recorder.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.R;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.biubiu.download.DownloadEvent;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.fragment.square.SquareUrlHandler;
import com.velvilix.biubiu.fragment.template.GridSpacingItemDecoration;
import com.velvilix.biubiu.fragment.template.TemplateFragment;
import com.velvilix.biubiu.fragment.template.TemplateListEvent;
import com.velvilix.biubiu.fragment.template.TemplateManager;
import com.velvilix.biubiu.fragment.template.TemplateStatusEvent;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseActivity;
import com.velvilix.biubiu.ui.CommonTitleBar;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.PlaceholderColors;
import com.velvilix.biubiu.ui.RoundedBitmapDisplayer;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;
import com.velvilix.biubiu.wraprecyclerview.WrapAdapter;
import com.velvilix.biubiu.wraprecyclerview.WrapRecyclerView;

import java.util.List;

public class TemplateDetailActivity
        extends BaseActivity
        implements View.OnClickListener {
    private ImageView coverImage;
    private CommonTitleBar titleBar;
    private TextView likeCountText;
    View playButton;
    View imageContainer;
    private View videosContainer;
    private View likeBadge;
    private TextView authorText;
    private TextView descText;
    private WrapRecyclerView recyclerView;
    private VideoListAdapter videosAdapter;
    private WrapAdapter headerAdapter;
    private String templateId;
    private TemplateInfo template;
    ImageView loadingView;
    private View likeCountLayout;
    View headerView;
    TextView emptyText;
    private View recordButton;
    /**
     * True only for non-link launches that carry the "from_push" extra; finish then also starts
     * the main screen.
     */
    private boolean fromPush;
    /**
     * Time of the last accepted record tap, used to ignore any tap that comes within 2000 ms of
     * it.
     */
    private long lastClickTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);
        Intent intent = getIntent();
        if (intent != null) {
            // Link launches never count as from push, and their id comes from the URI's "tid"
            // parameter; the action is compared ignoring case.
            if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
                this.fromPush = false;
                this.templateId = ((String) SquareUrlHandler.parseQueryParams(intent.getData()).get("tid"));
            } else {
                this.fromPush = intent.getBooleanExtra("from_push", false);
                this.templateId = intent.getStringExtra("extra_tid");
            }

            this.template = TemplateManager.getInstance(this).getVideo(this.templateId);
            // On a cache miss with network, a full template load starts and its result arrives as
            // a TemplateListEvent; without network, the screen closes with a warning toast.
            if (this.template == null) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    TemplateManager.getInstance(this).loadTemplates();
                } else {
                    CustomToast.show(this, R.drawable.toast_icon_warning, R.string.network_unavailable);
                    finish();
                }
            }
        }
        this.recordButton = findViewById(R.id.make_same_btn);
        this.loadingView = ((ImageView) findViewById(R.id.template_detail_loading));
        this.emptyText = ((TextView) findViewById(R.id.template_detail_empty));
        this.titleBar = ((CommonTitleBar) findViewById(R.id.template_detail_title_bar));
        this.titleBar.openBackView();
        this.recordButton.setOnClickListener(this);
        this.recyclerView = ((WrapRecyclerView) findViewById(R.id.template_detail_videos));
        // The template_grid_spacing dimension and a 5dp value converted to pixels are both passed
        // to the item decoration.
        float dimension = getResources().getDimension(R.dimen.template_grid_spacing);
        float dpToPx = DensityUtil.dpToPx(this, 5.0f);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(8);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(dimension, dpToPx));

        // The adapter starts with whatever videos the manager already holds for this id; the
        // TemplateStatusEvent handler replaces them later.
        videosAdapter = new VideoListAdapter(templateId,
                TemplateManager.getInstance(this).getVideos(templateId), this);

        headerAdapter = new WrapAdapter(videosAdapter);
        recyclerView.setAdapter(headerAdapter);

        // The template header is the first row of the grid, added through WrapAdapter rather
        // than placed outside the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.template_detail_header, null);
        // Adding the header before its child views are looked up lets the same inflated view serve
        // as both the grid's first row and the source of the header fields.
        headerAdapter.addHeaderView(headerView);
        videosContainer = headerView.findViewById(R.id.template_header_videos_section);
        descText = ((TextView) headerView.findViewById(R.id.template_header_desc));
        coverImage = ((ImageView) headerView.findViewById(R.id.template_header_cover));
        imageContainer = headerView.findViewById(R.id.template_header_image_container);
        playButton = headerView.findViewById(R.id.template_header_play);
        likeCountLayout = headerView.findViewById(R.id.template_header_like_layout);
        likeCountText = ((TextView) headerView.findViewById(R.id.template_header_like_count));
        likeBadge = headerView.findViewById(R.id.template_header_liked);
        authorText = ((TextView) headerView.findViewById(R.id.template_header_author));
        this.playButton.setOnClickListener(this);
        // TemplateLayoutChangeListener is given this activity and is called on each layout change
        // of the header.
        headerView.addOnLayoutChangeListener(new TemplateLayoutChangeListener(this));
        bindTemplate();
        EventBus.getInstance().register(this);
    }

    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only while the template is still missing. Status 1 re-reads it and either binds it or
     * closes with a not-found toast. Statuses 2 and 3 close with the same toast, and other
     * statuses are ignored.
     */
    public void onEventMainThread(TemplateListEvent event) {
        if (this.template == null) {
            if (event.status == 1) {
                this.template = TemplateManager.getInstance(this).getVideo(this.templateId);
                if (this.template != null) {
                    bindTemplate();
                } else {
                    CustomToast.show(this, R.drawable.toast_icon_error, R.string.template_not_found);
                    finish();
                }
            } else if ((event.status == 3) || (event.status == 2)) {
                CustomToast.show(this, R.drawable.toast_icon_error, R.string.template_not_found);
                finish();
            }
        }
    }

    public void finish() {
        super.finish();
        // A screen opened from a push starts the main screen as a new task after finishing, so
        // closing it lands on the main screen.
        if (this.fromPush) {
            Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.setFlags(268435456);
            startActivity(intent);
        }
    }

    public void onClick(View view) {
        // Taps are ignored until the template is bound.
        if (this.template == null) {
            return;
        }
        switch (view.getId()) {
            default:
                break;
            case R.id.template_header_play:
            case R.id.template_header_cover:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, DetailPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // The player gets a VideoEntity built from the template. The template's
                    // videoPath serves as both the play and download URL, sourceType is 1, and the
                    // template id goes both into the entity and under "bean".
                    VideoEntity videoEntity = new VideoEntity();
                    videoEntity.videoPath = this.template.videoPath;
                    videoEntity.coverUrl = this.template.coverUrl;
                    videoEntity.downloadUrl = this.template.videoPath;
                    videoEntity.sourceType = 1;
                    videoEntity.vid = this.template.videoId;
                    videoEntity.title = this.template.name;
                    videoEntity.templateId = this.templateId;
                    bundle.putSerializable("other_shows_key", videoEntity);
                    bundle.putString("bean", this.templateId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CustomToast.show(this, R.drawable.toast_icon_warning, R.string.network_unavailable);
                }
                // The play tap is logged even when there is no network and nothing opens.
                Analytics.logEvent(this, "template_detail", "template_detail_clickplay_" + this.templateId);
                break;
            case R.id.make_same_btn:
                // Only counts a tap if more than 2000 ms have passed since the last counted one.
                // Example: after a counted tap at t, a tap at t+1500 is ignored and one at t+2500
                // opens the recorder again; an ignored tap doesn't move the timestamp.
                if (System.currentTimeMillis() - this.lastClickTime > 2000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(this, VideoRecorderActivity.class);
                    intent.putExtra("template_id", this.template.id);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(268435456);
                    startActivity(intent);
                    if (this.template != null) {
                        Analytics.logEvent(this, "template_detail", "template_detail_clickrecord_" + this.template.id);
                    }
                }
                break;
        }
    }

    /**
     * Status 1 shows the videos section and passes the manager's list to the adapter, or hides the
     * section when the list is null or empty. Status 2 shows the empty text. The spinner is hidden
     * for every status.
     */
    public void onEventMainThread(TemplateStatusEvent event) {
        if (event.status == 1) {
            List videos = TemplateManager.getInstance(this).getVideos(this.templateId);
            if ((videos != null) && (videos.size() != 0)) {
                this.videosContainer.setVisibility(View.VISIBLE);
                this.videosAdapter.setData(videos);
            } else {
                Logger.debug("videos ", "emptyGuestVideo");
                this.videosContainer.setVisibility(View.GONE);
            }
        } else if (event.status == 2) {
            this.emptyText.setVisibility(View.VISIBLE);
        }
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Status 15 closes the screen, setting TemplateFragment.REQUEST_CODE as the result code with
     * no data.
     */
    public void onEventMainThread(DownloadEvent event) {
        if (event.status == 15) {
            setResult(TemplateFragment.REQUEST_CODE, null);
            finish();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Each return to the foreground asks for this template's videos; the answer arrives as a
        // TemplateStatusEvent.
        TemplateManager.getInstance(this).loadVideos(this.templateId);
    }

    /**
     * Does nothing until the template is known; it is called from onCreate and again from the
     * list-event handler once loading succeeds.
     */
    private void bindTemplate() {
        String text;
        if (this.template != null) {
            if (!TextUtils.isEmpty(this.template.authorName)){
                // The author's name is placed into the template_author format string.
                text = String.format(getResources().getString(R.string.template_author), this.template.authorName);
                this.authorText.setText(text);
            } else {
                // Fallback author shown when the template has none
                String NameStr = "Jamie";
                text = String.format(getResources().getString(R.string.template_author), NameStr);
                this.authorText.setText(text);
            }
            this.titleBar.setTitle(this.template.name);
            this.descText.setText(this.template.description);
            // A liked template shows the badge and hides the count. Otherwise the count is shown
            // only when it isn't the text "0"; for example, 1234 is passed through
            // formatThousands.
            if (this.template.liked) {
                this.likeBadge.setVisibility(View.VISIBLE);
                this.likeCountLayout.setVisibility(View.INVISIBLE);
            } else {
                if (!"0".equals(this.template.likeCount)) {
                    text = "" + this.template.likeCount;
                    text = AppUtils.formatThousands(text);
                    this.likeCountText.setText(text);
                    this.likeCountLayout.setVisibility(View.VISIBLE);
                } else {
                    this.likeCountLayout.setVisibility(View.INVISIBLE);
                }
                this.likeBadge.setVisibility(View.GONE);
            }
            // The play button is hidden here and the image container shown before the cover starts
            // loading.
            this.playButton.setVisibility(View.INVISIBLE);
            this.imageContainer.setVisibility(View.VISIBLE);
            // One placeholder drawable is used while loading, for an empty URI and on failure; the
            // image is cached in memory and its EXIF orientation is taken into account.
            Drawable placeholder = PlaceholderColors.createPlaceholder(0);
            RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayOptions options = new ImageDisplayOptionsBuilder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory().considerExifParams().displayer(displayer).build();
            // TemplateCoverLoadListener receives this activity and the load callbacks for the
            // cover.
            ImageLoader.getInstance().displayImage(this.template.coverUrl, this.coverImage, options, new TemplateCoverLoadListener(this));
            this.coverImage.setOnClickListener(this);
            // The same displayer instance used for the load is kept on the cover view as its tag.
            this.coverImage.setTag(displayer);
        }
    }
}
