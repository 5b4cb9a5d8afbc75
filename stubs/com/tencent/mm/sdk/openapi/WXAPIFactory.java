// Stand-in for the WeChat pay SDK (no registry serves it): a billing stand-in that never takes
// money. A valid pay request is answered the way WeChat answers: the app's
// <package>.wxapi.WXPayEntryActivity is started, and handleIntent there hands it a PayResp,
// which here always says unpaid (ERR_COMM). sendReq returns false when the request is not valid
// or the app has no such activity to answer to.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null && appId.length() > 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			String pkg = context.getPackageName();
			Intent answer = new Intent();
			answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			if (context.getPackageManager().resolveActivity(answer, 0) == null) {
				return false;
			}
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_COMMAND_TYPE, PayReq.COMMAND_PAY_BY_WX);
			answer.putExtra(EXTRA_ERR_STR, "未支付");
			answer.putExtra(EXTRA_TRANSACTION, payReq.transaction);
			answer.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayReq.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			// Never paid: the stand-in takes no money.
			resp.errCode = BaseResp.ErrCode.ERR_COMM;
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
