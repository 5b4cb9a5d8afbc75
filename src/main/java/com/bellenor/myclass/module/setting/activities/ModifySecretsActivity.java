/*
 * Switches the user's privacy setting between two modes, TYPE_OF_HF and TYPE_OF_OPEN. The type
 * extra decides which of the two check marks is shown. Tapping the active row closes the screen;
 * tapping the other row moves the mark and calls saveModifySecretMode, which sends request 35 with
 * the key "person". On code "1" the mode is kept in type and in userManager and returned as
 * RESULT_OK. Any other code shows the server message and lets initData redraw the marks from the
 * unchanged type.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifySecretsActivity extends BaseActivity {

	/**
	 * These values work both as switch labels and as the value sent; TYPE_OF_OPEN is sent as 1 and
	 * stored as the string "1".
	 */
	public static final int TYPE_OF_HF = 0;
	public static final int TYPE_OF_OPEN = 1;

	@InjectView(R.id.ll_secrets_hf)
	LinearLayout llSecretsHf;
	@InjectView(R.id.ll_secrets_open)
	LinearLayout llSecretsOpen;
	
	@InjectView(R.id.iv_hf)
	ImageView ivHf;
	@InjectView(R.id.iv_open)
	ImageView ivOpen;
	/**
	 * Holds the mode that is currently confirmed; it changes only in the success branch of
	 * saveModifySecretMode.
	 */
	@InjectExtra("type")
	int type;

	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_secrets);
		this.setHeadTitle(R.string.setting_modify_secrets);
		// Going back through the title bar finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		this.onBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed by returning true and closes the screen with no result; every
		// other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			result = true;
			finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void initData() {
		// Any value other than the two constants matches no case and leaves both marks as the
		// layout sets them.
		switch (type) {
		case TYPE_OF_HF:
			ivOpen.setVisibility(View.INVISIBLE);
			ivHf.setVisibility(View.VISIBLE);
			break;
		case TYPE_OF_OPEN:
			ivOpen.setVisibility(View.VISIBLE);
			ivHf.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initListener() {
		llSecretsHf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type == TYPE_OF_HF){
					finish();
				}else{
					// Only the marks move here; if the server refuses, initData moves them back to
					// match type.
					ivOpen.setVisibility(View.INVISIBLE);
					ivHf.setVisibility(View.VISIBLE);
					saveModifySecretMode(TYPE_OF_HF);
				}
			}
		});
		llSecretsOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == TYPE_OF_OPEN){
					finish();
				}else{
					// The type field switches only after the server accepts the request. The request,
					// the stored status and the result all send the requested mode.
					ivOpen.setVisibility(View.VISIBLE);
					ivHf.setVisibility(View.INVISIBLE);
					saveModifySecretMode(TYPE_OF_OPEN);
				}
			}
		});
	}

	public void saveModifySecretMode(final int Mode) {
		// Dismisses a dialog from an earlier tap before a new request shows its own.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "",
				getString(R.string.modifying));
		mApi.execRequest(35, mProgressDialog,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resp) {
						BaseModel mBean = ResponseParser
								.parseJSONObjectToBase(resp);
						if ("1".equals(mBean.getRespCode())) {
							AppManager.toast_Short(mContext,getString(R.string.modify_secrets_success));
							// type is set before it is saved, so the stored status and the result
							// extra both carry the new mode.
							type = Mode;
							userManager.saveSecretStatus(""+type);
							Intent it = new Intent();
							it.putExtra("type", type);
							setResult(Activity.RESULT_OK, it);
							finish();
						} else {
							AppManager.toast_Short(mContext, mBean.getError());
							// type still holds the old mode here, so redrawing puts the check mark
							// back on the last confirmed setting.
							initData();
						}
					}
				}, userManager.getSessionid(), "person",Mode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen is destroyed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
