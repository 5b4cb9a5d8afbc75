package com.bellenor.myclass.voicerecord;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bellenor.myclass.yxt.R;

/**
 * Shows the recording volume: while metering, every 100 ms it reads the recorder's maximum
 * amplitude and sets one of seven level pictures (amp1 quiet ... amp7 loud) on the image view.
 */
public class VoiceMeter {

	private static final long INTERVAL = 100;
	private static final int[] LEVEL_RES = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4,
			R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };
	/** 振幅上限（16位采样） */
	private static final int MAX_AMPLITUDE = 32767;

	private final ExtAudioRecorder mRecorder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageView mIvVolume;

	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			if (mIvVolume == null) {
				return;
			}
			mIvVolume.setImageResource(LEVEL_RES[getLevel(mRecorder.getMaxAmplitude())]);
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public VoiceMeter(ExtAudioRecorder recorder) {
		this.mRecorder = recorder;
	}

	/** 振幅按分贝换算为 0-6 级 */
	static int getLevel(int amplitude) {
		if (amplitude <= 1) {
			return 0;
		}
		// 20*log10(振幅)，约 0-90 分贝
		double db = 20 * Math.log10(amplitude);
		double maxDb = 20 * Math.log10(MAX_AMPLITUDE);
		int level = (int) (db / maxDb * LEVEL_RES.length);
		return Math.max(0, Math.min(LEVEL_RES.length - 1, level));
	}

	/**
	 * 开始在 ivVolume 上显示音量
	 */
	public void startMetering(ImageView ivVolume) {
		stopMetering();
		mIvVolume = ivVolume;
		mHandler.post(mUpdater);
	}

	public void stopMetering() {
		mHandler.removeCallbacks(mUpdater);
		mIvVolume = null;
	}
}
