/*
 * Shows one request to join a class and lets the user approve or reject it. The notice comes in as
 * the "EntryNotice" extra. onCreate opens the per-user DAO, fills in the avatar and name, then
 * uses the notice's isAgreed state to choose what is visible: 1 shows the action buttons, while 0
 * or 2 shows the recorded answer. Approving or rejecting sends a server request with the session
 * id and the notice's audit id. When the response code is "1", the notice's state is changed,
 * saved through the DAO and returned to the caller as RESULT_OK data, and the screen closes.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.EntryNoticeMessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.EntryNoticeMessage;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.module.classroom.activities.MemberInfoActivity;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 加入班级审批
 */
public class EntryNoticeDetailActivity extends BaseActivity {

    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_request_event)
    TextView tvRequestEvent;
    @InjectView(R.id.ll_agree)
    LinearLayout llAgree;
    @InjectView(R.id.btn_reject)
    Button btnReject;
    @InjectView(R.id.btn_agree)
    Button btnAgree;
    @InjectView(R.id.tv_response)
    TextView tvResponse;
    @InjectView(R.id.ll_rep)
    LinearLayout llRep;
    @InjectView(R.id.v_agree_div_line)
    View vAgreeDivLine;
    /**
     * Injected from the starting intent. The approve and reject callbacks change and save it, then
     * return it to the caller under the same key.
     */
    @InjectExtra("EntryNotice")
    EntryNoticeMessage mEntryNotice;

    /**
     * Both buttons share this field, so it holds whichever dialog was shown last; onDestroy closes
     * it if it is still visible.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set in initDbDao before any listener exists, because both button callbacks save through it.
     */
    EntryNoticeMessageDao mEntryNoticeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_notice_detail);
        setHeadTitle(R.string.new_join_request);
        onBack();

        // Order matters: the DAO must exist before initListener wires callbacks that write to it,
        // and the views are filled only after setContentView.
        initDbDao();
        initData();
        initView();
        initListener();
    }

    private void initDbDao() {
        // DbManager is looked up with the current user id, so the DAO belongs to that user's
        // database.
        mEntryNoticeDao = DbManager.getInstance(mContext, userManager.getUserID()).getEntryNoticeMessageDao();
    }

    private void initData() {
        String headPortrait = mEntryNotice.getHeadPortrait();
        // A null or empty URL skips Glide and shows the default round avatar directly; with a URL,
        // the same image serves as placeholder and as the load-error image.
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext)
                    .load(headPortrait)
                    .placeholder(R.drawable.icon_defaultavatar_circle)
                    .error(R.drawable.icon_defaultavatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
        }
        tvName.setText(mEntryNotice.getUsername());
    }

    private void initView() {
        // States on this screen: 0 shows the response row with the agreed text, 1 shows the
        // buttons, and 2 shows the response row with the rejected text. Any other value changes no
        // visibility and leaves the request text unset.
        switch (mEntryNotice.getIsAgreed()) {
            case 0:
                llAgree.setVisibility(View.GONE);
                llRep.setVisibility(View.VISIBLE);
                vAgreeDivLine.setVisibility(View.VISIBLE);
                tvRequestEvent.setText(mEntryNotice.getUsername() + "请求加入[" + mEntryNotice.getClassTitle() + "]");
                tvResponse.setText(R.string.notice_has_agree);
                break;
            // Still undecided: this is the only case where the buttons show, and the divider is
            // hidden along with the response row.
            case 1:
                llRep.setVisibility(View.GONE);
                vAgreeDivLine.setVisibility(View.GONE);
                llAgree.setVisibility(View.VISIBLE);
                tvRequestEvent.setText(mEntryNotice.getUsername() + "请求加入[" + mEntryNotice.getClassTitle() + "]");
                break;
            case 2:
                llAgree.setVisibility(View.GONE);
                llRep.setVisibility(View.VISIBLE);
                vAgreeDivLine.setVisibility(View.VISIBLE);
                tvRequestEvent.setText(mEntryNotice.getUsername() + "请求加入[" + mEntryNotice.getClassTitle() + "]");
                tvResponse.setText(R.string.notice_has_reject);
                break;
        }
    }

    private void initListener() {
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the requester's fields from the notice into a profile bean. The phone
                // number fills both cellular and cellularDisplay, and admin is always false here.
                PersonBean mBean = new PersonBean();
                mBean.setName(mEntryNotice.getUsername());
                mBean.setIdentity(mEntryNotice.getIdentify());
                mBean.setAdmin(false);
                mBean.setClassName(mEntryNotice.getClassTitle());
                mBean.setHeadPortrait(mEntryNotice.getHeadPortrait());
                mBean.setCellular(mEntryNotice.getCellular());
                mBean.setSchool(mEntryNotice.getSchoolName());
                mBean.setChatOn(mEntryNotice.getChatOn());
                mBean.setInstall(mEntryNotice.getInstall());
                mBean.setCellularDisplay(mEntryNotice.getCellular());
                mBean.setUserid(mEntryNotice.getUserid());
                Intent it = new Intent(mContext, MemberInfoActivity.class);
                it.putExtra("PersonBean", mBean);
                startActivity(it);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog =
                        MCProgressDialog.show(mContext, "", getString(R.string.notice_btn_check));
                // Request 58 takes the progress dialog, the listener, the session id and the
                // notice's audit id converted to a Long.
                mApi.execRequest(58,
                        mProgressDialog,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject resp) {
                                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                                // Comparing from the literal keeps a null code from throwing. Any
                                // code other than "1" toasts the server error and leaves the
                                // screen open, so the user can try again.
                                if ("1".equals(mBean.getRespCode())) {
                                    // Setting 0 matches the agreed branch of initView, so
                                    // reopening the saved notice shows it as approved.
                                    mEntryNotice.setIsAgreed(0);
                                    mEntryNoticeDao.insertOrReplace(mEntryNotice);
                                    Intent data = new Intent();
                                    data.putExtra("EntryNotice", mEntryNotice);
                                    // The caller gets the updated notice under "EntryNotice" and
                                    // can refresh its list without reading the database again.
                                    setResult(RESULT_OK, data);
                                    finish();
                                } else {
                                    AppManager.toast_Short(mContext, mBean.getError());
                                }
                            }
                        },
                        userManager.getSessionid(),
                        Long.valueOf(mEntryNotice.getAuditid()));
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog =
                        MCProgressDialog.show(mContext, "", getString(R.string.notice_btn_rejecting));
                // Same flow as approving, but with request 59 and state 2, which initView shows as
                // rejected.
                mApi.execRequest(59,
                        mProgressDialog,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject resp) {
                                BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
                                if ("1".equals(mBean.getRespCode())) {
                                    mEntryNotice.setIsAgreed(2);
                                    mEntryNoticeDao.insertOrReplace(mEntryNotice);
                                    Intent data = new Intent();
                                    data.putExtra("EntryNotice", mEntryNotice);
                                    setResult(RESULT_OK, data);
                                    finish();
                                } else {
                                    AppManager.toast_Short(mContext, mBean.getError());
                                }
                            }
                        },
                        userManager.getSessionid(),
                        Long.valueOf(mEntryNotice.getAuditid()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed, so it does not stay
        // attached to a window that is gone; clearing the field drops the reference.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
