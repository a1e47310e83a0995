/*
 * Shows the signed-in user's uploaded videos in a two-column grid, starting from a per-user JSON
 * cache and then asking the server for a newer list. loadCachedVideos fills the adapter from the
 * cache file and always follows with fetchVideoList, whose request carries listeners built with
 * the fragment, the manual flag and the request time. handleResponse and handleError are the entry
 * points for a reply or a failure. A fresh reply updates the static dataVersion, is applied on the
 * main thread by VideoListUpdater and is written to the cache by SaveVideoListTask.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.fragment.template.GridSpacingItemDecoration;
import com.velvilix.biubiu.home.FragmentTab;
import com.velvilix.biubiu.home.MainFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadedVideosFragment extends Fragment implements View.OnClickListener {

    /**
     * Version of the last list received, sent with every fetch. It is static, so all instances
     * share it, and it is reset to 0 when a different user's cache file is in use.
     */
    static long dataVersion = 0;
    /**
     * Cache file name of the user that dataVersion belongs to.
     */
    static String dataVersionOwner;
    private final long refreshIntervalMs = 1000;
    final String logTag = UploadedVideosFragment.class.getSimpleName();
    /**
     * Holds back a reply to a manual refresh until it has shown for a second.
     */
    final Handler handler = new Handler();
    /**
     * Set in onAttach; used as the context for toasts, analytics, package lookup and requests.
     */
    MainFragmentActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout errorView;
    private TextView backButton;
    private TextView retryButton;
    private LinearLayout emptyView;
    private View rootView;
    /**
     * Lets reportVideoCount log its counts once per instance, and only after a non-null list has
     * been seen.
     */
    private boolean countReported = false;
    private boolean isFirstLoad = true;
    /**
     * Per-user cache file named <userId>_my_videos.json.txt, set in onCreate.
     */
    String cacheFileName;
    VideoListAdapter adapter;
    /**
     * The adapter keeps a separate copy of this list, so a change here reaches the screen only
     * through an adapter call.
     */
    List videoList = new ArrayList();
    ImageView loadingView;
    private VideoItemClickHandler itemClickHandler;

    /**
     * Shows cached entries at once when there are any, then always fetches with the manual flag,
     * so a failure still brings up the error view or a toast. With no cache, or an empty one, the
     * loading view stays until the reply arrives.
     */
    private void loadCachedVideos() {
        int count = 0;
        loadingView.setVisibility(View.VISIBLE);
        String cachedData = com.velvilix.biubiu.log.StorageUtil.readCacheFile(cacheFileName);
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject cachedJson = new JSONObject(cachedData);
                cachedJson.optJSONObject("data");
                videoList = com.velvilix.biubiu.log.JsonParser.parseVideoList(cachedJson);
                if (videoList != null) {
                    count = videoList.size();
                }
                if (count > 0) {
                    loadingView.setVisibility(View.GONE);
                    adapter.setItems(videoList);
                    EventBus.getInstance().post(new UploadedVideosEvent(1023, String.valueOf(count)));
                }
            } catch (Exception e) {
                // A cache that cannot be parsed is only logged; the fetch below still runs.
                com.velvilix.biubiu.log.Logger.error(logTag, e.getMessage());
            }
        }
        fetchVideoList(true);
    }

    /**
     * Replaces the list with the parsed reply, posts its size and refreshes the adapter and the
     * empty view. A null parse counts as zero, and the adapter keeps its previous rows because
     * setItems ignores null.
     */
    static void applyVideoList(UploadedVideosFragment fragment, JSONObject result) {
        fragment.videoList = com.velvilix.biubiu.log.JsonParser.parseVideoList(result);
        int count = fragment.videoList == null ? 0 : fragment.videoList.size();
        EventBus.getInstance().post(new UploadedVideosEvent(1023, String.valueOf(count)));
        fragment.adapter.setItems(fragment.videoList);
        fragment.updateEmptyState();
    }

    /**
     * Hides the loading view, then handles three cases: ok and unchanged, ok with new data, or not
     * ok.
     */
    static void handleResponse(UploadedVideosFragment fragment, JSONObject result, boolean manualRefresh) {
        fragment.loadingView.setVisibility(View.GONE);
        boolean notChanged = "ERR_NOT_CHANGED".equals(result.optString("reason"));
        if (result.optBoolean("ok")) {
            if (notChanged) {
                // The list is unchanged since the version sent with the request
                com.velvilix.biubiu.log.Logger.debug(fragment.logTag, "notchanged--------");
                fragment.updateEmptyState();
                fragment.reportVideoCount();
            } else {
                // The version is stored before the list is applied, so the next fetch sends it.
                // The UI update is posted to the main thread and the cache write goes to
                // TaskRunner.execute.
                dataVersion = result.optJSONObject("data").optLong("version");
                TaskRunner.postToMain(new VideoListUpdater(fragment, result, manualRefresh));
                TaskRunner.execute(new SaveVideoListTask(fragment, result));
            }
        } else {
            // A reply that is not ok is treated like a network failure.
            fragment.showErrorState(manualRefresh);
        }
    }

    static void handleError(UploadedVideosFragment fragment, boolean manualRefresh) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.showErrorState(manualRefresh);
    }

    /**
     * The empty view shows only for a null or empty list. The error view is hidden in every case,
     * so a good reply clears an earlier failure.
     */
    final void updateEmptyState() {
        if (videoList != null && videoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);
    }

    /**
     * Acts only for manual requests; other failures leave the screen unchanged. When rows are
     * already shown, the user gets a toast instead of the error view.
     */
    final void showErrorState(boolean isManual) {
        if (isManual) {
            if (videoList != null && videoList.size() > 0) {
                errorView.setVisibility(View.GONE);
                com.velvilix.biubiu.ui.CustomToast.show(activity, R.drawable.ic_wordings_tips, R.string.network_failed_tips);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the total count and the count with status 1. For example, five entries of which two
     * have status 1 log 5 and 2. A null list logs 0 but leaves countReported false, so a later
     * call can still log the real counts.
     */
    final void reportVideoCount() {
        if (!countReported) {
            if (videoList != null) {
                int publishedCount = 0;
                for (com.velvilix.biubiu.templatedetail.VideoEntity vid : (List<com.velvilix.biubiu.templatedetail.VideoEntity>) videoList) {
                    if (vid.status == 1) {
                        publishedCount++;
                    }
                }
                com.velvilix.biubiu.sdk.Analytics.logEvent(activity, "my_works_video_number", "" + videoList.size());
                com.velvilix.biubiu.sdk.Analytics.logEvent(activity, "my_works_video_number_release", String.valueOf(publishedCount));
                countReported = true;
            } else {
                com.velvilix.biubiu.sdk.Analytics.logEvent(activity, "my_works_video_number", "0");
            }
        }
    }

    /**
     * Removes the entry from the list, the adapter and the cache file. The position must be a
     * valid index, and negative values are ignored. The cache edit comes after the screen update,
     * so a cache that cannot be read or parsed is only logged, and the item stays gone from view.
     */
    public final void removeVideo(int position) {
        if (position >= 0) {
            String deletedId = ((com.velvilix.biubiu.templatedetail.VideoEntity) videoList.get(position)).vid;
            videoList.remove(position);
            if (adapter != null) {
                adapter.removeItem(position);
            }
            updateEmptyState();
            String cachedData = com.velvilix.biubiu.log.StorageUtil.readCacheFile(cacheFileName);
            try {
                JSONObject cachedJson = new JSONObject(cachedData);
                JSONObject data = cachedJson.optJSONObject("data");
                JSONArray videosArray = data.getJSONArray("videos");
                for (int i = 0; i < videosArray.length(); i++) {
                    JSONObject vid = videosArray.getJSONObject(i);
                    if (deletedId.equals(vid.optString("vid"))) {
                        // Overwrites the first entry with this id in place instead of removing it,
                        // then stops the search.
                        videosArray.put(i, null);
                        break;
                    }
                }
                TaskRunner.execute(new SaveVideoListAfterDeleteTask(this, cachedJson));
            } catch (Exception e) {
                com.velvilix.biubiu.log.Logger.error(logTag, "error in update catch :" + e.getMessage());
            }
        }
    }

    /**
     * Sets status 1 on every list entry with this id, then lets the adapter mark and redraw its
     * own row; an empty id does nothing.
     */
    public final void markVideoPublished(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            if (videoList != null) {
                for (Object obj : videoList) {
                    com.velvilix.biubiu.templatedetail.VideoEntity vid = (com.velvilix.biubiu.templatedetail.VideoEntity) obj;
                    if (vid.vid.equals(videoId)) {
                        vid.status = 1;
                    }
                }
            }
            if (adapter != null) {
                adapter.markItemPublished(videoId);
            }
        }
    }

    /**
     * Sends one request for the uploaded list, with the same five parameters in both the query and
     * the headers. For example, versionCode 42 and a stored version of 7 give
     * ?platform=android&app_ver=42&version=7&language=<tag>&count_only=false.
     */
    public final void fetchVideoList(boolean isManual) {
        long requestTime = System.currentTimeMillis();
        UploadedVideosResponseListener responseListener = new UploadedVideosResponseListener(this, isManual, requestTime);
        UploadedVideosErrorListener errorHandler = new UploadedVideosErrorListener(this, isManual, requestTime);
        String url = com.velvilix.biubiu.config.ApiUrls.UPLOADED_VIDEOS_URL;
        String versionName = "";
        try {
            // Uses the versionCode, not the version name; it stays empty if the lookup fails.
            versionName = "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read once, so the query and the header carry the same version.
        long version = dataVersion;
        String language = com.velvilix.biubiu.log.AppUtils.getLocaleTag(activity);
        String urlWithParams = url +
                "?platform=" + "android" +
                "&app_ver=" + versionName +
                "&version=" + version +
                "&language=" + language +
                "&count_only=" + "false";
        Map headers = new HashMap();
        headers.put("platform", "android");
        headers.put("app_ver", versionName);
        headers.put("version", String.valueOf(version));
        headers.put("language", language);
        headers.put("count_only", "false");
        try {
            com.velvilix.biubiu.net.RequestManager.getInstance(activity).getJsonWithHeaders(responseListener, errorHandler, urlWithParams, headers);
        } catch (Exception e) {
            // A failure to start the request is logged and handled as a failed reply.
            com.velvilix.biubiu.log.Logger.error(logTag, e.getMessage());
            handleError(this, isManual);
        }
    }

    public UploadedVideosFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainFragmentActivity, or this cast throws.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                // Back switches the host to the HOT tab.
                activity.selectTab(FragmentTab.HOT);
                break;

            case R.id.request_retry:
                // Retry clears both overlays, shows the loading view and repeats the
                // cache-then-network load.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadCachedVideos();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before any view exists, so onViewCreated can attach it and
        // loadCachedVideos can fill it.
        itemClickHandler = new VideoItemClickHandler(this);
        adapter = new VideoListAdapter(getContext(), videoList, "my_work");
        adapter.setItemClickListener(itemClickHandler);
        cacheFileName = com.velvilix.biubiu.account.LoginManager.getInstance((com.velvilix.biubiu.account.Config) null).getUserId() + "_my_videos.json.txt";
        // When the user differs from the owner of dataVersion, the version is reset to 0, so the
        // first request does not carry another account's version.
        if (!cacheFileName.equals(dataVersionOwner)) {
            dataVersion = 0;
            dataVersionOwner = cacheFileName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uploaded_videos_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (LinearLayout) rootView.findViewById(R.id.videos_empty_layout);
        backButton = (TextView) rootView.findViewById(R.id.activity_back);
        backButton.setOnClickListener(this);
        errorView = (LinearLayout) rootView.findViewById(R.id.network_failed_view);
        retryButton = (TextView) rootView.findViewById(R.id.request_retry);
        retryButton.setOnClickListener(this);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // Two columns with dp_7 spacing, except at the top edge.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(null);
        int spacing = (int) getResources().getDimension(R.dimen.dp_7);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing);
        itemDecoration.disableTopSpacing();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Runs last because it needs the views bound above.
        loadCachedVideos();
    }
}
