/*
 * Shows a child's profile, either to add a new child or to view an existing one, depending on
 * whether a "Child" extra arrives. Each row opens an editor screen under its own request code, and
 * onActivityResult copies the returned value into both the shared mChild object and the matching
 * label. For a new child, the confirm button sends all fields to the server, with the cropped
 * photo as a multipart upload when one was picked, then stores the returned student id and head
 * URL locally. For a child that already has a positive student id, a newly cropped photo is
 * uploaded at once. Leaving through either back path returns mChild to the caller as the result.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.module.setting.activities.ClipPictureActivity;
import com.bellenor.myclass.module.setting.activities.KidsListActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildBirthdayActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildIdNumberActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildNameActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildRelationActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildSexActivity;
import com.bellenor.myclass.module.setting.activities.PreviewPersonInfoPhotoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Keeps the edited child in mChild. Every editor launch passes it on, and every returned value
 * updates it together with the label that shows it.
 */
public class AddNewChildActivity extends BaseActivity {

    /**
     * Local file path of the photo picked in SelectPhotosActivity, set only in the request code 2
     * branch. addNewChild checks whether it is empty to choose between a plain request and a
     * multipart upload of bmPhoto.
     */
    private String path;
    /**
     * Last decoded crop result shown in the head image. addNewChild sends it as the "file" part
     * when path is set.
     */
    private Bitmap bmPhoto;
    /**
     * DAO for the current user's database, opened once in initDbDao. It saves the new head
     * portrait URL of an existing child after an upload.
     */
    private ChildDao mChildDao;
    /**
     * Dialog of the head portrait upload, kept in a field so that a repeated upload and onDestroy
     * can dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Either the child received through the "Child" extra or a new empty one. It is put back as
     * the "Child" result on every exit path.
     */
    private ChildBean.Child mChild;

    @InjectView(R.id.rl_user) RelativeLayout rlUser;
    @InjectView(R.id.iv_head) ImageView ivHead;
    @InjectView(R.id.rl_name) RelativeLayout rlName;
    @InjectView(R.id.tv_name) TextView tvName;
    @InjectView(R.id.rl_sex) RelativeLayout rlSex;
    @InjectView(R.id.tv_sex) TextView tvSex;
    @InjectView(R.id.rl_birthday) RelativeLayout rlBirthday;
    @InjectView(R.id.tv_birthday) TextView tvBirthday;
    @InjectView(R.id.rl_relation) RelativeLayout rlRelation;
    @InjectView(R.id.tv_relation) TextView tvRelation;
    @InjectView(R.id.rl_std_number) RelativeLayout rlStdNumber;
    @InjectView(R.id.tv_std_no) TextView tvStdNumber;
    @InjectView(R.id.rl_student_number)
    RelativeLayout rlStudentNumber;
    @InjectView(R.id.tv_student_number)
    TextView tvStudentNumber;
    @InjectView(R.id.confirm_add)
    Button mBtnConfirmAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData shows or hides mBtnConfirmAdd after initViews has disabled
        // it, and initListener attaches the text watchers only after initData has filled the
        // labels. As a result, the initial setText calls never enable the button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_child);
        onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the back key in onKeyDown: the kids list is told not to refresh,
                // the child selection screen is told to refresh, and the current mChild goes back
                // with RESULT_OK.
                KidsListActivity.isNeedRefresh = false;
                SelectChildActivity.isNeedRefresh = true;
                Intent data = new Intent();
                data.putExtra("Child", mChild);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        initViews();
        initDbDao();
        initData();
        initListener();
    }

    private void initDbDao() {
        // The child database is opened per user, keyed by the logged-in user id.
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
    }

    private void initData() {

        // Without the extra the screen is in add mode, so the confirm button is shown with the add
        // title. With an existing child the button is hidden and the detail title is used.
        mChild = (ChildBean.Child) getIntent().getSerializableExtra("Child");
        if (mChild == null) {
            mChild = new ChildBean.Child();

            mBtnConfirmAdd.setVisibility(View.VISIBLE);
            setHeadTitle(R.string.cls_add_new_child);
        } else {
            mBtnConfirmAdd.setVisibility(View.GONE);
            setHeadTitle(R.string.setting_kid_detail);
        }

        String head = mChild.getHeadPortrait();
        if (!TextUtils.isEmpty(head)) {
            // A remote avatar is loaded at 600x600 and cropped to a circle. The square default
            // icon shows while loading, on error, and when the URL is empty.
            Glide.with(mContext)
                    .load(head)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .override(600, 600)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade().into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
        }
        tvName.setText(mChild.getName());
        tvBirthday.setText(DateTimeUtils.getByDate2Lc(mChild.getBirthday(), mContext));
        // Sex is stored as a code. For example, "1" shows the male label, "2" the female label,
        // and any other value an empty label.
        String sex =mChild.getSex();
        if (sex.equals("1")) {
            sex =  getString(R.string.setting_male);
        } else if (sex.equals("2")) {
            sex =  getString(R.string.setting_female);
        } else {
            sex =  "";
        }
        tvSex.setText(sex);
        tvRelation.setText(mChild.getRelation());
        tvStdNumber.setText(mChild.getIdnumber());


    }

    private void initViews() {
        // Starts disabled. Only the name and relation watchers enable it, once they see non-empty
        // text.
        mBtnConfirmAdd.setEnabled(false);

    }

    /**
     * 校验输入
     */
    private boolean check() {
        // Tests name, then birthday, then relation, and shows a toast only for the first empty
        // one. It returns true only when all three labels have text; sex and ID number are not
        // required.
        boolean state = false;
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            AppManager.toast_Short(this, R.string.add_child_name);
        } else if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
            AppManager.toast_Short(this, R.string.add_child_birthday);
        } else if (TextUtils.isEmpty(tvRelation.getText().toString())) {
            AppManager.toast_Short(this, R.string.add_select_relation);
        } else {
            state = true;
        }
        return state;
    }

    private void initListener() {
        // Tapping the head row lets the user pick one photo (request 2). That photo then goes to
        // cropping (request 3) before it reaches getImageToView.
        rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectPhotosActivity.class);
                it.putExtra("AllwoMaxNums", 1);
                it.putExtra("Index", 0);
                startActivityForResult(it, 2);
            }
        });
        // Tapping the image itself only previews the stored portrait URL and does not change it.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PreviewPersonInfoPhotoActivity.class);
                it.putExtra("Url",mChild.getHeadPortrait());
                startActivity(it);
            }
        });
        rlName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0. The returned "Name" is written to mChild and tvName.
                Intent it = new Intent(mContext, ModifyChildNameActivity.class);
                it.putExtra("Name", mChild.getName());
                it.putExtra("ChildId", mChild.getStudentId());
                it.putExtra("Child", mChild);
                startActivityForResult(it, 0);
            }
        });
        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1. The sex code is rebuilt from the label text rather than read
                // from mChild.
                Intent it = new Intent(mContext, ModifyChildSexActivity.class);
                // The displayed label is mapped back to a code ("1" or "2") by comparing it with
                // the localized labels. Any other text sends an empty code.
                if (tvSex.getText().toString().equals(getString(R.string.setting_male))) {
                    it.putExtra("Sex", "1");
                } else if (tvSex.getText().toString().equals(getString(R.string.setting_female))) {
                    it.putExtra("Sex", "2");
                } else{
                    it.putExtra("Sex", "");
                }

                it.putExtra("Child", mChild);
                it.putExtra("ChildId", mChild.getStudentId());
                startActivityForResult(it, 1);
            }
        });
        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4. On return, slashes in the date are turned into dashes before it
                // is stored in mChild.
                Intent it = new Intent(mContext, ModifyChildBirthdayActivity.class);
                it.putExtra("Birthday",mChild.getBirthday());
                it.putExtra("ChildId", mChild.getStudentId());
                it.putExtra("Child", mChild);
                startActivityForResult(it, 4);
            }
        });
        rlRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 5, with the current relation as the starting value.
                Intent it = new Intent(mContext, ModifyChildRelationActivity.class);
                it.putExtra("RelationName", mChild.getRelation());
                it.putExtra("ChildId", mChild.getStudentId());
                it.putExtra("Child", mChild);
                startActivityForResult(it, 5);
            }
        });
        rlStdNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6, with the current ID number as the starting value.
                Intent it = new Intent(mContext, ModifyChildIdNumberActivity.class);
                it.putExtra("idnumber", mChild.getIdnumber());
                it.putExtra("Child",mChild);
                it.putExtra("ChildId", mChild.getStudentId());
                startActivityForResult(it, 6);
            }
        });
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher sets the button from its own field only. With two watchers, the
                // state follows whichever field changed last; for example, clearing the relation
                // disables the button even if a name is present.
                if (tvName.getText().length() <= 0) {
                    mBtnConfirmAdd.setEnabled(false);
                } else {
                    mBtnConfirmAdd.setEnabled(true);
                }
            }
        });
        tvRelation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvRelation.getText().length() <= 0) {
                    mBtnConfirmAdd.setEnabled(false);
                } else {
                    mBtnConfirmAdd.setEnabled(true);
                }
            }
        });


        mBtnConfirmAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button state does not cover birthday, so check() runs again before anything
                // is sent.
                if (check()) {
                    addNewChild();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors are ignored. Each request code belongs either to one field editor or
        // to one step of the pick-then-crop photo chain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String name = data.getStringExtra("Name");
                    tvName.setText(name);

                    mChild.setName(name);

                    break;
                case 1:
                    // mChild keeps the raw code, while the label gets the localized text for it.
                    String sex = data.getStringExtra("Sex");
                    mChild.setSex(sex);
                    if (sex.equals("2")) {
                        sex =  getString(R.string.setting_female);
                    } else if (sex.equals("1")) {
                        sex =  getString(R.string.setting_male);
                    } else {
                        sex =  "";
                    }
                    tvSex.setText(sex);
                    break;
                case 2:
                    ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
                    // Only a single selected photo moves on to cropping. Its path is kept, and
                    // that later switches addNewChild to the upload branch.
                    if (photoUrls.size() == 1) {
                        path = photoUrls.get(0).getPath();
                        Intent it = new Intent(mContext, ClipPictureActivity.class);
                        it.putExtra("path", path);
                        startActivityForResult(it, 3);
                    }
                    break;
                case 3:
                    // The crop screen returns encoded image bytes. They are decoded here into the
                    // bitmap used for both preview and upload.
                    byte[] bitmapAry = data.getByteArrayExtra("BitmapAry");
                    getImageToView(BitmapFactory.decodeByteArray(bitmapAry, 0, bitmapAry.length));
                    break;
                case 4:
                    String birthday = data.getStringExtra("Birthday");

                    // An empty birthday leaves mChild unchanged. The label still shows the
                    // returned text as it came, slashes included.
                    if (!TextUtils.isEmpty(birthday)) {
                        mChild.setBirthday(birthday.replace("/", "-"));

                    }
                    tvBirthday.setText(birthday);
                    break;
                case 5:
                    String rlName = data.getStringExtra("RelationName");

                    // When mChild already has a relation, the returned name is applied even if it
                    // is empty; otherwise only a non-empty name is applied.
                    if (!TextUtils.isEmpty(mChild.getRelation())) {
                        mChild.setRelation(rlName);
                        tvRelation.setText(rlName);
                    } else {
                        if (!TextUtils.isEmpty(rlName)) {
                            mChild.setRelation(rlName);
                            tvRelation.setText(rlName);
                        }
                    }
                    break;
                case 6:
                    String idnumber = data.getStringExtra("idnumber");
                    // Same pattern as birthday: an empty ID number leaves mChild unchanged, but
                    // the label still shows what came back.
                    if (!TextUtils.isEmpty(idnumber)) {
                        mChild.setIdnumber(idnumber);
                    }
                    tvStdNumber.setText(idnumber);
                    break;
            }
        }
    }

    private void addNewChild() {
        // Picks the request by path. With no picked photo, the fields go through execRequest. With
        // a photo, signed multipart parameters are built and bmPhoto is uploaded. Both branches
        // treat respCode "1" as success and take the error text from the parsed response.
        if (TextUtils.isEmpty(path)) {
            ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.add_new_child));
            mApi.execRequest(51, mDialog, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UserBean baseResp = ResponseParser.parseJSONObjectToModifyHead(response);

                            // On success, the server's studentid and head URL are written into
                            // mChild and saved with insertOrReplace. If studentid is missing, the
                            // JSONException is only printed, and the activity still finishes with
                            // mChild as the result.
                            if ("1".equals(baseResp.getRespCode())) {
                                try {
                                    long studentid = response.getLong("studentid");
                                    String url = baseResp.getHeadPortrait();
                                    mChild.setStudentId(studentid);
                                    mChild.setHeadPortrait(url);
                                    ChildDao mChildDbDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
                                    mChildDbDao.insertOrReplace(mChild);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent data = new Intent();
                                data.putExtra("Child", mChild);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            } else {
                                AppManager.toast_Short(mContext, baseResp.getError());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppManager.toast_Short(mContext, error.getMessage());
                        }
                    }, userManager.getSessionid(), mChild.getName(), mChild.getSex(), mChild.getBirthday(), mChild.getRelation(), mChild.getIdnumber());
        } else {
            ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.add_new_child));
            // This dialog can be cancelled by back but not by touching outside. Cancelling aborts
            // the upload requests tied to this context.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mApi.cancelUploadRequests(mContext);
                }
            });
            final RequestParams requestParams = new RequestParams();
            String sessionid = userManager.getSessionid();
            requestParams.put("appid", AppConfig.appid);
            requestParams.put("sessionid", sessionid);
            requestParams.put("name", mChild.getName());
            requestParams.put("sex", mChild.getSex());
            requestParams.put("birthday", mChild.getBirthday());
            requestParams.put("relation", mChild.getRelation());
            requestParams.put("idnumber",  mChild.getIdnumber());
            // The sign is computed from the session id and the same field values put above. If one
            // parameter changes, the signature call must change with it.
            String sign = ApiConfig.getCreateChildRequestParamsWithNoSign(sessionid, mChild.getName(), mChild.getSex(), mChild.getBirthday(), mChild.getRelation(), mChild.getIdnumber());


            requestParams.put("sign", sign);
            mApi.uploadBitmapAsync(51, mDialog, requestParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UserBean baseResp = ResponseParser.parseJSONObjectToModifyHead(response);

                    if ("1".equals(baseResp.getRespCode())) {
                        try {
                            long studentid = response.getLong("studentid");
                            String url = baseResp.getHeadPortrait();
                            mChild.setStudentId(studentid);
                            mChild.setHeadPortrait(url);
                            ChildDao mChildDbDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
                            mChildDbDao.insertOrReplace(mChild);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The upload can complete after the user has left, so setting the result
                        // and showing toasts are skipped once the activity is finishing.
                        if (!isFinishing()) {
                            Intent data = new Intent();
                            data.putExtra("Child", mChild);
                            setResult(Activity.RESULT_OK, data);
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
            }, "file", bmPhoto);
        }
    }

    /**
     * 设置图片
     */
    private void getImageToView(Bitmap photo) {


        // A null bitmap is ignored. The image is always previewed, but it is uploaded right away
        // only when the child already has a server id above zero. A new child keeps the bitmap in
        // bmPhoto for addNewChild.
        if (photo != null) {
            bmPhoto = photo;
            ivHead.setImageBitmap(photo);
            if (mChild.getStudentId() > 0) {
                final RequestParams requestParams = new RequestParams();

                String sessionid = userManager.getSessionid();
                requestParams.put("appid", AppConfig.appid + "");
                requestParams.put("sessionid", sessionid);
                requestParams.put("studentid", mChild.getStudentId() + "");

                String sign = ApiConfig.getModifyChildHeadPortraitRequestParams(sessionid, mChild.getStudentId());

                requestParams.put("sign", sign);
                // Any earlier upload dialog is dismissed first, so only one dialog is on screen
                // and the field refers to the current one.
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.upload_head_portrait));
                mApi.uploadBitmapAsync(53, mProgressDialog, requestParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        UserBean baseResp = ResponseParser.parseJSONObjectToModifyHead(response);
                        if ("1".equals(baseResp.getRespCode())) {
                            String url = baseResp.getHeadPortrait();


                            // The new URL is saved to the local database before the finishing
                            // check, so it is stored even if the screen has already closed.
                            mChild.setHeadPortrait(url);
                            mChildDao.insertOrReplace(mChild);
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
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isFinishing()) {
                            AppManager.toast_Short(mContext, volleyError.getMessage());
                        }
                    }
                }, "file", photo);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here (the method returns true) and finishes with mChild as the
        // result, mirroring the title bar back action. Other keys fall through to the default
        // handling.
        boolean flag = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("Child", mChild);
            setResult(Activity.RESULT_OK, data);
            KidsListActivity.isNeedRefresh = false;
            SelectChildActivity.isNeedRefresh = true;

            finish();
        } else {
            flag = super.onKeyDown(keyCode,event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an upload dialog that is still showing, so it does not outlive the activity
        // window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        mProgressDialog = null;
        System.gc();
    }
}
