/*
 * Shows one fee bill and drives its WeChat payment across asynchronous steps. The static
 * sPayingActivity is the only link from the WeChat result back to this page. createOrder sets it
 * just before sendReq, and it is cleared when the result arrives, when sendReq returns false, or
 * when this page is destroyed. A result that reaches a finished page is dropped. Both server
 * requests share mProgressDialog, and showProgress replaces it each time.
 */
package com.bellenor.myclass.module.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.OrderBean;
import com.bellenor.myclass.model.PayInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;
import com.bellenor.myclass.yxt.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 缴费：显示缴费单，点击支付后向服务器下单（请求编号 87），用返回的支付参数调起微信支付。
 * 微信的支付结果由 WXPayEntryActivity 收到后调用 {@link #onPayResult(boolean)}：支付成功时向服务器确认订单
 * （请求编号 88），确认后缴费单状态改为已缴费并回到缴费列表。
 */
public class PayActivity extends BaseActivity {

	/**
	 * 微信支付
	 */
	private static final int PAY_TYPE_WX = 1;

	/**
	 * 已缴费
	 */
	private static final int STATUS_PAID = 2;

	/**
	 * 正在支付的页面，微信支付结果回来时交给它
	 */
	private static PayActivity sPayingActivity;

	@InjectView(R.id.tv_pay_event)
	TextView tvPayEvent;
	@InjectView(R.id.tv_fee)
	TextView tvFee;
	@InjectView(R.id.tv_payee)
	TextView tvPayee;
	@InjectView(R.id.tv_pay_type)
	TextView tvPayType;
	@InjectView(R.id.tv_time)
	TextView tvTime;
	@InjectView(R.id.tv_pay_des)
	TextView tvPayDes;
	@InjectView(R.id.tv_pay_status)
	TextView tvPayStatus;
	@InjectView(R.id.btn_pay)
	Button btnPay;

	/**
	 * Bill read from the Intent. onCreate finishes the page if it is missing, and verifyOrder
	 * marks it paid before sending it back to the list.
	 */
	private PayInfo mInfo;

	private IWXAPI mWxApi;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		onBack();
		setHeadTitle(R.string.pay);
		mInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");
		if (mInfo == null) {
			finish();
			return;
		}
		// The WeChat API handle is created and registered with the app id before any PayReq is
		// sent through it.
		mWxApi = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
		mWxApi.registerApp(Constants.APP_ID);
		initViews();
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder();
			}
		});
	}

	private void initViews() {
		tvPayEvent.setText(mInfo.getEvent());
		tvFee.setText("￥" + mInfo.getFee());
		tvPayee.setText(mInfo.getPayee());
		tvPayType.setText(mInfo.getType());
		tvTime.setText(DateTimeUtils.formatTime(mInfo.getAccountTime()));
		tvPayDes.setText(mInfo.getPayDes());
		String[] statusAry = getResources().getStringArray(R.array.pay_status_ary);
		int status = mInfo.getStatus();
		// The status indexes the pay_status_ary strings. A value outside 0..length-1 shows an
		// empty label instead of throwing.
		tvPayStatus.setText(status >= 0 && status < statusAry.length ? statusAry[status] : "");
		// 已缴费的不能再支付
		btnPay.setEnabled(status != STATUS_PAID);
	}

	/**
	 * 下单并调起微信支付
	 */
	private void createOrder() {
		showProgress(R.string.submitting);
		// Request 87 creates the order from the session, account number and original order id,
		// with pay type 1 for WeChat.
		mApi.execRequest(87, mProgressDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				OrderBean mBean = ResponseParser3.parseJSONObjectToOrderBean(response);
				// Only respCode "1" counts as success. Any other parsed code shows the server's
				// error text, and a null parse result shows nothing.
				if (mBean != null && "1".equals(mBean.getRespCode())) {
					PayReq req = ResponseParser3.parseJSONObjectToPayReq(mBean.getPayInfo());
					// This is set before sendReq so that the result forwarded by
					// WXPayEntryActivity finds this page. If sendReq returns false, no result will
					// come, so the link is cleared again.
					sPayingActivity = PayActivity.this;
					if (!mWxApi.sendReq(req)) {
						sPayingActivity = null;
						AppManager.toast_Short(mContext, R.string.pay_failed);
					}
				} else if (mBean != null) {
					AppManager.toast_Short(mContext, mBean.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppManager.toast_Short(mContext, R.string.server_connect_failed);
			}
		}, userManager.getSessionid(), mInfo.getAccountNumber(), mInfo.getOriorderid(), PAY_TYPE_WX);
	}

	/**
	 * 微信支付结果（由 WXPayEntryActivity 转来）
	 */
	public static void onPayResult(boolean isPaid, String errStr) {
		// The page is read and cleared in one step, so each pay result is acted on at most once.
		PayActivity activity = sPayingActivity;
		sPayingActivity = null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (isPaid) {
			activity.verifyOrder();
		} else {
			// A null or empty error string falls back to the generic pay_failed text.
			AppManager.toast_Short(activity, errStr == null || errStr.length() == 0
					? activity.getString(R.string.pay_failed) : errStr);
		}
	}

	/**
	 * 向服务器确认订单已支付
	 */
	private void verifyOrder() {
		showProgress(R.string.submitting);
		mApi.execRequest(88, mProgressDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseModel mBean = ResponseParser.parseJSONObjectToBase(response);
				if ("1".equals(mBean.getRespCode())) {
					// The status is set before the bill is put in the Intent, so the list receives
					// the paid copy.
					mInfo.setStatus(STATUS_PAID);
					AppManager.toast_Short(mContext, R.string.pay_success);
					// 回到缴费列表并更新这张缴费单的状态
					Intent it = new Intent(mContext, PayInfoListActivity.class);
					it.putExtra("PayInfo", mInfo);
					// CLEAR_TOP with SINGLE_TOP returns to an existing PayInfoListActivity in this
					// task. It closes the pages above that activity and delivers the Intent to
					// that instance instead of stacking a new list.
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
					finish();
				} else {
					AppManager.toast_Short(mContext, mBean.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppManager.toast_Short(mContext, R.string.server_connect_failed);
			}
		}, userManager.getSessionid(), mInfo.getAccountNumber(), mInfo.getOriorderid(), PAY_TYPE_WX);
	}

	/**
	 * Any dialog still showing is dismissed first, so mProgressDialog always refers to the newest
	 * one.
	 */
	private void showProgress(int msgId) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(msgId));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is cleared only when it still points to this page, so destroying an older instance
		// does not cut the link of a newer one that is paying.
		if (sPayingActivity == this) {
			sPayingActivity = null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
