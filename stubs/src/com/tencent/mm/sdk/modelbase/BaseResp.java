package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** Stand-in for the WeChat SDK's answer base (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();

	/**
	 * This stub writes and reads only errCode and errStr under its own keys, unlike the WeChat
	 * SDK, which also stores the type, transaction and openId under "_wxapi_" keys.
	 */
	public void toBundle(Bundle bundle) {
		bundle.putInt("resp.errCode", errCode);
		bundle.putString("resp.errStr", errStr);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("resp.errCode");
		errStr = bundle.getString("resp.errStr");
	}
}
