package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's answer to a PayReq (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public class PayResp extends BaseResp {
	/** 5: a pay. */
	@Override
	public int getType() {
		return 5;
	}
}
