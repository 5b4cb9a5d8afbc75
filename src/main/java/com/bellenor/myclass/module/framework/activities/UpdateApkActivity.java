/*
 * Shows an update prompt whose title and message come from the "Title" and "Content" extras,
 * falling back to built-in strings when either is null or empty. Ignoring simply closes the
 * prompt. Updating passes the "DownloadUrl" extra to UpdateApkService under the key "UPDATE_URL",
 * starts that service with a toast and closes the prompt, so the download continues without this
 * screen.
 */
package com.bellenor.myclass.module.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.service.UpdateApkService;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class UpdateApkActivity extends BaseActivity {

    @InjectExtra("Title")
    private String mTitle;

    @InjectExtra("Content")
    private String mContent;

    @InjectExtra("DownloadUrl")
    private String downloadUrl;

    @InjectView(R.id.tv_dialog_title)
    TextView tvTitle;
    @InjectView(R.id.tv_dialog_message)
    TextView tvContent;
    @InjectView(R.id.btn_ignore)
    Button btnIgnore;
    @InjectView(R.id.btn_update)
    Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apk);
        initData();
        initListener();
    }

    private void initData() {
        tvTitle.setText(TextUtils.isEmpty(mTitle)? getString(R.string.myclass_version_update) : mTitle);
        tvContent.setText(TextUtils.isEmpty(mContent)? getString(R.string.myclass_version_update_confirm) : mContent);
    }

    private void initListener(){
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The service is started before finish(), so closing the prompt does not stop the download
        // from being requested.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, UpdateApkService.class);
                it.putExtra("UPDATE_URL", downloadUrl);
                AppManager.toast_Short(mContext, getString(R.string.myclass_begin_download));
                startService(it);
                finish();
            }
        });
    }
}
