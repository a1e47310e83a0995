/*
 * Turns the HTTP outcome of an auth request into exactly one call on the wrapped AuthCallback, or
 * none when it is null. A connection failure reports its IOException through onError. A 2xx body
 * is parsed as JSON and its status picks the result: 0 calls onSuccess with the data field, 111
 * calls onSessionExpired, and any other value or a parse failure calls onError. A non-2xx response
 * reports the HTTP code and raw body through onError without parsing.
 */
package com.velvilix.mega.internal.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.velvilix.mega.LeoMegaException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthStartCallback implements Callback {
    /**
     * May be null; every branch checks it, so the response is still consumed but nothing is
     * reported.
     */
    final AuthCallback callback;

    AuthStartCallback(AuthCallback responseCallback) {
        this.callback = responseCallback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Logger.debugWithThrowable("LeoMegaHttpsClient", "request auth start failed for connection error: ", e);
        if (callback != null) {
            callback.onError(new LeoMegaException(e));
        }
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            String body = response.body().string();
            // Optional fields default to empty, so a reply of {"status":0} calls onSuccess with an
            // empty string.
            int status = 0;
            String message = "";
            String errcode = "";
            String data = "";
            try {
                JSONObject jsonObject = new JSONObject(body);
                // status is required: a body without it throws JSONException and is reported
                // through onError.
                status = jsonObject.getInt("status");
                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message");
                }
                if (jsonObject.has("errcode")) {
                    errcode = jsonObject.getString("errcode");
                }
                if (jsonObject.has("data")) {
                    data = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onError(new LeoMegaException(e));
                }
                return;
            }

            if (callback != null) {
                if (status == 0) {
                    callback.onSuccess(data);
                } else if (status == 111) {
                    callback.onSessionExpired();
                } else {
                    String error = "Leo server response error: " + "status(" + status + "), errcode(" + errcode + "), message(" + message + ").";
                    LeoMegaException leoMegaException = new LeoMegaException(error);
                    callback.onError(leoMegaException);
                }
            }
        } else {
            // When response.isSuccessful() is false, the JSON is never parsed.
            String body = response.body().string();
            if (callback != null) {
                String error = "load auth start url failed" + " status: " + response.code() + " body :" + body;
                LeoMegaException leoMegaException = new LeoMegaException(error);
                callback.onError(leoMegaException);
            }
        }
    }
}
