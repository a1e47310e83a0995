/*
 * Fragment that shows the template list in a WrapRecyclerView with one header. onCreate registers
 * the fragment on EventBus and builds the item-actions handler. onViewCreated wires the adapter,
 * wraps it to add the header and asks TemplateManager to load templates. The cached and network
 * results come back as TemplateListEvent and replace the adapter data. The current player and
 * video are released and cleared whenever the fragment pauses or is hidden, and the lazily built
 * string provider is released in onDestroy.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.download.DownloadEvent;
import com.velvilix.biubiu.download.DownloadManager;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.localization.LocalizedStringProvider;
import com.velvilix.biubiu.localization.LocalizedStringProviderBuilder;
import com.velvilix.biubiu.media.ProcessMediaPlayer;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.TemplateMusicLayout;
import com.velvilix.biubiu.wraprecyclerview.WrapAdapter;
import com.velvilix.biubiu.wraprecyclerview.WrapRecyclerView;
import com.velvilix.imageloader.ImageLoader;

public class TemplateFragment extends BaseFragment {

    private static final String TAG = TemplateFragment.class.getSimpleName();

    /**
     * Compared against resultCode, not requestCode, in onActivityResult.
     */
    public static int REQUEST_CODE = 1100;

    WrapRecyclerView mRecyclerView;
    private TemplateAdapter mAdapter;
    private WrapAdapter mWrapAdapter;

    private DownloadManager mPlayerHelper;
    private TemplateItemActions mItemListener;

    // 记录当前正在播放的视频
    ProcessMediaPlayer mPlayer;
    /**
     * Cleared together with mPlayer in onPause and onHiddenChanged.
     */
    TemplateInfo mPlayingVideo;

    LocalizedStringProvider mLocalizer;

    private String mParam1;
    private String mParam2;

    private boolean mInitialized = false;
    private MainFragmentActivity mActivity;

    Context mContext;

    /**
     * Both arguments are stored as null, so onCreate reads mParam1 and mParam2 back as null.
     */
    public static TemplateFragment newInstance() {
        TemplateFragment fragment = new TemplateFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }

    // Finds the music layout of the item that is tagged with the given video
    static TemplateMusicLayout findMusicLayout(RecyclerView recyclerView, TemplateInfo video) {
        // This works because binding tags the item view with its TemplateInfo; findViewWithTag
        // matches by equals and checks the item view before its children. It returns null when no
        // attached child carries that template, for example one scrolled off.
        View itemView = recyclerView.findViewWithTag(video);
        return itemView != null ? (TemplateMusicLayout) itemView.findViewById(R.id.music_layout) : null;
    }

    /**
     * Builds the provider on first use from mContext, so it must not be called before onCreate has
     * set the context.
     */
    static String getLocalizedString(TemplateFragment fragment, String key) {
        if (fragment.mLocalizer == null) {
            fragment.mLocalizer = new LocalizedStringProviderBuilder(fragment.mContext).withDefaults().build();
        }
        return fragment.mLocalizer.resolve(key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result whose code equals REQUEST_CODE shows the init-failure toast and reloads the
        // template list.
        if (resultCode == REQUEST_CODE) {
            CustomToast.show(mContext, R.drawable.ic_warning, R.string.av_init_fail);
            TemplateManager.getInstance(mContext).loadTemplates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered even while no view exists;
        // the handlers guard for that.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        mActivity = (MainFragmentActivity) getActivity();
        mContext = getContext();
        mItemListener = new TemplateItemHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Frees the image loader's in-memory bitmaps when the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        if (mLocalizer != null) {
            mLocalizer.release();
        }
        super.onDestroy();
    }

    public void onEventMainThread(TemplateListEvent event) {
        if (mAdapter != null) {
            // Statuses 1 (network) and 4 (cache) carry items from applyData, while 2 (not changed)
            // and 3 (failure) keep the current list. The null check drops events that arrive
            // before onViewCreated creates the adapter.
            if (event.status == 1 || event.status == 4) {
                mAdapter.setData(event.mItems);
                mAdapter.notifyDataSetChanged();
                Analytics.track(mContext, "template_list", "template_list_refresh");
            }
        }
    }

    public void onEventMainThread(DownloadEvent event) {
        // A download event with status 15 triggers a full reload from cache and network.
        if (event.status == 15) {
            TemplateManager.getInstance(mContext).loadTemplates();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding a fragment does not pause it, so playback is released here as well as in onPause.
        if (hidden) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayingVideo = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayingVideo = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayerHelper = DownloadManager.getInstance();
        mAdapter = new TemplateAdapter(mContext, mItemListener);
        mWrapAdapter = new WrapAdapter(mAdapter);

        // A span count of 1 lays the items out in a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 1);
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.videos);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(8);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mWrapAdapter);

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View header = mInflater.inflate(R.layout.recycler_view_template_top_item, null);
        mWrapAdapter.addHeaderView(header);

        // Runs last, after mAdapter exists, so the cached list that loadTemplates may post right
        // away is not dropped by the null check in onEventMainThread.
        TemplateManager.getInstance(mContext).loadTemplates();
    }
}
