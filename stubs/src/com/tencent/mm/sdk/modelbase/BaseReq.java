package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public abstract class BaseReq {

	public abstract int getType();

	/** Whether the request has what WeChat needs to take it. */
	public abstract boolean checkArgs();
}
