package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
	public String transaction;

	/** What kind of request this is (see the subclasses). */
	public abstract int getType();
}
