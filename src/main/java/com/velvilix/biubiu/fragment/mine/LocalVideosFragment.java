/*
 * Lists the signed-in user's recorded .mp4 videos in a two-column grid and shows an empty view
 * when there are none. onViewCreated sets up the grid with the adapter built in onCreate and calls
 * loadVideos, which hands RefreshVideosRunnable and DraftCountCallback to TaskRunner.
 * refreshVideoList rebuilds videoList from the per-user folder, keeping only files with a matching
 * database record and sorting them with sortComparator. The fragment registers with EventBus in
 * onCreate, unregisters in onDestroy, and redraws a single cell when a thumbnail change event
 * arrives.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.fragment.template.GridSpacingItemDecoration;
import com.velvilix.biubiu.home.FragmentTab;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.localvideo.ThumbChangedEvent;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.templatedetail.VideoEntity;
import com.velvilix.biubiu.upload.FileDigest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LocalVideosFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Built in onCreate around the videoList object that exists then; refreshVideoList assigns a
     * new list or null to videoList rather than filling that object.
     */
    VideoListAdapter adapter;
    private TextView emptyActionView;
    LinearLayout emptyView;
    MainFragmentActivity mainActivity;
    /**
     * Can become null after refreshVideoList when the folder or the database has nothing;
     * getVideoCount and updateEmptyView both allow for that.
     */
    List videoList = new ArrayList();
    private View rootView;
    /**
     * Set in onViewCreated just before the first load.
     */
    boolean loaded = false;
    private LocalVideoClickListener itemClickListener ;
    // 本地视频排序
    public Comparator sortComparator = new LocalVideosTimeComparator(this);

    // Scans the user's video folder and keeps only the .mp4 files that have a database record
    void refreshVideoList() {
        // Without a signed-in user id the method returns and videoList stays as it was.
        String userId = LoginManager.getInstance((Config) null).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            String dirPath = StorageUtil.videoDirPath.concat(File.separator + userId);
            File dir = new File(dirPath);
            File[] files;
            List list;
            // A missing or empty folder yields a null list.
            if (dir.exists() && (files = dir.listFiles()) != null && files.length > 0) {
                list = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String name = file.getName();
                    // Only regular files whose names end in .mp4 are taken; the entity's time
                    // comes from the file's last-modified time and viewType is fixed at 1.
                    if (name.endsWith(".mp4") && !file.isDirectory()) {
                        String videoPath = dirPath + File.separator + name;
                        VideoEntity entity = new VideoEntity();
                        entity.time = file.lastModified();
                        entity.viewType = 1;
                        entity.videoPath = videoPath;
                        list.add(entity);
                    }
                }
            } else {
                list = null;
            }
            if (list != null && list.size() > 0) {
                List infos = LocalVideoDao.findByUserId(userId);
                if (infos != null && infos.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        VideoEntity entity = (VideoEntity) iterator.next();
                        // Each file is hashed and matched against the user's records, searched
                        // from the end; a matched record is removed from infos so it pairs with
                        // one file at most. Example: two files with identical hashes and one
                        // record keep only the first file.
                        String checkCode = FileDigest.hashFile(entity.videoPath);
                        boolean matched = false;
                        for (int i = infos.size() - 1; i >= 0; i--) {
                            LocalVideoInfo info = (LocalVideoInfo) infos.get(i);
                            if (info.checkCode.equals(checkCode)) {
                                entity.description = info.description;
                                entity.title = info.tmpTitle;
                                entity.coverUrl = info.thumbnailUrl;
                                entity.tag = info.tag;
                                entity.imagePath = info.imagePath;
                                infos.remove(i);
                                matched = true;
                                break;
                            }
                        }
                        // Files without a record are dropped, so an entry survives only if it lies
                        // in the folder and has a database record.
                        if (!matched) {
                            iterator.remove();
                        }
                    }
                } else {
                    // No records for the user means no videos are listed, even when files exist.
                    list = null;
                }
            }
            videoList = list;
            // Sorting is skipped for null, empty or single-entry lists.
            if (videoList != null && videoList.size() > 1) {
                Collections.sort(videoList, sortComparator);
            }
        }
    }

    void updateEmptyView() {
        // A null or empty list shows the empty view.
        if (videoList != null && videoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadVideos() {
        Logger.debug(LocalVideosFragment.class.getSimpleName(), "loadModleBeanList");
        // The refresh work and its callback are handed to TaskRunner together.
        TaskRunner.scheduleWithCallback(new RefreshVideosRunnable(this), new DraftCountCallback(this));

    }
    public final void removeVideoAt(int index) {
        // A negative index is ignored; the item leaves the fragment's list first, then the
        // adapter, and the empty view appears once the list is empty.
        if (index < 0) {
            return;
        }
        videoList.remove(index);
        if (adapter != null) {
            adapter.removeItem(index);
        }
        if (videoList == null || videoList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final int getVideoCount() {
        // Reports 0 when videoList is null.
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainFragmentActivity; the empty-state action uses it to switch tabs.
        mainActivity = (MainFragmentActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemClickListener=new LocalVideoClickListener(this);
        adapter = new VideoListAdapter(LocalVideosFragment.this.getContext(), videoList, "local");
        // Item taps go to a LocalVideoClickListener bound to this fragment.
        adapter.setItemClickListener(new LocalVideoClickListener(this));
        // Registered for the fragment's whole lifetime, not only while its view exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_videos, container, false);
        return rootView;
    }



    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ThumbChangedEvent e){
        Logger.debug("videoindex","图片改变了 ： "+e.thumbIndex);
        // Only events of type 1027 with a non-negative index redraw that one cell; nothing happens
        // before the adapter exists.
        if(e.getType() == 1027 && adapter != null && e.thumbIndex >= 0){
            adapter.notifyItemChanged(e.thumbIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyActionView = (TextView) rootView.findViewById(R.id.local_video_list_empty_action);
        emptyActionView.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two columns, a view cache of one and no item animator, so notifyItemChanged redraws a
        // cell without animation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(null);
        // Spacing is the padding_small dimension cut to whole pixels, applied between cells but
        // not above the first row.
        int spacing = (int) (getResources().getDimension(R.dimen.padding_small));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing);
        itemDecoration.disableTopSpacing();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // loaded is set before the first load starts.
        loaded = true;
        loadVideos();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_video_list_empty_action:
                // The empty-state action sends the user to the template tab, where a recording starts.
                mainActivity.selectTab(FragmentTab.TEMPLATE);
                break;

        }
    }
}
