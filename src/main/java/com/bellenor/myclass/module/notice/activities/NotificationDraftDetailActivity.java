/*
 * Shows a saved notice draft read-only: the current user's name and avatar, the scheduled time,
 * the text, image thumbnails in a grid, an optional voice clip and a list of office files, all
 * read from the draft passed as the "Bean" extra. The draft can be deleted, which removes it
 * locally, asks the server to delete it and returns RESULT_DELETE, or handed to
 * ModifyNoticeActivity for editing. The screen's scroll position is saved before opening a preview
 * and restored in onResume. onCreate must call initData before initNotiDetailGridView, because the
 * grid adapter sizes its cells from width when it is constructed.
 */
package com.bellenor.myclass.module.notice.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.FileDownloader;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.AttachDao;
import com.bellenor.myclass.db.NoticeDraftDao;
import com.bellenor.myclass.db.NotificationDraftDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationDraftDelete;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.VoiceAttach;
import com.bellenor.myclass.module.message.AttachConfig;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.NotiDetailGridView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Screen that lets a draft be viewed, played, previewed, edited or deleted; it is also the click
 * listener for the title bar back button.
 */
public class NotificationDraftDetailActivity extends BaseActivity implements
		OnClickListener {
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.tv_time)
	TextView tvSendTime;
	/**
	 * The draft shown here; every view is filled from it, and it is returned to the caller on
	 * delete and passed on to the edit screen.
	 */
	@InjectExtra("Bean")
	NoticeDraftBean.NoticeDraft mNotice;
	@Inject
	LayoutInflater inflater;
	@InjectView(R.id.iv_head)
	ImageView ivHead;
	@InjectView(R.id.tv_sender)
	TextView tvSender;
	@InjectView(R.id.title_right)
	Button btnRight;

	@InjectView(R.id.ll_edit)
	LinearLayout llEdit;
	@InjectView(R.id.tv_noti_content)
	TextView tvContent;
	@InjectView(R.id.gv_noti_pics)
	NotiDetailGridView gvNotificationView;
	/**
	 * Not read here, only forwarded unchanged to the edit screen.
	 */
	@InjectExtra("DraftBeans")
	ArrayList<PhotoBean> mDraftBeans;
	@InjectView(R.id.sv)
	ScrollView sv;

	@InjectView(R.id.ll_attach_all)
	LinearLayout llAttachs;
	@InjectView(R.id.lv_attach)
	ListView lvAttach;

	@InjectView(R.id.ll_voice)
	LinearLayout llVoice;
	@InjectView(R.id.fm_voice_bg)
	FrameLayout fmVoice;
	@InjectView(R.id.tv_duration)
	TextView tvDuration;
	@InjectView(R.id.ll_delete)
	LinearLayout llDelete;
	@InjectView(R.id.pb_progress)
	ProgressBar pbProgress;

	/**
	 * Replaced by the draft's image list in initData; the grid adapter reads this field on every
	 * call, so it always sees the current list.
	 */
	private ArrayList<ImgAttach> attachs = new ArrayList<ImgAttach>();
	private NotiDetailGVAdapter mNotiAdapter;

	private VoicePlayer mVoicePlayer;
	private AttachDao mDao;

	/**
	 * Result code sent back when the draft was deleted, distinct from RESULT_OK, so the caller can
	 * drop the draft from its list.
	 */
	public static final int RESULT_DELETE = 3;
	private NoticeDraftDao mNoticeDao;

	/**
	 * Device width in pixels, and the bounds and per-second step used to size the voice bubble;
	 * all are set in initData.
	 */
	private int width, maxWidth, minWidth, perWidth;

	private ConfirmDialog confirmDialog;

	private ConfirmDialog mDialog;
	private NotificationDraftDeleteDao mDeleteDao;

	private ArrayList<VoiceAttach> voiceAttaches = new ArrayList<VoiceAttach>();
	private ArrayList<OfficeAttach> officeAttaches = new ArrayList<OfficeAttach>();

	/**
	 * Scroll offset saved before opening another screen and restored in onResume.
	 */
	private int scrollY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_draft_detail);

		onBack(this);
		onTitle();
		initData();
		initListener();
		initNotiDetailGridView();
	}

	private void initNotiDetailGridView() {
		mNotiAdapter = new NotiDetailGVAdapter();
		gvNotificationView.setAdapter(mNotiAdapter);
	}

	private void initListener() {
		llDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any dialog already open before replacing the reference, so no dialog
				// stays on screen without a way to close it.
				if (confirmDialog != null && confirmDialog.isShowing())
					confirmDialog.dismiss();
				confirmDialog = new ConfirmDialog(mContext, R.style.Dialog);
				confirmDialog.setDes(getString(R.string.delete_draft_confirm));
				confirmDialog.setCancelable(true);
				confirmDialog
						.setOnCancelListener(new ConfirmDialog.OnCancelListener() {

							@Override
							public void onCancelListener() {
								confirmDialog.dismiss();
							}
						});
				confirmDialog
						.setOKListener(new ConfirmDialog.OnOKListener() {

							@Override
							public void onOKListener() {
								// The local row is deleted first, then the server delete is sent
								// without waiting; an exception in either step is only printed,
								// and the result is still set and the screen still closes.
								try {
									mNoticeDao.delete(mNotice);
									deleteNotice(mNotice.getId());

								} catch (Exception e) {
									e.printStackTrace();
								}
								// The caller receives the draft under "Notice" to identify which
								// entry was removed.
								Intent it = new Intent();
								it.putExtra("Notice", mNotice);
								setResult(RESULT_DELETE, it);
								finish();
							}
						});
				confirmDialog.show();
			}
		});
		llEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit screen receives the image attachments, the photo beans and the draft,
				// and this screen finishes so going back from the editor skips it.
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext, ModifyNoticeActivity.class);
				it.putExtra("Attaches", attachs);
				it.putExtra("DraftBeans", mDraftBeans);
				it.putExtra("Bean", mNotice);
				startActivity(it);
				finish();
			}
		});
		llVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first voice attachment is played; llVoice is visible only when the list
				// is non-empty, so get(0) has an element when the row can be tapped.
				String voiceUrl = voiceAttaches.get(0).getAttachUrl();
				if (!TextUtils.isEmpty(voiceUrl)) {
					try {
						// The cache file name is derived from the URL, so a clip downloaded once
						// is reused; a missing, non-file or zero-length file triggers a fresh
						// download into the same path.
						String fileName = MD5Utils.parseUrlToFileName(voiceUrl);
						final File file = new File(
								AppConfig.file_download_cache_voice_url
										+ File.separator + fileName);
						if (file.exists() && file.isFile() && file.length() > 0) {
							play(file);
						} else {
							pbProgress.setVisibility(View.VISIBLE);
							mApi.execDownload(voiceUrl, file,
									new FileDownloader.OnDownloadCallBack() {

										@Override
										public void onSuccess(final File file) {
											// View changes and playback are moved onto the UI
											// thread, since the download callback may not run on
											// it.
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
													AppManager.toast_Short(
															mContext, "该语音不可播放，或以损坏");
													pbProgress
															.setVisibility(View.GONE);
												}
											});
										}
									});
						}
					} catch (Exception e) {
						// Any exception while building the cache path or starting the download
						// shows a generic error toast instead of crashing.
						AppManager.toast_Short(mContext, "未知错误");
					}
				}

			}
		});
		// The list position indexes officeAttaches directly, because AttachDetailListAdapter is
		// backed by the same list.
		lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext,
						PreviewOfficeAttachActivity.class);
				OfficeAttach mAttach = officeAttaches.get(position);
				it.putExtra("FileType", AttachConfig.getAttachConfigType(mAttach
						.getAttachUrl()));
				it.putExtra("Attach", mAttach);
				startActivity(it);

			}
		});
	}

	/**
	 * Creates one VoicePlayer on first use and reuses it; its callbacks switch the bubble between
	 * the animated and the static background.
	 */
	private void play(File file) {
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
						public void onPause() {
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
	 * The animation-list drawable must be set as the background before it can be cast to
	 * AnimationDrawable and started.
	 */
	private void startPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * Putting back the static selector background replaces the animation drawable, which ends the
	 * animation on screen.
	 */
	private void stopPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the offset saved when a preview or editor was opened.
		sv.smoothScrollTo(0, scrollY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback so audio does not continue once the screen is no longer in the
		// foreground.
		if (mVoicePlayer != null)
			mVoicePlayer.stopPlaying();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			// Leaving by the title bar back button reports RESULT_OK, meaning no deletion.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	class NotiDetailGVAdapter extends BaseAdapter {
		/**
		 * Square cell edge for three columns after 40dp of horizontal spacing; for example a
		 * 1080px screen at density 3 gives (1080 - 120) / 3 = 320px.
		 */
		private int slideLength = (width - DensityUtils.dp2px(mContext, 40)) / 3;
		private int gvImgLen = (int) (0.33 * width);

		public NotiDetailGVAdapter() {
		}

		public ArrayList<ImgAttach> getAttachs() {
			return attachs;
		}

		@Override
		public int getCount() {
			return attachs.size();
		}

		@Override
		public Object getItem(int position) {
			return attachs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the attachment id as the stable row id.
			return attachs.get(position).getAttachId();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.gridview_item_noti_attach, null);
				mHolder = new ViewHolder();
				mHolder.iView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mHolder.iView
						.setLayoutParams(new RelativeLayout.LayoutParams(slideLength,
								slideLength));
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Each element of attachs must be a NotificationAttach.Attach, otherwise this cast
			// throws ClassCastException.
			final NotificationAttach.Attach mAttach = (NotificationAttach.Attach) attachs.get(position);

			// The listener is set again on each bind, so a recycled view opens the position it
			// currently shows.
			mHolder.iView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollY = sv.getScrollY();
					Intent it = new Intent(mContext,
							PreviewImgAttachActivity.class);
					// The preview receives the whole image list plus the tapped index, so it can
					// page through all images.
					it.putExtra("Beans", attachs);
					it.putExtra("Position", position);
					it.putExtra("Type", 1);
					startActivity(it);
				}
			});
			// A missing or empty thumbnail URL shows the placeholder without calling Glide;
			// otherwise Glide loads it cropped square, using the same placeholder on load and on
			// error.
			String headPortrait = mAttach.getThumbnail();
			if (!TextUtils.isEmpty(headPortrait)) {
				Glide.with(mContext)
						.load(headPortrait)
						.placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo)
						.bitmapTransform(new CropSquareTransformation(mContext))
						.crossFade().into(mHolder.iView);
			} else {
				mHolder.iView.setImageResource(R.drawable.icon_photo);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iView;
		}
	}

	/**
	 * Sends request 21 with the session id and draft id; a response code other than "1" or a
	 * network error stores a NotificationDraftDelete row for the id, keeping a local record that
	 * the server delete did not succeed.
	 */
	private void deleteNotice(final long nrid) {
		mApi.execRequest(21, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (!"1".equals(ResponseParser.parseJSONObjectToBase(response)
						.getRespCode())) {
					NotificationDraftDelete mDelete = new NotificationDraftDelete(
							nrid);
					mDeleteDao.insertOrReplace(mDelete);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				NotificationDraftDelete mDelete = new NotificationDraftDelete(
						nrid);
				mDeleteDao.insertOrReplace(mDelete);
			}
		}, new Object[] { userManager.getSessionid(), nrid });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		switch (keyCode) {
		// The back key is consumed here and reports RESULT_OK, like the title bar back button.
		case KeyEvent.KEYCODE_BACK: {
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
			bRet = true;
		}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event); // 让系统处理
			break;
		}
		return bRet;
	}

	private void insertOrReplaceAttachs(ArrayList<NotificationAttach.Attach> mAttachs) {
		mDao.insertOrReplaceInTx(mAttachs);
	}

	@SuppressLint("NewApi")
	private void initData() {
		// All three DAOs come from the database for the logged-in user's id.
		mDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getAttachDao();
		mNoticeDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getNoticeDraftDao();
		mDeleteDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getNotificationDraftDeleteDao();
		attachs = mNotice.getImgAttaches();

		width = DeviceUtils.getDeviceWidth(mContext);
		// Bubble width range; with width 1080 and 80dp = 240px, maxWidth = 840 * 3 / 4 = 630,
		// minWidth = 840 / 4 = 210 and perWidth = (630 - 210) / 60 = 7px per second.
		maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
		minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;

		// 每秒递进宽度
		perWidth = (maxWidth - minWidth) / 60;
		attachs = mNotice.getImgAttaches();
		tvSender.setText(userManager.getName());
		tvSendTime.setText(DateTimeUtils.getByDate(mNotice.getScheduleTime(),
				mContext));
		tvContent.setText(mNotice.getContent());

		voiceAttaches = mNotice.getVoiceAttaches();
		officeAttaches = mNotice.getOfficeAttaches();

		// 语音
		if (voiceAttaches.size() > 0) {
			llVoice.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice
					.getLayoutParams();
			// getFileSize is used as the clip length in seconds; with the numbers above, 30 gives
			// 210 + 7 * 30 = 420px and 90 gives 840px, capped at 630.
			int duration = voiceAttaches.get(0).getFileSize();
			int width = minWidth + perWidth * duration;

			if (width > maxWidth) {
				width = maxWidth;
			}
			fmLp.width = width;

			// Shown as the seconds followed by two apostrophes, for example 30''.
			tvDuration.setText(duration + "''");
		} else {
			llVoice.setVisibility(View.GONE);
		}

		// 附件
		if (officeAttaches.size() > 0) {
			llAttachs.setVisibility(View.VISIBLE);
			AttachDetailListAdapter mAdapter = new AttachDetailListAdapter();
			lvAttach.setAdapter(mAdapter);
		} else {
			// INVISIBLE keeps the section's space in the layout, whereas the empty voice row above
			// uses GONE.
			llAttachs.setVisibility(View.INVISIBLE);
		}

		// The avatar and sender name are the current user's, not values stored in the draft; Glide
		// crops the avatar to a circle and falls back to the default avatar.
		String headPortrait = userManager.getHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext).load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(ivHead);
		} else {
			ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
	}

	/**
	 * 标题栏
	 */
	private void onTitle() {
		tvTitle.setText(getString(R.string.noti_detail));
		tvTitle.setVisibility(View.VISIBLE);
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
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

			// Types 1 to 5 pick an icon; any other type leaves whatever icon the row already had,
			// which for a recycled row can belong to an earlier item.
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
			// Bytes are shown as kilobytes rounded to two decimals; 1536 bytes gives 1536 / 1024.0
			// = 1.5, shown as "1.5K".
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
	 * Rounds to two decimal places by scaling by 100, rounding to the nearest long and scaling
	 * back; 1.23456 becomes 123.456, then 123, then 1.23.
	 */
	double convert(double value) {
		long l1 = Math.round(value * 100);
		double ret = (double) l1 / 100;
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed when the activity is destroyed so none outlives its window,
		// and the references are cleared afterwards.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();

		mDialog = null;
		if (confirmDialog != null && confirmDialog.isShowing())
			confirmDialog.dismiss();

		confirmDialog = null;

	}
}
