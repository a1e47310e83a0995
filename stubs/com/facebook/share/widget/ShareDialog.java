package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog and the Facebook service behind it, which can't be had
 * here. show() hands the link to the Facebook app (package com.facebook.katana) for a result; the
 * result comes back through the activity's onActivityResult and the CallbackManager: OK with the
 * extra "post_id" is a success, CANCELED a cancel, anything else an error. Without the Facebook app
 * the SDK would open Facebook's web dialog, which can't be reached here: the callback gets an error.
 */
public class ShareDialog {
	/** The request code of the share's activity result. */
	public static final int REQUEST_CODE = 0xface;

	private final Activity activity;
	private FacebookCallback callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback callback) {
		this.callback = callback;
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("share failed with result " + resultCode));
				}
				return true;
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.facebook.katana");
		intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			if (callback != null) {
				callback.onError(new FacebookException("Facebook can't be reached: no Facebook app, and no network to its web dialog"));
			}
			return;
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
