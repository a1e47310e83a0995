/*
 * Success callback for the share-count request. The response, whatever its type, is only written
 * to the debug log under the share screen's tag.
 */
package com.velvilix.biubiu.share;

import android.content.Context;

import com.android.volley.Response;
import com.velvilix.biubiu.log.Logger;

public final class ShareCountResponseListener implements Response.Listener {
	final Context activity;

	public ShareCountResponseListener(Context activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		Logger.debug(ShareVideoActivity.TAG, "setShareCount " + response);
	}
}
