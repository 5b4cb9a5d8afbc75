/*
 * Lets the user write a notice with receivers, text, an optional recorded voice clip and up to
 * nine photos, then send it now, at a picked time, or as a draft. Receivers come back from the
 * contact picker through onNewIntent via the shared ContactsProvider. Photos come back through
 * onActivityResult and are held in one list that the grid adapter also holds. The send button is
 * enabled only while checkCanSentable holds, and is re-checked after every text or receiver
 * change. Sending runs createNotice, then OSSContainer uploads of the voice file and photos on
 * mApi's pool, then sendNotification, which posts the form with the uploaded ids; with no
 * attachments createNotice calls sendNotification directly. The title back button and the back key
 * share one rule: with non-blank text a dialog offers a draft save (type 2) or leaving.
 */
package com.bellenor.myclass.module.notice.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.NotificationSendBean;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.module.notice.fragment.NoticeSendFragment;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.ContactReceiveDialog;
import com.bellenor.myclass.view.MCNumProgressDialog;
import com.bellenor.myclass.view.NewSetTimeDialog;
import com.bellenor.myclass.view.NoticeOperateDialog;
import com.bellenor.myclass.view.PhotoGridView;
import com.bellenor.myclass.view.RecordVoiceDialog;
import com.bellenor.myclass.view.TagDumpImageView;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Description : 创建通知界面
 */
public class CreateNoticeActivity extends BaseActivity {

    @InjectView(R.id.ll_class)
    LinearLayout llClass;
    @InjectView(R.id.wrap_view)
    WrapView wrapView;// 显示选取的接收人名称
    @InjectView(R.id.et_content)
    EditText etContent;//编辑通知内容
    @InjectView(R.id.ll_voice)
    LinearLayout llVoice;
    @InjectView(R.id.tv_time)
    TextView tvTime;//语音时长
    @InjectView(R.id.fm_voice_bg)
    FrameLayout fmVoice;//播放语音
    @InjectView(R.id.iv_delete)
    ImageView ivDeleteVoice;//删除语音
    @InjectView(R.id.gv_pic)
    PhotoGridView gvPic;//显示上传图片
    @InjectView(R.id.ll_show_timing)
    LinearLayout llShowTiming;
    @InjectView(R.id.tv_date)
    TextView tvDate;//定时发送时间
    @InjectView(R.id.ll_sms_copy)
    LinearLayout llSmsCopy;//是否短信同步
    @Inject
    LayoutInflater mInflater;
    @InjectView(R.id.iv_record_voice)
    ImageView ivRecordVoice;//录制语音
    @InjectView(R.id.iv_upload_img)
    ImageView ivUploadImg;//选择照片
    @InjectView(R.id.iv_head_portrait)
    ImageView ivHeadPortrait;//用户头像
    @InjectView(R.id.ib_add)
    ImageButton ibAdd;//添加联系人按钮
    @InjectView(R.id.title_text)
    TextView tvTitle;
    /**
     * Built on the first tap of llClass and reused afterwards; later taps only reload it with
     * resetData.
     */
    private ContactReceiveDialog mDialog;
    @InjectView(R.id.title_right)
    Button btnRight;//发送

    private NoticeOperateDialog mNoticeOperateDialog;//通知发送时的操作Dialog
    /**
     * Progress dialog for the current send; replaced on each createNotice call and on each retry,
     * and handed to mApi together with the send request.
     */
    private MCNumProgressDialog mUploadDialog;
    /**
     * Recreated on every onFailureEnRetry callback; any instance still showing is dismissed first.
     */
    private ConfirmDialog mRetryDialog;
    private PhotoGridViewAdapter mGridViewAdapter;
    /**
     * Seconds of the last recorded clip, sent with every notification by sendNotification.
     */
    private int duration;//录音时长
    private RecordVoiceDialog mRecordVoiceDialog;//录音Dialog
    /**
     * The grid adapter holds this same list object; onActivityResult either changes it in place or
     * replaces it and passes the new list to the adapter with setPhotos.
     */
    private ArrayList<PhotoBean> hasSelectedPhotoList = new ArrayList<>();//GridView展示的数据
    private static final int max_photos = 9;  //最多选择9张图片
    /**
     * Voice bubble width is minWidth + perWidth * seconds, capped at maxWidth; all three are pixel
     * values set in initData.
     */
    private int perWidth;  //每秒所占的宽度
    private int minWidth, maxWidth;
    private int width;  // 屏幕宽度
    /**
     * 1 means no schedule and 3 means a time was picked in setTimeDialog; the send button passes
     * this value unchanged as the send type.
     */
    private int isTiming = 1;// 是否定时发送
    /**
     * Flips between 1 and 2 on each tap of llSmsCopy and is sent as-is with the request.
     */
    private int isSmsCopy = 1; //是否短信同步
    /**
     * Null or empty means no voice attachment, so createNotice skips the voice upload and does not
     * count it.
     */
    private String voiceFilePath;   //  录音地址
    private OSSContainer mOssContainer;// OSS容器
    /**
     * Minute precision, the same form tvDate holds; parsed again when the time dialog is reopened.
     */
    private static SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Created once with the first default time; later opens call updateCurrentTime instead of
     * building a new dialog.
     */
    NewSetTimeDialog setTimeDialog;
    /**
     * Selected receivers; replaced as a whole by the receiver dialog's OK callback and by
     * onNewIntent.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
    /**
     * Shared source of the selection made on the contact picker screens; read back in onNewIntent.
     */
    private ContactsProvider mProviders;
    /**
     * Created lazily on the first playback tap; stopped on pause, on voice delete and when the
     * record dialog opens.
     */
    private VoicePlayer mVoicePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice);
        mProviders = ContactsProviderFactory.getInstacne()
                .getContactsProvider();
        initTitleRight();
        initViews();
        // The title back button gets the same draft-or-leave handling as the hardware back key in
        // onKeyDown.
        onBack(onBackListener);
        initData();
        initListener();
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.notice_create));
        //防止ScrollView提前拦截事件
        gvPic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag moves are consumed; down and up events return false, so taps still
                // reach the tile click listeners.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so the send button tracks both the text and the
                // receiver list.
                if (checkCanSentable()) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }
        });
    }

    /**
     * Send starts disabled because a new notice has neither receivers nor text yet.
     */
    private void initTitleRight() {
        btnRight.setText(getString(R.string.notice_right_send));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);

    }

    /**
     * Closes the keyboard using the window token of the given view; called before leaving for the
     * contact picker and before sending.
     */
    private void hideWindowSoft(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
    }


    private void initData() {
        // Must be read before the adapter is built, because the adapter's constructor sizes its
        // tiles from width.
        width = DeviceUtils.getDeviceWidth(mContext);
        etContent.clearFocus();
        // The adapter gets the same list object as hasSelectedPhotoList, so in-place changes show
        // after notifyDataSetChanged.
        mGridViewAdapter = new PhotoGridViewAdapter(hasSelectedPhotoList);
        gvPic.setAdapter(mGridViewAdapter);
        gvPic.setOnItemClickListener(new ItemClickListener());
        // Example: on a 1080 px wide screen where 80 dp is 240 px, maxWidth = 840*3/4 = 630,
        // minWidth = 840/4 = 210 and perWidth = 420/60 = 7. A 10 s clip then gets a 280 px bubble,
        // and any clip from 60 s up reaches the 630 px cap.
        maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
        minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
        perWidth = (maxWidth - minWidth) / 60;
        String headPortrait = userManager.getHeadPortrait();
        // Without a stored avatar URL the default circle icon is set directly instead of going
        // through Glide.
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(ivHeadPortrait);
        } else {
            ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
        }
        // createNotice sets this container's callback again before each upload batch.
        mOssContainer = OSSContainer.getInstance(mApplication);
    }

    /**
     * Wires every tap target; the handlers read fields at click time, so each tap sees the current
     * contacts, voice path and timing state.
     */
    private void initListener() {
        // 输入框监听，判断用户是否输入内容以改变发送按钮的可点击性
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkCanSentable()) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }
        });
        //添加联系人按钮事件
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindowSoft(etContent);
                // 新建
                Intent it = new Intent(mContext,
                        SelectContactGroupActivity.class);
                // The current selection goes along so the picker can start from it; the new list
                // comes back through mProviders in onNewIntent, not as an activity result.
                it.putExtra("ReviseDraft", true);
                it.putExtra("Contacts",
                        contacts);
                it.putExtra("Type", 1);
                startActivity(it);
            }
        });
        llClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers a toast is shown instead of an empty dialog.
                if (contacts == null || contacts.size() < 1) {
                    AppManager.toast_Short(mContext,
                            R.string.notice_no_contacts);
                } else {
                    // The dialog and its listeners are built once; later taps only pass the
                    // current list to resetData.
                    if (mDialog == null) {
                        mDialog = new ContactReceiveDialog(
                                mContext, R.style.Dialog);
                        mDialog.setData(contacts);
                        mDialog.setCancelable(true);
                        mDialog.setReceiverNum(contacts
                                .size());
                        mDialog.setOkListener(new ContactReceiveDialog.OnOkListener() {
                            @Override
                            public void onOkListener(
                                    ArrayList<Contact> contactList) {
                                // The dialog hands back the edited list, which replaces the
                                // selection; the names are then redrawn and the send button
                                // re-checked.
                                contacts = contactList;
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
                        mDialog.setAddListener(new ContactReceiveDialog.OnAddListener() {
                            @Override
                            public void onAddListener() {
                                // Adding from inside the dialog opens the same picker as ibAdd,
                                // but without the ReviseDraft extra.
                                Intent it = new Intent(mContext, SelectContactGroupActivity.class);
                                it.putExtra("Contacts", contacts);
                                it.putExtra("Type", 1);
                                startActivity(it);
                            }
                        });
                    } else {
                        mDialog.resetData(contacts);
                    }
                    mDialog.show();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindowSoft(etContent);
                // isTiming serves as the send type: 1 sends now, and 3 schedules at the time shown
                // in tvDate.
                createNotice(mGridViewAdapter.getUrls(), voiceFilePath,
                        isTiming, tvDate.getText().toString(), etContent
                                .getText().toString(), "");
            }
        });
        ivRecordVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog still showing is closed before it is shown again, and any playing clip
                // is stopped after it opens.
                if (mRecordVoiceDialog != null && mRecordVoiceDialog.isShowing()) {
                    mRecordVoiceDialog.dismiss();
                }
                if (mRecordVoiceDialog == null) {
                    mRecordVoiceDialog = new RecordVoiceDialog(mContext, R.style.dialog_bottom);
                    mRecordVoiceDialog.setOkListener(new RecordVoiceDialog.OnOkListener() {
                        @Override
                        public void onOk(RecordVoiceDialog.VoiceNotice voiceNotice) {


                            // Only the latest recording is kept; a new one overwrites the path and
                            // the duration.
                            voiceFilePath = voiceNotice.getVoiceFilePath();

                            llVoice.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice
                                    .getLayoutParams();
                            // Grows by perWidth pixels per second from minWidth and is clamped to
                            // maxWidth; initData has worked numbers.
                            int width = minWidth
                                    + perWidth * voiceNotice.getDuration();// 长度单位
                            if (width > maxWidth) {
                                width = maxWidth;
                            }
                            fmLp.width = width;
                            duration = voiceNotice.getDuration();
                            // Shown as the seconds followed by two apostrophes, for example 12''.
                            tvTime.setText(voiceNotice.getDuration() + "''");

                        }
                    });
                }
                mRecordVoiceDialog.show();
                if (mVoicePlayer != null) {
                    mVoicePlayer.stopPlaying();
                }
            }
        });
        ivUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,
                        SelectPhotosActivity.class);
                // The picker is capped at max_photos and receives the current list; its result is
                // handled as request code 0 in onActivityResult.
                it.putExtra("AllwoMaxNums", max_photos);
                it.putExtra("List",
                        hasSelectedPhotoList);
                it.putExtra("Index", 0);
                startActivityForResult(it, 0);
            }
        });
        llShowTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = null;
                // The dialog's preset time is the time already in tvDate for states 3 and 2. It
                // falls back to now plus five minutes when tvDate is empty or fails to parse with
                // format, and is also now plus five minutes when there is no schedule (1).
                if ((isTiming == 3 || (isTiming == 2))) {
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

                // Listeners are attached only once; on reopen only the preset time is refreshed.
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
                            // Picking a time switches the send button to scheduled mode (3) and
                            // shows the chosen time.
                            isTiming = 3;
                            tvDate.setText(timing);
                            tvDate.setVisibility(View.VISIBLE);
                            llShowTiming.setSelected(true);
                        }
                    });
                    setTimeDialog.setOnDeleteListener(new NewSetTimeDialog.OnDeleteListener() {
                        @Override
                        public void onDeleteListener() {
                            // Clearing the schedule returns to immediate sending (1) and empties
                            // tvDate, so createNotice receives an empty time.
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
        llSmsCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's selected state mirrors the flag: 2 is selected, 1 is not.
                if (isSmsCopy == 1) {
                    isSmsCopy = 2;
                    llSmsCopy.setSelected(true);
                } else {
                    isSmsCopy = 1;
                    llSmsCopy.setSelected(false);
                }
            }
        });
        //  删除录制的语音
        ivDeleteVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any playing clip is stopped first; a null path then means createNotice uploads
                // no voice and the voice row is hidden.
                if (mVoicePlayer != null) {
                    mVoicePlayer.stopPlaying();
                }
                llVoice.setVisibility(View.GONE);
                voiceFilePath = null;
            }
        });
        //  播放语音
        fmVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player and its callbacks are created once: onStart starts the animation,
                // onPause does nothing, and every other callback restores the idle background.
                if (mVoicePlayer == null) {
                    mVoicePlayer = new VoicePlayer(mApplication);
                    mVoicePlayer
                            .setPlayerListener(new VoicePlayer.OnPlayerCallBackListener() {
                                @Override
                                public void onStop() {
                                    stopPlayVoiceAni();
                                }

                                @Override
                                public void onStart() {
                                    startPlayVoiceAni();
                                }

                                @Override
                                public void onPrepareError(int errorCode) {
                                    stopPlayVoiceAni();
                                }

                                @Override
                                public void onPause() {
                                }

                                @Override
                                public void onComplete() {
                                    stopPlayVoiceAni();
                                }

                                @Override
                                public void onError() {
                                    stopPlayVoiceAni();
                                }
                            });
                }

                mVoicePlayer.playVoice(voiceFilePath);
            }
        });
    }

    /**
     * Rebuilds the receiver names from scratch, one 14 sp black TextView per contact in list
     * order, so it must run after every replacement of contacts.
     */
    private void showReceivers() {
        wrapView.removeAllViews();
        for (int i = 0; i < contacts.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setText(contacts.get(i).getTitle());
            textView.setTextColor(getResources().getColor(
                    R.color.solid_black));
            wrapView.addView(textView);
        }
    }

    //开始播放语音动画
    private void startPlayVoiceAni() {
        fmVoice.clearAnimation();
        // The background is swapped to the frame list and then read back and cast to
        // AnimationDrawable, which works only while that resource is an animation list.
        fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice
                .getBackground();
        animationDrawable.start();
    }

    //停止播放语音动画
    private void stopPlayVoiceAni() {
        fmVoice.clearAnimation();
        // Setting the normal selector back as the background also drops the running frame
        // animation.
        fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
    }


    /**
     * With typed text the first tap opens the save dialog, and a second tap while it is showing
     * closes it. With blank text, counting whitespace-only as blank, the screen just closes.
     */
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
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
                            // Saving a draft always uses type 2, whatever isTiming holds, but
                            // still passes the time shown in tvDate.
                            createNotice(mGridViewAdapter.getUrls(), voiceFilePath,
                                    2, tvDate.getText().toString(),
                                    etContent.getText().toString(), "");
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
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        // Playback is not left running while the screen is in the background.
        super.onPause();
        if (mVoicePlayer != null) {
            mVoicePlayer.stopPlaying();
        }
    }

    /**
     * 编辑通知的时候判断是否能发送
     */
    private boolean checkCanSentable() {
        // Needs at least one receiver and non-empty text; unlike the back handlers, the text is
        // not trimmed here, so spaces alone are enough.
        return contacts.size() > 0 && !TextUtils.isEmpty(etContent.getText());
    }

    /**
     * 上传图片及语音文件后发送通知
     *
     * @param voiceFilePath 录音文件地址
     */
    private void createNotice(final ArrayList<PhotoBean> mPhotoList,
                              final String voiceFilePath, final int type, final String time,
                              final String content, final String attaches) {// 发送通知
        //如果已经弹出上传文件的对话框，那么先取消它
        if (null != mUploadDialog && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        // A minute-precision time gets ':00' appended as seconds; an empty time stays empty, which
        // is how immediate sends carry no schedule.
        final String schedule = TextUtils.isEmpty(time) ? time : time + ":00";// 时间
        // The file count is every photo plus one for a non-empty voice path. Example: three photos
        // and a voice clip give 4, so the dialog starts at 1/4.
        int size = mPhotoList.size();
        if (!TextUtils.isEmpty(voiceFilePath)) {
            size++;
        }
        final int count = size;
        // With no files nothing is uploaded, and the request goes out at once with an empty id
        // list.
        if (size <= 0) { //没有上传的文件
            mUploadDialog = MCNumProgressDialog.show(mContext, "", "正在发送通知...");
            sendNotification(type, schedule, content, attaches, "");
        } else {
            mUploadDialog = MCNumProgressDialog.show(mContext, "1/" + count, "正在上传附件...");
            // The callback is set on the shared container before the upload task is queued, so the
            // results of this batch reach this call's dialog and parameters.
            mOssContainer.setCallBack(new OSSContainer.CallBack() {
                @Override
                public void onSuccess(String ids) {
                    if (null != mUploadDialog && mUploadDialog.isShowing()) {
                        mUploadDialog.setMessage("正在发送通知...");
                        mUploadDialog.hideNumTextView();
                    }
                    // The id string reported by the container is passed unchanged as uploadFiles.
                    sendNotification(type, schedule, content, attaches, ids);
                }

                @Override
                public void onProgress(int num) {
                    if (null != mUploadDialog) {
                        // Shows num + 1 of count; with count 4, num 1 shows 2/4.
                        mUploadDialog.setNum(num + 1 + "/" + count);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (null != mUploadDialog && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                    // The container's error text is shown as a toast; nothing is retried
                    // automatically on this path.
                    AppManager.toast_Short(mContext, errMsg);
                }

                @Override
                public void onFailureEnRetry(final int num) {
                    if (null != mUploadDialog && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                    if ((null != mRetryDialog) && (mRetryDialog.isShowing())) {
                        mRetryDialog.dismiss();
                    }
                    mRetryDialog = new ConfirmDialog(mContext, R.style.Dialog);
                    // The remaining figure is count - num; with count 4 and num 1 the prompt
                    // reports 3 files left. Confirming opens a fresh progress dialog at num + 1
                    // and asks the container to retry.
                    mRetryDialog.setDes("附件上传失败，当前还有" + (count - num) + "张附件没上传，是否重试");
                    mRetryDialog.setOKListener(new ConfirmDialog.OnOKListener() {
                        @Override
                        public void onOKListener() {
                            mUploadDialog = MCNumProgressDialog.show(mContext, num + 1 + "/" + count, "正在上传附件...");
                            mOssContainer.retry();
                        }
                    });
                    mRetryDialog.show();
                }
            }); //失败重试

            // The task list is built and the upload started on mApi's pool, off the main thread;
            // the callbacks above run when the container reports.
            mApi.execRunnableTask(new Runnable() { //使用线程池启动上传线程
                @Override
                public void run() {
                    ArrayList<OSSTask> mTaskList = new ArrayList<>();
                    // The voice file goes first as a .wav task, then each photo as a .jpg task in
                    // list order, all under the same key.
                    if (!TextUtils.isEmpty(voiceFilePath)) {
                        OSSTask mTask = new OSSTask();
                        mTask.setFilePath(voiceFilePath);
                        mTask.setStatus(OSSStatus.PREPARE);
                        mTask.setKey("notice");
                        mTask.setExtension(".wav");
                        mTaskList.add(mTask);
                    }
                    for (int i = 0; i < mPhotoList.size(); i++) {
                        PhotoBean mBean = mPhotoList.get(i);
                        OSSTask mTask = new OSSTask();
                        mTask.setFilePath(mBean.getPath());
                        mTask.setStatus(OSSStatus.PREPARE);
                        mTask.setKey("notice");
                        mTask.setExtension(".jpg");
                        mTaskList.add(mTask);
                    }
                    mOssContainer.executeAysnMuti(mTaskList);
                }
            });
        }
    }

    /**
     * @param type        1 立即发送  2 存草稿  3 定时发送
     * @param schedule    定时发送时间
     * @param content     内容
     * @param attaches    附件IDS
     * @param uploadFiles 上传后的文件ID
     */
    private void sendNotification(final int type, final String schedule,
                                  final String content, final String attaches, final String uploadFiles) {
        // Builds two comma-joined strings from contacts in list order: receiver holds ids_title
        // pairs and receiverInfo holds titles only. Example: contacts (ids a, title X) and (ids b,
        // title Y) give a_X,b_Y and X,Y; no contacts give two empty strings.
        int size = contacts.size();
        final StringBuffer receiver = new StringBuffer();
        final StringBuffer receiverInfo = new StringBuffer();

        for (int i = 0; i < size; i++) {
            Contact bean = contacts.get(i);

            if (i == 0) {
                receiver.append(bean.getIds()).append("_")
                        .append(bean.getTitle());
                receiverInfo.append(bean.getTitle());
            } else {
                receiver.append(",").append(bean.getIds()).append("_")
                        .append(bean.getTitle());
                receiverInfo.append(",").append(bean.getTitle());

            }
        }
        // Request id 9 and the progress dialog go to mApi; the trailing arguments carry the
        // session, receivers, type, SMS flag, schedule, content, receiver titles, attachments,
        // uploaded ids and voice duration.
        mApi.execRequest(9, mUploadDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NotificationSendBean bean = ResponseParser.parseJSONObjectToNotificationSendInfo(response);
                // A response code of "1" counts as success; any other code shows the server error
                // and keeps the screen open for another try.
                if ("1".equals(bean.getRespCode())) {
                    AppManager.toast_Short(mContext, bean.error);
                    if (!isFinishing()) {
                        Intent it = new Intent(mContext, NoticeActivity.class);
                        // The static refresh flag on NoticeSendFragment is set before
                        // NoticeActivity starts; type 1 opens it with Type 1, and types 2 and 3
                        // open it with Type 2.
                        NoticeSendFragment.isNeedRefresh = true;
                        int action = (type == 1) ? 1 : 2;
                        it.putExtra("Type", action);
                        startActivity(it);
                        finish();
                    }

                } else {
                    if (!isFinishing()) {
                        AppManager.toast_Short(mContext, bean.getError());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isFinishing keeps a toast from being shown once the screen is already closing.
                if (!isFinishing()) {
                    AppManager.toast_Short(mContext, error.getMessage());
                }

            }
        }, userManager.getSessionid(), receiver.toString(), type, isSmsCopy, schedule, content, receiverInfo.toString(), "", "", attaches, uploadFiles, duration);
    }

    @Override
    protected void onDestroy() {
        // Dismisses each dialog that is still showing and drops its reference, because a dialog
        // left showing after its activity is destroyed leaks its window.
        super.onDestroy();
        if (setTimeDialog != null && setTimeDialog.isShowing()) {
            setTimeDialog.dismiss();
            setTimeDialog = null;

        }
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        // Receivers picked on SelectContactGroupActivity arrive here; the list is read from
        // mProviders rather than from the intent, and then the names and the send button are
        // refreshed.
        contacts = mProviders.getSelectCotnactList();
        showReceivers();

        if (checkCanSentable()) {
            btnRight.setEnabled(true);
        } else {
            btnRight.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with non-blank text is consumed by returning true and toggles the save dialog; with
        // blank text the key falls through to the default handling. mNoticeOperateDialog is shared
        // with onBackListener, so whichever runs first builds it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {

                if (mNoticeOperateDialog == null) {
                    mNoticeOperateDialog = new NoticeOperateDialog(
                            mContext, R.style.dialog_bottom,
                            1);
                    mNoticeOperateDialog
                            .setCallBack(new NoticeOperateDialog.CallBack() {
                                @Override
                                public void onDraftGoOnSave() {
                                }

                                @Override
                                public void onDeleteDraft() {

                                }

                                @Override
                                public void onSave() {
                                    createNotice(
                                            mGridViewAdapter
                                                    .getUrls(),
                                            voiceFilePath,
                                            2,
                                            tvDate.getText().toString(),
                                            etContent.getText()
                                                    .toString()
                                            ,"");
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
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the photo picker and request 1 the preview screen; codes 3 and 4 are
        // matched but do nothing.
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == 3)) {


        } else if ((resultCode == Activity.RESULT_OK)
                && (requestCode == 4)) {

        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {//更新gridView中的图片
            // Relies on a RESULT_OK result carrying a serialized 'photos' list in its extras.
            @SuppressWarnings("unchecked")
            ArrayList<PhotoBean> photoBeans = (ArrayList<PhotoBean>) data.getSerializableExtra("photos"); //获取添加的图片数据

            Boolean isTakePhoto = false;
            //判断是否是拍照
            for (PhotoBean pBean : photoBeans) {
                if (TextUtils.equals(pBean.getPicId(), "-1") && photoBeans.size() == 1) { //直接拍照
                    pBean.setCheckTime(System.currentTimeMillis());
                    hasSelectedPhotoList.add(pBean);
                    isTakePhoto = true;
                }
            }

            if (isTakePhoto == false) {
                hasSelectedPhotoList = photoBeans;
            }

            // Sorting uses PhotoBean's natural order; the adapter is then pointed at the list
            // object, which may now be a new one.
            Collections.sort(hasSelectedPhotoList); //进行排序
            mGridViewAdapter.setPhotos(hasSelectedPhotoList);
            mGridViewAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) { //删除某张图片处理
            @SuppressWarnings("unchecked")
            List<PhotoBean> ltPhotoList = (List<PhotoBean>) data.getSerializableExtra("photos");
            // Walking backwards keeps the remaining indices valid while removing photos the
            // preview no longer returns; contains relies on PhotoBean's equals.
            for (int i = hasSelectedPhotoList.size() - 1; i >= 0; i--) {
                PhotoBean photoBean = hasSelectedPhotoList.get(i);
                if (!ltPhotoList.contains(photoBean)) {   //删除当前对象
                    hasSelectedPhotoList.remove(i);
                }
            }
            // The list was changed in place, and the adapter holds the same object, so no
            // setPhotos call is needed.
            mGridViewAdapter.notifyDataSetChanged();//更新图片
        }

    }

    /**
     * Shows the chosen photos followed by one add tile while fewer than max_photos are chosen.
     */
    class PhotoGridViewAdapter extends BaseAdapter {
        private ArrayList<PhotoBean> urls;
        private int ivLength;

        public PhotoGridViewAdapter(ArrayList<PhotoBean> urls) {
            this.urls = urls;
            // On a 1080 px screen mPoint gets 356 px (0.33 of the width), and where 30 dp is 90 px
            // ivLength is (1080 - 90) / 3 = 330 px per square tile.
            int imageWidth = (int) (0.33 * width);
            mPoint.set(imageWidth, imageWidth);
            ivLength = (width - DensityUtils.dp2px(mContext, 30)) / 3;
        }

        /**
         * Returns the adapter's own list, not a copy; createNotice reads the photo paths from it.
         */
        public ArrayList<PhotoBean> getUrls() {

            return urls;
        }

        public void setPhotos(ArrayList<PhotoBean> beans) {
            this.urls = beans;
        }

        public void setUrls(ArrayList<PhotoBean> urls) {
            this.urls = urls;

        }

        @Override
        public int getCount() {
            // Example: 0 photos give 1 tile (add only), 5 give 6, and 9 give 9 with no add tile.
            return urls.size() < max_photos ? urls.size() + 1 : max_photos;
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup mGridView) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pic_item, null);
                holder = new ViewHolder();
                holder.iv = (TagDumpImageView) convertView.findViewById(R.id.iv_pic);
                holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(ivLength, ivLength));
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view is reset to the placeholder before it is bound, so its old photo
                // is not shown at the new position.
                holder.iv.setImageResource(R.drawable.icon_photo);
            }

            // The add tile is always the last position while fewer than max_photos are chosen. Its
            // empty tag makes a callback left from an earlier photo binding return false, since
            // that path no longer equals the tag.
            if (urls.size() < max_photos && getCount() - 1 == position) {
                holder.iv.setImageResource(R.drawable.selector_add_photo);
                holder.iv.setIvTag("");
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mContext,
                                SelectPhotosActivity.class);
                        it.putExtra("AllwoMaxNums", max_photos);
                        it.putExtra("List",
                                hasSelectedPhotoList);
                        it.putExtra("Index", 0);
                        startActivityForResult(it, 0);
                    }
                });

            } else {
                //获取选中的图片
                final String mUrl = urls.get(position).getPath();
                holder.iv.setIvTag(mUrl);
                holder.iv.setOnImageSetCallbackListener(new TagDumpImageView.OnImageSetCallbackListener() {
                    @Override
                    public boolean onImageSetEnable(TagDumpImageView iv) {
                        String tag = iv.getIvTag();
                        // True only while the view's tag still equals this position's path, or
                        // when the path is empty. A later rebind of a recycled view changes the
                        // tag, so a result for the older path is refused.
                        return TextUtils.isEmpty(mUrl) || TextUtils.equals(mUrl, tag);
                    }
                });
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mContext, PreviewPhotosActivity.class);
                        it.putExtra("photos",
                                hasSelectedPhotoList);
                        it.putExtra("position", position);
                        // Preview opens at this index with the whole list; its result returns as
                        // request code 1.
                        startActivityForResult(it, 1);
                    }
                });
                // Photos are loaded through Glide with a square crop; an empty path shows the
                // placeholder directly.
                if (!TextUtils.isEmpty(mUrl)) {
                    Glide.with(mContext).load(mUrl).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).bitmapTransform(new CropSquareTransformation(mContext)).crossFade().into(holder.iv);
                } else {
                    holder.iv.setImageResource(R.drawable.icon_photo);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TagDumpImageView iv;
            RelativeLayout parent;
        }
    }

    /**
     * Set by the PhotoGridViewAdapter constructor to 0.33 of the screen width on both axes.
     */
    private Point mPoint = new Point(0, 0);

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
        }
    }

}
