/*
 * Shows one class account handed over by AccountManagerActivity in the "ClassAccount" extra,
 * without any network request. The header title and the balance come from that object. The
 * take-cash and charge rows are enabled only for admins, and the detail and safe-setting rows open
 * QueryAccountDetailActivity.
 */
package com.bellenor.myclass.module.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.ClassAccount;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 功能：我的班级账户
 */

public class MyClassroomAccountActivity extends BaseActivity{
    @InjectExtra("ClassAccount")
    ClassAccount classAccount;
    @InjectView(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @InjectView(R.id.ll_charge)
    LinearLayout llCharge;
    @InjectView(R.id.ll_query_account_detail)
    LinearLayout llQueryDetail;
    @InjectView(R.id.ll_take_cash)
    LinearLayout llTakeCash;
    @InjectView(R.id.ll_safe_setting)
    LinearLayout llSafeSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_classroom_account);
        onBack();
        // The title comes from the passed account rather than a fixed string resource.
        setHeadTitle(classAccount.getTitle());
        initView();
        initListener();
    }

    void initView(){
        // 只有管理员可以提现和充值
        if(classAccount.getIsAdmin() == 1){
            llTakeCash.setEnabled(true);
            llCharge.setEnabled(true);
        }else{
            llTakeCash.setEnabled(false);
            llCharge.setEnabled(false);
        }
        // Concatenation passes the balance to setText as text rather than as a resource id.
        tvAccountBalance.setText(""+classAccount.getBalance());
    }

    void initData(){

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
        llCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llSafeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same detail screen as the query-detail row.
                Intent it = new Intent(mContext,QueryAccountDetailActivity.class);
                startActivity(it);
            }
        });
    }
}
