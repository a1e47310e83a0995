/*
 * JSON POST used by postSignedJson. On every call, getHeaders builds a new map with the device id,
 * the sid sequence, a request id and a signature over the URL path and body. These values come
 * from AppUtils and the manager's AccountManager.
 */
package com.velvilix.biubiu.net;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SignedJsonRequest extends JsonObjectRequest {
    final RequestManager         outer;
    /**
     * Parsed from the same string as the request URL; only its path is signed.
     */
    final URL                    url;
    /**
     * The same JSONObject that RequestManager passes as the sent body.
     */
    final JSONObject             body;
    final Map                    params;

    SignedJsonRequest(final RequestManager arg1, String url,
            JSONObject jsonRequest, Listener listener,
            ErrorListener errorListener, final URL url2, final JSONObject body,
            final Map params) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        this.outer = arg1;
        this.url = url2;
        this.body = body;
        this.params = params;
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        String uid = AppUtils.getDeviceId2(this.outer.context);
        headers.put("X-Leo-uid", uid);
        headers.put("X-Leo-sid-seq", this.outer.appInfo.getSidSeq() + "");
        headers.put("X-Leo-rid", AppUtils.getRequestId(this.outer.appInfo));
        String sing = AppUtils.getSignature(this.url.getPath(), body,
                outer.appInfo);
        headers.put("X-Leo-Sign", sing);
        // Logs the whole header map at error level.
        Logger.error("headers111111111", headers.toString());
        return headers;
    }

}
