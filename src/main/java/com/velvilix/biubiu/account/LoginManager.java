/*
 * Keeps the app's one login state: the current session, the dialogs of the attached activity, and
 * the LeoMega account manager whose login and logout callbacks it registers. A login starts in
 * showLoginDialog, where DialogClickListener calls a login method; LoginListener posts the result
 * to handler as a task that updates currentAccount, the stored session and the attached Config.
 * That Config is expected to be the activity showing the dialogs, since it is cast to Activity and
 * compared with dialog contexts.
 */
package com.velvilix.biubiu.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.dialog.CustomLayoutDialog;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.wechat.WeChatHelper;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaSdk;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Login manager.
 */
public class LoginManager {

    static final String TAG = LoginManager.class.getSimpleName();
    Context context;

    AccountManager userInfo;
    private RequestSigner prefs;
    AccountStore accountStore;
    Session currentAccount;

    private CustomLayoutDialog progressDialog;
    AlarmDialog loginDialog;
    private LeoMegaAccountManager accountManager;
    private LeoMegaAccountManager.LogoutCallback logoutListener;
    private LeoMegaAccountManager.LoginCallback loginListener;

    Config config;
    Handler handler;

    private static LoginManager instance;

    private IWXAPI wxApi;

    /**
     * While true, showLoginDialog does nothing; each login result task clears it.
     */
    boolean busy;
    /**
     * Set by any tap on a login dialog option except alarm_layout; DialogDismissListener reports a
     * dismissal only while it is false.
     */
    boolean chosen;

    /**
     * new Handler() binds to the current thread's Looper, so the first getInstance call needs a
     * thread with one, and every posted task runs there.
     */
    private LoginManager(Config callback) {
        logoutListener = new LogoutListener(this);
        loginListener = new LoginListener(this);

        config = callback;
        context = BiuBiuApplication.getInstance();
        handler = new Handler();
        accountStore = AccountStore.getInstance(context);
        prefs = RequestSigner.getInstance(context);

        busy = false;
        userInfo = AccountManager.getInstance(context);

        accountManager = LeoMegaSdk.getAccountManager();
        accountManager.setLoginCallback(loginListener);
        accountManager.setLogoutCallback(logoutListener);

        // When clearIfExpired returns false the stored session is reused and InitLoginTask is
        // posted, so its callbacks run after construction finishes; otherwise saved session data
        // is cleared through logout.
        if (currentAccount == null && !accountStore.clearIfExpired()) {
            currentAccount = accountStore.getSession();
            handler.post(new InitLoginTask(this));
        } else {
            logout();
        }
    }

    /**
     * The callback counts only on first creation; later calls return the existing manager as is,
     * so changing activity needs setCallback.
     */
    public static synchronized LoginManager getInstance(Config callback) {
        if (instance == null) {
            instance = new LoginManager(callback);
        }
        return instance;
    }

    /**
     * Only dialogs owned by this activity are touched; dismiss errors are swallowed and the fields
     * nulled so the next show builds fresh dialogs.
     */
    private void dismissDialogs(Activity activity) {
        if (progressDialog != null && progressDialog.getContext() == activity) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // Do nothing.
            }
            progressDialog = null;
        }
        if (loginDialog != null && loginDialog.getContext() == activity) {
            try {
                loginDialog.dismiss();
            } catch (Exception e) {
                // Do nothing.
            }
            loginDialog = null;
        }
    }

    private void showProgress() {
        // Hiding first ends any earlier progress, so each onLoginStarted sent below pairs with one
        // onLoginEnded.
        hideProgress();

        if (config == null) return;

        if (progressDialog == null || progressDialog.getContext() != config) {
            progressDialog = new CustomLayoutDialog((Activity) config);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT: the dialog spans the
        // window's width and wraps its height.
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);

        config.onLoginStarted();
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (config != null) config.onLoginEnded();
        }
    }

    /**
     * Show login dialog.
     */
    public final void showLoginDialog() {

        if (busy) return;

        hideLoginDialog();
        // A new dialog and click listener are made only for a different activity; the dismiss
        // listener is set again on every call.
        if (loginDialog == null || loginDialog.getContext() != config) {
            loginDialog = new AlarmDialog((Activity) config);
            loginDialog.setButtonListener(new DialogClickListener(this));
        }
        loginDialog.setOnDismissListener(new DialogDismissListener(this));
        boolean weixinAppInstalled = WeChatHelper.getInstance().getApi().isWXAppInstalled();
        loginDialog.setSecondaryVisible(weixinAppInstalled);
        if (!loginDialog.isShowing()) {
            // chosen is reset only when the dialog is shown here, so closing it without a tap
            // reports onLoginDismissed.
            chosen = false;
            loginDialog.show();
        }
    }

    /**
     * Hide login dialog.
     */
    public final void hideLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
    }

    /**
     * Localize account name.
     *
     * @param accountName account name, may be empty
     * @return the name, or the name of the current account's network if it was empty
     */
    public final String localizeTitle(String accountName) {
        // Substitutes the network's name only for a null or empty name with a session present: an
        // empty name with a Weibo session returns the login_sina string, while no session or an
        // unknown network returns the input.
        if (currentAccount != null) {
            if (DeviceUtils.isNullOrEmpty(accountName)) {
                Resources resources = BiuBiuApplication.getInstance().getResources();

                switch (currentAccount.getSnsType()) {
                    case LEO_MEGA_SNS_TYPE_FACEBOOK:
                        accountName = resources.getString(R.string.login_facebook);
                        break;
                    case LEO_MEGA_SNS_TYPE_WEIBO:
                        accountName = resources.getString(R.string.login_sina);
                        break;
                    case LEO_MEGA_SNS_TYPE_WEIXIN:
                        accountName = resources.getString(R.string.login_wechat);
                        break;
                    case LEO_MEGA_SNS_TYPE_TWITTER:
                        accountName = resources.getString(R.string.login_twitter);
                        break;
                    default:
                        break;
                }
            }
        }
        return accountName;
    }

    public final void loginTwitter() {
        showProgress();
        accountManager.login(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER);
    }

    public final void onActivityDestroyed(Activity callerActivity) {
        // The config is dropped only if it is this activity, so no later callback reaches a
        // destroyed one.
        if (callerActivity == config) config = null;
        dismissDialogs(callerActivity);
    }

    public final void loginFacebook() {
        showProgress();
        accountManager.login(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
    }

    public final void setCallback(Config callback) {
        if (callback != config) {
            dismissDialogs((Activity) config);
            config = callback;
        }
    }

    public final void loginWeibo() {
        showProgress();
        accountManager.login(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_WEIBO);
    }

    public final void loginWeixin() {
        // The WeChat API is fetched and registered once, on first use; this path sends a SendAuth
        // request instead of calling accountManager.login or showProgress.
        if (wxApi == null) {
            wxApi = WeChatHelper.getInstance().getApi();
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "weixin_test";
        wxApi.sendReq(request);
    }

    /**
     * Clear account information.
     */
    public final void logout() {
        // Local state is cleared right away without waiting for the SDK's result; the SDK logout
        // is requested only when a session exists.
        userInfo.saveLoginSession("", "", "");

        if (null != currentAccount)
            accountManager.logout(currentAccount.getSessionId());

        currentAccount = null;
        accountStore.setSession((LeoMegaAccountProxy) null);
    }

    public final RequestSigner getPrefs() {
        return RequestSigner.getInstance(context);
    }

    /**
     * Get account id.
     * **/
    public final String getUserId() {
        return userInfo.getUserId();
    }

    public final boolean isLoggedIn() {
        return (null != currentAccount) && currentAccount.isValid();
    }

}
