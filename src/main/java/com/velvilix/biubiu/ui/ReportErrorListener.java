/*
 * Volley error callback for a report request; it holds the owning VideoActionDialog and only logs
 * the error text under that dialog's TAG.
 */
package com.velvilix.biubiu.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ReportErrorListener implements Response.ErrorListener {

    final VideoActionDialog owner;

    ReportErrorListener(VideoActionDialog videoActionDialog) {
        owner = videoActionDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e(VideoActionDialog.TAG, "report onErrorResponse " + error.toString());
    }
}
