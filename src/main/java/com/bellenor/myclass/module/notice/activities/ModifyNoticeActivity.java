/*
 * Edits a saved notice draft and then saves it again as a draft, sends it now, or schedules it.
 * The draft comes in the "Bean" extra, and the photo and attachment lists come from other intent
 * extras; initData loads the text, receivers, schedule, SMS-copy flag, voice clip and office
 * attachments into the views. Voice, schedule and attachment edits set isChange, so leaving
 * through back or the title arrow shows a save/discard/delete dialog. On send, modifyNotice
 * uploads any local photos and a local voice file through OSSContainer and then calls
 * sendNotification with the uploaded ids. sendNotification posts request 20 and, on success,
 * writes the draft to the local DAO and opens NoticeActivity. hasSelectedPhotoList, attachs and
 * isModify are public static, so their values outlive this instance and other classes can read
 * them.
 */
package com.bellenor.myclass.module.notice.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.VoiceAttach;
import com.bellenor.myclass.module.message.AttachConfig;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.module.notice.fragment.NoticeDraftFragment;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.ContactReceiveDialog;
import com.bellenor.myclass.view.MCNumProgressDialog;
import com.bellenor.myclass.view.MCProgressDialog;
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

public class ModifyNoticeActivity extends BaseActivity {

	@InjectView(R.id.title_right)
	Button btnRight;
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.iv_head_portrait)
	ImageView ivHeadPortrait;
	@InjectView(R.id.et_content)
	EditText etContent;
	@InjectView(R.id.gv_pic)
	PhotoGridView gv;
	@InjectView(R.id.ib_add)
	ImageButton ibAdd;
	@Inject
	LayoutInflater mInflater;
	/**
	 * Read in onCreate through initData, the back handlers and sendNotification, so the "Bean"
	 * extra must be present.
	 */
	@InjectExtra("Bean")
	NoticeDraftBean.NoticeDraft mNotice;
	@InjectView(R.id.sv)
	ScrollView sv;
	@InjectView(R.id.wrap_view)
	WrapView wrapView;
	@InjectView(R.id.ll_class)
	LinearLayout llClass;
	@InjectView(R.id.ll_show_timing)
	LinearLayout llShowTiming;
	@InjectView(R.id.tv_time)
	TextView tvTime;
	@InjectView(R.id.iv_record_voice)
	ImageView ivRecordVoice;
	@InjectView(R.id.iv_upload_img)
	ImageView ivUploadImg;
	@InjectView(R.id.pb_progress)
	ProgressBar pbProgress;

	@InjectView(R.id.ll_voice)
	LinearLayout llVoice;
	@InjectView(R.id.fm_voice_bg)
	FrameLayout fmVoice;
	@InjectView(R.id.tv_date)
	TextView tvDate;
	@InjectView(R.id.ll_sms_copy)
	LinearLayout llSmsCopy;
	@InjectView(R.id.iv_delete)
	ImageView ivDeleteVoice;
	@InjectView(R.id.lv_attach)
	ListView lvAttach;
	@InjectView(R.id.ll_attach_all)
	LinearLayout llAttachs;


	NewSetTimeDialog setTimeDialog;
	private VoicePlayer mVoicePlayer;

	/**
	 * Scroll offset saved before another activity is launched and restored in onResume.
	 */
	private int scrollY;
	/**
	 * Voice length shown in tvTime as duration followed by two quote marks; sent as the last
	 * request parameter and reset to 0 when the clip is deleted.
	 */
	private int duration;
	/**
	 * Holds 1 for send now or 3 for scheduled, the same codes modifyNotice takes as type; the send
	 * button passes it straight through.
	 */
	private int isTiming = 1;
	/**
	 * 1 when the SMS-copy row is unselected and 2 when it is selected; sent as a request
	 * parameter.
	 */
	private int isSmsCopy = 1;

	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Replaced by the draft's own list in initData; each removal is also recorded in
	 * removeAttachIDS.
	 */
	private ArrayList<OfficeAttach> officeAttaches = new ArrayList<OfficeAttach>();// 附件源
	private AttachDetailListAdapter mAdapter;
	private ContactReceiveDialog mDialog;
	private RecordVoiceDialog mRecordVoiceDialog;

	private ContactsProvider mProviders;
	private OSSContainer mOssContainer;
	private MCNumProgressDialog mUploadDialog;
	private ConfirmDialog mRetryDialog;

	/**
	 * Device width in pixels, set in initData and used for the voice bubble and grid cell sizes.
	 */
	private int width;

	/**
	 * Replaced in initData by the "DraftBeans" extra; the grid adapter and modifyNotice both read
	 * whatever list this currently points to.
	 */
	public static ArrayList<PhotoBean> hasSelectedPhotoList = new ArrayList<PhotoBean>();
	public static ArrayList<NotificationAttach.Attach> attachs = new ArrayList<NotificationAttach.Attach>();
	/**
	 * The grid shows an add tile until it holds this many photos.
	 */
	private static final int max_photos = 9;
	private NotiDetailGVAdapter mNotiAdapter;
	private NoticeOperateDialog mNoticeOperateDialog;

	/**
	 * Comma-separated infoids of server photos the user removed; merged with the other two removal
	 * lists in sendNotification.
	 */
	private String removeIDS = "";// 移除的图片ID
	private String removeVoiceIDS = "";
	private String removeAttachIDS = "";

	/**
	 * Either a remote URL for a clip already on the server or a local file path; a "http" prefix
	 * decides whether the clip is uploaded or played from cache.
	 */
	private String voiceFilePath;
	
	/**
	 * Parses the schedule text in tvDate; sendNotification appends ":00" to this minute-precision
	 * text.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Upper bound for the voice bubble width; minWidth is the width of a zero-length clip and
	 * perWidth is added per unit of duration.
	 */
	private int maxWidth;
	
	private int minWidth;
	
	private int perWidth;
	
	/**
	 * Set by voice, schedule and attachment edits; text edits are detected separately by comparing
	 * with the stored content.
	 */
	private boolean isChange = false;
	
	/**
	 * Set to true after a successful send or save in sendNotification.
	 */
	public static boolean isModify = false;

	/**
	 * Filled with a third of the screen width in the grid adapter constructor.
	 */
	private Point mPoint = new Point(0, 0);

	private NoticeDraftDao mDao;
	
	private View.OnClickListener onBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The edit text is trimmed but the stored content is not, so stored text "Hi " against
			// edited "Hi " gives "Hi " vs "Hi" and counts as a change.
			if(isChange || !mNotice.getContent().equals(etContent.getText().toString().trim())){
				// The dialog is built once and reused; onKeyDown builds the same dialog with the
				// same callbacks, and whichever handler runs first creates it.
				if (mNoticeOperateDialog == null) {
					mNoticeOperateDialog = new NoticeOperateDialog(mContext, R.style.dialog_bottom, 2);
					mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {

						@Override
						public void onUnSave() {
							finish();
						}
						
						@Override
						public void onSave() {
						}
						
						@Override
						public void onDraftGoOnSave() {
							// Passes type 2 so this path saves a draft even if a schedule was
							// chosen. isTiming itself is left unchanged.
							modifyNotice(hasSelectedPhotoList, voiceFilePath,2,tvDate.getText().toString(),etContent.getText().toString());
						}
						
						@Override
						public void onDeleteDraft() {
							deletNoticeDraft();
						}
					});
				}
				// A second tap while the dialog is open closes it instead of showing it again.
				if (mNoticeOperateDialog.isShowing()) {
					mNoticeOperateDialog.dismiss();
				} else {
					mNoticeOperateDialog.show();
				}
			}else{
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injected views can be used only after setContentView, so all view setup follows it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_notice);
		onBack(onBackListener);
		// The provider is kept so that onNewIntent can read the contacts chosen on the selection
		// screen.
		mProviders = ContactsProviderFactory.getInstacne().getContactsProvider();
		initViews();
		initListener();
		// initData must run before initNotiDetailGridView because the grid adapter constructor
		// reads width, which initData sets.
		initData();//保存的数据
		initNotiDetailGridView();
		hideWindowSoft(etContent);
	}

	// 初始化图片显示GridView
	private void initNotiDetailGridView() {
		mNotiAdapter = new NotiDetailGVAdapter();
		gv.setAdapter(mNotiAdapter);
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.notice_title_draft));
		btnRight.setText(getString(R.string.notice_right_send));
		btnRight.setVisibility(View.VISIBLE);
	}
	
	private void updateOrInsertData(NoticeDraftBean.NoticeDraft mBean) {
		// Writes through the per-user DAO opened in initData; called after a successful send or
		// save.
		mDao.insertOrReplace(mBean);
	}
	
	private void deleteRecords(NoticeDraftBean.NoticeDraft mBean){
		mDao.delete(mBean);
	}

	private void initData() {
		// Drafts are stored in a database chosen by the logged-in user's id.
		mDao = DbManager.getInstance(mContext,userManager.getUserID()).getNoticeDraftDao();
		width = DeviceUtils.getDeviceWidth(mContext);
		// With a width of 1080 px and 80dp equal to 240 px, the free width is 840: maxWidth 630,
		// minWidth 210, perWidth 420/60 = 7. A clip of 10 is 280 px wide; 60 or more reaches the
		// 630 cap.
		maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
		minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
		perWidth = (maxWidth - minWidth)/60;
		String headPortrait = userManager.getHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle).bitmapTransform(new CropCircleTransformation(mContext)).crossFade()
					.into(ivHeadPortrait);
		} else {
			ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
		mOssContainer = OSSContainer.getInstance(mApplication);
		etContent.setText(mNotice.getContent());
		// Puts the cursor at the end of the loaded text.
		etContent.setSelection(etContent.length());
		
		String time = mNotice.getScheduleTime();
		// TextUtils.equals also accepts null, so any send type other than "1", including null,
		// starts with the SMS copy selected.
		if(TextUtils.equals(mNotice.getSendType(), "1")){
			isSmsCopy = 1;
			llSmsCopy.setSelected(false);
		}else{
			isSmsCopy = 2;
			llSmsCopy.setSelected(true);
		}
		
		// A draft (status "2") whose schedule time equals its create time has no real schedule and
		// starts as send-now; otherwise its time is shown and it starts as scheduled, as does any
		// status "3" notice with a time.
		if(!TextUtils.isEmpty(time) && "2".equals(mNotice.getSendStatus())){
			if(TextUtils.equals(time,mNotice.getCreateTime())){
				isTiming = 1;
				tvDate.setText("");
				tvDate.setVisibility(View.GONE);
				llShowTiming.setSelected(false);
			}else{
				isTiming = 3;
				tvDate.setText(DateTimeUtils.formatTimeHm(time));
				tvDate.setVisibility(View.VISIBLE);
				llShowTiming.setSelected(true);
			}
		}else if(!TextUtils.isEmpty(time) && "3".equals(mNotice.getSendStatus())){
			isTiming = 3;
			tvDate.setText(DateTimeUtils.formatTimeHm(time));
			tvDate.setVisibility(View.VISIBLE);
			llShowTiming.setSelected(true);
		}else{
			isTiming = 1;
			tvDate.setText("");
			tvDate.setVisibility(View.GONE);
			llShowTiming.setSelected(false);
		}
		ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
		// Only the first voice attachment is loaded; its file size is used as the duration that
		// sets the bubble width.
		if(voiceAttaches.size() > 0){
			voiceFilePath = voiceAttaches.get(0).getAttachUrl();
			llVoice.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice.getLayoutParams();
			duration = voiceAttaches.get(0).getFileSize();
			int width = minWidth + perWidth * duration;
			if (width> maxWidth){
				width = maxWidth;
			}
			fmLp.width = width;
			tvTime.setText(duration + "''");
		}else{
			llVoice.setVisibility(View.GONE);
		}
		
			
		officeAttaches = mNotice.getOfficeAttaches();
		// The list adapter is created only when attachments exist; INVISIBLE keeps the section's
		// space in the layout, while later removals use GONE.
		if(officeAttaches.size() > 0){
			llAttachs.setVisibility(View.VISIBLE);
			mAdapter = new AttachDetailListAdapter();
			lvAttach.setAdapter(mAdapter);
		}else{
			llAttachs.setVisibility(View.INVISIBLE);
		}

		// Both static lists are then pointed at the intent's lists, so the grid and modifyNotice
		// work on the "DraftBeans" list from here on.
		attachs.clear();
		attachs = (ArrayList<NotificationAttach.Attach>) getIntent().getSerializableExtra("Attaches");
		hasSelectedPhotoList = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("DraftBeans");
		// Appends to contacts, which starts empty for a new instance.
		parseToContactList(mNotice.getReceiver_list());
		showReceivers();
		
		// The send button needs at least one receiver and non-empty text; the same check reruns
		// after each change to either.
		if(checkCanSentable()){
			btnRight.setEnabled(true);
		}else{
			btnRight.setEnabled(false);
		}
	}

	/**
	 * Rebuilds the receiver labels from scratch, one TextView per contact title; called whenever
	 * contacts is replaced.
	 */
	private void showReceivers(){
		wrapView.removeAllViews();
		for (int i = 0; i < contacts.size(); i++) {
			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setText(contacts.get(i).getTitle());
			textView.setTextColor(getResources().getColor(R.color.solid_black));
			wrapView.addView(textView);
		}
	}

	private void hideWindowSoft(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Each comma-separated entry is split at its last underscore, so ids may themselves contain
	 * underscores: "12_34_Alice" gives ids "12_34" and title "Alice". An entry with no underscore,
	 * such as an empty piece between two commas, still adds a Contact with neither field set.
	 */
	private void parseToContactList(String receiverList) {
		if (!TextUtils.isEmpty(receiverList)) {
			String[] receiverAry = receiverList.split(",");
			for (int i = 0; i < receiverAry.length; i++) {
				String receiver = receiverAry[i];
				int start = receiver.lastIndexOf("_");// 最后一个"_"出现的位置
				int end = receiver.length();// 字符串的长度
				Contact mContact = new Contact();
				if (start >= 0 && end > 0) {
					mContact.setIds(receiver.substring(0, start));
					mContact.setTitle(receiver.substring(start + 1, end));
				}
				contacts.add(mContact);
			}

		}
	}

	private void initListener() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if(checkCanSentable()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});

		llClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The receiver dialog only edits the current list, so there must be at least one
				// contact to show.
				if (contacts == null || contacts.size() < 1) {
					AppManager.toast_Short(mContext, R.string.notice_no_contacts);
					return;
				}
				// The dialog is created once with its listeners; later opens only reload it with
				// the current contacts.
				if (mDialog == null) {
					mDialog = new ContactReceiveDialog(mContext, R.style.Dialog);
					mDialog.setData(contacts);
					mDialog.setCancelable(true);
					mDialog.setReceiverNum(contacts.size());
					mDialog.setOkListener(new ContactReceiveDialog.OnOkListener() {

						@Override
						public void onOkListener(ArrayList<Contact> mContact) {
							// The dialog hands back the edited list, which replaces contacts
							// entirely.
							contacts = mContact;
							showReceivers();
							if(checkCanSentable()){
								btnRight.setEnabled(true);
							}else{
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
							scrollY = sv.getScrollY();
							hideWindowSoft(etContent);
							// Started without a result code; the chosen contacts come back through
							// onNewIntent and mProviders.
							Intent it = new Intent(mContext, SelectContactGroupActivity.class);
							it.putExtra("Contacts", contacts);
							it.putExtra("Type", 0);
							startActivity(it);
							
						}
					});
				} else {
					mDialog.resetData(contacts);
				}
				mDialog.show();
			}
		});

		ibAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				hideWindowSoft(etContent);
				Intent it = new Intent(mContext, SelectContactGroupActivity.class);
				it.putExtra("Contacts", contacts);
				it.putExtra("Type", 0);
				startActivity(it);
				
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideWindowSoft(etContent);
				// Sends with the current isTiming, so this path is either send now (1) or
				// scheduled (3).
				modifyNotice(hasSelectedPhotoList, voiceFilePath,isTiming,tvDate.getText().toString(),etContent.getText().toString());
			}
		});

	
		ivRecordVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes an open recorder before showing it again, so each tap starts from a
				// closed dialog.
				if (mRecordVoiceDialog != null && mRecordVoiceDialog.isShowing()) {
					mRecordVoiceDialog.dismiss();
				}
				if (mRecordVoiceDialog == null) {
					mRecordVoiceDialog = new RecordVoiceDialog(mContext, R.style.dialog_bottom);
					mRecordVoiceDialog.setOkListener(new RecordVoiceDialog.OnOkListener() {
						@Override
						public void onOk(RecordVoiceDialog.VoiceNotice voiceNotice) {
							if(!isChange){
								isChange = true;
							}
							// Replacing a server clip records its id for removal; a replaced local
							// recording is simply dropped.
							if(!TextUtils.isEmpty(voiceFilePath) && voiceFilePath.startsWith("http")){
								removeOldVoice();
							}
							voiceFilePath = voiceNotice.getVoiceFilePath();
							llVoice.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice.getLayoutParams();
							duration = voiceNotice.getDuration();
							// Same width rule as in initData: minWidth plus perWidth for each unit
							// of duration, capped at maxWidth.
							int width = minWidth + perWidth * duration;
							if (width> maxWidth){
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

		ivUploadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				hideWindowSoft(etContent);
				Intent it = new Intent(mContext, SelectPhotosActivity.class);
				it.putExtra("AllwoMaxNums", max_photos);
				it.putExtra("List", hasSelectedPhotoList);
				it.putExtra("Index", 0);
				// Request code 0; onActivityResult adds the returned photos or replaces the list
				// with them.
				startActivityForResult(it, 0);
			}
		});

		llShowTiming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = null;
				// A scheduled notice opens the picker at its shown time; empty or unparseable
				// text, or send-now mode, opens it five minutes from now.
				if(isTiming == 3 || isTiming == 2){
					String time = tvDate.getText().toString();
					if(TextUtils.isEmpty(time)){
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.add(Calendar.MINUTE, 5);
						date = mCalendar.getTime();
					}else{
						try {
							 date = format.parse(time);
						} catch (Exception e) {
							Calendar mCalendar = Calendar.getInstance();
							mCalendar.add(Calendar.MINUTE, 5);
							date = mCalendar.getTime();
						}
					}
				}else if(isTiming ==1){
					Calendar mCalendar = Calendar.getInstance();
	                mCalendar.add(Calendar.MINUTE, 5);
	                 date = mCalendar.getTime();
				}
				// Built once with the first start time; later opens only move it to the newly
				// computed date.
				if (setTimeDialog == null) {
					setTimeDialog = new NewSetTimeDialog(mContext, R.style.Dialog,date);
					
					setTimeDialog.setCancelable(true);
					setTimeDialog.setOnCancelListener(new NewSetTimeDialog.OnCancelListener() {
						
						@Override
						public void onCancelListener() {
							
						}
					});
					setTimeDialog.setOKListener(new NewSetTimeDialog.OnOKListener() {

						@Override
						public void onOKListener(String timing) {
							if(!isChange){
								isChange = true;
							}
							// Confirming a time switches to scheduled mode and shows the picked
							// text, which later goes to the request with ":00" added.
							isTiming = 3;
							tvDate.setText(timing);
							tvDate.setVisibility(View.VISIBLE);
							llShowTiming.setSelected(true);
						}
						
					});
					setTimeDialog.setOnDeleteListener(new NewSetTimeDialog.OnDeleteListener() {
						
						@Override
						public void onDeleteListener() {
							if(!isChange){
								isChange = true;
							}
							// Deleting the time returns to send-now mode and clears the text, so
							// an empty schedule is sent.
							isTiming = 1;
							tvDate.setText("");
							tvDate.setVisibility(View.GONE);
							llShowTiming.setSelected(false);
						}
					});
				}else{
					setTimeDialog.updateCurrentTime(date);
				}
				setTimeDialog.show();
			}
		});
		
		llSmsCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between 1 and 2, and the row's selected state follows.
				if(isSmsCopy == 1){
					isSmsCopy = 2;
					llSmsCopy.setSelected(true);
				}else{
					isSmsCopy = 1;
					llSmsCopy.setSelected(false);
				}
			}
		});
		
		ivDeleteVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isChange){
					isChange = true;
				}
				// Zero duration is what the request sends once no clip remains.
				duration = 0;
				if(mVoicePlayer!=null){
					mVoicePlayer.stopPlaying();
				}
				// Only a server clip needs its id recorded; a local file is just forgotten.
				if(!TextUtils.isEmpty(voiceFilePath) && voiceFilePath.startsWith("http")){
					removeOldVoice();
				}
				llVoice.setVisibility(View.GONE);
				voiceFilePath = null;
			}
		});
		
		fmVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(voiceFilePath)){
					AppManager.toast_Short(mContext, "未知错误");
					return;
				}
				
				// A remote clip is cached under a file name derived from its URL, and the cache is
				// reused only when it is a non-empty regular file; otherwise it is downloaded, and
				// both download callbacks switch to the UI thread with runOnUiThread before
				// touching the spinner or the player.
				if("http".equals(Uri.parse(voiceFilePath).getScheme()) || "https".equals(Uri.parse(voiceFilePath).getScheme())){
					if (!TextUtils.isEmpty(voiceFilePath)) {
						try {
							String fileName = MD5Utils.parseUrlToFileName(voiceFilePath); // 生成的文件名称
							File file = new File(AppConfig.file_download_cache_voice_url + File.separator + fileName);
							if ((file.exists()) && (file.isFile()) && (file.length() > 0)) {
								play(file);
							} else {
								pbProgress.setVisibility(View.VISIBLE);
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
				}else{
					// A local recording is played straight from its path.
					File voiceFile = new File(voiceFilePath);
					play(voiceFile);
				}
			}
		});
		
		lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext, PreviewOfficeAttachActivity.class);
				OfficeAttach mAttach = officeAttaches.get(position);
				it.putExtra("FileType", AttachConfig.getAttachConfigType(mAttach.getAttachUrl()));
				it.putExtra("Attach", mAttach);
				// Opens the preview with deletion allowed under request code 2; onActivityResult
				// removes the attachment whose id comes back.
				it.putExtra("DoDelete", true);
				startActivityForResult(it,2);
			}
		});
	}
	
	/**
	 * The player is created once and its callbacks toggle the bubble animation; later calls reuse
	 * it for any clip.
	 */
	private void play(File file) {
		if(mVoicePlayer == null){
			mVoicePlayer = new VoicePlayer(mApplication);
			mVoicePlayer.setPlayerListener(new VoicePlayer.OnPlayerCallBackListener() {
				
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
					AppManager.toast_Short(mContext, "播放失败");
				}
				
				@Override
				public void onPause() {
					
				}
				
				@Override
				public void onError() {
					stopPlayVoiceAni();
				}
				
				@Override
				public void onComplete() {
					stopPlayVoiceAni();
				}
			});
		}
		mVoicePlayer.playVoice(file.getPath());
	}

	private void startPlayVoiceAni(){
		fmVoice.clearAnimation();
		// The background is swapped for an animation-list drawable, and the cast below depends on
		// that resource being an AnimationDrawable.
		fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice.getBackground();
		animationDrawable.start();
	}
	
	private void stopPlayVoiceAni(){
		fmVoice.clearAnimation();
		// Puts back the static selector background that startPlayVoiceAni replaced.
		fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
	}

	/**
	 * Reads officeAttaches directly, so after an item is removed from that list only
	 * notifyDataSetChanged is needed.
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
			// Uses the server attachment id as the row id.
			return officeAttaches.get(position).getAttachId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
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
			
			String fileUrl = mAttach.getAttachUrl();
			// Type codes 1 to 5 each pick an icon; other types set no icon here.
			switch(AttachConfig.getAttachConfigType(fileUrl)){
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
			// Bytes are shown as kilobytes to two decimals: 1000 bytes gives 0.9765625, which
			// convert rounds to 0.98, so the label is "0.98K".
			mHolder.tvFileLength.setText(convert(mAttach.getFileSize()/1024.0)+"K");
			
			return convertView;
		}

		class ViewHolder {
			ImageView ivType;
			TextView tvTitle;
			TextView tvFileLength;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the scroll position saved before another screen was opened.
		sv.smoothScrollTo(0, scrollY);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground.
		if(mVoicePlayer!=null){
			mVoicePlayer.stopPlaying();
		}
	}
	
	/**
	 * 删除草稿箱
	 */
	private void deletNoticeDraft(){
		ProgressDialog mDialog = MCProgressDialog.show(mContext, "", getString(R.string.notice_deleteing));
		// Request 21 takes the session id and notice id. On respCode "1" it flags the draft list
		// for refresh, sets RESULT_OK, opens NoticeActivity with Type 2 and finishes; any other
		// code only shows the server message.
		mApi.execRequest(21,mDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseModel bean = ResponseParser.parseJSONObjectToBase(response);
				if ("1".equals(bean.respCode)) {
					AppManager.toast_Short(mContext, bean.error);
					NoticeDraftFragment.hasDeleted = true;
					NoticeDraftFragment.isNeedRefresh = true;
					setResult(RESULT_OK);
					Intent it = new Intent(mContext,NoticeActivity.class);
					it.putExtra("Type", 2);
					startActivity(it);
					finish();
				}else{
					AppManager.toast_Short(mContext, bean.error);
				}
			}
		},userManager.getSessionid(), mNotice.getNoticeid());
	}
	/**
	 * 是否可点击发送
	 * @return
	 */
	private boolean checkCanSentable(){
		// Whitespace-only text counts as non-empty here because the text is not trimmed.
		return contacts.size()>0  && !TextUtils.isEmpty(etContent.getText());
	}
	
	
	/**
	 *  修改通知,发送通知
	 * @param mPhotoList
	 * @param voiceFilePath
	 * @param type 1 立即发送，2 保存草稿，3 定时发送
	 * @param content
	 */
	private void modifyNotice(final ArrayList<PhotoBean> mPhotoList, final String voiceFilePath,final int type,String time,final String content) {
		// Closes a progress dialog left from an earlier attempt before a new one is shown.
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}
		// Photos not marked as from the network are local files that must be uploaded; the task
		// list built later uses the same test, so count matches the number of tasks.
		int size = 0;
		for (int i = 0; i < mPhotoList.size(); i++) {
			boolean isOK = mPhotoList.get(i).isFromNet();
			if (!isOK) {// 如果不是来自网络的话，说明需要上传
				size += 1;
			}
		}
		// Adds seconds to the minute-precision text; an empty schedule stays empty.
		final String schedule = !TextUtils.isEmpty(time)?time+":00":time;
		int count = size;
		if (!TextUtils.isEmpty(voiceFilePath)) {
			if (!voiceFilePath.startsWith("http")) {// 如果不是来自网络的话，说明需要上传
				count += 1;
			}
		}
		// With nothing to upload, the notice is sent at once with an empty upload-id list.
		if (count <= 0) {
			mUploadDialog = MCNumProgressDialog.show(mContext, "", "正在发送通知...");
			sendNotification(type, schedule, content, "");
		} else {
			mUploadDialog = MCNumProgressDialog.show(mContext, "1/" + count, "正在上传附件...");
			final int count1 = count;
			// The container callback is set again on each call, so only the latest attempt's
			// callbacks receive results.
			mOssContainer.setCallBack(new OSSContainer.CallBack() {

				@Override
				public void onSuccess(String ids) {
					if (mUploadDialog != null && mUploadDialog.isShowing()) {
						if (type==2)
						{
							mUploadDialog.setMessage(R.string.notice_saving);
						}else{
							mUploadDialog.setMessage(R.string.notice_sending);
						}
						mUploadDialog.hideNumTextView();
					}
					// The ids reported by the container become the uploadFiles parameter of the
					// request.
					sendNotification(type, schedule, content, ids);
				}

				@Override
				public void onProgress(int num) {
					if (mUploadDialog != null) {
						// num counts from zero, so with 3 uploads a num of 1 shows "2/3".
						mUploadDialog.setNum(num + 1 + "/" + count1);
					}
				}

				@Override
				public void onFailure(String errMsg) {
					if (mUploadDialog != null && mUploadDialog.isShowing()) {
						mUploadDialog.dismiss();
					}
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
					// With 3 uploads and a failure at num 1, the message reports 2 remaining; OK
					// reopens the progress at "2/3" and asks the container to retry.
					mRetryDialog.setDes("附件上传失败，当前还有" + (count1 - num) + "张附件没上传，是否重试");
					mRetryDialog.setOKListener(new ConfirmDialog.OnOKListener() {

						@Override
						public void onOKListener() {
							mUploadDialog = MCNumProgressDialog.show(mContext, num + 1 + "/" + count1, "正在上传附件...");
							mOssContainer.retry();
						}
					});
					mRetryDialog.show();
				}
			});

			// Builds the upload list inside a runnable given to mApi.execRunnableTask: a local
			// voice clip first as .wav, then each local photo as .jpg, all under the "notice" key.
			mApi.execRunnableTask(new Runnable() {

				@Override
				public void run() {
					
					ArrayList<OSSTask> mTaskList = new ArrayList<OSSTask>();
					if(!TextUtils.isEmpty(voiceFilePath)){
						if (!voiceFilePath.startsWith("http")) {// 如果不是来自网络的话，说明需要上传
							OSSTask mTask = new OSSTask();
							mTask.setFilePath(voiceFilePath);
							mTask.setStatus(OSSStatus.PREPARE);
							mTask.setKey("notice");
							mTask.setExtension(".wav");
							mTaskList.add(mTask);
						}
					}
					for (int i = 0; i < mPhotoList.size(); i++) {
						PhotoBean mBean = mPhotoList.get(i);
						boolean isOK = mBean.isFromNet();
						if (!isOK) {// 如果不是来自网络的话，说明需要上传
							OSSTask mTask = new OSSTask();
							mTask.setFilePath(mBean.getPath());
							mTask.setStatus(OSSStatus.PREPARE);
							mTask.setKey("notice");
							mTask.setExtension(".jpg");
							mTaskList.add(mTask);
						}
					}
					mOssContainer.executeAysnMuti(mTaskList);
				}
			});
		}
	}


	private void sendNotification(final int type, final String schedule, final String content, String uploadFiles) {
		int size = contacts.size();
		// Joins contacts back into the "ids_title" form that parseToContactList reads, while
		// receiverInfo holds only the titles.
		final StringBuffer receiver = new StringBuffer();// 接收者ids列表格式为：xxx_xxx接收者姓名,xx_xxx接收者姓名,……,xx_xxx接收者姓名
		final StringBuffer receiverInfo = new StringBuffer();// 接收者列表信息
		for (int i = 0; i < size; i++) {
			Contact bean = contacts.get(i);
			if (i == 0) {
				receiver.append(bean.getIds()).append("_").append(bean.getTitle());
				receiverInfo.append(bean.getTitle());
			} else {
				receiver.append(",").append(bean.getIds()).append("_").append(bean.getTitle());
				receiverInfo.append(",").append(bean.getTitle());
			}
		}
		String rvIDs;
		// Empty lists are joined without a comma: removeIDS "5", removeVoiceIDS "" and
		// removeAttachIDS "9" give "5" and then "5,9".
		if(!TextUtils.isEmpty(removeIDS) && !TextUtils.isEmpty(removeVoiceIDS)){
			rvIDs = removeIDS + "," + removeVoiceIDS;
		}else{
			rvIDs = removeIDS + removeVoiceIDS;
		}
		String rvAllIDs;
		if(!TextUtils.isEmpty(rvIDs) && !TextUtils.isEmpty(removeAttachIDS)){
			rvAllIDs = rvIDs + "," + removeAttachIDS;
		}else{
			rvAllIDs = rvIDs + removeAttachIDS;
		}
		
		// Request 20 takes the session id, notice id, receivers, type, SMS-copy flag, schedule,
		// content, receiver titles, removed ids, two empty strings, uploaded ids and duration, in
		// that order.
		mApi.execRequest(20, mUploadDialog, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseModel baseResp = ResponseParser.parseJSONObjectToBase(response);
						// On success the local copy is updated to match what was sent, with the
						// type stored as the send status and the photo count as the attachment
						// count, and then written to the DAO.
						if ("1".equals(baseResp.getRespCode())) {
							AppManager.toast_Short(mContext, baseResp.error);
							mNotice.setContent(content);
							mNotice.setReceiver_list(receiver.toString());
							mNotice.setReceiverInfo(receiverInfo.toString());
							mNotice.setScheduleTime(schedule);
							mNotice.setSendStatus(type+"");
							mNotice.setAttachNum(hasSelectedPhotoList.size());
							mNotice.setSendType("");
							updateOrInsertData(mNotice);
							isModify = true;
							if (!isFinishing()) {
								hideWindowSoft(etContent);
								NoticeDraftFragment.isNeedRefresh = true;
								Intent it = new Intent(mContext, NoticeActivity.class);
								// Send now opens NoticeActivity with Type 1; a saved draft or a
								// scheduled notice uses Type 2.
								int action;
								if(type == 1){
									action =1;
								}else{
									action = 2;
								}
								it.putExtra("Type", action);
								it.putExtra("Bean", mNotice);
								startActivity(it);
								finish();
							}
						}else{
							if (!isFinishing()) {
								AppManager.toast_Short(mContext, baseResp.getError());
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isFinishing()) {
							// A network error shows Volley's message unless the screen is already
							// closing.
							AppManager.toast_Short(mContext, error.getMessage());
						}
					}
				}, new Object[] {
				userManager.getSessionid(), mNotice.getNoticeid(), receiver.toString(), type, isSmsCopy, schedule, content, receiverInfo.toString(), rvAllIDs,"","", uploadFiles, duration });
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog still showing is dismissed before its reference is dropped, so no open
		// dialog outlives the activity window.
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent from now on.
		setIntent(intent);
		// The new receivers are read from the shared ContactsProvider rather than from the
		// intent's extras.
		contacts = mProviders.getSelectCotnactList();
		showReceivers();
		if(checkCanSentable()){
			btnRight.setEnabled(true);
		}else{
			btnRight.setEnabled(false);
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same change test and dialog as onBackListener; the key is consumed only when
		// the dialog is toggled, otherwise default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && (isChange || !mNotice.getContent().equals(etContent.getText().toString().trim()))) {
			if (mNoticeOperateDialog == null) {
				mNoticeOperateDialog = new NoticeOperateDialog(mContext, R.style.dialog_bottom, 2);
				mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {

					@Override
					public void onUnSave() {
						finish();
					}
					
					@Override
					public void onSave() {
					}
					
					@Override
					public void onDraftGoOnSave() {
						modifyNotice(hasSelectedPhotoList, voiceFilePath,2,tvDate.getText().toString(),etContent.getText().toString());
					}
					
					@Override
					public void onDeleteDraft() {
						deletNoticeDraft();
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
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows the selected photos followed by an add tile until max_photos is reached.
	 */
	class NotiDetailGVAdapter extends BaseAdapter {

		private int ivLength = 0;

		public NotiDetailGVAdapter() {
			int imageWidth = (int) (0.33 * width);
			mPoint.set(imageWidth, imageWidth);
			// Three square cells share the width minus 30dp.
			ivLength = (width - DensityUtils.dp2px(mContext, 30)) / 3;
		}

		@Override
		public int getCount() {
			// With 4 photos there are 5 cells and the last is the add tile; with 9 there are
			// exactly 9 photo cells.
			return hasSelectedPhotoList.size() < max_photos ? hasSelectedPhotoList.size() + 1 : max_photos;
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gridview_item_noti_draft_attach, null);

				mHolder = new ViewHolder();
				mHolder.iView = (ImageView) convertView.findViewById(R.id.iv_pic);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivLength, ivLength);
				mHolder.iView.setLayoutParams(lp);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			{
				// The add tile is the last cell, and it exists only while fewer than max_photos
				// photos are selected.
				if (hasSelectedPhotoList.size() < max_photos && getCount() - 1 == position) {
					mHolder.iView.setImageResource(R.drawable.selector_add_photo);
					mHolder.iView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							scrollY = sv.getScrollY();
							hideWindowSoft(etContent);
							Intent it = new Intent(mContext, SelectPhotosActivity.class);
							it.putExtra("AllwoMaxNums", max_photos);
							it.putExtra("Index", 0);
							it.putExtra("List", hasSelectedPhotoList);
							startActivityForResult(it, 0);
						}
					});
				} else {
					final PhotoBean mDraft = hasSelectedPhotoList.get(position);
					mHolder.iView.setImageResource(R.drawable.icon_photo);
					mHolder.iView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext, PreviewPhotosActivity.class);
							it.putExtra("photos", hasSelectedPhotoList);
							it.putExtra("position", position);
							// Request code 1; the preview returns the photos to keep, and
							// onActivityResult drops the rest.
							startActivityForResult(it, 1);
						}
					});
					// Local photos load from their file path and server photos from their
					// thumbnail URL; if the source is empty, the placeholder icon is shown.
					if (!mDraft.isFromNet()) {
						String headPortrait = mDraft.getPath();
						if (!TextUtils.isEmpty(headPortrait)) {
							Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).bitmapTransform(new CropSquareTransformation(mContext)).crossFade().into(mHolder.iView);
						} else {
							mHolder.iView.setImageResource(R.drawable.icon_photo);
						}
					} else {
						String headPortrait = mDraft.getThumbnail();
						if (!TextUtils.isEmpty(headPortrait)) {
							Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).bitmapTransform(new CropSquareTransformation(mContext)).crossFade().into(mHolder.iView);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 0) {// 点击添加图片按钮后返回再调用
			ArrayList<PhotoBean> photoBeans = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
			Boolean isTakePhoto = false;
			for (PhotoBean pBean : photoBeans) {
				// A single returned photo with pic id "-1" is appended with the current time; any
				// other result replaces the whole selection.
				if (TextUtils.equals(pBean.getPicId(), "-1") && photoBeans.size() == 1) {
					pBean.setCheckTime(System.currentTimeMillis());
					hasSelectedPhotoList.add(pBean);
					isTakePhoto = true;
				}
			}
			if (!isTakePhoto) {
				hasSelectedPhotoList = photoBeans;
			}
			// Sorts by PhotoBean's own ordering before the grid refreshes.
			Collections.sort(hasSelectedPhotoList);
			mNotiAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == 1) {// 点击图片查看图片后返回再调用,移除图片显示
			List<PhotoBean> ltPhotoList = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
			// Walks backwards so that removing an index does not shift the entries still to be
			// checked; removed server photos add their infoid to removeIDS.
			for (int i = hasSelectedPhotoList.size() - 1; i >= 0; i--) {
				PhotoBean photoBean = hasSelectedPhotoList.get(i);
				if (!ltPhotoList.contains(photoBean)) {
					hasSelectedPhotoList.remove(i);
					if (photoBean.isFromNet()) {
						if (TextUtils.isEmpty(removeIDS)) {
							removeIDS += photoBean.getInfoid();
						} else {
							removeIDS += "," + photoBean.getInfoid();
						}
					}
				}
			}
			mNotiAdapter.notifyDataSetChanged();
		}else if (resultCode == RESULT_OK && requestCode == 2) {
			//附件
			if(!isChange){
				isChange = true;
			}
			if(data!=null){
				// The returned id is matched against each attachment; the match is recorded for
				// removal on the server and taken out of the list, and the section is hidden once
				// the list is empty.
				long attachId = data.getLongExtra("AttachId", 0);
				for(int i=0;i<officeAttaches.size();i++){
					if(attachId==officeAttaches.get(i).getAttachId()){
						removeAttachIDS += (TextUtils.isEmpty(removeAttachIDS) ? "" : ",") + attachId;
						officeAttaches.remove(i);		
					}
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
					if(officeAttaches.size()<=0){
						llAttachs.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Rounds to two decimal places: 0.9765625 times 100 rounds to 98, which gives 0.98.
	 */
	double convert(double value) {
		long l1 = Math.round(value * 100);
		double ret = l1 / 100.0;
		return ret;
	}

	
	/**
	 * Records the id of the draft's first server voice clip and empties that list, so a second
	 * replacement finds nothing and keeps the id already recorded.
	 */
	private void removeOldVoice() {
		ArrayList<VoiceAttach> mVoiceAttaches = mNotice.getVoiceAttaches();
		if( mVoiceAttaches!= null && mVoiceAttaches.size() > 0){
			VoiceAttach mAttach = mVoiceAttaches.get(0);
			if(mAttach!=null){
				removeVoiceIDS = mAttach.getAttachId()+"";
				mNotice.getVoiceAttaches().clear();
			}
		}
	}
}
