package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's answer to a PayReq (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public class PayResp extends BaseResp {
	public String prepayId;
	public String extData;

	/** 5: a pay. */
	@Override
	public int getType() {
		return 5;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("resp.prepayId", prepayId);
		bundle.putString("resp.extData", extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString("resp.prepayId");
		extData = bundle.getString("resp.extData");
	}
}
