/*
 * Hosts the login flow for one sns type. It reads the type from saved state or intent extras, asks
 * LoginHandler for the matching AccountService, and binds itself to it. While a service is bound,
 * key events and activity results are forwarded to it. On destroy it tears down the views
 * registered by LeoMegaAuthWebView and releases the service.
 */
package com.velvilix.mega.internal.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.internal.CallbackDispatcher;
import com.velvilix.mega.internal.utils.Logger;

public class LeoMegaLoginActivity extends Activity {
    private AccountService accountService = null;
    private LeoMegaAuthWebView authWebView;
    private ViewGroup containerView;
    private LeoMegaAccountManager.LeoMegaSnsType snsType = null;

    /**
     * The type is passed as a serializable extra. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start this activity.
     */
    public static void start(Context context, LeoMegaAccountManager.LeoMegaSnsType snsType) {
        Intent intent = new Intent(context, LeoMegaLoginActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("key_sns_type", snsType);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void closeLogin() {
        finish();
    }

    /**
     * Called by LeoMegaAuthWebView.loadAuthWebView so onDestroy can clear the layout and release
     * the web view.
     */
    public void setAuthViews(ViewGroup containerView, LeoMegaAuthWebView authWebView) {
        this.containerView = containerView;
        this.authWebView = authWebView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ev;
        // A key event with action 0 and key code 4 is consumed and handed to the service's
        // handleBack. All other events, and every event when no service is bound, use the default
        // dispatch.
        if (this.accountService != null && event.getAction() == 0 && event.getKeyCode() == 4) {
            this.accountService.handleBack();
            ev = true;
        } else {
            ev = super.dispatchKeyEvent(event);
        }

        return ev;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a service is bound it takes the result entirely, and the default handling is
        // skipped.
        if (this.accountService != null) {
            this.accountService.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("LeoMegaLoginActivity", "onCreate");
        // Saved state takes priority over the intent, so a recreated activity uses the type stored
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.snsType = (LeoMegaAccountManager.LeoMegaSnsType)savedInstanceState.getSerializable("key_sns_type");
        } else {
            Bundle account = this.getIntent().getExtras();
            if (account != null) {
                this.snsType = (LeoMegaAccountManager.LeoMegaSnsType)account.getSerializable("key_sns_type");
            }
        }

        if (this.snsType != null) {
            this.accountService = LoginHandler.getInstance(this).getHandler(this.snsType);
        }

        // A missing type or an unknown handler is reported as a login error, with a proxy whose
        // type may be null, and the activity closes without binding.
        if (this.accountService == null) {
            CallbackDispatcher.onLoginError(new LeoMegaAccountProxy(this.snsType), "get AccountService failed");
            this.finish();
        } else {
            this.accountService.bindActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("LeoMegaLoginActivity", "onDestroy");
        // Views are removed first, then the web view is released (which restores its cookies), and
        // the service is released last.
        if (this.containerView != null) {
            this.containerView.removeAllViews();
        }

        if (this.authWebView != null) {
            this.authWebView.releaseWebView();
        }

        if (this.accountService != null) {
            this.accountService.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The type is saved only when it is known. A null type would make the next onCreate fail
        // to find a service.
        if (this.snsType != null) {
            outState.putSerializable("key_sns_type", this.snsType);
        }

        super.onSaveInstanceState(outState);
    }
}
