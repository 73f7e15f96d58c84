package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's API object (see WXAPIFactory). */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** Sends the request to WeChat; false when it is not one WeChat takes or lacks a field. */
	boolean sendReq(BaseReq req);

	/** Hands WeChat's answer carried by the intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
