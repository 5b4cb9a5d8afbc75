/*
 * Shows the details of a sent notice that arrives as intent extras: sender, send time, text, an
 * image grid, one voice clip, a list of office documents and the read count. Every navigation away
 * saves the ScrollView offset in scrollY, and onResume scrolls back to it. The voice clip is
 * played from a cache file named by MD5Utils.parseUrlToFileName, and is downloaded first when that
 * file is missing or empty. VoicePlayer callbacks swap the voice frame between an animated and a
 * static background. Deleting sends a server request without waiting for it, returns RESULT_DELETE
 * and finishes; a failed delete stores the id in a local pending-delete table.
 */
package com.bellenor.myclass.module.notice.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.bellenor.myclass.db.NoticeSendDao;
import com.bellenor.myclass.db.NotificationSendDelete;
import com.bellenor.myclass.db.NotificationSendDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeSendBean;
import com.bellenor.myclass.model.NotificationAttach;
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

public class NotificationSendDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.title_text)
	TextView tvTitle;
	/**
	 * Required extra: initData and every click handler dereference it with no null check.
	 */
	@InjectExtra("NoticeSend")
	NoticeSendBean.NoticeSend mNotice;
	/**
	 * Passed unchanged, together with mDraftBeans, to ResendNoticeActivity when the notice is
	 * edited again.
	 */
	@InjectExtra("NoticeDraft")
	NoticeDraftBean.NoticeDraft mNotieDraft;
	@InjectExtra("DraftBeans")
	ArrayList<PhotoBean> mDraftBeans;
	@InjectView(R.id.ll_confirm_nums)
	LinearLayout llConfirmNums;
	@InjectView(R.id.tv_read_all)
	TextView tvReadAll;
	@InjectView(R.id.ll_delete)
	LinearLayout llDelete;
	@InjectView(R.id.ll_re_send)
	LinearLayout llResend;
	@InjectView(R.id.sv)
	ScrollView sv;
	private AttachDao mDao;
	private NoticeSendDao mNoticeDao;
	private NotificationSendDeleteDao mDeleteDao;

	/**
	 * Device width in pixels, set in initData. The grid adapter's constructor reads it, so the
	 * adapter must be built after initData.
	 */
	private int width;
	/**
	 * Replaced in initData by the notice's own image list. Both adapters read their list fields on
	 * every call, so they see the replaced lists.
	 */
	private ArrayList<ImgAttach> attachs = new ArrayList<ImgAttach>();
	@InjectView(R.id.gv_noti_pics)
	NotiDetailGridView gvNotificationView;
	private NotiDetailGVAdapter mNotiAdapter;
	@InjectView(R.id.iv_head)
	ImageView ivHead;
	@InjectView(R.id.tv_sender)
	TextView tvSender;
	@InjectView(R.id.tv_time)
	TextView tvSendTime;
	@InjectView(R.id.tv_noti_content)
	TextView tvContent;
	@InjectView(R.id.tv_confirm_nums)
	TextView tvConfirmNums;
	@InjectView(R.id.fm_voice_bg)
	FrameLayout fmVoice;
	/**
	 * Bounds for the voice bubble width. With a width of 1080 px and 80dp equal to 240 px,
	 * maxWidth is 630, minWidth is 210 and perWidth is (630-210)/60 = 7 px per unit of duration.
	 */
	private int maxWidth;
	private int minWidth;
	private int perWidth;
	@InjectView(R.id.tv_duration)
	TextView tvDuration;
	@InjectView(R.id.pb_progress)
	ProgressBar pbProgress;
	@Inject
	LayoutInflater inflater;
	@InjectView(R.id.ll_voice)
	LinearLayout llVoice;
	@InjectView(R.id.ll_attach_all)
	LinearLayout llAttachs;
	@InjectView(R.id.lv_attach)
	ListView lvAttach;
	private VoicePlayer mVoicePlayer;
	private ArrayList<VoiceAttach> voiceAttaches = new ArrayList<VoiceAttach>();
	private ArrayList<OfficeAttach> officeAttaches = new ArrayList<OfficeAttach>();
	private ConfirmDialog mDialog;
	/**
	 * Result code returned together with the deleted notice, so the caller can remove it from its
	 * list.
	 */
	public static final int RESULT_DELETE = 3;

	/**
	 * Scroll offset saved before opening another screen; it starts at 0.
	 */
	private int scrollY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_send_detail);
		onBack(this);// 返回
		onIitle();
		initData();
		initListener();
		// Must run after initData, because NotiDetailGVAdapter computes its cell size from width
		// in its constructor.
		initNotiDetailGridView();
	}

	private void initNotiDetailGridView() {
		mNotiAdapter = new NotiDetailGVAdapter();
		gvNotificationView.setAdapter(mNotiAdapter);
	}

	private void initListener() {
		// 被阅读人数
		llConfirmNums.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the offset so that onResume can restore the same position on return.
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext, ReceiverInfoActivity.class);
				it.putExtra("NoticeId", mNotice.getNoticeid());
				startActivity(it);
			}
		});
		// 全部被阅读
		tvReadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext, ReceiverInfoActivity.class);
				it.putExtra("NoticeId", mNotice.getNoticeid());
				startActivity(it);
			}
		});
		// 删除
		llDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any dialog still showing before the field is overwritten, so the old
				// one is not left open.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = new ConfirmDialog(mContext, R.style.Dialog);
				mDialog.setCancelable(false);
				mDialog.setDes(getString(R.string.dialog_delete_notice_msg));
				mDialog.setOKListener(new ConfirmDialog.OnOKListener() {
					@Override
					public void onOKListener() {
						// 接口调用，但不用等待网络结果
						try {
							// The id is narrowed with intValue and then widened back to long. Any
							// exception is caught, so the result is still set and the screen still
							// closes.
							deleteNotice(mNotice.getNoticeid().intValue());
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent it = new Intent();
						it.putExtra("Notice", mNotice);
						setResult(RESULT_DELETE, it);
						finish();
					}
				});
				mDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
					@Override
					public void onCancelListener() {
					}
				});
				mDialog.show();
			}
		});
		// 重新编辑
		llResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext, ResendNoticeActivity.class);
				it.putExtra("NoticeDraft", mNotieDraft);
				it.putExtra("DraftBeans", mDraftBeans);
				it.putExtra("Attachs", attachs);
				startActivity(it);
			}
		});
		// 播放语音
		llVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The voice row is only visible when voiceAttaches is non-empty, so index 0 exists
				// when this click can happen.
				String voiceUrl = voiceAttaches.get(0).getAttachUrl();
				if (!TextUtils.isEmpty(voiceUrl)) {
					try {
						String fileName = MD5Utils.parseUrlToFileName(voiceUrl);
						File file = new File(
								AppConfig.file_download_cache_voice_url
										+ File.separator + fileName);
						// A zero-length file counts as invalid and is downloaded again into the
						// same path.
						if (file.exists() && file.isFile() && file.length() > 0) {
							play(file);
						} else {
							// 无效音频,下载
							pbProgress.setVisibility(View.VISIBLE);
							mApi.execDownload(voiceUrl, file,
									new FileDownloader.OnDownloadCallBack() {

										@Override
										public void onSuccess(final File file) {
											// runOnUiThread posts the UI changes to the main
											// thread, so they are correct on whichever thread the
											// callback arrives.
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
						// Any exception while deriving the file name or starting the download ends
						// in this generic toast.
						AppManager.toast_Short(mContext, "未知错误");
					}
				}

			}
		});
		// 预览文档
		lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				scrollY = sv.getScrollY();
				Intent it = new Intent(mContext,
						PreviewOfficeAttachActivity.class);
				// The position indexes officeAttaches because AttachDetailListAdapter is backed by
				// that same list.
				OfficeAttach mAttach = officeAttaches.get(position);
				it.putExtra("FileType",
						AttachConfig.getAttachConfigType(mAttach
								.getAttachUrl()));
				it.putExtra("Attach", mAttach);
				startActivity(it);
			}
		});
	}

	private void play(File file) {
		// The player is created once and reused for later plays; the listener is attached only at
		// creation.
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
						public void onPrepareError(int what) {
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
		// The callbacks registered above start and stop the background animation.
		mVoicePlayer.playVoice(file.getPath());
	}

	private void startPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
		// The cast relies on the drawable set just above being an animation list. start() is
		// needed because an AnimationDrawable does not run on its own.
		AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice
				.getBackground();
		animationDrawable.start();
	}

	private void stopPlayVoiceAni() {
		fmVoice.clearAnimation();
		// Replacing the background with the static selector ends the animated frames.
		fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
	}

	class NotiDetailGVAdapter extends BaseAdapter {
		private int slideLength;
		private int gvImgLen;

		public NotiDetailGVAdapter() {
			// Side length of a square cell: one third of the width left after 40dp. For example,
			// (1080 - 120) / 3 = 320 px.
			slideLength = (width - DensityUtils.dp2px(mContext, 40)) / 3;
			gvImgLen = (int) (0.33 * width);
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
			return attachs.get(position).getAttachId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder mHolder = null;
			// View holder pattern: a recycled row reuses its cached ImageView and skips
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.gridview_item_noti_attach, null);
				mHolder = new ViewHolder();
				mHolder.iView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mHolder.iView.setLayoutParams(new RelativeLayout.LayoutParams(slideLength,
						slideLength));
				convertView.setTag(mHolder);
			} else
				mHolder = (ViewHolder) convertView.getTag();
			// 初始化数据
			final ImgAttach mAttach = attachs.get(position);
			// The listener is set again on every bind, so a recycled cell opens the image at its
			// current position.
			mHolder.iView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					scrollY = sv.getScrollY();
					Intent it = new Intent(mContext,
							PreviewImgAttachActivity.class);
					// The whole list and the tapped index are passed, so the preview can page
					// through all the images.
					it.putExtra("Beans", attachs);
					it.putExtra("Position", position);
					it.putExtra("Type", 1);
					startActivity(it);
				}
			});
			String headPortrait = mAttach.getThumbnail();
			// An empty thumbnail URL shows the placeholder directly and skips Glide.
			if (!TextUtils.isEmpty(headPortrait)) {
				Glide.with(mContext).load(headPortrait)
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

	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the offset saved before leaving; on the first resume this is 0, the top.
		sv.smoothScrollTo(0, scrollY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVoicePlayer != null) {
			// Stops playback whenever the screen loses the foreground.
			mVoicePlayer.stopPlaying();
		}
	}

	private void initData() {
		// Each DAO comes from the database instance of the current user id.
		mDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getAttachDao();
		mNoticeDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getNoticeSendDao();
		mDeleteDao = DbManager.getInstance(mContext, userManager.getUserID())
				.getNotificationSendDeleteDao();

		// 计算控件宽高
		width = DeviceUtils.getDeviceWidth(mContext);
		// The 80dp is subtracted before the 3/4 and 1/4 splits; perWidth makes the bubble reach
		// maxWidth at 60 units of duration.
		maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
		minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
		perWidth = (maxWidth - minWidth) / 60;

		attachs = mNotice.getImgAttaches();

		tvSender.setText(userManager.getName());
		tvSendTime.setText(DateTimeUtils.getByDate(mNotice.getSendTime(),
				mContext));

		tvContent.setText(mNotice.getContent());
		// 语音
		voiceAttaches = mNotice.getVoiceAttaches();
		officeAttaches = mNotice.getOfficeAttaches();

		if (voiceAttaches.size() > 0) {
			llVoice.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice
					.getLayoutParams();
			// getFileSize is used here as the clip duration, and is also shown as the duration
			// text.
			int duration = voiceAttaches.get(0).getFileSize();
			// This local width shadows the field. For example, duration 10 gives 210 + 7*10 = 280
			// px, and duration 70 gives 700, which is capped to 630.
			int width = minWidth + perWidth * duration;
			if (width > maxWidth) {
				width = maxWidth;
			}
			fmLp.width = width;
			tvDuration.setText(duration + "''");
		} else {
			llVoice.setVisibility(View.GONE);
		}
		// 文档
		if (officeAttaches.size() > 0) {
			llAttachs.setVisibility(View.VISIBLE);
			AttachDetailListAdapter mAdapter = new AttachDetailListAdapter();
			lvAttach.setAdapter(mAdapter);
		} else {
			// INVISIBLE hides the document block but, unlike GONE, keeps its layout space.
			llAttachs.setVisibility(View.INVISIBLE);
		}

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

		// 被阅读人数
		int receiverNum = mNotice.getReceiverNum();
		// Shows "read all" only when there is at least one receiver and every receiver has read.
		// For example, 5 receivers and 5 reads shows "read all"; 5 and 3 shows the count 3; 0
		// receivers always shows the count.
		if (receiverNum == 0 || receiverNum != mNotice.getReadNum()) {
			tvReadAll.setVisibility(View.GONE);
			llConfirmNums.setVisibility(View.VISIBLE);
			tvConfirmNums.setText(mNotice.getReadNum() + "");
		} else {
			tvReadAll.setVisibility(View.VISIBLE);
			llConfirmNums.setVisibility(View.GONE);
		}

	}

	private void insertOrReplaceAttachs(ArrayList<NotificationAttach.Attach> mAttachs) {
		// Writes the whole list in one transaction through the attachment DAO.
		mDao.insertOrReplaceInTx(mAttachs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			// -1 equals Activity.RESULT_OK, so this path and the back key give the caller the same
			// result code.
			setResult(-1);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// The back key is consumed here and closes the screen with RESULT_OK and an empty intent.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	private void onIitle() {
		tvTitle.setText(getString(R.string.noti_detail));
		tvTitle.setVisibility(View.VISIBLE);
	}

	// 删除已发送；失败时记录到本地待删除表
	private void deleteNotice(final long nrid) {
		// Request type 70 is sent with the session id and nrid. A response code other than "1", or
		// a network error, records nrid in the pending-delete table.
		mApi.execRequest(70,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!"1".equals(ResponseParser
								.parseJSONObjectToBase(response).getRespCode())) {
							// 出错
							NotificationSendDelete mDelete = new NotificationSendDelete(
									nrid);
							mDeleteDao.insertOrReplace(mDelete);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 出错
						NotificationSendDelete mDelete = new NotificationSendDelete(
								nrid);
						mDeleteDao.insertOrReplace(mDelete);
					}
				}, userManager.getSessionid(), nrid);

	}

	/**
	 * Rounds to two decimals. For example, 1000 bytes gives 0.9765625 K, times 100 is 97.66, which
	 * rounds to 98, giving 0.98. Dividing by 100.0 keeps the division in floating point.
	 */
	double convert(double value) {
		long l1 = Math.round(value * 100); // 四舍五入
		double ret = l1 / 100.0; // 注意：使用 100.0 而不是 100
		return ret;
	}

	// 所有附件文件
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
			} else
				mHolder = (ViewHolder) convertView.getTag();
			// 初始化数据
			OfficeAttach mAttach = officeAttaches.get(position);
			String fileUrl = mAttach.getAttachUrl();
			// Codes 1 to 5 select the Word, Excel, PPT, TXT and PDF icons. Any other code leaves
			// whatever image the inflated or recycled row already shows.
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
			// Bytes are divided by 1024.0 before rounding, so 1536 bytes is shown as 1.5K.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity is destroyed, then drops the
		// reference.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
