/*
 * Sets the account-detail layout, back handling and a literal header title; both account screens
 * open it from their detail and safe-setting rows.
 */
package com.bellenor.myclass.module.setting.account;

import android.os.Bundle;
import android.widget.ListView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 功能：班级账户－查看明细
 */

public class QueryAccountDetailActivity extends BaseActivity{
    @InjectView(R.id.lv_account_list)
    ListView lvAccountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_account_detail);
        onBack();
        setHeadTitle("查看明细");
    }

    void initView(){

    }
}
