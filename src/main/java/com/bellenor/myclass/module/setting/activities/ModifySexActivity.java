/*
 * Lets the user pick one of two values, "1" or "2", for the "Sex" string passed in the launching
 * intent, and marks the current pick with an image. Tapping either row changes the field and the
 * marks at once, then sends the value to the server through mApi along with a progress dialog. If
 * the response code is "1", the value is saved through userManager, returned under "Sex" with
 * RESULT_OK, and the screen closes. Any other code only shows the server's error text. The click
 * handlers and the response callback share the sex field, and the callback reads it when the
 * answer arrives.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ModifySexActivity extends BaseActivity {

    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.title_right)
    Button btnRight;
    @InjectView(R.id.ll_male)
    LinearLayout llMale;
    @InjectView(R.id.ll_female)
    LinearLayout llFemale;

    /**
     * Starts as the launching intent's value. Each row tap overwrites it, and the request and the
     * returned result both carry it.
     */
    @InjectExtra("Sex")
    private String sex;

    @InjectView(R.id.iv_male)
    ImageView ivMale;
    @InjectView(R.id.iv_female)
    ImageView ivFemale;

    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views used by the next three calls come from this layout, so it has to be set first.
        setContentView(R.layout.activity_modify_sex);
        onBack();
        initViews();
        initData();
        initListener();
    }

    private void initData() {

        // The extra must be present, since equals is called on it. Only "1" and "2" show a mark
        // here; any other value shows neither.
        if (sex.equals("1")) {
            ivMale.setVisibility(View.VISIBLE);
        } else if (sex.equals("2")) {
            ivFemale.setVisibility(View.VISIBLE);
        }
        // The title-bar right button stays disabled because a choice is sent by tapping a row, not
        // by this button.
        btnRight.setEnabled(false);
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.setting_modify_sex_title));
    }

    private void initListener() {
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request, so the callback saves and returns this choice rather
                // than the old one.
                sex = "1";
                ivMale.setVisibility(View.VISIBLE);
                ivFemale.setVisibility(View.GONE);
                modifySex();
            }
        });
        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "2";
                ivMale.setVisibility(View.GONE);
                ivFemale.setVisibility(View.VISIBLE);
                modifySex();
            }
        });
    }

    private void modifySex() {
        // A dialog left from an earlier tap is dismissed before a new one replaces it in the
        // field.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        // Request 35 carries the session id, the key "sex" and the current value; the dialog goes
        // along with it.
        mApi.execRequest(35, mProgressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                // A response code of "1" counts as success; anything else keeps the screen open
                // with the marks as tapped.
                if("1".equals(mBean.getRespCode())){
                    userManager.saveSex(sex);
                    Intent it = new Intent();
                    it.putExtra("Sex",sex);
                    // The caller gets the new value back under the same "Sex" key it passed in.
                    setResult(RESULT_OK, it);
                    finish();
                    AppManager.toast_Short(mContext,mBean.getError());
                }else{
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, userManager.getSessionid(),"sex",sex);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen when the activity goes away, for example while a request
        // is pending.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
