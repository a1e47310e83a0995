package com.sina.weibo.sdk.c;

/**
 * Stand-in for the Weibo SDK's WeiboException under its obfuscated name com.sina.weibo.sdk.c.c.
 */
public class c extends RuntimeException {
	public c(String message) {
		super(message);
	}
}
