/*
 * Handles a tap on a login dialog option: with a network it starts the login for the tapped
 * network, without one it shows a network-failure toast, and either way it dismisses the dialog.
 */
package com.velvilix.biubiu.account;

import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.ui.CustomToast;

final class DialogClickListener implements View.OnClickListener {

    final LoginManager owner;

    DialogClickListener(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public final void onClick(View view) {
        // Set before the dismiss below so DialogDismissListener treats any tap as a choice; only
        // alarm_layout clears it again.
        owner.chosen = true;
        int viewId;
        if (NetworkUtils.isNetworkAvailable(owner.context)) {
            viewId = view.getId();
            // The options are the dialog's ok, cancel, third and fourth layouts (the third one is
            // shown only with WeChat installed); the background is "later".
            switch (viewId) {
                case R.id.alarm_layout:
                    owner.chosen = false;
                    break;
                case R.id.ok_layout:
                    owner.loginWeibo();
                    break;
                case R.id.third_layout:
                    owner.loginWeixin();
                    break;
                case R.id.cancel_layout:
                    owner.loginFacebook();
                    break;
                case R.id.fourth_layout:
                    owner.loginTwitter();
                    break;
                default:
                    break;
            }
        } else {
            viewId = view.getId();
            // Offline, tapping a login option keeps chosen true, so the toast shows but
            // onLoginDismissed is not sent.
            if (viewId != R.id.alarm_layout) {
                CustomToast.show(
                        owner.context, R.drawable.toast_icon_warning, R.string.network_failed);
            } else {
                owner.chosen = false;
            }
        }
        owner.loginDialog.dismiss();
    }
}
