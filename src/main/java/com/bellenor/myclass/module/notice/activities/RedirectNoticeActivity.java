/*
 * Sends a stored notice draft again to receivers the user picks. The draft arrives as an extra,
 * and the user may first change its text, photos, voice clip, office attachments, schedule and
 * SMS-copy flag. initData loads the draft into the views and fills width and hasSelectedPhotoList,
 * which initNotiDetailGridView then uses to build the photo grid. The send button, the back key
 * and the back arrow's save choice all split photos into local paths and stored ids the same way,
 * then call redirectNotice. redirectNotice uploads local files through the shared OSSContainer on
 * a background task behind a numbered progress dialog, then sendNotification posts the request and
 * opens NoticeActivity on success. Listeners write the shared fields contacts, voiceFilePath,
 * duration, isTiming, isSmsCopy and isChange, and the send path reads them.
 */
package com.bellenor.myclass.module.notice.activities;

import android.annotation.SuppressLint;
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
import com.bellenor.myclass.manager.AppManager;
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

public class RedirectNoticeActivity extends BaseActivity {

	/**
	 * Cap on selected photos. It is passed to SelectPhotosActivity as the limit, and
	 * NotiDetailGVAdapter.getCount uses it to decide whether a trailing add cell is shown.
	 */
	private final static int max_photos = 9;

	@InjectView(R.id.title_text)
	TextView tvTitle;

	@InjectView(R.id.title_right)
	Button btnRight;

	@Inject
	LayoutInflater mInflater;

	@InjectView(R.id.ll_class)
	LinearLayout llClass;

	@InjectView(R.id.ib_add)
	ImageButton ibAdd;

	@InjectView(R.id.wrap_view)
	WrapView wrapView;

	/**
	 * Photo grid adapter, created in initNotiDetailGridView after initData. All three send paths
	 * read the photos from this adapter, not from hasSelectedPhotoList.
	 */
	private NotiDetailGVAdapter mNotiAdapter;
	/**
	 * Selected photos. initData replaces this list with the "DraftBeans" extra and picker results
	 * replace or edit it in onActivityResult. It is also passed out to the picker and preview
	 * screens.
	 */
	public ArrayList<PhotoBean> hasSelectedPhotoList = new ArrayList<PhotoBean>();

	@InjectView(R.id.et_content)
	EditText etContent;

	@InjectView(R.id.tv_date)
	TextView tvDate;

	/**
	 * Send mode passed to redirectNotice as the type. 1 means no schedule, 3 means a schedule time
	 * is set, and 2 is set only by the save choice of the leave prompt. sendNotification maps type
	 * 1 to NoticeActivity action 1 and every other value to action 2.
	 */
	private int isTiming = 1;

	@InjectView(R.id.tv_time)
	TextView tvTime;

	@InjectView(R.id.pb_progress)
	ProgressBar pbProgress;

	private ContactReceiveDialog mDialog;
	public ArrayList<NotificationAttach.Attach> attachs = new ArrayList<NotificationAttach.Attach>();
	/**
	 * Receivers. This list stays empty until onNewIntent reads it from the contacts provider or
	 * the receiver dialog hands back a new list. checkCanSentable needs at least one entry, and
	 * sendNotification builds both receiver strings from it.
	 */
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Office attachments, replaced by the draft's list in initData. Their ids go into the attaches
	 * string on send, AttachDetailListAdapter lists them, and a request code 2 result removes one.
	 */
	private ArrayList<OfficeAttach> officeAttaches = new ArrayList<OfficeAttach>();

	private ContactsProvider mProviders;

	@InjectView(R.id.iv_head_portrait)
	ImageView ivHeadPortrait;

	@InjectView(R.id.iv_upload_img)
	ImageView ivUploadImg;

	@InjectView(R.id.iv_record_voice)
	ImageView ivRecordVoice;

	private RecordVoiceDialog mRecordVoiceDialog;

	/**
	 * Voice clip location. It is a remote URL when it came from the draft, a local file path after
	 * a new recording, and null after delete. A value starting with "http" counts as already
	 * stored: redirectNotice neither counts it nor uploads it.
	 */
	private String voiceFilePath;

	private VoicePlayer mVoicePlayer;

	@InjectView(R.id.iv_delete)
	ImageView ivDeleteVoice;

	@InjectView(R.id.fm_voice_bg)
	FrameLayout fmVoice;

	@InjectView(R.id.ll_voice)
	LinearLayout llVoice;

	/**
	 * Shared parser for the schedule text in tvDate. When parsing fails, the timing listener falls
	 * back to now plus five minutes.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	@InjectView(R.id.sv)
	ScrollView sv;

	/**
	 * Scroll offset saved before opening another screen and restored in onResume.
	 */
	private int scrollY;

	NewSetTimeDialog setTimeDialog;

	@InjectView(R.id.ll_show_timing)
	LinearLayout llShowTiming;

	@InjectView(R.id.ll_sms_copy)
	LinearLayout llSmsCopy;

	/**
	 * SMS copy flag sent with the notice: 1 while llSmsCopy is unselected, 2 while it is selected.
	 * initData sets 1 only when the draft's send type is "1", and the click listener toggles
	 * between the two values.
	 */
	private int isSmsCopy;

	private NoticeOperateDialog mNoticeOperateDialog;

	private MCNumProgressDialog mUploadDialog;

	public static boolean isModify = false;

	private OSSContainer mOssContainer;

	private ConfirmDialog mRetryDialog;

	@InjectView(R.id.lv_attach)
	ListView lvAttach;

	@InjectView(R.id.ll_attach_all)
	LinearLayout llAttachs;

	private AttachDetailListAdapter mAdapter;

	/**
	 * Voice length in seconds, as used for the bubble width and the seconds label. Delete resets
	 * it to 0, and it is sent as the last request argument.
	 */
	private int duration;

	/**
	 * Screen width in pixels, read in initData. NotiDetailGVAdapter's constructor also sizes its
	 * cells from it, so the adapter must be built after initData.
	 */
	private int width;

	/**
	 * Voice bubble bounds. maxWidth is three quarters and minWidth one quarter of the screen width
	 * minus 80dp, and perWidth splits the gap between them into 60 steps. So a 60-second clip just
	 * reaches maxWidth.
	 */
	private int maxWidth;

	private int minWidth;

	private int perWidth;

	/** 保存传递过来的草稿 */
	@InjectExtra("Bean")
	NoticeDraftBean.NoticeDraft mNotice;

	/**
	 * Set by voice, schedule and office-attachment changes. Together with a changed text, it
	 * decides whether leaving the screen shows the save prompt rather than finishing at once.
	 */
	private boolean isChange = false;

	private Point mPoint = new Point(0, 0);

	/**
	 * Back-arrow handler, registered through onBack in onCreate. With no change flagged and
	 * trimmed text equal to the draft's content it finishes at once. Otherwise it builds the
	 * operate dialog once and toggles it.
	 */
	private View.OnClickListener onBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isChange && mNotice.getContent().equals(etContent.getText().toString().trim())) {
				finish();
			} else {
				if (mNoticeOperateDialog == null) {
					mNoticeOperateDialog = new NoticeOperateDialog(mContext,
							R.style.dialog_bottom, 1);
					mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {
						@Override
						public void onDraftGoOnSave() {
						}

						@Override
						public void onDeleteDraft() {
						}

						@Override
						public void onSave() {
							// Save choice: mode 2, with the same gathering as the send button.
							// Local photos go to localUrls for upload. Network photos add their
							// stored id, as do the draft voice (while its list still holds it) and
							// each office attachment.
							isTiming = 2;
							StringBuffer mStoreIds = new StringBuffer();
							ArrayList<String> localUrls = new ArrayList<String>();
							ArrayList<String> mIds = new ArrayList<String>();
							for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
								PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
								if (!mBean.isFromNet()) {
									localUrls.add(mBean.getPath());
								} else {
									mIds.add(mBean.getInfoid());
								}
							}
							ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
							if (voiceAttaches != null && voiceAttaches.size() > 0) {
								mIds.add("" + voiceAttaches.get(0).getAttachId());
							}
							for (int i = 0; i < officeAttaches.size(); i++) {
								OfficeAttach mAttach = officeAttaches.get(i);
								mIds.add("" + mAttach.getAttachId());
							}
							// Joins the ids with commas. For example, ids "a", "b" and "7" become
							// "a,b,7", and no ids gives an empty string.
							for (int i = 0; i < mIds.size(); i++) {
								if (i == 0) {
									mStoreIds.append(mIds.get(i));
								} else {
									mStoreIds.append("," + mIds.get(i));
								}
							}
							redirectNotice(localUrls, voiceFilePath, isTiming,
									tvDate.getText().toString(), mStoreIds.toString(),
									etContent.getText().toString());
						}

						@Override
						public void onUnSave() {
							// Discard choice leaves the screen without sending anything.
							finish();
						}
					});
				}
				// A click while the prompt is already showing closes it instead of opening it
				// again.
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
		setContentView(R.layout.activity_redirect_notice);
		onBack(onBackListener);
		// Shared provider from the factory singleton. onNewIntent reads the selected contact list
		// from it.
		mProviders = ContactsProviderFactory.getInstacne().getContactsProvider();
		// initData must come before initNotiDetailGridView: the adapter constructor reads width
		// and wraps hasSelectedPhotoList, and initData sets both.
		initViews();
		initListener();
		initData();
		hideWindowSoft(etContent);
		initNotiDetailGridView();
	}

	private void initNotiDetailGridView() {
		mNotiAdapter = new NotiDetailGVAdapter(hasSelectedPhotoList);
		// gv is the injected grid declared just below.
		gv.setAdapter(mNotiAdapter);
	}

	@InjectView(R.id.gv_pic)
	PhotoGridView gv;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvTitle.setText(getString(R.string.notice_title_redirect));
		btnRight.setText(getString(R.string.notice_right_send));
		btnRight.setVisibility(View.VISIBLE);
		// Sending stays disabled until checkCanSentable passes after a text edit, a receiver
		// dialog confirmation or onNewIntent.
		btnRight.setEnabled(false);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void initData() {
		width = DeviceUtils.getDeviceWidth(mContext);
		// Example: a 1080px screen at density 3 loses 240px for 80dp, leaving 840. That gives
		// maxWidth 630, minWidth 210 and perWidth (630 - 210) / 60 = 7.
		maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
		minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
		perWidth = (maxWidth - minWidth) / 60;
		String headPortrait = userManager.getHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext).load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(ivHeadPortrait);
		} else {
			ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
		mOssContainer = OSSContainer.getInstance(mApplication);
		// A draft send type of "1" gives isSmsCopy 1 (unselected). Any other value, including
		// null, which TextUtils.equals accepts, gives 2 (selected).
		if (TextUtils.equals(mNotice.getSendType(), "1")) {
			isSmsCopy = 1;
			llSmsCopy.setSelected(false);
		} else {
			isSmsCopy = 2;
			llSmsCopy.setSelected(true);
		}
		/** 定时时间 */
		String date = mNotice.getScheduleTime();
		// A saved schedule selects mode 3 and shows the time. Without one, the mode is 1 and the
		// label is hidden.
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
		/** 通知内容 */
		etContent.setText(mNotice.getContent());
		// Moves the cursor to the end of the loaded draft text.
		etContent.setSelection(etContent.length());
		/** 音频文件 */
		ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
		// Only the first voice attachment is used. With the example numbers, a 10-second clip gets
		// 210 + 7 * 10 = 280px, and anything past 60 seconds is clamped to 630px.
		if (voiceAttaches.size() > 0) {
			voiceFilePath = voiceAttaches.get(0).getAttachUrl();
			llVoice.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice
					.getLayoutParams();
			// The attachment's file size value is used as the clip length in seconds, shown for
			// instance as 10''.
			duration = voiceAttaches.get(0).getFileSize();
			int width = minWidth + perWidth * duration;
			if (width > maxWidth) {
				width = maxWidth;
			}
			fmLp.width = width;
			tvTime.setText(duration + "''");
		} else {
			llVoice.setVisibility(View.GONE);
		}
		officeAttaches = mNotice.getOfficeAttaches();
		// The office list is shown only when the draft has attachments. Otherwise it is made
		// INVISIBLE, so it still keeps its space in the layout.
		if (officeAttaches.size() > 0) {
			llAttachs.setVisibility(View.VISIBLE);
			mAdapter = new AttachDetailListAdapter();
			lvAttach.setAdapter(mAdapter);
		} else {
			llAttachs.setVisibility(View.INVISIBLE);
		}
		attachs.clear();
		attachs = (ArrayList<NotificationAttach.Attach>) getIntent()
				.getSerializableExtra("Attaches");

		// The grid's photos come from the "DraftBeans" extra. The adapter built next in onCreate
		// wraps this same list object.
		hasSelectedPhotoList = (ArrayList<PhotoBean>) getIntent()
				.getSerializableExtra("DraftBeans");
	}

	private void hideWindowSoft(View v) {
		// Hides the keyboard for the window the view is attached to. It is called before opening
		// pickers and before sending.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// Re-evaluates after each edit whether the send button may be enabled.
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (checkCanSentable()) {
					btnRight.setEnabled(true);
				} else {
					btnRight.setEnabled(false);
				}
			}
		});
		llClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contacts != null && contacts.size() >= 1) {
					if (mDialog == null) {
						mDialog = new ContactReceiveDialog(mContext,
								R.style.Dialog);
						mDialog.setData(contacts);
						mDialog.setCancelable(true);
						mDialog.setReceiverNum(contacts.size());
						mDialog.setOkListener(new ContactReceiveDialog.OnOkListener() {
							@Override
							public void onOkListener(ArrayList<Contact> mContact) {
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
						mDialog.setAddListener(new ContactReceiveDialog.OnAddListener() {
							@Override
							public void onAddListener() {
								scrollY = sv.getScrollY();
								hideWindowSoft(etContent);
								Intent it = new Intent(mContext,SelectContactGroupActivity.class);
								it.putExtra("Contacts", contacts);
								it.putExtra("Type", 3);
								startActivity(it);
							}
						});
					} else {
						mDialog.resetData(contacts);
					}
					mDialog.show();
				} else {
					AppManager.toast_Short(mContext, R.string.notice_no_contacts);
				}
			}
		});
		// Opens the contact picker with the current receivers and Type 3. No result code is used
		// here; onNewIntent re-reads the receivers from the provider.
		ibAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				hideWindowSoft(etContent);
				Intent it = new Intent(mContext, SelectContactGroupActivity.class);
				it.putExtra("Contacts", contacts);
				it.putExtra("Type", 3);
				startActivity(it);
			}
		});
		// Send button. The mode comes from the shown schedule text (empty gives 1, otherwise 3),
		// the photos and stored ids are gathered as on the save path, and redirectNotice is
		// called.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strDate = tvDate.getText().toString();
				if (TextUtils.isEmpty(strDate)) {
					isTiming = 1;
				} else {
					isTiming = 3;
				}
				StringBuffer mStoreIds = new StringBuffer();
				ArrayList<String> localUrls = new ArrayList<String>();
				ArrayList<String> mIds = new ArrayList<String>();
				for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
					PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
					if (!mBean.isFromNet()) {
						localUrls.add(mBean.getPath());
					} else {
						mIds.add(mBean.getInfoid());
					}
				}
				ArrayList<VoiceAttach> voiceAttaches = mNotice
						.getVoiceAttaches();
				if (voiceAttaches != null && voiceAttaches.size() > 0) {
					mIds.add("" + voiceAttaches.get(0).getAttachId());
				}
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
				hideWindowSoft(etContent);
				redirectNotice(localUrls, voiceFilePath, isTiming,
						tvDate.getText().toString(), mStoreIds.toString(),
						etContent.getText().toString());
			}
		});
		// Receiver bar. With at least one receiver it opens a ContactReceiveDialog, built once and
		// afterwards refreshed with resetData. With none, it shows a toast.
		llClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contacts != null && contacts.size() >= 1) {
					if (mDialog == null) {
						mDialog = new ContactReceiveDialog(mContext,
								R.style.Dialog);
						mDialog.setData(contacts);
						mDialog.setCancelable(true);
						mDialog.setReceiverNum(contacts.size());
						mDialog.setOkListener(new ContactReceiveDialog.OnOkListener() {
							@Override
							public void onOkListener(ArrayList<Contact> mContact) {
								// Confirming the dialog replaces the receiver list, redraws the
								// names and rechecks the send button.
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
						mDialog.setAddListener(new ContactReceiveDialog.OnAddListener() {
							@Override
							public void onAddListener() {
								// Adding more receivers opens the same picker with Type 3, as
								// ibAdd does.
								scrollY = sv.getScrollY();
								Intent it = new Intent(mContext,
										SelectContactGroupActivity.class);
								it.putExtra("Contacts", contacts);
								it.putExtra("Type", 3);
								startActivity(it);
							}
						});
					} else {
						mDialog.resetData(contacts);
					}
					mDialog.show();
				} else {
					AppManager
							.toast_Short(mContext, R.string.notice_no_contacts);
				}
			}
		});
		// Record button: closes the recorder dialog if it is open, builds it with its listener on
		// first use, then shows it.
		ivRecordVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecordVoiceDialog != null && mRecordVoiceDialog.isShowing()) {
					mRecordVoiceDialog.dismiss();
				}
				if (mRecordVoiceDialog == null) {
					mRecordVoiceDialog = new RecordVoiceDialog(mContext,
							R.style.dialog_bottom);
					mRecordVoiceDialog
							.setOkListener(new RecordVoiceDialog.OnOkListener() {
								@Override
								public void onOk(
										RecordVoiceDialog.VoiceNotice voiceNotice) {
									isChange = true;
									// A remote voice from the draft is dropped so its id is no
									// longer sent. The new local recording is uploaded in its
									// place.
									if (!TextUtils.isEmpty(voiceFilePath)
											&& voiceFilePath.startsWith("http")) {
										removeOldVoice();
									}
									voiceFilePath = voiceNotice
											.getVoiceFilePath();
									duration = voiceNotice.getDuration();
									llVoice.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice
											.getLayoutParams();
									// Same width rule as initData: minWidth plus perWidth per
									// second, capped at maxWidth.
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
		// Opens the photo picker with the current list and the nine-photo cap. The result comes
		// back with request code 0.
		ivUploadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				hideWindowSoft(etContent);
				Intent it = new Intent(mContext, SelectPhotosActivity.class);
				it.putExtra("AllwoMaxNums", max_photos);
				it.putExtra("List", hasSelectedPhotoList);
				it.putExtra("Index", 0);
				startActivityForResult(it, 0);
			}
		});
		llShowTiming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start time for the picker: the shown schedule when the mode is 2 or 3 and the
				// text parses, otherwise now plus five minutes. For any other mode value, date
				// stays null.
				Date date = null;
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
				// The dialog is built once; later clicks only move its time with
				// updateCurrentTime.
				if (setTimeDialog == null) {
					setTimeDialog = new NewSetTimeDialog(mContext, R.style.Dialog, date);
					setTimeDialog.setCancelable(true);
					setTimeDialog
							.setOnCancelListener(new NewSetTimeDialog.OnCancelListener() {
								@Override
								public void onCancelListener() {
								}
							});
					setTimeDialog
							.setOKListener(new NewSetTimeDialog.OnOKListener() {
								@Override
								public void onOKListener(String timing) {
									// Picking a time switches to mode 3 and shows it. Delete goes
									// back to mode 1 and hides the label.
									isChange = true;
									isTiming = 3;
									tvDate.setText(timing);
									tvDate.setVisibility(View.VISIBLE);
									llShowTiming.setSelected(true);
								}
							});
					setTimeDialog
							.setOnDeleteListener(new NewSetTimeDialog.OnDeleteListener() {
								@Override
								public void onDeleteListener() {
									isChange = true;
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
				// Toggles between 1 and 2 and mirrors the value in the selected state. This toggle
				// does not set isChange, so on its own it does not bring up the save prompt.
				if (isSmsCopy == 1) {
					isSmsCopy = 2;
					llSmsCopy.setSelected(true);
				} else {
					isSmsCopy = 1;
					llSmsCopy.setSelected(false);
				}
			}
		});
		ivDeleteVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete voice: drops the draft's remote voice id, stops playback, hides the
				// bubble and clears the path. After this, redirectNotice neither uploads a voice
				// nor counts one.
				isChange = true;
				duration = 0;
				if (!TextUtils.isEmpty(voiceFilePath) && voiceFilePath.startsWith("http")) {
					removeOldVoice();
				}
				if (mVoicePlayer != null) {
					mVoicePlayer.stopPlaying();
				}
				llVoice.setVisibility(View.GONE);
				voiceFilePath = null;
			}
		});
		fmVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty path only shows an error toast.
				if (TextUtils.isEmpty(voiceFilePath)) {
					AppManager.toast_Short(mContext, "未知错误");
				} else {
					// Only the "http" and "https" schemes are fetched from the network. Any other
					// scheme, or none, is opened as a local file path.
					if ("http".equals(Uri.parse(
							voiceFilePath).getScheme()) || "https".equals(Uri.parse(
							voiceFilePath).getScheme())) {
						File voiceFile;
						if (!TextUtils.isEmpty(voiceFilePath)) {
							try {
								// Remote clips are cached in the voice download folder under a
								// name derived from the URL. A non-empty cached file plays at
								// once; otherwise it is downloaded while the progress bar shows.
								// Both download callbacks switch to the UI thread before touching
								// views.
								String fileName = MD5Utils
										.parseUrlToFileName(voiceFilePath);
								voiceFile = new File(
										AppConfig.file_download_cache_voice_url
												+ File.separator + fileName);
								if (voiceFile.exists() && voiceFile.isFile()
										&& voiceFile.length() > 0) {
									play(voiceFile);
								} else {
									pbProgress.setVisibility(View.VISIBLE);
									mApi.execDownload(voiceFilePath, voiceFile,
											new FileDownloader.OnDownloadCallBack() {
												@Override
												public void onSuccess(
														final File file) {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															pbProgress
																	.setVisibility(View.GONE);
															play(file);
														}
													});
												}

												@Override
												public void onError() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															AppManager
																	.toast_Short(
																			mContext,
																			"该语音不可播放，或以损坏");
															pbProgress
																	.setVisibility(View.GONE);
														}
													});
												}
											});

								}
							} catch (Exception e) {
								AppManager.toast_Short(mContext, "未知错误");
							}
						}
					} else {
						File voiceFile = new File(voiceFilePath);
						play(voiceFile);
					}
				}
			}
		});
		lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Opens the attachment preview with deletion allowed. A deletion comes back as
				// request code 2 carrying the attach id.
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext,
						PreviewOfficeAttachActivity.class);
				OfficeAttach mAttach = officeAttaches.get(position);
				it.putExtra("FileType",
						AttachConfig.getAttachConfigType(mAttach.getAttachUrl()));
				it.putExtra("Attach", mAttach);
				it.putExtra("DoDelete", true);
				startActivityForResult(it, 2);
			}
		});
	}

	/**
	 * Empties the draft's voice list so the send paths no longer add the old voice attachment id.
	 * No file is touched here.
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
	 * 播放语音
	 **/
	private void play(File file) {
		// The player and its listener are created once. onStart runs the bubble animation; stop,
		// complete and both error callbacks restore the static background, and a prepare error
		// also shows a toast.
		if (mVoicePlayer == null) {
			mVoicePlayer = new VoicePlayer(mApplication);
			mVoicePlayer
					.setPlayerListener(new VoicePlayer.OnPlayerCallBackListener() {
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
		// Plays from the file path, which is either the local recording or the downloaded cache
		// file.
		mVoicePlayer.playVoice(file.getPath());
	}

	/**
	 * 显示接受者
	 */
	private void showReceivers() {
		// Rebuilds the receiver area from scratch, adding one 14sp black label per contact title.
		wrapView.removeAllViews();
		for (int i = 0; i < contacts.size(); i++) {
			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setText(contacts.get(i).getTitle());
			textView.setTextColor(getResources().getColor(R.color.solid_black));
			wrapView.addView(textView);
		}
	}

	private void startPlayVoiceAni() {
		fmVoice.clearAnimation();
		// The animation list is set as the background and started. stopPlayVoiceAni replaces it
		// with the selector, which ends the animation.
		fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice
				.getBackground();
		animationDrawable.start();
	}

	private void stopPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback whenever the screen leaves the foreground.
		if (mVoicePlayer != null) {
			mVoicePlayer.stopPlaying();
		}
	}

	private boolean checkCanSentable() {
		// Sending needs at least one receiver and non-empty text. Whitespace-only text counts as
		// non-empty here.
		return contacts.size() > 0 && !TextUtils.isEmpty(etContent.getText());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scrolls back to the offset saved before another screen was opened.
		sv.smoothScrollTo(0, scrollY);
	}

	/**
	 * 发送转发的通知
	 */
	private void redirectNotice(final ArrayList<String> mPhotoList,
								final String voiceFilePath, final int type, String time,
								final String attaches, final String content) {
		// Closes any earlier progress dialog before a new one is shown.
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}
		final String schedule;
		// tvDate holds minutes only, so ":00" adds the seconds. An empty time passes through
		// unchanged.
		if (!TextUtils.isEmpty(time)) {
			schedule = time + ":00";
		} else {
			schedule = time;
		}
		// Files to upload: every local photo, plus the voice when its path is local. For example,
		// two new photos and a fresh recording give count 3, and the dialog starts at "1/3".
		int size = mPhotoList.size();
		if (!TextUtils.isEmpty(voiceFilePath)) {
			if (!voiceFilePath.startsWith("http")) {
				size++;
			}
		}
		final int count = size;
		// With nothing to upload, the notice is sent at once with an empty upload id string.
		if (count <= 0) {
			mUploadDialog = MCNumProgressDialog.show(mContext, "", "正在发送通知...");
			sendNotification(type, schedule, content, attaches, "");
		} else {
			mUploadDialog = MCNumProgressDialog.show(mContext, "1/" + count, "正在上传附件...");
			// The callback is set on the shared container before the task list is queued, so
			// progress and results come back to this screen.
			mOssContainer.setCallBack(new OSSContainer.CallBack() {
				@Override
				public void onSuccess(String ids) {
					if (mUploadDialog != null && mUploadDialog.isShowing()) {
						mUploadDialog.setMessage("正在发送通知...");
						mUploadDialog.hideNumTextView();
					}
					// On success, the ids of the uploaded files go out as uploadFiles, separate
					// from the already-stored ids in attaches.
					sendNotification(type, schedule, content, attaches, ids);
				}
				@Override
				public void onProgress(int num) {
					if (mUploadDialog != null) {
						// num is zero-based: with count 3, onProgress(1) shows "2/3".
						mUploadDialog.setNum((num + 1) + "/" + count);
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
					mRetryDialog = new ConfirmDialog(mContext,
							R.style.Dialog);
					mRetryDialog.setDes("附件上传失败，当前还有" + (count - num)
							+ "张附件没上传，是否重试");
					mRetryDialog
							.setOKListener(new ConfirmDialog.OnOKListener() {
								@Override
								public void onOKListener() {
									mUploadDialog = MCNumProgressDialog
											.show(mContext, (num + 1) + "/"
															+ count, "正在上传附件...");
									mOssContainer.retry();
								}
							});
					mRetryDialog.show();
				}
			});
			// The task list is built on a background task: the local voice first as .wav, then
			// each local photo as .jpg. Every task uses key "notice" and PREPARE status.
			mApi.execRunnableTask(new Runnable() {
				@Override
				public void run() {
					ArrayList<OSSTask> mTaskList = new ArrayList<OSSTask>();
					if (!TextUtils.isEmpty(voiceFilePath) && !voiceFilePath.startsWith("http")) {
						OSSTask mTask = new OSSTask();
						mTask.setFilePath(voiceFilePath);
						mTask.setStatus(OSSStatus.PREPARE);
						mTask.setKey("notice");
						mTask.setExtension(".wav");
						mTaskList.add(mTask);
					}
					for(int i = 0; i < mPhotoList.size(); i++) {
						String mBean = mPhotoList.get(i);
						OSSTask mTask = new OSSTask();
						mTask.setFilePath(mBean);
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

	private void sendNotification(final int type, final String schedule,
			final String content, final String attaches,
			final String uploadFiles) {
		// The receiver string is ids_title per contact, joined by commas. For example, contacts
		// with ids 12 and 15 titled A and B give "12_A,15_B", while receiverInfo carries only
		// "A,B".
		int size = contacts.size();
		StringBuffer receiver = new StringBuffer();
		StringBuffer receiverInfo = new StringBuffer();
		for (int i = 0; i < size; i++) {
			Contact bean = contacts.get(i);
			if (i == 0) {
				receiver.append(bean.getIds()).append("_").append(bean.getTitle());
				receiverInfo.append(bean.getTitle());
			} else {
				receiver.append(",").append(bean.getIds()).append("_")
						.append(bean.getTitle());
				receiverInfo.append(",").append(bean.getTitle());
			}
		}
		// Request 9 is passed mUploadDialog along with the listeners, then the session, both
		// receiver strings, type, SMS flag, schedule, content, stored ids, uploaded ids and voice
		// length.
		mApi.execRequest(9, mUploadDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NotificationSendBean bean = ResponseParser
						.parseJSONObjectToNotificationSendInfo(response);
				// Response code "1" means success: the returned message is shown, NoticeActivity
				// opens with a refresh flag, and this screen finishes. Any other code shows the
				// error. The isFinishing checks skip UI work once the screen is closing.
				if ("1".equals(bean.getRespCode())) {
					AppManager.toast_Short(mContext, bean.error);
					if (!isFinishing()) {
						hideWindowSoft(etContent);
						Intent it = new Intent(mContext, NoticeActivity.class);
						it.putExtra("NeedRefresh", true);
						int action;
						// Type 1 (no schedule) opens NoticeActivity with action 1; modes 2 and 3
						// use action 2.
						if (type == 1) {
							action = 1;
						} else {
							action = 2;
						}
						it.putExtra("Type", action);
						// Static flag set only after a successful send, readable without an
						// instance.
						isModify = true;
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
				if (!isFinishing()) {
					AppManager.toast_Short(mContext, error.getMessage());
				}
			}
		}, userManager.getSessionid(), receiver.toString(), type, isSmsCopy,
				schedule, content, receiverInfo.toString(), "", "", attaches,
				uploadFiles, duration);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses each dialog that is still showing and drops the references as the screen is
		// destroyed.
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
		setIntent(intent);
		// Receivers are re-read from the shared provider whenever a new intent arrives, then the
		// names and the send button are refreshed.
		contacts = mProviders.getSelectCotnactList();
		showReceivers();
		if (checkCanSentable()) {
			btnRight.setEnabled(true);
		} else {
			btnRight.setEnabled(false);
		}
	}

	/**
	 * Reads officeAttaches directly, so notifyDataSetChanged alone reflects removals.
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
			// The row id is the attachment id itself.
			return officeAttaches.get(position).getAttachId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_item_attach_info, null);
				mHolder = new ViewHolder();
				mHolder.ivType = (ImageView) convertView
						.findViewById(R.id.iv_type);
				mHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				mHolder.tvFileLength = (TextView) convertView
						.findViewById(R.id.tv_file_length);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			OfficeAttach mAttach = officeAttaches.get(position);
			String fileUrl = mAttach.getAttachUrl();
			// Icon chosen by the type AttachConfig returns for the URL, with a drawable for each
			// of types 1 to 5. Any other type leaves whatever icon the recycled row already had.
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
				default:
					break;
			}

			mHolder.tvTitle.setText(mAttach.getFileName());
			// File size in kilobytes to two decimals; for example, 1536 bytes shows as 1.5K.
			mHolder.tvFileLength.setText(convert(mAttach.getFileSize() / 1024.0)
					+ "K");
			return convertView;
		}

		class ViewHolder {
			ImageView ivType;
			TextView tvTitle;
			TextView tvFileLength;
		}
	}

	/**
	 * Rounds to two decimal places: 0.9765625 becomes round(97.65625) = 98, then 0.98.
	 */
	double convert(double value) {
		long l1 = Math.round(value * 100);
		double ret = l1 / 100.0;
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This is the same change test as onBackListener, inverted. The key event is consumed
			// when the prompt is toggled and passed to super.onKeyDown otherwise.
			if (isChange || !mNotice.getContent().equals(etContent.getText().toString().trim())) {
				if (mNoticeOperateDialog == null) {
					mNoticeOperateDialog = new NoticeOperateDialog(mContext,
								R.style.dialog_bottom, 1);
					mNoticeOperateDialog.setCallBack(new NoticeOperateDialog.CallBack() {
								@Override
								public void onUnSave() {
									finish();
								}

								@Override
								public void onSave() {
									// Same save path as the back arrow's prompt: mode 2 and the
									// same gathering of local paths and stored ids.
									isTiming = 2;
									StringBuffer mStoreIds = new StringBuffer();
									ArrayList<String> localUrls = new ArrayList<String>();
									ArrayList<String> mIds = new ArrayList<String>();
									for (int i = 0; i < mNotiAdapter.getPhotos().size(); i++) {
										PhotoBean mBean = mNotiAdapter.getPhotos().get(i);
										if (!mBean.isFromNet()) {
											localUrls.add(mBean.getPath());
										} else {
											mIds.add(mBean.getInfoid());
										}
									}

									ArrayList<VoiceAttach> voiceAttaches = mNotice.getVoiceAttaches();
									if (voiceAttaches != null && voiceAttaches.size() > 0) {
										mIds.add("" + voiceAttaches.get(0).getAttachId());
									}
									// 获取附件的ids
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
									redirectNotice(
												localUrls,
												voiceFilePath,
												isTiming,
												tvDate.getText().toString(),
												mStoreIds.toString(),
												etContent.getText().toString());
								}
							@Override
							public void onDeleteDraft() {
							}
							@Override
							public void onDraftGoOnSave() {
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

	/**
	 * Photo grid adapter. It shows the selected photos plus one trailing add cell while fewer than
	 * max_photos are selected.
	 */
	class NotiDetailGVAdapter extends BaseAdapter {
		private ArrayList<PhotoBean> draftBeans;
		private int ivLength;

		public NotiDetailGVAdapter(ArrayList<PhotoBean> hasSelectedPhotoList) {
			draftBeans = hasSelectedPhotoList;
			int imageWidth = (int) (0.33 * width);
			mPoint.set(imageWidth, imageWidth);
			// Three cells per row with 10dp gaps. On a 1080px screen at density 3, each side is
			// (1080 - 90) / 3 = 330px.
			ivLength = (width - DensityUtils
					.dp2px(mContext, 10 * 3)) / 3;
		}

		public void setPhotos(ArrayList<PhotoBean> allSelectedPhotoList) {
			draftBeans = allSelectedPhotoList;
		}

		public ArrayList<PhotoBean> getPhotos() {
			return draftBeans;
		}

		@Override
		public int getCount() {
			// For example, 4 photos give 5 cells with the fifth as the add cell, while 9 photos
			// give 9 cells and no add cell.
			return draftBeans.size() < max_photos ? draftBeans.size() + 1
					: max_photos;
		}

		@Override
		public Object getItem(int position) {
			return draftBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.gridview_item_noti_draft_attach, null);
				mHolder = new ViewHolder();
				mHolder.iView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mHolder.iView.setLayoutParams(new RelativeLayout.LayoutParams(
						ivLength, ivLength));
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			{
				// The last position is the add cell only while the list is below the cap. It opens
				// the picker with request code 0.
				if (draftBeans.size() < max_photos
						&& getCount() - 1 == position) {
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
					// Photo cells open the preview at their position with request code 1. Local
					// photos load from their path and network photos from their thumbnail, both
					// cropped square; a missing source shows the placeholder.
					PhotoBean mDraft = draftBeans.get(position);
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
					if (!mDraft.isFromNet()) {
						String headPortrait = mDraft.getPath();
						if (!TextUtils.isEmpty(headPortrait)) {
							Glide.with(mContext).load(headPortrait)
									.placeholder(R.drawable.icon_photo)
									.error(R.drawable.icon_photo)
									.bitmapTransform(
											new CropSquareTransformation(mContext))
									.crossFade().into(mHolder.iView);
						} else {
							mHolder.iView.setImageResource(R.drawable.icon_photo);
						}
					} else {
						String headPortrait = mDraft.getThumbnail();
						if (!TextUtils.isEmpty(headPortrait)) {
							Glide.with(mContext).load(headPortrait)
									.placeholder(R.drawable.icon_photo)
									.error(R.drawable.icon_photo)
									.bitmapTransform(
											new CropSquareTransformation(mContext))
									.crossFade().into(mHolder.iView);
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
		// Request 0, the picker. A result that is a single photo with pic id "-1" is stamped with
		// the current time and appended to the current list; any other result replaces the list.
		// The list is then sorted and handed to the adapter.
		if (resultCode == RESULT_OK && requestCode == 0) {
			@SuppressWarnings({ "unchecked" })
			ArrayList<PhotoBean> photoBeans = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
			AppManager.Log_e("error==>" + photoBeans);
			Boolean isTakePhoto = false;
			for (PhotoBean pBean : photoBeans) {
				if (TextUtils.equals(pBean.getPicId(),"-1") && photoBeans.size() == 1) {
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
		} else if (resultCode == RESULT_OK && requestCode == 1) {// 预览回调

			@SuppressWarnings({ "unchecked" })
			List<PhotoBean> ltPhotoList = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
			// Request 1, the preview. The loop walks backwards so removals do not shift indices it
			// has yet to visit, and it drops each photo missing from the returned list.
			for (int i = hasSelectedPhotoList.size() - 1; i >= 0; i--) {
				PhotoBean photoBean = hasSelectedPhotoList.get(i);
				if (!ltPhotoList.contains(photoBean)) {
					hasSelectedPhotoList.remove(i);
				}
			}
			mNotiAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			// Request 2, the attachment preview. It marks a change, removes the attachment whose
			// id came back, refreshes the list and hides it once no attachments are left.
			isChange = true;
			if (data != null) {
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
}
