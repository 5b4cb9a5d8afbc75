/*
 * Shows three no-disturb states (closed 0, all-day 1, night 2), marks the one passed in as the
 * "type" extra, and lets the user switch between them. Tapping the row of the state already marked
 * just closes the screen. Tapping another row changes type and the marks at once and sends the new
 * state to the server. On success the state is stored through userManager as a string, returned
 * under "type" with RESULT_OK, and the screen closes. On failure type is reset to savedType, the
 * state confirmed on entry, and initData redraws the marks. The back key and the title back button
 * close the screen without setting a result here.
 */
package com.bellenor.myclass.module.setting.activities;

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

/**
 * 免打扰设置界面
 *
 */
public class NoDisturbActivity extends BaseActivity {

    @InjectExtra("type")
    int type;// 保存当前的免打扰状态

    /**
     * Copied from type in onCreate and only read on failure. It never needs updating after a
     * success, because a success closes the screen.
     */
    private int savedType;// 最后一次确认的免打扰状态

    @InjectView(R.id.ll_status_open)
    LinearLayout llStatusOpen;// 开启状态布局
    @InjectView(R.id.ll_status_hf)
    LinearLayout llStatusHf;// 夜间免扰布局
    @InjectView(R.id.ll_status_closed)
    LinearLayout llStatusClosed;// 关闭状态布局
    @InjectView(R.id.iv_open)
    ImageView ivOpen;// 开启按钮
    @InjectView(R.id.iv_hf)
    ImageView ivHf;// 夜间免扰按钮
    @InjectView(R.id.iv_closed)
    ImageView ivClosed;// 关闭按钮

    /**
     * These values drive the switch in initData, the request, the stored status and the returned
     * extra.
     */
    public final static int TYPE_OF_CLOSED = 0;// 关闭
    public final static int TYPE_OF_OPEN = 1;// 开启
    public final static int TYPE_OF_HF = 2;// 夜间免扰

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb);
        setHeadTitle(R.string.no_disturb_settings);
        onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after super.onCreate has filled type and before any click can change it.
        savedType = type;
        initData();
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without setting a result, so the caller keeps whatever state it already had.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化视图中的显示数据
     */
    private void initData() {
        // A value other than 0, 1 or 2 matches no case and leaves the marks as they are.
        switch (type) {
            case TYPE_OF_CLOSED:
                ivOpen.setVisibility(View.INVISIBLE);
                ivHf.setVisibility(View.INVISIBLE);
                ivClosed.setVisibility(View.VISIBLE);
                break;
            case TYPE_OF_OPEN:
                ivOpen.setVisibility(View.VISIBLE);
                ivHf.setVisibility(View.INVISIBLE);
                ivClosed.setVisibility(View.INVISIBLE);
                break;
            case TYPE_OF_HF:
                ivOpen.setVisibility(View.INVISIBLE);
                ivHf.setVisibility(View.VISIBLE);
                ivClosed.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 处理视图点击事件的回调方法。使用匿名内部类
     */
    private void initListener() {
        llStatusClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the state already in force sends nothing and simply closes.
                if (type == TYPE_OF_CLOSED) {//关闭
                    finish();
                } else {
                    // The mark moves before the server answers. A refused request shows a toast
                    // and puts the mark and the type back.
                    type = TYPE_OF_CLOSED;
                    ivOpen.setVisibility(View.INVISIBLE);
                    ivHf.setVisibility(View.INVISIBLE);
                    ivClosed.setVisibility(View.VISIBLE);
                    saveNoDisturbMode(type);
                }
            }
        });
        llStatusHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_OF_HF) {//夜间开启
                    finish();
                } else {
                    // Same pattern as the closed row: the mark moves first, and a refusal restores
                    // it.
                    type = TYPE_OF_HF;
                    ivOpen.setVisibility(View.INVISIBLE);
                    ivHf.setVisibility(View.VISIBLE);
                    ivClosed.setVisibility(View.INVISIBLE);
                    saveNoDisturbMode(type);
                }
            }
        });
        llStatusOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern: the current state closes the screen, and any other state is marked
                // and sent.
                if (type == TYPE_OF_OPEN) {//全天开启
                    finish();
                } else {
                    type = TYPE_OF_OPEN;
                    ivOpen.setVisibility(View.VISIBLE);
                    ivHf.setVisibility(View.INVISIBLE);
                    ivClosed.setVisibility(View.INVISIBLE);
                    saveNoDisturbMode(type);
                }
            }
        });
    }


    /**
     * 免打扰开关
     *
     * @param Mode 免打扰状态，0代表关闭，1代表全天开启，2代表夜间开启
     */
    public void saveNoDisturbMode(int Mode) {
        // A fresh dialog for each call, held only by this request.
        final ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
        // Request 31 sends the session id and the field type rather than the Mode argument; the
        // three callers here all pass type, so the two match.
        mApi.execRequest(31, mDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                BaseModel mBean = ResponseParser
                        .parseJSONObjectToBase(response);
                if ("1".equals(mBean.getRespCode())) {
                    AppManager.toast_Short(mContext,
                            getString(R.string.user_dnd_success));
                    // Stored as text, for example TYPE_OF_HF becomes "2".
                    userManager.saveDndStatus("" + type);
                    Intent it = new Intent();
                    it.putExtra("type", type);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    AppManager.toast_Short(mContext, mBean.getError());
                    // For example, entering with 1 and tapping the night row sets type to 2; a
                    // refusal sets it back to 1, and initData puts the mark on the all-day row
                    // again.
                    type = savedType;
                    initData();
                }
            }
        }, userManager.getSessionid(), type);
    }
}
