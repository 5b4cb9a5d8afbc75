/*
 * Shows a bottom sheet where the user holds a microphone button to record a WAV voice note of up
 * to 60 seconds, listens to it, deletes it or confirms it. flag tracks whether a recording is in
 * progress; a touch down starts a file and a one-second timer, and releasing or running out of
 * time stops both. The recorded length sets the width of the playback bar, and confirming hands
 * the file name, path and seconds to OnOkListener inside a VoiceNotice. Playback goes through a
 * lazily made VoicePlayer whose callbacks switch the bar's animation.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.voicerecord.VoiceRecord;
import com.bellenor.myclass.yxt.R;

import java.io.File;

public class RecordVoiceDialog extends Dialog {
	private static final int recordMaxTime = 60 * 1000; // 最大录音时间为60s
	private static final int toastTime = 10 * 1000; // 剩余时间少于此值时开始提示
	private LinearLayout llOk, llCancel, llVoice;
	private FrameLayout fmVoice;
	private TextView tvRecord, tvTime, tvRecordVoiceHint, tvTimeHint;
	private ImageView ivHeadPortrait, ivDelete;
	private Context mContext;
	private OnOkListener okListener;
	private VoiceRecord mVoiceRecord;
	private long startVoiceT, endVoiceT;
	/**
	 * flag is 1 while idle and 2 while recording; the touch handler only starts from 1 and only
	 * stops from 2, so extra down or up events are ignored. maxWidth, minWidth and perWidth are
	 * pixel sizes for the playback bar.
	 */
	private int flag = 1, maxWidth, minWidth;
	private int perWidth;
	private String voiceFilePath;
	private String voiceName;
	/**
	 * Recorded length in whole seconds, passed on in VoiceNotice.
	 */
	private int duration;
	private VoicePlayer mVoicePlayer;

	public RecordVoiceDialog(Context context) {
		super(context);
		mContext = context;
	}

	public RecordVoiceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_record_voice);
		initDialogWidth();
		initDialogPosition();
		initView();
		initData();
		initListener();
	}

	private void initDialogWidth() {
		Window win = this.getWindow();
		// 去掉Dialog默认的padding
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Spans the full window width and grows to its content height; with the bottom gravity set
		// next this makes the dialog a bottom sheet.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	private void initDialogPosition() {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_animation);
	}

	private void initView() {
		llOk = (LinearLayout) findViewById(R.id.ll_ok);
		llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		llVoice = (LinearLayout) findViewById(R.id.ll_voice);
		fmVoice = (FrameLayout) findViewById(R.id.fm_voice_bg);
		tvRecord = (TextView) findViewById(R.id.tv_record);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvRecordVoiceHint = (TextView) findViewById(R.id.tv_record_voice_hint);
		tvTimeHint = (TextView) findViewById(R.id.tv_record_time_hint);
		ivHeadPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
	}

	private void initData() {
		int screenWidth = DeviceUtils.getDeviceWidth(mContext);
		// The bar uses the screen width minus 80 dp, from a quarter of that up to three quarters,
		// growing perWidth pixels per recorded second. If that space is 840 px, minWidth is 210,
		// maxWidth 630 and perWidth 7.
		maxWidth = (screenWidth - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
		minWidth = (screenWidth - DensityUtils.dp2px(mContext, 80)) / 4;
		perWidth = (maxWidth - minWidth) / 60;

		UserManager userManager = UserManager.getInstance(mContext);
		String imgUrl = userManager.getHeadPortrait();
		// Without a stored avatar URL the default avatar is shown instead of calling Glide.
		if (!TextUtils.isEmpty(imgUrl)) {
			Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).into(ivHeadPortrait);
		} else {
			ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
		}
	}

	private void initListener() {
		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		llOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Returning true from every branch keeps the touch stream coming to this handler so the
		// matching up or cancel arrives.
		tvRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					// Recording needs external storage; when its directory is missing the press is
					// consumed without starting.
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(mContext, "No SDCard",
								Toast.LENGTH_LONG).show();
						return true;
					}
					tvTimeHint.setTextColor(mContext.getResources().getColor(R.color.protocol_text_color));
					tvTimeHint.setText(mContext.getString(R.string.record_notify_voice_hint));
					tvRecordVoiceHint.setText(mContext.getString(R.string.gp_notify_voice_hint));
					tvRecordVoiceHint.setVisibility(View.VISIBLE);
					llVoice.setVisibility(View.GONE);
					tvRecord.setBackgroundResource(R.drawable.microphone_clicked);
					startVoiceT = System.currentTimeMillis();
					// The file is named from the start time; if hashing it throws, the raw
					// millisecond value is used instead.
					try {
						voiceName = MD5Utils.parseUrlToFileName(startVoiceT + "");
					} catch (Exception e) {
						voiceName = startVoiceT + "";
					}
					// flag is raised before startRecord so that a failure there can put it back to
					// 1.
					flag = 2;
					String voiceFileUrl = AppConfig.file_cache_voice_url;
					File file = new File(voiceFileUrl + File.separator + voiceName);
					voiceFilePath = file.getPath();
					startRecord(voiceFilePath);
				} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && flag == 2) {
					endVoiceT = System.currentTimeMillis();
					stopRecord();
					tvRecordVoiceHint.setText(mContext.getString(R.string.press_to_record));
					flag = 1;
					// Elapsed time is truncated to whole seconds, so a 1999 ms press counts as 1
					// and anything under 1000 ms is rejected as too short, with the confirm button
					// hidden.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						AppManager.toast_Short(mContext, R.string.record_voice_time_too_short);
						tvRecordVoiceHint.setVisibility(View.VISIBLE);
						llOk.setVisibility(View.INVISIBLE);
						llVoice.setVisibility(View.GONE);
					} else {
						tvRecordVoiceHint.setVisibility(View.GONE);
						llOk.setVisibility(View.VISIBLE);
						llVoice.setVisibility(View.VISIBLE);
					}
					// The bar is still resized for a too-short take, which draws it at minWidth
					// when time is 0.
					duration = time;
					showCurrentRecordVoiceWidth(time);
				}
				return true;
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting removes the file, stops playback and clears the path and name so a
				// later confirm carries no file.
				if (!TextUtils.isEmpty(voiceFilePath)) {
					File audioFile = new File(voiceFilePath);
					audioFile.delete();
				}
				if (mVoicePlayer != null) {
					mVoicePlayer.stopPlaying();
				}
				voiceFilePath = null;
				voiceName = null;
				llVoice.setVisibility(View.GONE);
				tvRecordVoiceHint.setVisibility(View.VISIBLE);
				llOk.setVisibility(View.INVISIBLE);
			}
		});
		// A view keeps one click listener, so this one replaces the dismiss-only listener set on
		// llOk above.
		llOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes even when no listener is set; the notice is built only when
				// one is.
				dismiss();
				if (okListener != null) {
					VoiceNotice mVoiceNotice = new VoiceNotice();
					mVoiceNotice.setVoiceFileName(voiceName);
					mVoiceNotice.setVoiceFilePath(voiceFilePath);
					mVoiceNotice.setDuration(duration);
					okListener.onOk(mVoiceNotice);
				}
			}
		});
		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		fmVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player is created on first tap and reused; its callbacks show the playing
				// animation on start and restore the normal background on stop, completion or
				// errors.
				if (mVoicePlayer == null) {
					mVoicePlayer = new VoicePlayer(getContext());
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
						public void onPrepareError(int what) {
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

	private void showCurrentRecordVoiceWidth(int time) {
		// Width grows linearly with seconds and is capped at maxWidth; with perWidth 7 and
		// minWidth 210, 10 s gives 280 px and 60 s gives 630 px.
		int currentVoiceWidth = minWidth + perWidth * time;
		if (currentVoiceWidth > maxWidth) {
			currentVoiceWidth = maxWidth;
		}
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fmVoice
				.getLayoutParams();
		param.width = currentVoiceWidth;
		tvRecord.setBackgroundResource(R.drawable.microphone_nor);
		// The microphone returns to its normal image and the seconds are shown followed by two
		// apostrophes.
		tvTime.setText(time + "''");
	}

	private void startPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
		// The animation-list background must be set first so getBackground returns an
		// AnimationDrawable to start.
		AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice.getBackground();
		animationDrawable.start();
	}

	private void stopPlayVoiceAni() {
		fmVoice.clearAnimation();
		fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
	}

	@Override
	public void show() {
		super.show();
		// Each showing starts with the confirm button hidden and the record hint visible, whatever
		// the last session left.
		llOk.setVisibility(View.INVISIBLE);
		tvRecordVoiceHint.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Closing hides the playback row and stops any playing audio; the recorded file is left on
		// disk.
		llVoice.setVisibility(View.GONE);
		if (mVoicePlayer != null) {
			mVoicePlayer.stopPlaying();
		}

	}

	/**
	 * Created when the dialog is constructed, so the timer runs on that thread's looper.
	 */
	private Handler mTimeringHandler = new Handler();

	/**
	 * Runs once a second during a recording. With more than 10 s left it just reschedules; within
	 * the last 10 s it shows the remaining whole seconds in red; once the remaining time rounds to
	 * 0 it ends the take as a full 60 s. For example 4400 ms left shows 4 seconds, while 400 ms
	 * left rounds to 0 and stops.
	 */
	private Runnable mTimerCallback = new Runnable() {

		@Override
		public void run() {
			long endTime = startVoiceT + recordMaxTime;
			long currentTime = System.currentTimeMillis();
			long recordTime = endTime - currentTime;
			if (recordTime > toastTime) {
				mTimeringHandler.postDelayed(mTimerCallback, 1000);
			} else if (roundDuration(recordTime) > 0 && recordTime <= toastTime) {
				tvTimeHint.setTextColor(Color.RED);
				tvTimeHint.setText("还能录制" + recordTime / 1000 + "秒");
				mTimeringHandler.postDelayed(mTimerCallback, 1000);
			} else {
				// stop voice
				tvTimeHint.setTextColor(mContext.getResources().getColor(R.color.protocol_text_color));
				tvTimeHint.setText(mContext.getString(R.string.record_notify_voice_hint));
				// Ending here sets flag back to 1, so the later finger-up no longer matches the
				// stop branch of the touch handler.
				stopRecord();
				endVoiceT = currentTime;
				flag = 1;
				duration = 60;
				tvRecordVoiceHint.setVisibility(View.GONE);
				llOk.setVisibility(View.VISIBLE);
				llVoice.setVisibility(View.VISIBLE);
				showCurrentRecordVoiceWidth(duration);
			}
		}
	};

	private void startRecord(String voiceFilePath) {
		if (mVoiceRecord == null) {
			mVoiceRecord = new VoiceRecord();
		}
		try {
			File audioFile = new File(voiceFilePath);
			// An existing file of the same name is replaced, and missing parent directories are
			// created before the recorder opens it.
			if (audioFile.exists()) {
				audioFile.delete();
			}
			audioFile.getParentFile().mkdirs();
			audioFile.createNewFile();
			mVoiceRecord.recordWav(voiceFilePath);
			// The first timer tick comes one second after recording starts.
			startTiming();
		} catch (Exception e) {
			// Any failure undoes the start: timer and recorder are stopped, the path and name are
			// cleared and the button returns to its idle look.
			stopRecord();
			flag = 1;
			this.voiceFilePath = null;
			voiceName = null;
			llOk.setVisibility(View.INVISIBLE);
			tvRecord.setBackgroundResource(R.drawable.microphone_nor);
			tvRecordVoiceHint.setText(mContext.getString(R.string.press_to_record));
		}
	}

	private void stopRecord() {
		stopTiming();
		if (mVoiceRecord != null) {
			// Errors from stopping are ignored, so stopRecord can be called whether or not a
			// recording actually started.
			try {
				mVoiceRecord.stopRecord();
			} catch (Exception e) {
			}
		}
	}

	private void startTiming() {
		mTimeringHandler.postDelayed(mTimerCallback, 1000);
	}

	private void stopTiming() {
		try {
			mTimeringHandler.removeCallbacks(mTimerCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 毫秒四舍五入为秒
	long roundDuration(long duration) {
		// Half a second or more rounds up: 1500 gives 2 and 1499 gives 1; a negative value such as
		// -400 has a remainder below 500 and gives 0.
		if (duration % 1000 >= 500) {
			return duration / 1000 + 1;
		}

		return duration / 1000;
	}

	public OnOkListener getOkListener() {
		return this.okListener;
	}

	public void setOkListener(OnOkListener okListener) {
		this.okListener = okListener;
	}

	/**
	 * Carries one finished recording to OnOkListener: file name, full path and length in seconds.
	 */
	public static class VoiceNotice {
		private String voiceFilePath;
		private String voiceFileName;
		private int duration;

		public String getVoiceFilePath() {
			return voiceFilePath;
		}

		public void setVoiceFilePath(String voiceUrl) {
			this.voiceFilePath = voiceUrl;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getVoiceFileName() {
			return voiceFileName;
		}

		public void setVoiceFileName(String voiceFileName) {
			this.voiceFileName = voiceFileName;
		}
	}

	public static interface OnOkListener {
		public void onOk(VoiceNotice voice);
	}

}
