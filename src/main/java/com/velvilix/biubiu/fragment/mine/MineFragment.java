/*
 * Shows the user header (avatar, name, level, login status icon) and swaps the area below it
 * between LoginFragment and MineCenterFragment, based on the host activity's loginManager.
 * onCreateView picks the first child and onViewCreated fills the header. Later swaps come through
 * showLogin, showCenter, a type 1025 event or a visibility change. The loggedIn field records the
 * state last drawn by refreshUserInfo, and onHiddenChanged compares it with the live state to
 * decide whether to swap.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.RoundedCornerProcessor;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.LoginEvent;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.setting.HomeSettingsActivity;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;

/**
 * Tab页中的"我"的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	// 用于Fragment初始化传参数的Key
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// 用于Fragment初始化传的参数
	private String param1;
	/**
	 * Read from the arguments in onCreate; fragments made by newInstance get null for both.
	 */
	private String param2;
	/**
	 * Login state as of the last refreshUserInfo, not the live state; onHiddenChanged detects a
	 * change by comparing against it.
	 */
	private boolean loggedIn;
	
	private MainFragmentActivity activity;
	
	/**
	 * Each swap clears the reference to the child it replaced: showLogin nulls centerFragment and
	 * showCenter nulls loginFragment. The next swap back therefore builds a fresh instance.
	 */
	private LoginFragment loginFragment;
	private MineCenterFragment centerFragment;
	
	/**
	 * 整个登录部分的头部布局
	 */
	private RelativeLayout headerLayout;
	/**
	 * 用户的头像控件
	 */
	private ImageView avatarView;
	/**
	 * 头像旁边的登录状态图标
	 */
	private ImageView statusIcon;
	/**
	 * 设置按钮
	 */
	private ImageView settingsButton;
	/**
	 * 箭头图标
	 */
	private ImageView arrowIcon;
	/**
	 * 用户的昵称控件
	 */
	private TextView nameView;
	/**
	 * 用户等级LV1或LV0的ImageView
	 */
	private ImageView levelIcon;
	
	/**
	 * Both values stored are null, but the fragment still receives a non-null arguments Bundle.
	 */
	public static MineFragment newInstance() {
		MineFragment fragment = new MineFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, null);
		args.putString(ARG_PARAM2, null);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 展示登录页面
	 */
	private void showLogin() {
		// logout is called before the swap and before refreshUserInfo reads isLoggedIn.
		activity.loginManager.logout();
		if(loginFragment == null) {
			loginFragment = new LoginFragment();
		}
		try {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_layout, loginFragment);
			// commitAllowingStateLoss lets the swap run from an event or visibility callback after
			// state has been saved. The cost is that the change is not kept if the fragment is
			// later restored from that state.
			ft.commitAllowingStateLoss();
			centerFragment = null;
			//更新用户信息
			refreshUserInfo();
		} catch(Exception e) {
			// Any failure in the swap or the header update is only logged, and the previously
			// shown child stays.
			Logger.error(MineFragment.class.getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * 更新用户信息
	 */
	private void refreshUserInfo() {
		loggedIn = activity.loginManager.isLoggedIn();
		if (loggedIn) {
			// The avatar is rounded with a radius equal to the mine_avatar_width dimension in
			// pixels, and default_head is shown while loading and on failure.
			AccountManager accountManager = AccountManager.getInstance(activity);
			//构造网络图片加载器选项
			ImageDisplayOptions options = new ImageDisplayOptionsBuilder()
			.resetViewBeforeLoading()
			.showImageOnLoading(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory().cacheOnDisk()
			//设置圆角器，设置圆角像素大小
			.displayer(new RoundedCornerProcessor(activity.getResources().getDimensionPixelSize(R.dimen.mine_avatar_width)))
			.build();
			//获取头像url
			String photo = accountManager.getLoginSessionImg();
			//加载
			ImageLoader.getInstance().displayImage(photo, avatarView, options);
			//获得昵称.
			String userName = accountManager.getLoginSessionName();
			//设置昵称
			nameView.setText(activity.loginManager.localizeTitle(userName));
			// The level comes from login state alone: any logged-in user gets lv_1 and any
			// logged-out user gets lv_0.
			levelIcon.setImageResource(R.drawable.lv_1);
			avatarView.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_loggedin);
		} else {
			nameView.setText(R.string.user_name);
			levelIcon.setImageResource(R.drawable.lv_0);
			avatarView.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.ic_loggedout);
		}
	}

	/**
	 * 显示登录后的个人中心页面
	 */
	public final void showCenter() {
		// Same as showLogin without the logout; an existing center fragment is reused if one is
		// still held.
		if(centerFragment == null) {
			centerFragment = new MineCenterFragment();
		}
		try {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_layout, centerFragment);
			ft.commitAllowingStateLoss();
			loginFragment = null;
			//更新用户信息
			refreshUserInfo();
		} catch(Exception e) {
			Logger.error(MineFragment.class.getSimpleName(), e.getMessage());
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Sets activity, which onCreateView reads through activity.loginManager, so attach must
		// come first.
		activity = (MainFragmentActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings:
			Intent intent = new Intent(activity, HomeSettingsActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null when the fragment was built with the constructor instead of
		// newInstance.
		if (getArguments() != null) {
			param1 = getArguments().getString(ARG_PARAM1);
			param2 = getArguments().getString(ARG_PARAM2);
		}
		// Registered until onDestroy to receive LoginEvent through onEventMainThread.
		EventBus.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		avatarView = (ImageView) view.findViewById(R.id.mine_avatar);
		statusIcon = (ImageView) view.findViewById(R.id.mine_status_icon);
		nameView = (TextView) view.findViewById(R.id.mine_name);
		arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
		settingsButton = (ImageView) view.findViewById(R.id.settings);
		headerLayout = (RelativeLayout) view.findViewById(R.id.mine_header);
		levelIcon = (ImageView) view.findViewById(R.id.level);
		settingsButton.setOnClickListener(this);
		// onCreateView runs again whenever the view is rebuilt, and the child manager may already
		// hold a restored child in content_layout.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentById(R.id.content_layout);
		//如果已经登录则显示个人中心
		if (activity.loginManager.isLoggedIn()) {
			// A restored child matching the current login state is kept. Otherwise the first child
			// is picked by the current login state and put in with replace.
			if (current instanceof MineCenterFragment) {
				centerFragment = (MineCenterFragment) current;
			} else {
				centerFragment = new MineCenterFragment();
				ft.replace(R.id.content_layout, centerFragment);
			}
		} else {
			if (current instanceof LoginFragment) {
				loginFragment = (LoginFragment) current;
			} else {
				loginFragment = new LoginFragment();
				//显示登录页面
				ft.replace(R.id.content_layout, loginFragment);
			}
		}
		// When the restored child already matches, the transaction is empty and committing it does
		// nothing.
		ft.commit();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	public void onEventMainThread(LoginEvent event) {
		switch (event.getType()) {
		// Type 1025 forces the login view through showLogin, which also logs out; all other types
		// are ignored.
		case 1025:
			showLogin();
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// For example, the header was drawn logged out (loggedIn false) and the user logged in
			// elsewhere. When the tab is shown again, newLoginStatus is true, so showCenter swaps
			// in the center fragment and refreshUserInfo sets loggedIn to true.
			boolean newLoginStatus = activity.loginManager.isLoggedIn();
			if(loggedIn != newLoginStatus) {
				if(newLoginStatus) {
					showCenter();
				} else {
					showLogin();
				}
			}
			// The shown state is passed on so MineCenterFragment refetches published videos; only
			// an attached center fragment is told.
			if(newLoginStatus && centerFragment != null && centerFragment.isAdded()) {
				centerFragment.onHiddenChanged(hidden);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The header can only be filled here, once onCreateView has found avatarView, nameView,
		// levelIcon and statusIcon.
		super.onViewCreated(view, savedInstanceState);
		//更新用户信息
		refreshUserInfo();
	}
}
