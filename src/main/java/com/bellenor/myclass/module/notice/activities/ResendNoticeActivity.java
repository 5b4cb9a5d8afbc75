/*
 * Lets the user edit a saved notice draft and send it again. The draft's text, schedule time,
 * SMS-copy flag, receivers, voice clip, document attachments and photos are loaded, each can be
 * changed, and the result is submitted. onCreate wires the views and listeners. initData then
 * fills widths, the DAO, receivers and photo lists on a background task and posts to mUIHandler,
 * which draws the loaded state on the UI thread. Sending starts from the title button or from the
 * save choice of the leave dialog, and splits attachments into already-stored ids and local files.
 * resendNotice uploads the local files through OSSContainer and passes the returned names to
 * sendNotification, which posts the request and opens NoticeActivity on success. Photo,
 * photo-preview and attachment-preview screens report back through onActivityResult, while contact
 * changes arrive through onNewIntent and the shared ContactsProvider.
 */
package com.bellenor.myclass.module.notice.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.FileDownloader;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.NoticeDraftDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationSendBean;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.VoiceAttach;
import com.bellenor.myclass.module.message.AttachConfig;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.ContactReceiveDialog;
import com.bellenor.myclass.view.MCNumProgressDialog;
import com.bellenor.myclass.view.NewSetTimeDialog;
import com.bellenor.myclass.view.NoticeOperateDialog;
import com.bellenor.myclass.view.PhotoGridView;
import com.bellenor.myclass.view.RecordVoiceDialog;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 重新编辑通知
 */
public class ResendNoticeActivity extends BaseActivity {

    /**
     * Draft taken from the launching intent's NoticeDraft extra. Its content, schedule time, send
     * type, receivers and voice and document attachments seed every view. Its content is also the
     * baseline that the back handlers compare the editor text against to decide whether to ask
     * about saving.
     */
    @InjectExtra("NoticeDraft")
    NoticeDraftBean.NoticeDraft mNotice;

    @InjectView(R.id.title_right)
    Button btnRight;

    @InjectView(R.id.gv_pic)
    PhotoGridView gv;

    /**
     * Built only inside mUIHandler after the background load, so the send and save handlers that
     * read its photos depend on that load having finished.
     */
    private NotiDetailGVAdapter mNotiAdapter;

    @InjectView(R.id.sv)
    ScrollView sv;

    @InjectView(R.id.ll_attach_all)
    LinearLayout llAttachs;

    @InjectView(R.id.tv_date)
    TextView tvDate;

    @InjectView(R.id.lv_attach)
    ListView lvAttach;

    @InjectView(R.id.iv_upload_img)
    ImageView ivUploadImg;

    @InjectView(R.id.ll_show_timing)
    LinearLayout llShowTiming;

    @InjectView(R.id.tv_time)
    TextView tvTime;//语音时长显示

    @InjectView(R.id.fm_voice_bg)
    FrameLayout fmVoice;

    @InjectView(R.id.pb_progress)
    ProgressBar pbProgress;

    @InjectView(R.id.iv_delete)
    ImageView ivDeleteVoice;

    @InjectView(R.id.iv_record_voice)
    ImageView ivRecordVoice;

    @InjectView(R.id.ll_voice)
    LinearLayout llVoice;

    private RecordVoiceDialog mRecordVoiceDialog;

    /**
     * Progress dialog shared by the upload and send steps; it is also handed to the request call
     * in sendNotification and dismissed in onDestroy.
     */
    private MCNumProgressDialog mUploadDialog;

    /**
     * Photos shown in the grid, both server-held (isFromNet) and local. It is replaced from the
     * DraftBeans extra during load and by picker results. NotiDetailGVAdapter reads this field
     * each time instead of keeping its own list.
     */
    public ArrayList<PhotoBean> hasSelectedPhotoList = new ArrayList<>();

    @InjectView(R.id.ll_class)
    LinearLayout llClass;

    @InjectView(R.id.et_content)
    EditText etContent;

    @InjectView(R.id.ll_sms_copy)
    LinearLayout llSmsCopy;

    /**
     * SMS-copy flag sent with the request: 1 when off, 2 when on. It is seeded from the draft's
     * send type and toggled by tapping llSmsCopy.
     */
    private int isSmsCopy;

    @InjectView(R.id.wrap_view)
    WrapView wrapView;

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @InjectView(R.id.title_text)
    TextView tvTitle;

    /**
     * Send mode passed to the request as its type: 1 for immediate, 3 for scheduled, and 2 from
     * the leave dialog's save choice. sendNotification maps 1 to NoticeActivity type 1 and every
     * other value to 2.
     */
    private int isTiming = 1;
    /**
     * Static, so it outlives this screen and is visible to other classes; within this class it is
     * set true only after a successful send.
     */
    public static boolean isModify = false;

    @InjectView(R.id.ib_add)
    ImageButton ibAdd;

    @InjectView(R.id.iv_head_portrait)
    ImageView ivHeadPortrait;

    /**
     * Retry prompt, recreated on every upload failure that allows a retry.
     */
    private ConfirmDialog mRetryDialog;

    @Inject
    LayoutInflater mInflater;

    /**
     * Upper limit passed to the photo picker from ivUploadImg; the grid adapter uses the same
     * limit of 9 as a literal.
     */
    private static final int max_photos = 9;

    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Static list, so every instance of this activity shares it; initData clears it and then
     * reassigns it from the Attachs extra.
     */
    public static ArrayList<NotificationAttach.Attach> attachs = new ArrayList<>();
    /**
     * Document attachments listed under lvAttach. The list is taken from the draft in mUIHandler
     * and shrunk by attachment-preview results. Its ids are joined into the stored-ids string on
     * send.
     */
    private ArrayList<OfficeAttach> officeAttaches = new ArrayList<>();
    private String receiverInfo;

    private OSSContainer mOssContainer;

    /**
     * Holds either the http URL of the draft's stored voice clip or the local path of a new
     * recording. Only a non-http path is uploaded; an http one is sent by its attachment id
     * instead. Null or empty means there is no voice.
     */
    private String voiceFilePath;
    /**
     * Voice length shown with a '' suffix. It drives the bubble width and is sent as the last
     * request parameter; deleting the clip resets it to 0.
     */
    private int duration;
    NewSetTimeDialog setTimeDialog;
    private int maxWidth;
    private int minWidth;
    private int width;

    /**
     * Bubble width added per unit of duration, chosen so that a length of 60 reaches maxWidth. All
     * four width fields are filled by the background task in initData and stay 0 until it runs.
     */
    private int perWidth;
    private NoticeDraftDao mDao;
    private ContactReceiveDialog mDialog;
    private AttachDetailListAdapter mAdapter;
    private NoticeOperateDialog mNoticeOperateDialog;
    private VoicePlayer mVoicePlayer;
    /**
     * Source of the contact selection read in onNewIntent; fetched once in onCreate.
     */
    private ContactsProvider mProviders;
    /**
     * Set by recording or deleting voice and by any attachment-preview return. Together with
     * changed text, it decides whether leaving asks about saving.
     */
    private boolean isChange = false;//是否更改
    /**
     * ScrollView offset saved just before another screen is opened, and restored in onResume.
     */
    private int scrollY;

    /**
     * Created when the activity is constructed on the UI thread, so handleMessage runs there. The
     * background load in initData sends it one empty message once widths, contacts and photo lists
     * are ready. The message content is ignored.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Enables sending only when the draft already names receivers; it does not look at the
            // text. Later edits recheck through checkCanSentable.
            if (!TextUtils.isEmpty(mNotice.getReceiverInfo())) {
                btnRight.setEnabled(true);
            }
            etContent.setText(mNotice.getContent());
            // Puts the cursor after the loaded text.
            etContent.setSelection(etContent.length());
            //初始化定时发送时间
            String date = mNotice.getScheduleTime();
            // Redraws the schedule the same way initData did before the load; isTiming is left as
            // initData set it.
            if (!TextUtils.isEmpty(date)) {
                tvDate.setText(date);
                tvDate.setVisibility(View.VISIBLE);
                llShowTiming.setSelected(true);

            } else {
                tvDate.setText("");
                tvDate.setVisibility(View.GONE);
                llShowTiming.setSelected(false);
            }

            // contacts was filled by parseToContactList on the background thread just before this
            // message was sent.
            showReceivers();

            //初始化草稿中语音通知显示
            ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
            // Only the first voice attachment is used, both for its URL and for its length.
            if (voiceAttaches.size() > 0) {
                voiceFilePath = voiceAttaches.get(0).getAttachUrl();
                llVoice.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice.getLayoutParams();
                // The attachment's file-size field is read as the clip length here.
                duration = voiceAttaches.get(0).getFileSize();

                // Width grows linearly with length and is capped. With minWidth 210, perWidth 7
                // and maxWidth 630, a length of 20 gives 350 and a length of 70 gives 700, which
                // is cut to 630.
                int width = minWidth + perWidth * duration;
                if (width > maxWidth) {
                    width = maxWidth;
                }
                fmLp.width = width;
                tvTime.setText(duration + "''");
            } else {
                llVoice.setVisibility(View.GONE);
            }

            //文档类别附件显示
            officeAttaches = mNotice.getOfficeAttaches();
            // The list adapter is created only when documents exist. Otherwise the section is made
            // INVISIBLE, so it keeps its space.
            if (officeAttaches.size() > 0) {
                llAttachs.setVisibility(View.VISIBLE);
                mAdapter = new AttachDetailListAdapter();
                lvAttach.setAdapter(mAdapter);
            } else {
                llAttachs.setVisibility(View.INVISIBLE);
            }

            //图片附件显示
            initNotiDetailGridView();

        }
    };

    private Point mPoint = new Point(0, 0);

    //标题栏返回按钮：内容有改动时弹出保存提示
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isChange && mNotice.getContent().equals(etContent.getText().toString().trim())) {
                finish();
            } else {
                // The dialog and its callbacks are built once and reused. onKeyDown builds the
                // same kind of dialog if this handler has not already done so.
                if (mNoticeOperateDialog == null) {
                    mNoticeOperateDialog = new NoticeOperateDialog(mContext, R.style.dialog_bottom, 1);
                    mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {

                        @Override
                        public void onDraftGoOnSave() {

                        }

                        @Override
                        public void onDeleteDraft() {

                        }

                        @Override
                        public void onSave() {
                            // Saving forces mode 2 whether or not a schedule is shown, but the
                            // shown time is still passed on.
                            isTiming = 2;
                            StringBuffer mStoreIds = new StringBuffer();
                            ArrayList<String> localUrls = new ArrayList<>();
                            ArrayList<String> mIds = new ArrayList<>();

                            //发送图片
                            for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
                                PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
                                if (!mBean.isFromNet()) {
                                    localUrls.add(mBean.getPath());
                                } else {
                                    mIds.add(mBean.getInfoid());
                                }
                            }

                            //发送语音
                            ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
                            if (voiceAttaches != null && voiceAttaches.size() > 0) {
                                mIds.add("" + voiceAttaches.get(0).getAttachId());
                            }

                            //发送附件
                            for (int i = 0; i < officeAttaches.size(); i++) {
                                OfficeAttach mAttach = officeAttaches.get(i);
                                mIds.add("" + mAttach.getAttachId());
                            }
                            // Joins the ids with commas. For example, photo id 11, voice id 7 and
                            // document id 9 give 11,7,9.
                            for (int i = 0; i < mIds.size(); i++) {
                                if (i == 0) {
                                    mStoreIds.append(mIds.get(i));
                                } else {
                                    mStoreIds.append("," + mIds.get(i));
                                }
                            }
                            resendNotice(localUrls, voiceFilePath, isTiming, tvDate.getText().toString(), mStoreIds.toString(), etContent.getText().toString());
                        }

                        @Override
                        public void onUnSave() {
                            finish();
                        }
                    });
                }
                if (mNoticeOperateDialog.isShowing()) {
                    mNoticeOperateDialog.dismiss();
                } else {
                    mNoticeOperateDialog.show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_notice);
        onBack(onBackListener);
        // Listeners are attached before initData starts the background load. The contacts provider
        // is fetched afterwards so that onNewIntent can read from it later.
        initViews();
        initListener();
        initData();
        mProviders = ContactsProviderFactory.getInstacne().getContactsProvider();
        hideWindowSoft(etContent);//隐藏键盘
    }

    /**
     * 初始化通知中图片显示列表
     */
    private void initNotiDetailGridView() {

        mNotiAdapter = new NotiDetailGVAdapter();
        gv.setAdapter(mNotiAdapter);
    }


    /**
     * Sets the title texts and starts with sending disabled until receivers and text are present.
     */
    private void initViews() {
        tvTitle.setText(getString(R.string.notice_title_resend));
        btnRight.setText(getString(R.string.notice_right_send));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
        //输入内容监听
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 删除草稿
     */
    private void deleteRecords(NoticeDraftBean.NoticeDraft mBean) {
        mDao.delete(mBean);
    }

    /**
     * Draws what the draft gives directly: avatar, SMS flag, schedule and isTiming. The rest runs
     * on mApi's background runner, which then posts to mUIHandler for the views that need that
     * data.
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private void initData() {

        String headPortrait = userManager.getHeadPortrait();
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext)
                    .load(headPortrait)
                    .placeholder(R.drawable.icon_defaultavatar_circle)
                    .error(R.drawable.icon_defaultavatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(ivHeadPortrait);
        } else {
            ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
        }

        mOssContainer = OSSContainer.getInstance(mApplication);

        //初始化短信抄送
        if (TextUtils.equals(mNotice.getSendType(), "1")) {//不短信抄送
            isSmsCopy = 1;
            llSmsCopy.setSelected(false);
        } else {//短信抄送
            isSmsCopy = 2;
            llSmsCopy.setSelected(true);
        }

        //初始化定时发送时间
        String date = mNotice.getScheduleTime();
        // A stored schedule time puts the screen in scheduled mode 3; having none puts it in
        // immediate mode 1.
        if (!TextUtils.isEmpty(date)) {
            tvDate.setText(date);
            tvDate.setVisibility(View.VISIBLE);
            llShowTiming.setSelected(true);
            isTiming = 3;
        } else {
            tvDate.setText("");
            tvDate.setVisibility(View.GONE);
            llShowTiming.setSelected(false);
            isTiming = 1;
        }

        //初始化数据
        mApi.execRunnableTask(new Runnable() {

            @Override
            public void run() {
                width = DeviceUtils.getDeviceWidth(mContext);
                // On a 1080px screen where 80dp is 240px, the usable 840px gives maxWidth 630 and
                // minWidth 210. perWidth is then (630 - 210) / 60 = 7.
                maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
                minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
                perWidth = (maxWidth - minWidth) / 60;
                // mDao is assigned only here, on the background thread.
                mDao = DbManager.getInstance(mContext, userManager.getUserID()).getNoticeDraftDao();

                receiverInfo = mNotice.getReceiverInfo();

                attachs.clear();
                // The shared static list is cleared and then replaced by the intent's Attachs
                // extra.
                attachs = (ArrayList<NotificationAttach.Attach>) getIntent().getSerializableExtra("Attachs");

                // Replaces the photo list with the draft's photos; the grid adapter is built from
                // this list only afterwards, in mUIHandler.
                hasSelectedPhotoList = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("DraftBeans");

                //初始化接收人列表
                parseToContactList(mNotice.getReceiver_list());
                // Must be the last step, so the handler sees every field set above.
                mUIHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 解析接收人id和name，并拼装成列表
     */
    private void parseToContactList(String receiverList) {
        if (!TextUtils.isEmpty(receiverList)) {
            String[] receiverAry = receiverList.split(",");
            for (int i = 0; i < receiverAry.length; i++) {
                String receiver = receiverAry[i];//格式：id_名称
                int start = receiver.lastIndexOf("_");
                int end = receiver.length();
                Contact mContact = new Contact();
                if (start >= 0 && end > 0) {
                    mContact.setIds(receiver.substring(0, start));
                    mContact.setTitle(receiver.substring(start + 1, end));
                }
                contacts.add(mContact);
            }
        }
    }

    /**
     * Rebuilds the receiver row from scratch, with one text view per contact title, so it can run
     * after any change to contacts.
     */
    private void showReceivers() {
        //展示联系人列表
        wrapView.removeAllViews();
        for (int i = 0; i < contacts.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setText(contacts.get(i).getTitle());
            textView.setTextColor(getResources().getColor(R.color.solid_black));
            wrapView.addView(textView);
        }
    }

    /**
     * 隐藏键盘
     * 参数View:传入一个view即可，主要获取WindowToken
     */
    private void hideWindowSoft(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Attaches every click and text handler. Those that read mNotiAdapter or the width fields work
     * as intended only once the background load has finished.
     */
    private void initListener() {

        //输入内容监听
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send stays enabled only while at least one receiver is chosen and the text is
                // not empty.
                if (checkCanSentable()) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }
        });

        //添加联系人
        ibAdd.setOnClickListener(new View.OnClickListener() {//跳转选择联系人页面

            @Override
            public void onClick(View v) {
                // Saves the scroll position for onResume. No result is requested here; onNewIntent
                // reads the new selection from the contacts provider.
                scrollY = sv.getScrollY();
                hideWindowSoft(etContent);
                Intent it = new Intent(mContext, SelectContactGroupActivity.class);
                it.putExtra("Contacts", contacts);
                it.putExtra("Type", 4);
                startActivity(it);
            }
        });

        //确认发送
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //先获取时间，判断是否定时发送 isTiming
                String strDate = tvDate.getText().toString();
                if (TextUtils.isEmpty(strDate)) {
                    isTiming = 1;//不定时发送
                } else {
                    isTiming = 3;//定时发送
                }
                StringBuffer mStoreIds = new StringBuffer();
                ArrayList<String> localUrls = new ArrayList<>();
                ArrayList<String> mIds = new ArrayList<>();

                //发送图片
                for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
                    PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
                    if (!mBean.isFromNet()) {
                        localUrls.add(mBean.getPath());
                    } else {
                        mIds.add(mBean.getInfoid());
                    }
                }

                //发送语音
                ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
                if (voiceAttaches != null && voiceAttaches.size() > 0) {
                    mIds.add("" + voiceAttaches.get(0).getAttachId());
                }

                //发送附件
                for (int i = 0; i < officeAttaches.size(); i++) {
                    OfficeAttach mAttach = officeAttaches.get(i);
                    mIds.add("" + mAttach.getAttachId());
                }
                for (int i = 0; i < mIds.size(); i++) {
                    if (i == 0) {
                        mStoreIds.append(mIds.get(i));
                    } else {
                        mStoreIds.append("," + mIds.get(i));
                    }
                }
                // The schedule text and editor text are passed as shown; resendNotice adds the
                // seconds to the time.
                resendNotice(localUrls, voiceFilePath, isTiming, tvDate.getText().toString(), mStoreIds.toString(), etContent.getText().toString());
            }
        });

        //选择接收班级
        llClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers there is nothing to review, so only a toast appears.
                if (contacts == null || contacts.size() < 1) {
                    AppManager.toast_Short(mContext, R.string.notice_no_contacts);
                } else {
                    // The dialog is created once with its listeners, and later opens only refresh
                    // its data. Its receiver count is set only at creation.
                    if (mDialog == null) {
                        mDialog = new ContactReceiveDialog(mContext, R.style.Dialog);
                        mDialog.setData(contacts);
                        mDialog.setCancelable(true);
                        mDialog.setReceiverNum(contacts.size());
                        mDialog.setOkListener(new ContactReceiveDialog.OnOkListener() {
                            @Override
                            public void onOkListener(ArrayList<Contact> mContact) {
                                // Replaces contacts with the dialog's list, redraws the row and
                                // rechecks whether sending is allowed.
                                contacts = mContact;
                                showReceivers();
                                if (checkCanSentable()) {
                                    btnRight.setEnabled(true);
                                } else {
                                    btnRight.setEnabled(false);
                                }

                            }
                        });
                        mDialog.setCancelListener(new ContactReceiveDialog.OnCancelListener() {
                            @Override
                            public void onCancelListener() {

                            }
                        });
                        // The dialog's add action opens the same contact picker as ibAdd, with the
                        // same saved scroll position.
                        mDialog.setAddListener(new ContactReceiveDialog.OnAddListener() {

                            @Override
                            public void onAddListener() {
                                scrollY = sv.getScrollY();
                                hideWindowSoft(etContent);
                                Intent mIntent = new Intent(mContext, SelectContactGroupActivity.class);
                                mIntent.putExtra("Contacts", contacts);
                                mIntent.putExtra("Type", 4);
                                startActivity(mIntent);
                            }
                        });
                    } else {
                        mDialog.resetData(contacts);
                    }
                    mDialog.show();
                }
            }
        });

        //语音采集通知
        ivRecordVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A recorder that is already showing is dismissed before it is shown again.
                if (mRecordVoiceDialog != null && mRecordVoiceDialog.isShowing()) {
                    mRecordVoiceDialog.dismiss();
                }
                if (mRecordVoiceDialog == null) {
                    mRecordVoiceDialog = new RecordVoiceDialog(mContext, R.style.dialog_bottom);
                    mRecordVoiceDialog.setOkListener(new RecordVoiceDialog.OnOkListener() {

                        @Override
                        public void onOk(RecordVoiceDialog.VoiceNotice voiceNotice) {
                            //只允许发送一条语音，所以直接赋值，ok后清除其他
                            isChange = true;
                            // A stored http clip is dropped from the draft so its id is not sent
                            // alongside the new recording; the new path is local and will be
                            // uploaded.
                            if (!TextUtils.isEmpty(voiceFilePath) && voiceFilePath.startsWith("http")) {
                                removeOldVoice();
                            }
                            voiceFilePath = voiceNotice.getVoiceFilePath();
                            duration = voiceNotice.getDuration();

                            llVoice.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice.getLayoutParams();
                            // Same width formula as on load: with perWidth 7 and minWidth 210, a
                            // 10-long recording gives 280.
                            int width = minWidth + perWidth * duration;
                            if (width > maxWidth) {
                                width = maxWidth;
                            }
                            fmLp.width = width;
                            tvTime.setText(duration + "''");
                        }
                    });

                }
                mRecordVoiceDialog.show();
            }
        });

        //选择图片
        ivUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollY = sv.getScrollY();
                hideWindowSoft(etContent);

                Intent it = new Intent(mContext, SelectPhotosActivity.class);
                // Passes the current selection so the picker can show it; the result returns under
                // request code 0.
                it.putExtra("AllwoMaxNums", max_photos);
                it.putExtra("List", hasSelectedPhotoList);
                it.putExtra("Index", 0);
                startActivityForResult(it, 0);
            }
        });

        //定时发送
        llShowTiming.setOnClickListener(new View.OnClickListener() {//定时发送

            @Override
            public void onClick(View v) {
                Date date = null;

                // Chooses the picker's start time. In modes 3 and 2 it uses the shown schedule if
                // that text parses, and otherwise five minutes from now. Mode 1 starts at five
                // minutes from now.
                if (isTiming == 3 || isTiming == 2) {
                    String time = tvDate.getText().toString();
                    if (TextUtils.isEmpty(time)) {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.add(Calendar.MINUTE, 5);
                        date = mCalendar.getTime();
                    } else {
                        try {
                            date = format.parse(time);
                        } catch (Exception e) {
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.add(Calendar.MINUTE, 5);
                            date = mCalendar.getTime();
                        }
                    }
                } else if (isTiming == 1) {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.add(Calendar.MINUTE, 5);
                    date = mCalendar.getTime();
                }
                // Built once; later opens only move its start time with updateCurrentTime.
                // Confirming sets scheduled mode 3 and shows the time, while deleting returns to
                // immediate mode 1 and hides it.
                if (setTimeDialog == null) {
                    setTimeDialog = new NewSetTimeDialog(mContext, R.style.Dialog, date);
                    setTimeDialog.setCancelable(true);
                    setTimeDialog.setOnCancelListener(new NewSetTimeDialog.OnCancelListener() {
                        @Override
                        public void onCancelListener() {

                        }
                    });
                    setTimeDialog.setOKListener(new NewSetTimeDialog.OnOKListener() {
                        @Override
                        public void onOKListener(String timing) {
                            isTiming = 3;
                            tvDate.setText(timing);
                            tvDate.setVisibility(View.VISIBLE);
                            llShowTiming.setSelected(true);
                        }
                    });
                    setTimeDialog.setOnDeleteListener(new NewSetTimeDialog.OnDeleteListener() {
                        @Override
                        public void onDeleteListener() {
                            isTiming = 1;
                            tvDate.setText("");
                            tvDate.setVisibility(View.GONE);
                            llShowTiming.setSelected(false);
                        }
                    });
                } else {
                    setTimeDialog.updateCurrentTime(date);
                }
                setTimeDialog.show();
            }
        });

        //短信抄送
        llSmsCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between 1 (off) and 2 (on); the value is read only when the request is
                // built.
                if (isSmsCopy == 1) {
                    isSmsCopy = 2;
                    llSmsCopy.setSelected(true);
                } else {
                    isSmsCopy = 1;
                    llSmsCopy.setSelected(false);
                }
            }
        });

        //删除原语音通知
        ivDeleteVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops any playback first and drops a stored http clip from the draft. It then
                // clears the path, so no voice id or upload is sent, and duration 0 goes with the
                // request.
                isChange = true;
                duration = 0;
                if (mVoicePlayer != null) {
                    mVoicePlayer.stopPlaying();
                }
                if (!TextUtils.isEmpty(voiceFilePath) && voiceFilePath.startsWith("http")) {
                    removeOldVoice();
                }
                llVoice.setVisibility(View.GONE);
                voiceFilePath = null;
            }
        });


        //播放语音通知
        fmVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no path set there is nothing to play, so only a toast appears.
                if (TextUtils.isEmpty(voiceFilePath)) {//不存在语音文件
                    AppManager.toast_Short(mContext, "未知错误");
                    return;
                }
                Uri uri = Uri.parse(voiceFilePath);
                // Remote clips are cached in the voice download folder under a name derived from
                // the URL. A cached file that exists and is non-empty is played without
                // downloading again.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {//网络资源
                    if (!TextUtils.isEmpty(voiceFilePath)) {
                        try {
                            String fileName = MD5Utils.parseUrlToFileName(voiceFilePath);
                            File file = new File(AppConfig.file_download_cache_voice_url + File.separator + fileName);
                            if (file.exists() && file.isFile() && file.length() > 0) {
                                play(file);
                            } else {
                                pbProgress.setVisibility(View.VISIBLE);
                                // Download callbacks switch back to the UI thread before touching
                                // the progress bar or starting playback.
                                mApi.execDownload(voiceFilePath, file, new FileDownloader.OnDownloadCallBack() {
                                    @Override
                                    public void onSuccess(final File file) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pbProgress.setVisibility(View.GONE);
                                                play(file);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppManager.toast_Short(mContext, "该语音不可播放，或以损坏");
                                                pbProgress.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (Exception e) {
                            AppManager.toast_Short(mContext, "未知错误");
                        }
                    }
                } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {//本地资源
                    File voiceFile = new File(uri.getScheme() == null ? voiceFilePath : uri.getPath());
                    play(voiceFile);
                }
            }
        });

        //附件列表item点击监听
        lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {//跳转附件预览页面

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opens the preview under request code 2. A RESULT_OK carrying an AttachId then
                // removes that document in onActivityResult.
                scrollY = sv.getScrollY();
                Intent it = new Intent(mContext, PreviewOfficeAttachActivity.class);
                OfficeAttach mAttach = officeAttaches.get(position);
                it.putExtra("FileType", AttachConfig.getAttachConfigType(mAttach.getAttachUrl()));
                it.putExtra("Attach", mAttach);
                it.putExtra("DoDelete", true);
                startActivityForResult(it, 2);
            }
        });
    }

    /**
     * Empties the draft's voice list so its stored id is no longer added to the id string on send.
     * voiceFilePath and the voice view are left to the caller.
     */
    private void removeOldVoice() {
        ArrayList<VoiceAttach> mVoiceAttaches = mNotice.getVoiceAttaches();
        if (mVoiceAttaches != null && mVoiceAttaches.size() > 0) {
            VoiceAttach mAttach = mVoiceAttaches.get(0);
            if (mAttach != null) {
                mNotice.getVoiceAttaches().clear();
            }
        }
    }

    /**
     * 播放音频文件
     *
     * @param file
     */
    private void play(File file) {
        if (mVoicePlayer == null) {
            mVoicePlayer = new VoicePlayer(mApplication);
            mVoicePlayer.setPlayerListener(new VoicePlayer.OnPlayerCallBackListener() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {
                    stopPlayVoiceAni();
                }

                @Override
                public void onStart() {
                    startPlayVoiceAni();
                }

                @Override
                public void onComplete() {
                    stopPlayVoiceAni();
                }

                @Override
                public void onPrepareError(int errorCode) {
                    stopPlayVoiceAni();
                    AppManager.toast_Short(mContext, "播放失败");
                }

                @Override
                public void onError() {
                    stopPlayVoiceAni();
                }
            });
        }
        mVoicePlayer.playVoice(file.getPath());
    }

    /**
     * 开始播放语音动画
     */
    private void startPlayVoiceAni() {
        fmVoice.clearAnimation();
        fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
        // The cast requires notice_bf_drawable_list to inflate as an AnimationDrawable; the
        // background must be set just before it for getBackground to return that drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice.getBackground();
        animationDrawable.start();
    }

    /**
     * 停止播放语音动画
     */
    private void stopPlayVoiceAni() {
        fmVoice.clearAnimation();
        fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; the player's stop callback then
        // resets the animation.
        if (mVoicePlayer != null) {
            mVoicePlayer.stopPlaying();
        }
    }

    /**
     * 检测能否发送
     *
     * @return
     */
    private boolean checkCanSentable() {

        return contacts.size() > 0 && !TextUtils.isEmpty(etContent.getText());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the position saved before another screen opened; scrollY is 0 on first show.
        sv.smoothScrollTo(0, scrollY);
    }

    /**
     * 上传本地附件并重新发送通知
     *
     * @param mPhotoList
     * @param voiceFilePath
     * @param type
     * @param time
     */
    private void resendNotice(final ArrayList<String> mPhotoList, final String voiceFilePath, final int type, String time, final String attaches, final String content) {

        // A progress dialog left from an earlier attempt is closed before a new one opens.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }

        //发送定时通知时，time存在日期时间，否则time=""
        final String schedule = !TextUtils.isEmpty(time) ? time + ":00" : time;

        // For example, two local photos and a new recording give a count of 3, so the dialog
        // starts at 1/3.
        int size = mPhotoList.size();
        if (!TextUtils.isEmpty(voiceFilePath) && !voiceFilePath.startsWith("http")) {
            size += 1;
        }
        final int count = size;
        if (size <= 0) {
            mUploadDialog = MCNumProgressDialog.show(mContext, "", "正在发送通知...");
            sendNotification(type, schedule, content, attaches, "");
        } else {
            mUploadDialog = MCNumProgressDialog.show(mContext, "1/" + count, "正在上传附件...");
            // The callback is installed before the upload task starts, so progress and completion
            // reach this screen.
            mOssContainer.setCallBack(new OSSContainer.CallBack() {

                @Override
                public void onSuccess(String ids) {
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.setMessage("正在发送通知...");
                        mUploadDialog.hideNumTextView();
                    }
                    // Uploaded names arrive as one string and are passed unchanged as the
                    // OSS-names parameter.
                    sendNotification(type, schedule, content, attaches, ids);
                }

                @Override
                public void onProgress(int num) {
                    if (mUploadDialog != null) {
                        // The display adds one to num, matching the 1/count shown when the upload
                        // starts.
                        mUploadDialog.setNum((num + 1) + "/" + count);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }

                    // A plain failure only closes the progress dialog and shows the message; no
                    // retry is offered.
                    AppManager.toast_Short(mContext, errMsg);
                }

                @Override
                public void onFailureEnRetry(final int num) {
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                    if (mRetryDialog != null && mRetryDialog.isShowing()) {
                        mRetryDialog.dismiss();
                    }

                    mRetryDialog = new ConfirmDialog(mContext, R.style.Dialog);
                    // Reports count minus num as still missing; for example, 3 files with num 1
                    // reports 2. OK reopens the progress dialog at num + 1 and asks the container
                    // to retry.
                    mRetryDialog.setDes("附件上传失败，当前还有" + (count - num) + "张附件没上传，是否重试");
                    mRetryDialog.setOKListener(new ConfirmDialog.OnOKListener() {

                        @Override
                        public void onOKListener() {
                            mUploadDialog = MCNumProgressDialog.show(mContext, (num + 1) + "/" + count, "正在上传附件...");
                            mOssContainer.retry();
                        }
                    });
                    mRetryDialog.show();
                }
            });

            mApi.execRunnableTask(new Runnable() {
                @Override
                public void run() {

                    //全部上传到oss请求通知
                    ArrayList<OSSTask> mTaskList = new ArrayList<OSSTask>();
                    // The voice goes first in the task list as .wav, followed by each photo as
                    // .jpg, all under the notice key.
                    if (!TextUtils.isEmpty(voiceFilePath) && !voiceFilePath.startsWith("http")) {
                        OSSTask mTask = new OSSTask();
                        mTask.setFilePath(voiceFilePath);
                        mTask.setStatus(OSSStatus.PREPARE);
                        mTask.setKey("notice");
                        mTask.setExtension(".wav");
                        mTaskList.add(mTask);
                    }
                    for (int i = 0; i < mPhotoList.size(); i++) {
                        String mBean = mPhotoList.get(i);
                        OSSTask mTask = new OSSTask();
                        mTask.setFilePath(mBean);
                        mTask.setStatus(OSSStatus.PREPARE);
                        mTask.setKey("notice");
                        mTask.setExtension(".jpg");
                        mTaskList.add(mTask);
                    }
                    // Runs on mApi's background runner; OSSContainer reports back through the
                    // callback set above.
                    mOssContainer.executeAysnMuti(mTaskList);

                }
            });
        }
    }

    /**
     * 发送通知
     *
     * @param type      发送类型
     * @param schedule  定时发送时间，非定时为空
     * @param content   通知内容
     * @param attaches  附件
     * @param oss_names OSS上传文件名称
     */
    private void sendNotification(final int type, final String schedule, final String content, final String attaches, final String oss_names) {
        int size = contacts.size();
        final StringBuffer receiver = new StringBuffer();
        final StringBuffer receiverInfo = new StringBuffer();
        Contact bean = null;
        for (int i = 0; i < size; i++) {
            bean = contacts.get(i);
            if (i == 0) {
                // For example, contacts 12 Class A and 15 Class B give 12_Class A,15_Class B and
                // Class A,Class B.
                receiver.append(bean.getIds()).append("_").append(bean.getTitle());
                receiverInfo.append(bean.getTitle());
            } else {
                receiver.append(",").append(bean.getIds()).append("_").append(bean.getTitle());
                receiverInfo.append(",").append(bean.getTitle());

            }
        }

        mApi.execRequest(9, mUploadDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                final NotificationSendBean bean = ResponseParser.parseJSONObjectToNotificationSendInfo(response);

                // Response code 1 is success: the message is toasted and NoticeActivity opens with
                // a refresh request. The activity gets type 1 for immediate sends and 2 otherwise,
                // isModify is set, and this screen finishes.
                if ("1".equals(bean.getRespCode())) {
                    AppManager.toast_Short(mContext, bean.error);
                    // Skips navigation if the activity is already closing, so no second
                    // NoticeActivity is started from a finishing screen.
                    if (!isFinishing()) {
                        hideWindowSoft(etContent);
                        Intent it = new Intent(mContext, NoticeActivity.class);
                        it.putExtra("NeedRefresh", true);
                        int action;
                        if (type == 1) {
                            action = 1;
                        } else {
                            action = 2;
                        }
                        it.putExtra("Type", action);
                        isModify = true;
                        startActivity(it);
                        finish();
                    }
                } else {
                    // On a failure code only the server's error text is shown, and the screen
                    // stays open for another try.
                    if (!isFinishing()) {
                        AppManager.toast_Short(mContext, bean.getError());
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
        }, new Object[]{userManager.getSessionid(), receiver.toString(), type, isSmsCopy, schedule, content, receiverInfo.toString(), "",
                "", attaches, oss_names, duration});
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses every dialog still showing and drops the references, so none outlives the
        // window.
        if (setTimeDialog != null && setTimeDialog.isShowing()) {
            setTimeDialog.dismiss();
        }
        setTimeDialog = null;

        if (mRecordVoiceDialog != null && mRecordVoiceDialog.isShowing()) {
            mRecordVoiceDialog.dismiss();
        }
        mRecordVoiceDialog = null;

        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        mUploadDialog = null;

        if (mRetryDialog != null && mRetryDialog.isShowing()) {
            mRetryDialog.dismiss();
        }
        mRetryDialog = null;

        if (mNoticeOperateDialog != null && mNoticeOperateDialog.isShowing()) {
            mNoticeOperateDialog.dismiss();
        }
        mNoticeOperateDialog = null;
        System.gc();
    }

    /**
     * 刷新已选择的联系人
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, then takes the selection from the contacts provider rather than
        // from the intent's extras.
        setIntent(intent);
        contacts = mProviders.getSelectCotnactList();
        showReceivers();
        if (checkCanSentable()) {
            btnRight.setEnabled(true);
        } else {
            btnRight.setEnabled(false);
        }
    }

    /**
     * 格式化文件大小：保留两位小数
     *
     * @param value
     * @return
     */
    double convert(double value) {
        // Rounds to two decimals through value times 100. For example, 12345 bytes / 1024 =
        // 12.0556 becomes round(1205.56) = 1206, which is 12.06.
        long l1 = Math.round(value * 100);
        double ret = ((double) l1) / 100;
        return ret;
    }

    /**
     * Lists officeAttaches directly, so edits to that list show after notifyDataSetChanged; rows
     * reuse a ViewHolder kept in the view tag.
     */
    class AttachDetailListAdapter extends BaseAdapter {

        public AttachDetailListAdapter() {
        }

        @Override
        public int getCount() {
            return officeAttaches.size();
        }

        @Override
        public Object getItem(int position) {
            return officeAttaches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return officeAttaches.get(position).getAttachId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_attach_info, null);
                mHolder = new ViewHolder();
                mHolder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
                mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                mHolder.tvFileLength = (TextView) convertView.findViewById(R.id.tv_file_length);
                convertView.setTag(mHolder);

            } else {
                mHolder = (ViewHolder) convertView.getTag();

            }
            OfficeAttach mAttach = officeAttaches.get(position);
            String fileUrl = mAttach.getAttachUrl();//获取文件后缀
            // The icon follows the type AttachConfig derives from the URL. Any other type leaves
            // whatever icon the recycled row already had.
            switch (AttachConfig.getAttachConfigType(fileUrl)) {
                case 1:
                    mHolder.ivType.setImageResource(R.drawable.icon_word);
                    break;
                case 2:
                    mHolder.ivType.setImageResource(R.drawable.icon_excel);
                    break;
                case 3:
                    mHolder.ivType.setImageResource(R.drawable.icon_ppt);
                    break;
                case 4:
                    mHolder.ivType.setImageResource(R.drawable.icon_txt);
                    break;
                case 5:
                    mHolder.ivType.setImageResource(R.drawable.icon_pdf);
                    break;
            }
            mHolder.tvTitle.setText(mAttach.getFileName());
            // Size is shown in K with two decimals; for example, 1536 bytes shows as 1.5K.
            mHolder.tvFileLength.setText(convert(mAttach.getFileSize() / 1024d) + "K");
            return convertView;
        }

        class ViewHolder {
            ImageView ivType;
            TextView tvTitle;
            TextView tvFileLength;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Uses the same test as the title back button in inverted form: it asks only when
            // something changed or the trimmed text differs from the draft. It returns true so the
            // default back handling does not run.
            if (isChange || !mNotice.getContent().equals(etContent.getText().toString().trim())) {
                if (mNoticeOperateDialog == null) {
                    mNoticeOperateDialog = new NoticeOperateDialog(mContext, R.style.dialog_bottom, 1);
                    mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {

                        @Override
                        public void onSave() {
                            isTiming = 2;
                            StringBuffer mStoreIds = new StringBuffer();
                            ArrayList<String> localUrls = new ArrayList<>();
                            ArrayList<String> mIds = new ArrayList<>();

                            //发送图片
                            for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
                                PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
                                if (!mBean.isFromNet()) {
                                    localUrls.add(mBean.getPath());
                                } else {
                                    mIds.add(mBean.getInfoid());
                                }
                            }

                            //发送语音
                            ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
                            if (voiceAttaches != null && voiceAttaches.size() > 0) {
                                mIds.add("" + voiceAttaches.get(0).getAttachId());
                            }

                            //发送附件
                            for (int i = 0; i < officeAttaches.size(); i++) {
                                OfficeAttach mAttach = officeAttaches.get(i);
                                mIds.add("" + mAttach.getAttachId());
                            }
                            for (int i = 0; i < mIds.size(); i++) {
                                if (i == 0) {
                                    mStoreIds.append(mIds.get(i));
                                } else {
                                    mStoreIds.append("," + mIds.get(i));
                                }
                            }
                            resendNotice(localUrls, voiceFilePath, isTiming, tvDate.getText().toString(), mStoreIds.toString(), etContent.getText().toString());
                        }

                        @Override
                        public void onUnSave() {
                            finish();
                        }

                        @Override
                        public void onDraftGoOnSave() {

                        }

                        @Override
                        public void onDeleteDraft() {
                        }
                    });
                }
                if (mNoticeOperateDialog.isShowing()) {
                    mNoticeOperateDialog.dismiss();
                } else {
                    mNoticeOperateDialog.show();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single result whose pic id is -1 is a newly taken photo: it is stamped and appended to
        // the current list. Any other result replaces the list. The list is then sorted and handed
        // to the grid adapter.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {//选择图片后
            ArrayList<PhotoBean> photoBeans = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
            Boolean isTakePhoto = false;
            for (PhotoBean pBean : photoBeans) {
                if (TextUtils.equals(pBean.getPicId(), "-1") && photoBeans.size() == 1) {
                    pBean.setCheckTime(System.currentTimeMillis());
                    hasSelectedPhotoList.add(pBean);
                    isTakePhoto = true;
                }
            }
            if (!isTakePhoto) {
                hasSelectedPhotoList = photoBeans;
            }
            Collections.sort(hasSelectedPhotoList);
            mNotiAdapter.setPhotos(hasSelectedPhotoList);
            mNotiAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {//图片预览后
            List<PhotoBean> ltPhotoList = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
            //  获取所有删除过的照片实体类  再次循环 判断要删除的位置
            for (int i = hasSelectedPhotoList.size() - 1; i >= 0; i--) {
                PhotoBean temPhoto = hasSelectedPhotoList.get(i);
                if (!ltPhotoList.contains(temPhoto)) {
                    hasSelectedPhotoList.remove(i);
                }
            }
            mNotiAdapter.notifyDataSetChanged();

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {//附件预览后

            // Any successful return from the attachment preview counts as a change, even when
            // nothing was deleted.
            isChange = true;
            if (data != null) {
                // Removes the document whose id matches the returned AttachId, read as 0 when the
                // extra is absent. It then refreshes the list and hides the section once the list
                // is empty.
                long attachId = data.getLongExtra("AttachId", 0);
                for (int i = 0; i < officeAttaches.size(); i++) {
                    if (attachId == officeAttaches.get(i).getAttachId()) {
                        officeAttaches.remove(i);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (officeAttaches.size() <= 0) {
                        llAttachs.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Grid of up to nine photos plus an add tile. It reads hasSelectedPhotoList on each call and
     * makes each cell square.
     */
    class NotiDetailGVAdapter extends BaseAdapter {
        private int ivLength;

        public NotiDetailGVAdapter() {
            int imageWidth = (int) (0.33 * width);
            mPoint.set(imageWidth, imageWidth);
            // Each cell is a third of the screen width after 30dp is taken off; for example,
            // 1080px with 30dp as 90px gives 330px cells.
            ivLength = (width - DensityUtils.dp2px(mContext, (10 * 3))) / 3;
        }

        public ArrayList<PhotoBean> getPhotos() {
            return hasSelectedPhotoList;
        }

        public void setPhotos(ArrayList<PhotoBean> photos) {
            hasSelectedPhotoList = photos;
        }

        @Override
        public int getCount() {
            // Adds one cell for the add tile while there are fewer than nine photos: 4 photos give
            // 5 cells, and 9 give 9 with no add tile.
            return hasSelectedPhotoList.size() < 9 ? hasSelectedPhotoList.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return hasSelectedPhotoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_item_noti_draft_attach, null);
                mHolder = new ViewHolder();
                mHolder.iView = (ImageView) convertView.findViewById(R.id.iv_pic);
                mHolder.iView.setLayoutParams(new RelativeLayout.LayoutParams(ivLength, ivLength));
                convertView.setTag(mHolder);

            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            {
                // The last cell is the add tile only while fewer than nine photos are chosen;
                // tapping it opens the picker under request code 0.
                if (hasSelectedPhotoList.size() < 9 && getCount() - 1 == position) {
                    mHolder.iView.setImageResource(R.drawable.selector_add_photo);
                    mHolder.iView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            scrollY = sv.getScrollY();
                            hideWindowSoft(etContent);
                            Intent it = new Intent(mContext, SelectPhotosActivity.class);
                            it.putExtra("AllwoMaxNums", 9);
                            it.putExtra("Index", 0);
                            it.putExtra("List", hasSelectedPhotoList);
                            startActivityForResult(it, 0);
                        }
                    });
                } else {
                    // Tapping a photo opens the preview under request code 1, whose result removes
                    // photos the user dropped there.
                    PhotoBean mDraft = hasSelectedPhotoList.get(position);
                    mHolder.iView.setImageResource(R.drawable.icon_photo);
                    mHolder.iView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(mContext, PreviewPhotosActivity.class);
                            it.putExtra("photos", hasSelectedPhotoList);
                            it.putExtra("position", position);
                            startActivityForResult(it, 1);
                        }
                    });

                    // Local photos load from their path and server photos from their thumbnail.
                    // Both show the placeholder icon when the source is empty or fails to load.
                    if (!mDraft.isFromNet()) {
                        String headPortrait = mDraft.getPath();
                        if (!TextUtils.isEmpty(headPortrait)) {
                            Glide.with(mContext)
                                    .load(headPortrait)
                                    .placeholder(R.drawable.icon_photo)
                                    .error(R.drawable.icon_photo)
                                    .bitmapTransform(new CropSquareTransformation(mContext))
                                    .crossFade()
                                    .into(mHolder.iView);
                        } else {
                            mHolder.iView.setImageResource(R.drawable.icon_photo);
                        }
                    } else {
                        String headPortrait = mDraft.getThumbnail();
                        if (!TextUtils.isEmpty(headPortrait)) {
                            Glide.with(mContext)
                                    .load(headPortrait)
                                    .placeholder(R.drawable.icon_photo)
                                    .error(R.drawable.icon_photo)
                                    .bitmapTransform(new CropSquareTransformation(mContext))
                                    .crossFade()
                                    .into(mHolder.iView);
                        } else {
                            mHolder.iView.setImageResource(R.drawable.icon_photo);
                        }
                    }
                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iView;
        }
    }
}
