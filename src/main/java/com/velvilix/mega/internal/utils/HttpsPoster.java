/*
 * Sends signed POST requests asynchronously through one shared OkHttp client with a 10-second
 * connect timeout, and reports results via AuthStartCallback. post validates and encodes the
 * request, then addRequestHeaders attaches the caller's headers plus a device id, request id, app
 * signature and content signature before the call is enqueued. The app signature comes from native
 * code on first use and is kept in a static field for later requests.
 */
package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.jni.LeoMegaJniHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpsPoster {

    private static final OkHttpClient client = new OkHttpClient();
    private static LeoMegaJniHelper jniHelper = new LeoMegaJniHelper();
    private static String appSign = null;

    static {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Caller headers are added first, then the fixed ones; map keys and values are cast to String,
     * so entries of other types throw ClassCastException.
     */
    private static void addRequestHeaders(Request.Builder builder,
                                          Map requestHeaders, String postBody) {

        if ((requestHeaders != null) && (requestHeaders.size() > 0)) {
            Set headerEntries = requestHeaders.entrySet();
            Iterator iter = headerEntries.iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }

        Context context = LeoMegaSdk.getAppContext();
        String appId = LeoMegaSdk.getAppId();

        if (TextUtils.isEmpty(appSign)) {
            appSign = jniHelper.nativeGetAppSign(context);
        }
        builder.addHeader("x-mega-sv-a", appSign);
        builder.addHeader("x-mega-di", MegaUtils.getAndroidId(context));
        // The same millisecond string is sent as a header and prefixed to the signed text, so the
        // signature covers that exact header value.
        String reqId = String.valueOf(System.currentTimeMillis());
        builder.addHeader("x-mega-reqid", reqId);


        if (LeoMegaSdk.isDebugOn()) {
            builder.addHeader("x-mega-sv-a-debug", String.valueOf(LeoMegaSdk.isDebugOn()));
        }

        String content = (postBody == null) ? "" : postBody;
        // For reqId "123", appSign "S" and body "{}" the signed text is "123S{}"; a null body
        // signs as an empty string. The signed bytes are always UTF-8, whatever charset post used
        // for the body.
        String signStr = reqId + appSign + content;
        String contentSign = null;
        try {
            contentSign = jniHelper.nativeGetContentSign(context, appId, signStr.getBytes("UTF-8"));
            builder.addHeader("x-mega-sign", contentSign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void post(String url, String contentType, Map requestHeaders, String postBody, AuthCallback authCallback) {

        // Empty input is reported through the callback and no request is made, while a malformed
        // URL further down throws instead.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(contentType)) {
            if (authCallback != null) {
                authCallback.onError(new LeoMegaException("post url or contentType is null"));
            }
            return;
        }

        MediaType mediaType = MediaType.parse(contentType);
        Charset charset = Util.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset();
            // Without a charset, UTF-8 is used and declared, so "application/json" becomes
            // "application/json; charset=utf-8"; an unparseable type leaves mediaType null and the
            // body is sent with no content type.
            if (charset == null) {
                charset = Util.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        byte[] content = (postBody == null) ? new byte[0] : postBody.getBytes(charset);
        RequestBody requestBody = RequestBody.create(mediaType, content, 0, content.length);
        Request.Builder builder = new Request.Builder();
        if (url == null) throw new IllegalArgumentException("url == null");
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        builder = builder.url(httpUrl);
        builder = builder.method("POST", requestBody);
        addRequestHeaders(builder, requestHeaders, postBody);
        client.newCall(builder.build()).enqueue(new AuthStartCallback(authCallback));
    }
}
