/*
 * Builds the backend endpoint addresses by appending a path to the base URL from the app's string
 * resources, and formats the authorize-page addresses for Twitter, Facebook and Weibo. The
 * endpoint constants are computed once, when the class is first loaded, and that step reads
 * LeoMegaSdk's stored context. The class must therefore not be touched before LeoMegaSdk.init. A
 * change to the resource only takes effect in a new process.
 */
package com.velvilix.mega.internal;

import com.velvilix.biubiu.R;
import com.velvilix.mega.LeoMegaSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrls
{
    /**
     * ServiceTokenManager.requestServiceToken posts the app ID here.
     */
    public static final String serviceTokenUrl = getBaseUrl() + "auth/1.0/servicetoken";

    /**
     * ConfigManager.loadConfigWithToken posts the app ID and the service token here.
     */
    public static final String configurationUrl = getBaseUrl() + "app/1.0/configuration";

    /** 传递第三方平台返回的Token，创建或登录帐号的API接口 */
    public static final String tokenLoginUrl = getBaseUrl() + "productaccount/1.0/token/login";

    /** 传递登录Code，创建或登录帐号的API接口 */
    public static final String codeLoginUrl = getBaseUrl() + "productaccount/1.0/code/login";

    /** 登出帐号的API接口 */
    public static final String logoutUrl = getBaseUrl() + "productaccount/1.0/logout";

    /** OAuth v1登录时提交取回Req Token的API */
    public static final String oauth1ReqTokenLoginUrl = getBaseUrl() + "productaccount/1.0/oauth1/reqtoken/login";

    /** OAuth v1登录时提交Access Token的API */
    public static final String oauth1AccessTokenLoginUrl = getBaseUrl() + "productaccount/1.0/oauth1/accesstoken/login";

    /** OAuth v1获取Req Token的API */
    public static final String oauth1ReqTokenUrl = getBaseUrl() + "productaccount/1.0/oauth1/reqtoken";

    /**
     * The base-URL setting (string resource api_base_url), read through the context LeoMegaSdk.init
     * stored.
     */
    public static String getBaseUrl()
    {
        return LeoMegaSdk.getAppContext().getString(R.string.api_base_url);
    }

    public static String getTwitterAuthorizeUrl(String tocken)
    {
        // The token is inserted as given, with no URL encoding.
        return String.format("https://api.twitter.com/oauth/authenticate?oauth_token=%s", tocken);
    }

    public static String getFacebookAuthorizeUrl(String clientId, String redirectUri)
    {
        String encodeUrl = redirectUri;
        try
        {
            encodeUrl = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            // If encoding throws, the unencoded address set above is used.
            e.printStackTrace();
        }
        return String.format("https://www.facebook.com/dialog/oauth?client_id=%s&auth_type=reauthenticate&response_type=code&redirect_uri=%s&scope=email,public_profile,user_friends", clientId, encodeUrl);
    }

    public static String getWeiboAuthorizeUrl(String clientId, String redirectUri)
    {
        // Both values are inserted as given; unlike the Facebook builder, the redirect address is
        // not encoded here.
        return String.format("https://open.weibo.cn/oauth2/authorize?client_id=%s&display=mobile&redirect_uri=%s", clientId, redirectUri);
    }
}
