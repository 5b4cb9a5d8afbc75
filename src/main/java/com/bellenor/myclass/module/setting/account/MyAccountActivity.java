/*
 * Shows the user's personal account: an avatar from userManager and a balance fetched with request
 * 54, sent with the session id and account id. The detail and take-cash rows start disabled and
 * are enabled only by updateUi after a response with code "1", so on any error they stay disabled.
 * The detail row and the safe-setting row both open QueryAccountDetailActivity.
 */
package com.bellenor.myclass.module.setting.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.AccountInfo;
import com.bellenor.myclass.model.account.AccountInfoContent;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 功能：我的账户
 */

public class MyAccountActivity extends BaseActivity{
    @InjectView(R.id.iv_head_portrait)
    ImageView ivHeadPortrait;
    @InjectView(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @InjectView(R.id.ll_query_account_detail)
    LinearLayout llQueryDetail;
    @InjectView(R.id.ll_take_cash)
    LinearLayout llTakeCash;
    @InjectView(R.id.ll_safe_setting)
    LinearLayout llSafeSetting;

    ProgressDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        onBack();
        setHeadTitle(R.string.account_my);

        // initView disables the rows before initData sends the request, so they can't be tapped
        // before a balance has arrived.
        initView();
        initData();
        initListener();
    }

    void initView(){
        llQueryDetail.setEnabled(false);
        llTakeCash.setEnabled(false);
        //头像
        String path = userManager.getHeadPortrait();
        // A null or empty path sets the default avatar directly without Glide; otherwise Glide
        // shows that same drawable while loading and on failure, and applies
        // CropSquareTransformation to the loaded image.
        if(!TextUtils.isEmpty(path)){
            Glide.with(mContext).load(path).placeholder(R.drawable.icon_defaultavatar_circle)
                    .error(R.drawable.icon_defaultavatar_circle)
                    .bitmapTransform(new CropSquareTransformation(mContext))
                    .crossFade()//图片淡入效果
                    .into(ivHeadPortrait);
        }else{
            ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
        }


    }

    void initData(){
        mDialog = MCProgressDialog.show(mContext,"",R.string.loading);
        // Uses the same request code as the account list but adds the account id and parses the
        // reply as AccountInfoContent.
        mApi.execRequest(54, mDialog,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response) {
                        AccountInfoContent<AccountInfo> accountContent = ResponseParser3.parseJSONObjectToAccountInfoContent(response);
                        // Success is judged by response code "1" alone; any other code toasts the
                        // parsed error text.
                        if("1".equals(accountContent.getRespCode())){
                            AccountInfo info = accountContent.getT();
                            updateUi(info);
                        }else{
                            AppManager.toast_Short(mContext, accountContent.getError());
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(),userManager.getAccountid());
    }

    void updateUi(AccountInfo info){
        // Concatenating with an empty string makes setText receive text, never a bare int, which
        // it would treat as a string resource id.
        tvAccountBalance.setText(""+info.getBalance());
        llQueryDetail.setEnabled(true);
        llTakeCash.setEnabled(true);
    }

    void initListener(){
        llQueryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,QueryAccountDetailActivity.class);
                startActivity(it);
            }
        });
        llTakeCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llSafeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The safe-setting row opens the same detail screen as the query-detail row.
                Intent it = new Intent(mContext,QueryAccountDetailActivity.class);
                startActivity(it);
            }
        });
    }
}
