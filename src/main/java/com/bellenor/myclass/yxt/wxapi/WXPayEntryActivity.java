/*
 * Handles WeChat SDK callbacks. On creation and on each new intent, it passes the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A payment response is reported to
 * PayActivity as success or failure, and then the activity closes.
 */
package com.bellenor.myclass.yxt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellenor.myclass.module.pay.PayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面：把支付结果交给 PayActivity，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// If the SDK does not recognise the intent, no callback will follow, so the activity
		// closes at once instead of staying open as a blank screen.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return this latest callback rather than the intent that
		// first started the activity.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == PayReq.COMMAND_PAY_BY_WX) {
			// Only ERR_OK counts as success; a cancel or any other error code passes false along
			// with the SDK's error text.
			PayActivity.onPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr);
		}
		finish();
	}
}
