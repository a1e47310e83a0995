/*
 * Keeps one process-wide registry that maps each social network type to its login service, and
 * starts a login only when no registered service's login activity is still alive. getInstance
 * builds the registry lazily under double-checked locking, and the constructor registers the
 * Facebook, Weibo and Twitter services, each handed this handler. tryStartLogin scans those
 * services before launching the login activity for the requested type. Weixin takes a separate
 * path that sends an auth code straight to the account API, with a callback that reports the
 * outcome.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;

import com.velvilix.mega.LeoMegaAccountManager.LeoMegaSnsType;
import com.velvilix.mega.internal.account.facebook.FacebookService;
import com.velvilix.mega.internal.account.twitter.TwitterLoginService;
import com.velvilix.mega.internal.account.weibo.WeiboLoginService;
import com.velvilix.mega.internal.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginHandler {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * handler to other threads.
     */
    private static volatile LoginHandler instance;
    private Context appContext;
    /**
     * Raw map from network type to AccountService, filled only in the constructor, so getHandler
     * returns null for Weixin or any other type not put here.
     */
    private Map handlers = new HashMap();

    private LoginHandler(Context appContext) {
        // Only the application context is stored in the field; the services below receive the
        // context exactly as it was passed in.
        this.appContext = appContext.getApplicationContext();
        this.handlers.put(LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK,
                new FacebookService(appContext, this));
        this.handlers.put(LeoMegaSnsType.LEO_MEGA_SNS_TYPE_WEIBO, 
                new WeiboLoginService(appContext, this));
        this.handlers.put(LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER,
                new TwitterLoginService(appContext, this));
    }

    public AccountService getHandler(LeoMegaSnsType snsType) {
        return snsType == null ? null : (AccountService) this.handlers.get(snsType);
    }

    public static LoginHandler getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a handler; the context given on any later call is ignored.
        if (instance == null) {
            synchronized (LoginHandler.class) {
                if (instance == null)
                    instance = new LoginHandler(context);
            }
        }
        return instance;
    }

    public boolean tryStartLogin(LeoMegaSnsType snsType) {
        // Only one login may run at a time
        boolean isLogging = false;
        // Services are checked in HashMap iteration order, and the first one with a live activity
        // ends the scan, so only that one is logged.
        Iterator iterator = this.handlers.values().iterator();
        while (iterator.hasNext()) {
            AccountService service = (AccountService) iterator.next();
            if (service.isActivityAlive()) {
                isLogging = true;
                Logger.debug("LeoMegaLoginHandler", service.getSnsType() + " is logging");
                break;
            }
        }
        if (!isLogging) {
            // The activity is launched from the stored application context and receives the
            // requested type, whether or not that type has a registered service.
            LeoMegaLoginActivity.start(this.appContext, snsType);
            return true;
        }
        return false;
    }

    public void startWeixinLogin(String authCode) {
        LeoMegaSnsType snsType = LeoMegaSnsType.LEO_MEGA_SNS_TYPE_WEIXIN;
        // Weixin skips both the registry and the one-login-at-a-time check; the auth code goes to
        // the account API under the name "weixin".
        AccountApi.loginWithAccessCode(snsType, "weixin", authCode, new SnsLoginCallback(this, snsType));
    }

    public void logout(String sessionId) {
        AccountApi.logout(this.appContext, sessionId);
    }
}
