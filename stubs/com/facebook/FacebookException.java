package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: what a Facebook dialog reports when it fails.
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
