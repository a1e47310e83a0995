package com.velvilix.biubiu.account;

import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.ui.CustomToast;

/**
 * Handles login dialog buttons, then always dismisses the dialog.
 */
final class DialogClickListener implements View.OnClickListener {

    final LoginManager owner;

    DialogClickListener(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public final void onClick(View view) {
        // Marked first so the dismissal below is not reported as a plain dismiss.
        owner.chosen = true;
        int viewId;
        if (NetworkUtils.isNetworkAvailable(owner.context)) {
            viewId = view.getId();
            switch (viewId) {
                case R.id.tip_later:
                    // "Later" counts as no choice, so onLoginDismissed fires.
                    owner.chosen = false;
                    break;
                case R.id.login_weibo:
                    owner.loginWeibo();
                    break;
                case R.id.login_wechat:
                    owner.loginWeixin();
                    break;
                case R.id.login_facebook:
                    owner.loginFacebook();
                    break;
                case R.id.login_twitter:
                    owner.loginTwitter();
                    break;
                default:
                    break;
            }
        } else {
            viewId = view.getId();
            // While offline, a login button shows a network tip but still counts as a choice.
            if (viewId != R.id.tip_later) {
                CustomToast.show(
                        owner.context, 2130837832, R.string.network_failed);
            } else {
                owner.chosen = false;
            }
        }
        owner.loginDialog.dismiss();
    }
}
