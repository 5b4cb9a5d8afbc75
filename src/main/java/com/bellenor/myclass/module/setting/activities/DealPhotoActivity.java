/*
 * Shows the image at the "imagePath" extra with Glide. When the title-right button is pressed,
 * returns that path as a one-item ArrayList of PhotoBean under "photos" with RESULT_OK. An empty
 * or missing path leaves the view blank and makes the button do nothing.
 */
package com.bellenor.myclass.module.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 预览所选图片并确认
 */
public class DealPhotoActivity extends BaseActivity implements
        View.OnClickListener {
    @InjectView(R.id.iv_bm)
    ImageView iv;

    @InjectView(R.id.title_right)
    Button btnTitleRight; // 顶部导航栏右边button

    private String imageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_photo);
        // Read before initData, which loads it.
        imageUrl = getIntent().getStringExtra("imagePath");
        onBack(this);
        onTitleRight(this);
        initData();
    }

    private void initData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(mContext).load(imageUrl).crossFade().into(iv);
        }
    }

    // 右边button
    private void onTitleRight(View.OnClickListener mClickListener) {
        // Shows and enables the confirm button and sends its clicks to this activity's onClick.
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setText(getString(R.string.photo_select_commpleted));
        btnTitleRight.setOnClickListener(mClickListener);
        btnTitleRight.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back:
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                DealPhotoActivity.this.finish();
                break;
            case R.id.title_right:
                if (!TextUtils.isEmpty(imageUrl)) {
                    Intent it = new Intent();
                    PhotoBean mBean = new PhotoBean();
                    // The bean carries the fixed id "-1" and the previewed path.
                    mBean.setPicId("-1");
                    mBean.setPath(imageUrl);
                    ArrayList<PhotoBean> mBeans = new ArrayList<PhotoBean>();
                    mBeans.add(mBean);
                    it.putExtra("photos", mBeans);
                    setResult(RESULT_OK, it);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
    }
}
