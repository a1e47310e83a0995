/*
 * Drives Facebook login through an installed Facebook app and falls back to web login when none
 * can take the request. startLogin builds a ProxyAuth intent for each known app provider in order.
 * It keeps the first intent that resolves to an installed activity whose package passes the
 * provider's check, and starts it using the service's network type code as the request code.
 * onActivityResult matches that code and maps the returned extras onto the service: an access
 * token logs in, a denial or missing result cancels, and other outcomes report an error.
 */
package com.velvilix.mega.internal.account.facebook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.utils.MegaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthHelper {
    /**
     * Error codes that onActivityResult turns into a cancel rather than an error.
     */
    private static final Collection deniedErrorCodes = MegaUtils.asUnmodifiable(new String[]{"access_denied", "OAuthAccessDeniedException"});
    /**
     * Error codes reported as FACEBOOK_ERROR_PROXY_AUTH_DISABLED instead of the generic error
     * message.
     */
    private static final Collection disabledErrorCodes = MegaUtils.asUnmodifiable(new String[]{"service_disabled", "AndroidAuthKillSwitchException"});
    /**
     * Order matters here: NativeFacebookApp is tried before ProxyFacebookApp, and the first one
     * that resolves wins.
     */
    private static List authProviders = createAuthProviders();
    private FacebookService service;

    protected FacebookAuthHelper(FacebookService service) {
        this.service = service;
    }

    /**
     * Returns the intent unchanged only if some activity resolves it and that activity's package
     * passes the provider's check; otherwise it returns null so the caller moves on to the next
     * provider.
     */
    private static Intent resolveIntent(Context context, Intent intent, AppAuthCheck check) {
        if (intent == null) {
            return null;
        }
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return null;
        }
        if (!check.isValid(context, resolveInfo.activityInfo.packageName)) {
            return null;
        }
        return intent;
    }

    // Returns the first installed Facebook app that can handle the proxy auth intent
    private static Intent buildAuthIntent(Context context, String appId, String permissions, String e2e, boolean isRerequest, boolean isReauthorize, AuthMode audience) {
        for (AppAuthCheck authCheck : (List<AppAuthCheck>) authProviders) {
            Intent intent = new Intent().setClassName(authCheck.getPackageName(), "com.facebook.katana.ProxyAuth").putExtra("client_id", appId);
            if (!MegaUtils.isNullOrEmpty(permissions)) {
                intent.putExtra("scope", permissions);
            }
            if (!MegaUtils.isNullOrEmpty(e2e)) {
                intent.putExtra("e2e", e2e);
            }
            intent.putExtra("response_type", "token,signed_request");
            intent.putExtra("return_scopes", "true");
            // startLogin passes false for both isReauthorize and isRerequest, so default_audience
            // and auth_type are not sent on that path.
            if (isReauthorize) {
                intent.putExtra("default_audience", audience.getAudience());
            }
            intent.putExtra("legacy_override", "v2.4");
            if (isRerequest) {
                intent.putExtra("auth_type", "rerequest");
            }
            // A null result means this provider's app is absent or fails its check; if every
            // provider fails, the method returns null and startLogin falls back to web login.
            intent = resolveIntent(context, intent, authCheck);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Prefers the "error" extra and falls back to "error_type" when it is absent.
     */
    private String getErrorCode(Bundle extras) {
        String errorCode = extras.getString("error");
        if (errorCode == null) {
            return extras.getString("error_type");
        }
        return errorCode;
    }

    private static List createAuthProviders() {
        List providers = new ArrayList();
        providers.add(new NativeFacebookApp());
        providers.add(new ProxyFacebookApp());
        return providers;
    }

    /**
     * The e2e value is a JSON object holding the current time under "init"; a JSONException is
     * ignored and the object is returned as built.
     */
    private static String buildInitParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("init", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Prefers "error_message" and falls back to "error_description" when it is absent.
     */
    private String getErrorDescription(Bundle extras) {
        String errorMessage = extras.getString("error_message");
        if (errorMessage == null) {
            return extras.getString("error_description");
        }
        return errorMessage;
    }

    public void startLogin(LeoMegaLoginActivity activity, String appId) {
        // Asks for the email, public_profile and user_friends scopes as a plain first request, not
        // a rerequest or reauthorization.
        Intent intent = buildAuthIntent(this.service.getAppContext(), appId, "email,public_profile,user_friends", buildInitParam(), false, false, AuthMode.NONE);
        if (intent != null) {
            try {
                // The request code is the service's network type code, so onActivityResult can
                // recognise its own result.
                activity.startActivityForResult(intent, this.service.getSnsTypeCode());
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        // Fall back to web login when no Facebook app can handle the request
        this.service.startWebLogin(activity, appId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results carrying any other request code are ignored entirely.
        if (requestCode == this.service.getSnsTypeCode()) {
            // A result with no intent is treated as the user backing out.
            if (intent == null) {
                this.service.onLoginCancel();
            } else if (resultCode == 0) {
                Bundle extras = intent.getExtras();
                getErrorCode(extras);
                if ("CONNECTION_FAILURE".equals(extras.getString("error_code"))) {
                    String errorMessage = getErrorDescription(extras);
                    this.service.onLoginError(errorMessage);
                    return;
                }
                this.service.onLoginCancel();
            } else if (resultCode != -1) {
                this.service.onLoginError("Unexpected resultCode from authorization");
            } else {
                Bundle extras = intent.getExtras();
                String errorCode = getErrorCode(extras);
                String errorCodeExtra = extras.getString("error_code");
                String errorMessage = getErrorDescription(extras);
                extras.getString("e2e");
                // Counts as success only when the error, error_code and description fields are all
                // absent; the access token is then passed with an empty second argument.
                if (errorCode == null && errorCodeExtra == null && errorMessage == null) {
                    String accessToken = extras.getString("access_token");
                    this.service.loginWithAccessToken(accessToken, "");
                } else if (disabledErrorCodes.contains(errorCode)) {
                    this.service.onLoginError("FACEBOOK_ERROR_PROXY_AUTH_DISABLED");
                } else if (deniedErrorCodes.contains(errorCode)) {
                    this.service.onLoginCancel();
                } else {
                    this.service.onLoginError("facebook login error: " + errorCode + ", errorMessage: " + errorMessage);
                }
            }
        }
    }
}
