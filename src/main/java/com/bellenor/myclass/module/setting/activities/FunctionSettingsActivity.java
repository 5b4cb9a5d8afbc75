/*
 * Shows a settings screen that reads the push, do-not-disturb and privacy states from userManager,
 * displays them, and sends each row tap to a sub-screen or an action. Tapping the switch icon
 * sends request 30 with the flipped status, and only a server answer of "1" changes the stored
 * status and the icon. The do-not-disturb, privacy and account rows start child screens with
 * request codes 0, 1 and 2, and onActivityResult writes what they return into type, tp and the
 * phone label. Clearing the cache deletes files on a background thread, then a Handler closes the
 * dialog and shows a toast.
 */
package com.bellenor.myclass.module.setting.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.File;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Silences the lint warning about the anonymous Handler subclass created in clearCache.
 */
@SuppressLint("HandlerLeak")
public class FunctionSettingsActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.ll_no_disturb) private LinearLayout llNoDisturb;
    @InjectView(R.id.ll_modify_secrets) private LinearLayout llModifySecrets;
    @InjectView(R.id.ll_modify_account) private LinearLayout llModifyAccount;
    @InjectView(R.id.ll_modify_password) private LinearLayout llModifyPassword;
    @InjectView(R.id.ll_clear_notice) private LinearLayout llClearNotice;
    @InjectView(R.id.ll_clear_cache) private LinearLayout llClearCache;
    @InjectView(R.id.ll_new_noti) private LinearLayout llNewNoti;

    @InjectView(R.id.tv_no_disturb) private TextView tvNoDisturb;
    @InjectView(R.id.tv_secret) private TextView tvSecret;
    @InjectView(R.id.title_text) private TextView tvTitle;
    @InjectView(R.id.tv_fun_setting_account) private TextView tvPhone;

    @InjectView(R.id.iv_noti_staus)private ImageView ivNotiStatus;


    /**
     * Current do-not-disturb mode, where 0 shows closed, 1 open and 2 the third label in
     * setNoDisturbModeText; it is sent to NoDisturbActivity and replaced by what that screen
     * returns.
     */
    private int type = 0;
    /**
     * Current privacy mode, 0 or 1 as read by setLlModifySecretsModeText, handled like type but
     * through request code 1.
     */
    private int tp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_settings);
        onBack();
        onTextTitle();
        initListener();
        initData();
    }

    /**
     * Push status "1" means on; any other value, null included, shows the closed switch.
     */
    private void initData() {
        String pushStatus = userManager.getPushStatus();
        if ("1".equals(pushStatus)){
            ivNotiStatus.setImageResource(R.drawable.button_switch_open);
        }else{
            ivNotiStatus.setImageResource(R.drawable.button_switch_close);
        }
        // An empty or null stored value leaves the mode at 0; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(userManager.getDndStatus())) {
            type = Integer.parseInt(userManager.getDndStatus());
        }
        if (!TextUtils.isEmpty(userManager.getSecretStatus())) {
            tp = Integer.parseInt(userManager.getSecretStatus());
        }
        tvPhone.setText(userManager.getPhone());
        // Runs after both parses so the labels show the stored modes rather than the 0 defaults.
        setNoDisturbModeText(type);
        setLlModifySecretsModeText(tp);
    }

    private void onTextTitle() {
        tvTitle.setText(getString(R.string.func_settings));
        tvTitle.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        llNoDisturb.setOnClickListener(this);
        llModifySecrets.setOnClickListener(this);
        llModifyAccount.setOnClickListener(this);
        llModifyPassword.setOnClickListener(this);
        llClearNotice.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivNotiStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_noti_staus:
                // Reads the stored status instead of the icon and requests its opposite, for
                // example "1" sends 0 and anything else sends 1.
                String pushStatus = userManager.getPushStatus();
                if ("1".equals(pushStatus)){
                    //现在为开启状态，点击了关闭
                    setUserPushMode(0);
                }else{
                    setUserPushMode(1);
                    //现在为关闭状态，点击了开启
                }
                break;
            case R.id.ll_no_disturb:
                Intent it = new Intent(mContext, NoDisturbActivity.class);
                // Passes the current mode so the child screen starts from it; the new mode comes
                // back under request code 0.
                it.putExtra("type", type);
                startActivityForResult(it, 0);
                break;
            case R.id.ll_modify_secrets:
                Intent st = new Intent(mContext, ModifySecretsActivity.class);
                st.putExtra("type", tp);
                startActivityForResult(st, 1);
                break;
            case R.id.ll_modify_account:
                Intent mt = new Intent(mContext, ModifyAccountActivity.class);
                // Request code 2 expects a "Phone" extra, which onActivityResult puts into
                // tvPhone.
                startActivityForResult(mt, 2);
                break;
            case R.id.ll_modify_password:
                Intent ot = new Intent(mContext, ModifyPasswordActivity.class);
                // Started without a result because nothing shown here depends on the password.
                startActivity(ot);
                break;
            case R.id.ll_clear_notice:
                Intent ct = new Intent(mContext, ClearNoticeActivity.class);
                startActivity(ct);
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;

        }
    }

    /**
     * 更新用户推送状态
     * @param status
     */
    private void setUserPushMode(final int status) {
        // The dialog is handed to execRequest together with the listener.
        ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.setting));
        mApi.execRequest(30, mDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                BaseModel model = ResponseParser.parseJSONObjectToBase(response);
                // Only a response code of "1" counts as success; otherwise the stored status and
                // icon stay as they were and the server error is shown.
                if ("1".equals(model.getRespCode())) {
                    AppManager.toast_Short(mContext, getString(R.string.new_msg_tip));
                    if (status == 0) {
                        // Saved as the string "0" or "1", the form that initData and onClick
                        // compare against "1".
                        userManager.savePushStatus(status + "");
                        ivNotiStatus.setImageResource(R.drawable.button_switch_close);
                    } else {
                        userManager.savePushStatus(status + "");
                        ivNotiStatus.setImageResource(R.drawable.button_switch_open);
                    }
                } else {
                    AppManager.toast_Short(mContext, model.getError());
                }
            }
        }, userManager.getSessionid(), status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child screen leaves type, tp and the phone
        // label unchanged.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 0:
                    // A result without the extra falls back to 0, the closed mode.
                    int status = data.getIntExtra("type", 0);
                    type = status;
                    setNoDisturbModeText(type);
                    break;
                case 1:
                    int tpStatus = data.getIntExtra("type", 0);
                    tp = tpStatus;
                    setLlModifySecretsModeText(tp);
                    break;
                case 2:
                    String phone = data.getStringExtra("Phone");
                    tvPhone.setText(phone);
            }
    }

    /**
     * Values other than 0, 1 and 2 leave the label's text unchanged.
     */
    private void setNoDisturbModeText(int type) {

        switch (type) {
            case 1:
                tvNoDisturb.setText(R.string.setting_status_open);
                break;
            case 0:
                tvNoDisturb.setText(R.string.setting_status_closed);
                break;
            case 2:
                tvNoDisturb.setText(R.string.setting_status_hf);
                break;
        }
    }

    /**
     * Values other than 0 and 1 leave the label's text unchanged.
     */
    private void setLlModifySecretsModeText(int type) {
        switch (type) {
            case 0:
                tvSecret.setText(R.string.setting_secrets_hf);
                break;
            case 1:
                tvSecret.setText(R.string.setting_secrets_open);
                break;
        }
    }

    private void clearCache() {
        final ProgressDialog pDialog = MCProgressDialog.show(mContext, "", getString(R.string.clear_cache_now));
        pDialog.show();
        // Created from onClick on the main thread, so handleMessage runs there, where the dialog
        // and toast may be touched.
        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
                AppManager.toast_Short(mContext, getString(R.string.clear_cache_scuess));
            }

        };

        new Thread() {
            public void run() {
                // Clears the "MyClass" folder under AppConfig.DEFAULT_DATA_BASEPATH, then the API
                // cache.
                File file = new File(AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass");
                FileUtil.clear(file);
                mApi.clearCache();
                // Sent only after both clears return, so the dialog stays up until the work is
                // done.
                mHandler.sendEmptyMessage(0);
            }
        }.start();

    }
}
