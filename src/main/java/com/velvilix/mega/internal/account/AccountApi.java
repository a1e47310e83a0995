/*
 * Sends account login, logout and OAuth token requests to the backend. Each public entry point
 * first asks ServiceTokenManager for a service token through a TokenListener
 * (LoginRequestCallback, SessionRefreshCallback or OAuthCallbackAdapter), and only that listener
 * starts the network step (requestLogin, requestSessionLogout or requestSnsAccount). Those steps
 * build a JSON body and post it with HttpsPoster. Response callbacks may refresh the token and
 * call the same step again with one fewer retry. Login results go to the caller's LoginCallback,
 * while logout results go to CallbackDispatcher keyed by session id.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.CallbackDispatcher;
import com.velvilix.mega.internal.ServiceTokenManager;
import com.velvilix.mega.internal.utils.HttpsPoster;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

    /**
     * Posts to the token-login URL with an access token and open id. The other three login entry
     * points differ only in the URL and in which request fields they set, and buildLoginJson
     * leaves any null field out of the body.
     */
    public static void loginWithAccessToken(LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName, String accessToken, String openId, LoginCallback callback) {
        LoginRequest request = new LoginRequest(ApiUrls.tokenLoginUrl, snsType, localAccountName);
        request.setAccessToken(accessToken);
        request.setOpenId(openId);
        doLogin(request, callback);
    }

    /**
     * Same as loginWithAccessToken, but targets the OAuth1 access-token URL and also sends the
     * token secret.
     */
    public static void loginWithAccessTokenSecret(LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName, String accessToken, String tokenSecret, String openId, LoginCallback callback) {
        LoginRequest request = new LoginRequest(ApiUrls.oauth1AccessTokenLoginUrl, snsType, localAccountName);
        request.setAccessToken(accessToken);
        request.setTokenSecret(tokenSecret);
        request.setOpenId(openId);
        doLogin(request, callback);
    }

	/**
	 * Sends only an access code. Nothing is checked here, so a null code is simply left out of the
	 * sns object.
	 */
	public static void loginWithAccessCode(LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName, String accessCode, LoginCallback callback) {
        LoginRequest request = new LoginRequest(ApiUrls.codeLoginUrl, snsType, localAccountName);
        request.setAccessCode(accessCode);
        doLogin(request, callback);
    }
	
	/**
	 * Second leg of an OAuth1 login: sends the request token, its secret and the verifier
	 * together.
	 */
	public static void loginWithRequestToken(LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName, String requestToken, String tokenSecret, String verifier, LoginCallback callback) {
        LoginRequest request = new LoginRequest(ApiUrls.oauth1ReqTokenLoginUrl, snsType, localAccountName);
        request.setRequestToken(requestToken);
        request.setTokenSecret(tokenSecret);
        request.setVerifier(verifier);
        doLogin(request, callback);
    }
	
	/**
	 * Sends nothing itself. The token manager hands the token to LoginRequestCallback, which calls
	 * requestLogin with one retry allowed.
	 */
	private static void doLogin(final LoginRequest request, final LoginCallback callback) {
        ServiceTokenManager.getInstance(LeoMegaSdk.getAppContext()).getServiceToken(new LoginRequestCallback(request, callback));
    }

	/**
	 * retries is how many more times a session-expired response may refresh the token and resend;
	 * LoginResponseCallback and LoginRetryCallback count it down. An empty token fails at once
	 * with no network call. The post goes to request.appId, which holds the URL given to the
	 * LoginRequest constructor.
	 */
	static void requestLogin(final LoginRequest request, String serviceToken, final LoginCallback callback, final int retries) {
        if(TextUtils.isEmpty(serviceToken)) {
            if(null != callback) {
                callback.onLoginError("service token is null");
            }

        } else {
            String bodyJson = buildLoginJson(request, serviceToken);
            HttpsPoster.post(request.appId, "application/json", null, bodyJson, new LoginResponseCallback(callback, request, retries));
        }
    }
	
	/**
	 * Unlike login, failures here go to CallbackDispatcher with the session id, because there is
	 * no caller callback. The body carries app_id, session_id and service_token, and
	 * LogoutCallback handles retries the same way as login.
	 */
	static void requestSessionLogout(Context context, String sessionId, String serviceToken, int retries) {
        if(TextUtils.isEmpty(serviceToken)) {
            CallbackDispatcher.onLogoutError(sessionId, "service token is null");
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("app_id", LeoMegaSdk.getAppId());
                jsonObject.put("session_id", sessionId);
                jsonObject.put("service_token", serviceToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String bodyJson = jsonObject.toString();
            HttpsPoster.post(ApiUrls.logoutUrl, "application/json", null, bodyJson, new LogoutCallback(sessionId, retries, context));
        }
    }
	
	/**
	 * Builds the same body as a login, but the reply goes to OAuth1TokenCallback, which is given
	 * the TokenCallback, the retry count and the request.
	 */
	static void requestSnsAccount(final LoginRequest request, String serviceToken, TokenCallback callback, int retries) {
        if(TextUtils.isEmpty(serviceToken)) {
            if(null != callback) {
                callback.onError("service token is null");
            }

        } else {
            String bodyJson = buildLoginJson(request, serviceToken);
            HttpsPoster.post(request.appId, "application/json", null, bodyJson, new OAuth1TokenCallback(callback, retries, request));
        }
    }
	
	/**
	 * An empty session id is reported as an error, and no token is fetched.
	 */
	public static void logout(Context context, String sessionId) {
        if(TextUtils.isEmpty(sessionId)) {
            CallbackDispatcher.onLogoutError(sessionId, "session id is null");
            return;
        }

        // The token reaches SessionRefreshCallback, which sends the logout with one retry allowed.
        ServiceTokenManager.getInstance(context).getServiceToken(new SessionRefreshCallback(context, sessionId));
    }

    /**
     * The request has only the account name and sns type set, so its sns object holds just "name".
     */
    public static void fetchSnsAccount(LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName, TokenCallback callback) {
        LoginRequest request = new LoginRequest(ApiUrls.oauth1ReqTokenUrl, snsType, localAccountName);
        ServiceTokenManager.getInstance(LeoMegaSdk.getAppContext()).getServiceToken(new OAuthCallbackAdapter(request, callback));
    }
	
	/**
	 * Gives {"app_id":…,"service_token":…,"sns":{…}}. For a code login, sns is
	 * {"name":…,"access_code":…}. With a null request only app_id and service_token are present.
	 * The sns type and appId field are never written into the body.
	 */
	public static String buildLoginJson(LoginRequest loginRequest, String serviceToken) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("app_id", LeoMegaSdk.getAppId());
            jsonObject.put("service_token", serviceToken);
            if(null != loginRequest) {
                JSONObject snsJson = new JSONObject();
                snsJson.put("name", loginRequest.accountName);
                if(null != loginRequest.accessToken) {
                    snsJson.put("access_token", loginRequest.accessToken);
                }

                if(null != loginRequest.accessCode) {
                    snsJson.put("access_code", loginRequest.accessCode);
                }

                if(null != loginRequest.openId) {
                    snsJson.put("open_id", loginRequest.openId);
                }

                if(null != loginRequest.tokenSecret) {
                    snsJson.put("token_secret", loginRequest.tokenSecret);
                }

                if(null != loginRequest.requestToken) {
                    snsJson.put("request_token", loginRequest.requestToken);
                }

                if(null != loginRequest.verifier) {
                    snsJson.put("verifier", loginRequest.verifier);
                }

                jsonObject.put("sns", snsJson);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Receives a login outcome. The error text is either a fixed message or an exception message.
     */
    public interface LoginCallback {
        void onLoginSuccess(LeoMegaAccountProxy account);

        void onLoginError(String error);
    }

    /**
     * Receives the token and secret in the fetchSnsAccount flow.
     */
    public interface TokenCallback {
        void onSuccess(String token, String tokenSecret);

        void onError(String error);
    }

    /**
     * Mutable holder for one login call. Setters return this so calls can be chained, and a field
     * left null is omitted from the JSON. appId carries the endpoint URL, and snsType is read by
     * LoginResponseCallback to build the account proxy.
     */
    public static class LoginRequest {
        public String appId;
        public String accessCode;
        public String accessToken;
        public String openId;
        public String tokenSecret;
        public String requestToken;
        public String verifier;
        public String accountName;
        LeoMegaAccountManager.LeoMegaSnsType snsType;

        public LoginRequest(String appId, LeoMegaAccountManager.LeoMegaSnsType snsType, String localAccountName) {
            this.appId = appId;
            this.snsType = snsType;
            this.accountName = localAccountName;
        }

        public LoginRequest setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public LoginRequest setAccessCode(String accessCode) {
            this.accessCode = accessCode;
            return this;
        }

        public LoginRequest setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public LoginRequest setRequestToken(String requestToken) {
            this.requestToken = requestToken;
            return this;
        }

        public LoginRequest setVerifier(String verifier) {
            this.verifier = verifier;
            return this;
        }

        public LoginRequest setTokenSecret(String tokenSecret) {
            this.tokenSecret = tokenSecret;
            return this;
        }
    }
}
