/*
 * Shows one picture full screen and closes on the first touch-down or on the back key. initData
 * reads the "Url" string extra from the intent. A non-empty url is loaded with Glide using the
 * rounded-corner transform from TransformUtil, and the default square avatar is shown while
 * loading and on error. An empty or absent url shows that avatar directly. finish is overridden to
 * call System.gc after the activity finishes, and both ways out go through it.
 */
package com.bellenor.myclass.module.setting.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.yxt.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PreviewHeadPortraitActivity extends BaseActivity {

    @InjectView(R.id.iv_Photo)
    ImageView iv;

    private ConfirmDialog confirmDialog;

    @Inject
    LayoutInflater mInflater;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        initData();
    }

    private void initData() {
        url=getIntent().getStringExtra("Url");
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // as empty, so both cases fall to the plain avatar.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).crossFade().into(iv);
        } else {
            iv.setImageResource(R.drawable.icon_defaultavatar_square);
        }
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish directly, so the overridden finish and its System.gc call run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN closes the screen. Returning true for every event consumes the whole
        // gesture, so the later move and up events are also taken here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(confirmDialog!=null&&confirmDialog.isShowing()){
            confirmDialog.dismiss();
            confirmDialog=null;
        }
    }
}
