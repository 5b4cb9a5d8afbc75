/*
 * Shows the signed-in user's avatar, name, sex, birthday and email from userManager, and opens a
 * separate screen for each edit. The answers come back through onActivityResult, which tells them
 * apart by request code. Codes 0, 1, 4 and 5 carry an edited value that only refreshes the
 * matching label. Code 2 returns picked photos; the chosen one goes to a clipping screen under
 * code 3, whose cropped bytes are decoded and handed to getImageToView. getImageToView shows the
 * new bitmap at once, uploads it with a session-signed request, and on success saves the returned
 * avatar URL in userManager.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ApiConfig;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 个人信息模块
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * 标题
     */
    @InjectView(R.id.title_text)
    TextView tvTitle;

    /**
     * 用户头像
     */
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    /**
     * 用户名
     */
    @InjectView(R.id.tv_name)
    TextView tvName;
    /**
     * 性别
     */
    @InjectView(R.id.tv_sex)
    TextView tvSex;
    /**
     * 出生年月
     */
    @InjectView(R.id.tv_birthday)
    TextView tvBirthday;
    /**
     * 电子邮件
     */
    @InjectView(R.id.tv_email)
    TextView tvEmail;
    /**
     * 头像父布局
     */
    @InjectView(R.id.rl_user)
    RelativeLayout rlUser;
    /**
     * 姓名
     */
    @InjectView(R.id.rl_name)
    RelativeLayout rlName;
    /**
     * 性别
     */
    @InjectView(R.id.rl_sex)
    RelativeLayout rlSex;
    /**
     * 出生年月
     */
    @InjectView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    /**
     * 电子邮件
     */
    @InjectView(R.id.rl_email)
    RelativeLayout rlEmail;
    /**
     * 选择的头像地址
     */
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        onBack();
        setHeadTitle(R.string.setting_userinfo);

        // The labels are filled from userManager before initListener attaches the click handlers;
        // initViews has no body.
        initViews();
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A null or empty avatar URL skips Glide and shows the default square avatar directly;
        // with a URL, the same default serves as placeholder while loading and replaces the image
        // if loading fails.
        String head = userManager.getHeadPortrait();
        if (!TextUtils.isEmpty(head)) {
            Glide.with(this)
                    .load(head)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                    .crossFade()
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
        }

        tvName.setText(userManager.getName());
        // The stored birthday string is formatted for display through DateTimeUtils with the
        // current context.
        tvBirthday.setText(DateTimeUtils.getByDate2Lc(userManager.getBirthday(),mContext));
        tvEmail.setText(userManager.getEmail());
        // Sex is stored as a code: "1" shows the male label, "2" the female label, and any other
        // code leaves the label empty.
        String sex = userManager.getSex();
        if (sex.equals("1")) {// 男
            sex = getString(R.string.setting_male);
        } else if (sex.equals("2")) {// 女
            sex = getString(R.string.setting_female);
        } else {
            sex = "";
        }
        tvSex.setText(sex);
    }

    private void initViews() {

    }

    /**
     * 加载监听
     */
    private void initListener() {
        //选择头像
        rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 starts the avatar chain, passing AllwoMaxNums 1 and Index 0 to
                // the picker; onActivityResult only continues when exactly one photo comes back.
                Intent it = new Intent(mContext, SelectPhotosActivity.class);
                it.putExtra("AllwoMaxNums", 1);
                it.putExtra("Index", 0);
                startActivityForResult(it, 2);
            }
        });
        //查看头像
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets the avatar URL stored in userManager, not a bitmap that was
                // just cropped, so it reflects the last saved avatar.
                Intent it = new Intent(mContext, PreviewPersonInfoPhotoActivity.class);
                it.putExtra("Url", userManager.getHeadPortrait());
                startActivity(it);
            }
        });
        //修改姓名
        rlName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit screen receives the current value and its own request code (0 name, 1
                // sex, 4 birthday, 5 email), which onActivityResult uses to pick the label to
                // update.
                Intent it = new Intent(mContext, ModifyNameActivity.class);
                it.putExtra("Name", userManager.getName());
                startActivityForResult(it, 0);
            }
        });
        //修改性别
        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ModifySexActivity.class);
                it.putExtra("Sex", userManager.getSex());
                startActivityForResult(it, 1);
            }
        });
        //修改生日
        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ModifyBirthdayActivity.class);
                it.putExtra("Birthday", userManager.getBirthday());
                startActivityForResult(it, 4);
            }
        });
        //修改邮箱
        rlEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ModifyEmailActivity.class);
                it.putExtra("Email", userManager.getEmail());
                startActivityForResult(it, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of an edit screen, is
        // ignored and the labels keep their values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://名字
                    // The returned name is shown directly from the extra; userManager is not
                    // reread here.
                    String name = data.getStringExtra("Name");
                    tvName.setText(name);
                    break;
                case 1://性别
                    // Same code-to-label mapping as initData, with the two checks in the other
                    // order.
                    String sex = data.getStringExtra("Sex");
                    if (sex.equals("2")) {//女
                        sex = getString(R.string.setting_female);
                    } else if (sex.equals("1")) {//男
                        sex = getString(R.string.setting_male);
                    } else {
                        sex = "";
                    }
                    tvSex.setText(sex);
                    break;
                case 2://解析相册
                    // Anything other than exactly one photo ends the chain without cropping; the
                    // chosen path is kept in the field path and sent to the clipping screen under
                    // code 3.
                    ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
                    if (photoUrls.size() == 1) {
                        path = photoUrls.get(0).getPath();
                        Intent it = new Intent(mContext, ClipPictureActivity.class);
                        it.putExtra("path", path);
                        startActivityForResult(it, 3);
                    }
                    break;
                case 3://截图
                    // The clipping screen returns the cropped image as encoded bytes under
                    // BitmapAry; BitmapFactory.decodeByteArray returns null when the bytes cannot
                    // be decoded, and getImageToView then does nothing.
                    byte[] bitmapAry = data.getByteArrayExtra("BitmapAry");
                    getImageToView(BitmapFactory.decodeByteArray(bitmapAry, 0, bitmapAry.length));
                    break;
                case 4:// 更换出生年月
                    String birthday = data.getStringExtra("Birthday");
                    // The new birthday goes through the same DateTimeUtils formatting as in
                    // initData.
                    tvBirthday.setText(DateTimeUtils.getByDate2Lc(birthday,mContext));
                    break;
                case 5:// 更换邮箱
                    String email = data.getStringExtra("Email");
                    tvEmail.setText(email);
                    break;
            }
        }
    }

    private void getImageToView(Bitmap photo) {
        // The cropped bitmap is shown before the upload starts, so the view changes even if the
        // upload later fails.
        if (photo != null) {
            ivHead.setImageBitmap(photo);
            RequestParams requestParams = new RequestParams();
            String sessionid = userManager.getSessionid();
            // The request carries appid, sessionid and a sign that ApiConfig derives from the
            // session id; they travel as form fields beside the image part.
            requestParams.put("appid", "" + AppConfig.appid);
            requestParams.put("sessionid", sessionid);
            String sign = ApiConfig.getModifyHeadPortraitRequestParams(sessionid);
            requestParams.put("sign", sign);

            ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.upload_head_portrait));
            // Back cancels the dialog and, through the cancel listener, the pending upload;
            // touches outside are ignored, so a stray tap does not abort the upload.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // 取消请求
                    mApi.cancelUploadRequests(mContext);
                }
            });
            // The bitmap is sent as the multipart field named file, and the progress dialog is
            // handed to uploadBitmapAsync along with the request.
            mApi.uploadBitmapAsync(36, mDialog, requestParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UserBean baseResp = ResponseParser.parseJSONObjectToModifyHead(response);
                            // Response code "1" means the image was accepted, and its returned URL
                            // replaces the stored avatar so later screens load the new one; both
                            // branches toast the server's message.
                            if ("1".equals(baseResp.getRespCode())) {
                                String url = baseResp.getHeadPortrait();
                                userManager.saveHeadPortrait(url);
                                // isFinishing guards each toast, so a reply that arrives while the
                                // screen is closing shows nothing.
                                if (!isFinishing()) {
                                    AppManager.toast_Short(mContext, baseResp.getError());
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
                    }, "file", photo);
        }
    }

}
