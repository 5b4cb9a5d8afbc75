/*
 * Lets a newly registered user pick, crop and upload a head portrait, or skip to the main tabs.
 * Either the select button or the portrait view opens SelectPhotosActivity limited to one photo.
 * Its path goes to ClipPictureActivity under request code 3, and the cropped bytes come back, are
 * decoded and are held in currentPhoto while being shown. The complete button uploads currentPhoto
 * with appid, sessionid and sign parameters. On success it saves the returned URL and opens
 * MainTabActivity with the "Register" flag, which the skip button also does directly. currentPhoto
 * is recycled whenever it is replaced and in finish.
 */
package com.bellenor.myclass.module.framework.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.RequestParams;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ApiConfig;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.module.setting.activities.ClipPictureActivity;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 修改头像
 */
public class UploadHeadPortraitActivity extends BaseActivity {

    // photo picker started from the select button / from the portrait view
    private static final int REQUEST_CODE_TYPE_SPIM = 0;
    private static final int REQUEST_CODE_TYPE_SPIV = 1;

    /**
     * The only bitmap this screen owns; it stays null until a crop result decodes successfully,
     * and the old one is recycled when a new one arrives.
     */
    private Bitmap currentPhoto;

    @InjectView(R.id.btn_pass)
    Button btnPass;

    @InjectView(R.id.btn_complete)
    Button btnComplete;

    @InjectView(R.id.iv_head_portrait)
    ImageView ivHeadPortrait;

    @InjectView(R.id.imb_select_phone)
    ImageButton imbSelectPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_head_portrait);
        setHeadTitle(R.string.setting_head_portrait);
        onBack();
        initListener();
        initData();
    }

    private void initListener() {
        btnPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, MainTabActivity.class);
                it.putExtra("Register", true);
                startActivity(it);
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait view becomes visible only in setImageToView together with setting
                // currentPhoto, so both conditions fail until a cropped photo has been shown.
                if (currentPhoto != null && ivHeadPortrait.getVisibility() == View.VISIBLE) {
                    RequestParams requestParams = new RequestParams();
                    String sessionid = userManager.getSessionid();
                    requestParams.put("appid", "" + AppConfig.appid);
                    requestParams.put("sessionid", sessionid);
                    String sign = ApiConfig.getModifyHeadPortraitRequestParams(sessionid);
                    requestParams.put("sign", sign);

                    ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.upload_head_portrait));
                    // Back cancels the dialog but a touch outside does not; cancelling also
                    // cancels pending upload requests instead of just hiding the progress.
                    mDialog.setCancelable(true);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            mApi.cancelUploadRequests(mContext);
                        }
                    });
                    mApi.uploadBitmapAsync(36, mDialog, requestParams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    UserBean baseResp = ResponseParser.parseJSONObjectToModifyHead(response);
                                    if ("1".equals(baseResp.getRespCode())) {
                                        String url = baseResp.getHeadPortrait();
                                        userManager.saveHeadPortrait(url);
                                        // The response can arrive after the user has already left
                                        // the screen, so navigation and toasts are skipped once
                                        // the activity is finishing.
                                        if (!isFinishing()) {
                                            Intent it = new Intent(mContext, MainTabActivity.class);
                                            it.putExtra("Register", true);
                                            startActivity(it);
                                            finish();
                                        }

                                    } else {
                                        if (!isFinishing()) {
                                            AppManager.toast_Short(mContext, baseResp.getError());
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isFinishing()) {
                                        AppManager.toast_Short(mContext, error.getMessage());
                                    }
                                }
                            }, "file", currentPhoto);
                } else {
                    AppManager.toast_Short(mContext, R.string.register_upload_headPortrait_err);
                }
            }
        });

        ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectPhotosActivity.class);
                it.putExtra("AllwoMaxNums", 1);
                it.putExtra("Index", 0);
                startActivityForResult(it, REQUEST_CODE_TYPE_SPIV);
            }
        });

        imbSelectPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectPhotosActivity.class);
                it.putExtra("AllwoMaxNums", 1);
                it.putExtra("Index", 0);
                startActivityForResult(it, REQUEST_CODE_TYPE_SPIM);
            }
        });
    }

    /**
     * Starts with the select button visible and the portrait hidden, which keeps the complete
     * button refusing until a photo is chosen.
     */
    private void initData(){
        hideHeadPortrait();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker request codes go through the same steps: only a result with exactly one
        // photo is passed on to cropping, and an empty or larger list is ignored without a
        // message.
        switch (requestCode) {
            case REQUEST_CODE_TYPE_SPIM:
                if (resultCode == RESULT_OK) {
                    ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
                    if (photoUrls != null && photoUrls.size() == 1) {
                        String path = photoUrls.get(0).getPath();
                        Intent it = new Intent(mContext, ClipPictureActivity.class);
                        it.putExtra("path", path);
                        startActivityForResult(it, 3);
                    }
                }
                break;

            case REQUEST_CODE_TYPE_SPIV:
                if (resultCode == RESULT_OK) {
                    ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
                    if (photoUrls != null && photoUrls.size() == 1) {
                        String path = photoUrls.get(0).getPath();
                        Intent it = new Intent(mContext, ClipPictureActivity.class);
                        it.putExtra("path", path);
                        startActivityForResult(it, 3);
                    }
                }
                break;

            // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded, and
            // setImageToView then leaves the current photo unchanged.
            case 3:
                if (resultCode == RESULT_OK) {
                    byte[] mBytes = data.getByteArrayExtra("BitmapAry");
                    setImageToView(BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length));
                }
                break;

            default:
                break;
        }
    }

    private void showHeadPortrait() {
        ivHeadPortrait.setVisibility(View.VISIBLE);
        imbSelectPhone.setVisibility(View.INVISIBLE);
    }

    private void hideHeadPortrait(){
        ivHeadPortrait.setVisibility(View.INVISIBLE);
        imbSelectPhone.setVisibility(View.VISIBLE);
    }

    /**
     * The new bitmap is displayed before the previous one is released, so the view never draws a
     * recycled bitmap.
     */
    private void setImageToView(Bitmap photo) {
        if (photo != null) {
            showHeadPortrait();
            ivHeadPortrait.setImageBitmap(photo);
            BitmapUtils.recycleImg(currentPhoto);
            currentPhoto = photo;
        }
    }

    @Override
    public void finish() {
        super.finish();
        ivHeadPortrait.setImageDrawable(null);
        BitmapUtils.recycleImg(currentPhoto);
        System.gc();
    }
}
