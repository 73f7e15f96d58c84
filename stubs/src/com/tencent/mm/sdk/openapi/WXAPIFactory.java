package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the outside WeChat pay SDK (com.tencent.mm.sdk), which no registry here serves. It is a
 * billing service, so nothing is paid: a PayReq that has its fields is answered unpaid (a PayResp,
 * getType 5, errCode ERR_USER_CANCEL), the way WeChat comes back to the app: as an intent to the
 * activity that made the IWXAPI (single top), whose handleIntent hands the PayResp to the app's
 * IWXAPIEventHandler. Only a test's own call to setPaid makes that application's pays answer paid
 * (ERR_OK).
 */
public class WXAPIFactory {
	private static final Map<Context, Boolean> paid = new WeakHashMap<Context, Boolean>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored here, while the WeChat SDK ties its API object to that appId.
		return new StandIn(context);
	}

	/** For tests only: whether the pays of this context's application answer paid. */
	public static synchronized void setPaid(Context context, boolean isPaid) {
		paid.put(context.getApplicationContext(), isPaid);
	}

	private static synchronized boolean isPaid(Context context) {
		return Boolean.TRUE.equals(paid.get(context.getApplicationContext()));
	}

	private static class StandIn implements IWXAPI {
		private static final String EXTRA_TYPE = "resp.type";
		private final Context context;

		StandIn(Context context) {
			this.context = context;
		}

		/** Nothing to register with: there is no WeChat here. */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			PayResp resp = new PayResp();
			if (isPaid(context)) {
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				resp.errStr = "未支付";
			}
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			extras.putInt(EXTRA_TYPE, resp.getType());
			Intent answer = new Intent(context, context.getClass()).putExtras(extras)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != new PayResp().getType()) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
	}
}
