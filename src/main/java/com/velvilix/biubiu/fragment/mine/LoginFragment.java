/*
 * Shows the login screen with four sign-in buttons, each of which checks for a network connection
 * and either shows a warning toast or starts a login through the host activity's loginManager. The
 * WeChat button is shown only when WeChatHelper reports the app installed, checked at view
 * creation and again on every resume so a change made while the screen was away is picked up. Once
 * the view exists, each button's icon gets a left margin chosen by whether the locale tag contains
 * "zh".
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.wechat.WeChatHelper;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout weiboButton;
    private FrameLayout qqButton;
    private FrameLayout wechatButton;
    private FrameLayout phoneButton;
    private View rootView;
    /**
     * The hosting MainFragmentActivity, set in onAttach; clicks use it for the network check, the
     * toast and loginManager.
     */
    private MainFragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        weiboButton = (FrameLayout) rootView.findViewById(R.id.btn_login_weibo);
        qqButton = (FrameLayout) rootView.findViewById(R.id.btn_login_qq);
        wechatButton = (FrameLayout) rootView.findViewById(R.id.btn_login_wechat);
        phoneButton = (FrameLayout) rootView.findViewById(R.id.btn_login_phone);

        // Visibility is decided here and decided again in onResume.
        if (!WeChatHelper.getInstance().getApi().isWXAppInstalled()) {
            wechatButton.setVisibility(View.GONE);
        } else {
            wechatButton.setVisibility(View.VISIBLE);
        }

        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Margins are adjusted only after onCreateView has found all four buttons.
        adjustIconMargin(weiboButton);
        adjustIconMargin(qqButton);
        adjustIconMargin(wechatButton);
        adjustIconMargin(phoneButton);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!WeChatHelper.getInstance().getApi().isWXAppInstalled()) {
            wechatButton.setVisibility(View.GONE);
        } else {
            wechatButton.setVisibility(View.VISIBLE);
        }

    }

    private void adjustIconMargin(FrameLayout button) {
        try {
            // Changes the button's first child: a locale tag containing "zh" selects
            // login_icon_margin_left_zh, any other tag the _en dimension; a missing child or
            // layout params of another type throw, are logged, and leave the margin unchanged.
            View child = button.getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            int resId = AppUtils.getLocaleTag(getContext()).contains("zh") ? R.dimen.login_icon_margin_left_zh :
                    R.dimen.login_icon_margin_left_en;
            lp.leftMargin = (int) (getContext().getResources().getDimension(resId));
            child.setLayoutParams(lp);
        } catch (Exception e) {
            Logger.error(LoginFragment.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Every case first shows the warning toast when offline; otherwise the weibo button calls
        // loginWeibo, the qq button loginFacebook, the wechat button loginWeixin and the phone
        // button loginTwitter.
        switch (v.getId()) {
            case R.id.btn_login_weibo:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    CustomToast.show(activity, R.drawable.toast_icon_warning, R.string.toast_network_error);
                } else {
                    activity.loginManager.loginWeibo();
                }
                break;
            case R.id.btn_login_qq:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    CustomToast.show(activity, R.drawable.toast_icon_warning, R.string.toast_network_error);
                } else {
                    activity.loginManager.loginFacebook();
                }
                break;
            case R.id.btn_login_wechat:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    CustomToast.show(activity, R.drawable.toast_icon_warning, R.string.toast_network_error);
                } else {
                    activity.loginManager.loginWeixin();
                }
                break;
            case R.id.btn_login_phone:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    CustomToast.show(activity, R.drawable.toast_icon_warning, R.string.toast_network_error);
                } else {
                    activity.loginManager.loginTwitter();
                }
                break;
            default:
                break;
        }
    }
}
