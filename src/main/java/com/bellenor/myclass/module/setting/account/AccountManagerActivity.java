/*
 * Lists the user's class accounts under a personal-account entry. The list view's adapter is built
 * on the classAccounts field, then request 54 is sent with the session id; a parsed response with
 * code "1" and non-null data replaces that list and refreshes the adapter, and any other outcome
 * shows a short toast. Tapping the personal row opens MyAccountActivity, and tapping a list row
 * opens MyClassroomAccountActivity with that row's ClassAccount under the "ClassAccount" extra.
 */
package com.bellenor.myclass.module.setting.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ClassAccount;
import com.bellenor.myclass.model.account.ClassAccountContent;
import com.bellenor.myclass.module.setting.account.adapter.AccountManagerListAdapter;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 功能：账户管理
 */

public class AccountManagerActivity extends BaseActivity{
    @InjectView(R.id.ll_personal_account)
    LinearLayout llPersonalAccount ;
    @InjectView(R.id.lv_class_account)
    ListView lvClassAccount;
    @Inject
    LayoutInflater mInflater;

    ProgressDialog mDialog;
    /**
     * ListView 的Adapter
     */
    AccountManagerListAdapter mAdapter;
    /**
     * 存放从服务器获取到的班级账户的list
     */
    ArrayList<ClassAccount> classAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        onBack();
        setHeadTitle(R.string.account_manager);

        // initView must come before initData, because the response callback calls mAdapter.setData
        // and notifyDataSetChanged, which need the adapter to exist; until then the adapter holds
        // the empty starting list.
        initView();
        initData();
        initListener();
    }

    void initView(){
        mAdapter = new AccountManagerListAdapter(classAccounts,mInflater,mContext);
        lvClassAccount.setAdapter(mAdapter);
    }

    void initData(){
        mDialog = MCProgressDialog.show(mContext,"",R.string.loading);
        mApi.execRequest(54, mDialog,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response) {
                        ClassAccountContent<ClassAccount> accountContent = ResponseParser3.parseJSONObjectToClassAccountContent(response);
                        // Both non-null data and response code "1" are required; anything else
                        // toasts the error text from the parsed content.
                        if(accountContent.getData() != null && "1".equals(accountContent.getRespCode())){
                            // Reassigning the field, not just the adapter, keeps the click handler
                            // indexing the same list the adapter shows; the cast expects getData
                            // to return an ArrayList.
                            classAccounts = (ArrayList<ClassAccount>) accountContent.getData();
                            mAdapter.setData(classAccounts);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            AppManager.toast_Short(mContext, accountContent.getError());
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures show the error's message rather than parsed response
                        // text.
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid());
    }

    void initListener(){
        llPersonalAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,MyAccountActivity.class);
                startActivity(it);
            }
        });

        lvClassAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mContext,MyClassroomAccountActivity.class);
                // The position indexes classAccounts directly, which matches the rows because the
                // adapter and the field share the list; the key "ClassAccount" is the one
                // MyClassroomAccountActivity reads through @InjectExtra.
                it.putExtra("ClassAccount",classAccounts.get(position));
                startActivity(it);
            }
        });
    }
}
