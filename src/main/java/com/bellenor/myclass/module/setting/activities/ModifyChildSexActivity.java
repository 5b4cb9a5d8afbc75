/*
 * Lets the user pick male or female for a child, using the codes "1" and "2", and saves the
 * choice. onCreate runs initViews, initDbDao, initData and initListener in that order. initData
 * reads the Child and ChildId extras and ticks the current value from the Sex extra. Each tap sets
 * sex and moves the tick, then goes one of two ways. When ChildId is 0 or less, the code is
 * returned to the caller. Otherwise modifySex sends it to the server and, on success, stores it in
 * the local child record and returns it.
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
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ModifyChildSexActivity extends BaseActivity {
    @InjectView(R.id.ll_male)
    LinearLayout llMale;
    @InjectView(R.id.ll_female)
    LinearLayout llFemale;
    @InjectView(R.id.iv_male)
    ImageView ivMale;
    @InjectView(R.id.iv_female)
    ImageView ivFemale;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.title_right)
    Button btnRight;

    /**
     * Holds "1" for male or "2" for female; with any other starting value neither tick is turned
     * on.
     */
    @InjectExtra("Sex")
    private String sex;

    private ChildBean.Child child;
    /**
     * From the ChildId extra, 0 when absent; only a value above 0 makes a tap send the change to
     * the server.
     */
    private long childId;
    private ChildDao mChildDao;

    private ProgressDialog mProgressDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        onBack();
        initViews();
        initDbDao();
        initData();
        initListener();
    }

    private void initDbDao() {
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }

    private void initData() {
        child = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        childId = getIntent().getLongExtra("ChildId", 0);
        // Only the matching tick is made visible here; the other keeps the visibility set in the
        // layout.
        if(sex.equals("1")) {
            ivMale.setVisibility(View.VISIBLE);
        } else if(sex.equals("2")) {
            ivFemale.setVisibility(View.VISIBLE);
        }
        // The save button is enabled, but no click listener is set on it, so saving happens
        // through the two row taps.
        btnRight.setEnabled(true);
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.setting_modify_sex_title));
    }

    private void initListener() {
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick moves at once, before any server reply arrives.
                sex="1";
                ivMale.setVisibility(View.VISIBLE);
                ivFemale.setVisibility(View.GONE);
                // For example, ChildId 0 returns "1" in the Sex extra with RESULT_OK; ChildId 7
                // sends the request and waits for the reply.
                if(childId>0) {
                    modifySex();
                }else {
                    Intent it=new Intent();
                    it.putExtra("Sex",sex);
                    setResult(RESULT_OK,it);
                    finish();
                }
            }
        });

        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex="2";
                ivMale.setVisibility(View.GONE);
                ivFemale.setVisibility(View.VISIBLE);
                if(childId>0) {
                    modifySex();
                }else {
                    Intent it=new Intent();
                    it.putExtra("Sex",sex);
                    setResult(RESULT_OK,it);
                    finish();
                }

            }
        });
    }

    private void modifySex() {
        // Any earlier dialog is dismissed so a quick second tap does not leave two on screen.
        if(mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog= MCProgressDialog.show(mContext,"",getString(R.string.modifying));
        mApi.execRequest(52,mProgressDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                BaseModel mBean= ResponseParser.parseJSONObjectToBase(resp);
                // A response code of "1" means success: the serialized child copy gets the new sex
                // and is saved locally with insertOrReplace before the result is returned.
                if ("1".equals(mBean.getRespCode())) {
                    Intent it = new Intent();
                    it.putExtra("Sex", sex);
                    child.setSex(sex);
                    mChildDao.insertOrReplace(child);
                    setResult(RESULT_OK, it);
                    finish();
                    AppManager.toast_Short(mContext, mBean.getError());
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }

        },userManager.getSessionid(),childId,"sex",sex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes mid-request.
        if(mProgressDialog!=null&&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }
    }
}
