/*
 * Volley success callback for the play-count commit; the response body itself is never read.
 */
package com.velvilix.biubiu.fragment.mine;

import com.android.volley.Response;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;

final class CommitPlayCountSuccessListener implements Response.Listener {
	final UploadedVideoPlayerActivity activity;

	CommitPlayCountSuccessListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		// Each successful commit raises the stored account play count by one, e.g. a stored 4
		// becomes 5.
		AccountManager accountManager = AccountManager.getInstance(BiuBiuApplication.getInstance());
		int playCount = accountManager.getPlayCount();
		accountManager.setPlayCount(playCount + 1);
	}
}
