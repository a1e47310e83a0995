/*
 * Hosts two child fragments in one container, one for published videos and one for local drafts,
 * and switches between them with a two-tab bar. onViewCreated adds or restores the published
 * fragment and creates the drafts one. switchTab adds the drafts fragment the first time its tab
 * is picked, and after that only hides or shows it. Tab clicks swap the selected look and log an
 * analytics event. Event bus messages, received from onCreate to onDestroy, update tab labels with
 * counts, remove rows or reload a list. Every handler that touches a child fragment needs the
 * fields set by onViewCreated first.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.log.AppUtils;

/**
 * 已发布和草稿箱视频的Fragment
 */
public class MineCenterFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Host activity, cast in onAttach; in this class it is used only as the context for analytics
	 * events.
	 */
	private MainFragmentActivity activity;
	private View rootView;
	private LinearLayout tabBar;
	/**
	 * 已发布视频
	 */
	private View uploadedTab;
	/**
	 * 草稿箱视频
	 */
	private View draftsTab;
	/**
	 * 已发布视频的icon
	 */
	private ImageView uploadedIcon;
	/**
	 * 草稿箱视频的icon
	 */
	private ImageView draftsIcon;
	/**
	 * 已发布视频的文字
	 */
	private TextView uploadedLabel;
	/**
	 * 草稿箱视频的文字
	 */
	private TextView draftsLabel;
	/**
	 * 装fragment的容器
	 */
	private RelativeLayout contentContainer;
	/**
	 * 显示我发布的所有视频
	 */
	private UploadedVideosFragment uploadedFragment;
	/**
	 * The child manager keeps the two fragments under these tags. onViewCreated looks them up to
	 * reuse instances restored after recreation, so they must match the tags passed to add.
	 */
	private static final String UPLOADED_TAG = "uploaded";
	private static final String DRAFTS_TAG = "drafts";
	/**
	 * 显示本地草稿箱视频
	 */
	private LocalVideosFragment localFragment;
	
	/**
	 * 切换Tab
	 * @param viewId
	 */
	private void switchTab(int viewId) {
		// Both child fields must be set before this runs, since each branch hides the other
		// fragment. The chosen fragment is added on first use and only shown afterwards, so the
		// isAdded check keeps it from being added twice to content_container.
		FragmentManager supportFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		switch (viewId) {
		case R.id.uploaded:
			if(!uploadedFragment.isAdded()){
				transaction.hide(localFragment).add(R.id.content_container, uploadedFragment, UPLOADED_TAG);
			}else{
				transaction.hide(localFragment).show(uploadedFragment);
			}
			transaction.commit();
			break;

		case R.id.drafts:
			if(!localFragment.isAdded()){
				 transaction.hide(uploadedFragment).add(R.id.content_container, localFragment, DRAFTS_TAG);
			}else{
				transaction.hide(uploadedFragment).show(localFragment);
			}
			transaction.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * The cast assumes the host is MainFragmentActivity; any other host makes it throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (MainFragmentActivity) getActivity();
	}

	@Override
	public void onClick(View view) {
		// Each tab branch marks its own icon and label selected with the common_bg background and
		// resets the other tab to tab_line, so exactly one tab looks active. The content container
		// also sends clicks here but falls to the default branch.
		switch (view.getId()) {
		case R.id.uploaded:
			switchTab(view.getId());
			uploadedIcon.setSelected(true);
			uploadedLabel.setSelected(true);
			uploadedTab.setBackgroundResource(R.drawable.common_bg);
			draftsIcon.setSelected(false);
			draftsLabel.setSelected(false);
			draftsTab.setBackgroundResource(R.drawable.tab_line);
			Analytics.onEvent(activity, "my_works_click",
					"my_works_click");
			break;

		case R.id.drafts:
			switchTab(view.getId());
			draftsIcon.setSelected(true);
			draftsLabel.setSelected(true);
			draftsTab.setBackgroundResource(R.drawable.common_bg);
			uploadedIcon.setSelected(false);
			uploadedLabel.setSelected(false);
			uploadedTab.setBackgroundResource(R.drawable.tab_line);
			Analytics.onEvent(activity, "my_drafts_click",
					"my_drafts_click");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so an event can arrive before
		// onCreateView; the label writes below check the label fields for null for this reason.
		EventBus.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine_center, container, false);
		tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar);
		uploadedTab = rootView.findViewById(R.id.uploaded);
		uploadedTab.setOnClickListener(this);
		draftsTab = rootView.findViewById(R.id.drafts);
		draftsTab.setOnClickListener(this);
		uploadedIcon = (ImageView) rootView.findViewById(R.id.uploaded_icon);
		draftsIcon = (ImageView) rootView.findViewById(R.id.drafts_icon);
		uploadedLabel = (TextView) rootView.findViewById(R.id.uploaded_label);
		draftsLabel = (TextView) rootView.findViewById(R.id.drafts_label);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.content_container);
		contentContainer.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	/**
	 * Dispatches draft events by type; event.data is a decimal string read with Integer.parseInt,
	 * and a non-numeric value throws NumberFormatException.
	 */
	public void onEventMainThread(DraftCountEvent event) {
		int eventType = event.getType();
		switch (eventType) {
		//更新草稿箱数量
		case 1020:
			String countString = event.data;
			// An empty or null data string leaves -1 as the position handed to removeVideoAt; data
			// "3" removes position 3.
			int count = -1;
			if (!TextUtils.isEmpty(countString)) {
				count = Integer.parseInt(countString);
			}
			//删除视频列表中对应的位置
			localFragment.removeVideoAt(count);
			String drafts = getResources().getString(R.string.drafts);
			// The label count is taken from the list after removal, not from the event. With 1234
			// drafts left the label is the drafts title plus " (" + formatThousands("1234") + ")";
			// with 0 it is the bare title.
			count = localFragment.getVideoCount();
			if (count > 0) {
				drafts = drafts + " (" + AppUtils.formatThousands(String.valueOf(count)) + ")";
			}
			if (draftsLabel != null) {
				draftsLabel.setText(drafts);
			}
			break;
		//更新草稿箱脚标数量
		case 1024:
			// Here the count comes from the event itself, and there is no empty-string fallback as
			// in type 1020.
			int localVideoCount = Integer.parseInt(event.data);
			String videoCountString = getResources().getString(R.string.drafts);
			if (localVideoCount > 0) {
				videoCountString = videoCountString + " (" + AppUtils.formatThousands(String.valueOf(localVideoCount))
						+ ")";
			}
			if (uploadedLabel != null) {
				draftsLabel.setText(videoCountString);
			}
			break;
		//刷新草稿箱视频列表
		case 1026:
			localFragment.loadVideos();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Published-video events follow the same pattern as drafts: 1021 removes by index and
	 * recounts, and 1023 takes the count straight from the event.
	 */
	public void onEventMainThread(UploadedVideosEvent event) {
		int eventType = event.getType();
		switch (eventType) {
		//更新已发布的数量
		case 1021: {
			String countString = event.data;
			int count = -1;
			if (!TextUtils.isEmpty(countString)) {
				count = Integer.parseInt(countString);
			}
			uploadedFragment.removeVideo(count);
			String uploaded = getResources().getString(R.string.uploaded);
			// A null videoList counts as 0, which shows the plain uploaded title with no number.
			count = uploadedFragment.videoList == null?0:uploadedFragment.videoList.size();
			if (count > 0) {
				uploaded = uploaded + " (" + AppUtils.formatThousands(String.valueOf(count)) + ")";
			}
			if (uploadedLabel != null) {
				uploadedLabel.setText(uploaded);
			}
			break;
		}
		//刷新已发布的列表
		case 1022: {
			uploadedFragment.fetchVideoList(false);
			break;
		}
		//更新已发布脚标的数量
		case 1023: {
			int uploadedCount = Integer.parseInt(event.data);
			String uploaded = getResources().getString(R.string.uploaded);
			if (uploadedCount > 0) {
				uploaded = uploaded + " (" + AppUtils.formatThousands(String.valueOf(uploadedCount)) + ")";
			}
			if (uploadedLabel != null) {
				uploadedLabel.setText(uploaded);
			}
			break;
		}
		//根据vid标记已发布列表中对应的视频
		case 1028: {
			// For this type, data holds a vid string, not a number, and it is passed on unparsed.
			String vid = event.data;
			uploadedFragment.markVideoPublished(vid);
			break;
		}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//每次Fragment显示则请求已发布视频接口得到列表
		if(!hidden && uploadedFragment != null && uploadedFragment.isAdded()) {
			uploadedFragment.fetchVideoList(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The published tab starts selected to match the fragment shown by the transaction below.
		uploadedIcon.setSelected(true);
		uploadedLabel.setSelected(true);
		// The fragments kept by the child manager are reused, with the uploaded one shown as its
		// tab is selected; else a new uploaded fragment is added. A new drafts fragment is built
		// here but not added until its tab is chosen.
		FragmentManager supportFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		uploadedFragment = (UploadedVideosFragment) supportFragmentManager.findFragmentByTag(UPLOADED_TAG);
		// After recreation the child manager restores its fragments by tag; always creating new
		// ones would stack duplicates in content_container.
		if (uploadedFragment == null) {
			uploadedFragment = new UploadedVideosFragment();
			transaction.add(R.id.content_container, uploadedFragment, UPLOADED_TAG);
		} else {
			transaction.show(uploadedFragment);
		}
		localFragment = (LocalVideosFragment) supportFragmentManager.findFragmentByTag(DRAFTS_TAG);
		if (localFragment == null) {
			localFragment = new LocalVideosFragment();
		} else {
			transaction.hide(localFragment);
		}
		// commit is asynchronous, so the uploaded fragment may not be attached yet when isAdded is
		// next checked.
		transaction.commit();
		//提前加载草稿箱的数据
		localFragment.loadVideos();
	}
	
}
