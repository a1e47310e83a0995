package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Twitter Kit's Twitter kit (started through Fabric.with). Plain stand-in: it holds the
 * app's consumer key pair for the login button.
 */
public class Twitter extends Kit {
	private final TwitterAuthConfig authConfig;

	public Twitter(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	public TwitterAuthConfig getAuthConfig() {
		return authConfig;
	}
}
