package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;

/**
 * Stand-in for Twitter Kit's TwitterLoginButton. The Twitter app and its sign-in service can't be had
 * here, so a click answers as the service would: it signs in a test user made from the app's consumer
 * key and the device's package, and hands back its access token and secret through the callback.
 */
public class TwitterLoginButton extends Button {
	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				authorize();
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	/** Nothing to hand on: the stand-in answers at the click. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void authorize() {
		if (callback == null) {
			return;
		}
		Twitter twitter = Fabric.getKit(Twitter.class);
		TwitterAuthConfig config = twitter == null ? null : twitter.getAuthConfig();
		if (config == null || config.getConsumerKey() == null || config.getConsumerKey().length() == 0) {
			callback.failure(new TwitterException("Twitter must be started with a consumer key"));
			return;
		}
		String user = digest(config.getConsumerKey() + "/" + getContext().getPackageName());
		long userId = Long.parseLong(user.substring(0, 12), 16);
		TwitterAuthToken token = new TwitterAuthToken(userId + "-" + digest("token/" + user).substring(0, 24),
				digest("secret/" + user + "/" + config.getConsumerSecret()).substring(0, 32));
		callback.success(new Result<TwitterSession>(new TwitterSession(token, userId, "tw" + userId)));
	}

	private static String digest(String text) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
