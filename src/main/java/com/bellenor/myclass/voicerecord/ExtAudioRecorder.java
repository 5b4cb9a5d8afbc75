/*
 * Records microphone audio to a file, either through MediaRecorder or through a worker thread that
 * copies AudioRecord buffers behind a WAVE header. The state field orders the calls: init leaves
 * INITIALIZING, prepare moves to READY, start to RECORDING and stop to STOPPED, while prepare,
 * start or stop in the wrong state set ERROR. The caller and the worker share state, payloadSize
 * and cAmplitude.
 */
package com.bellenor.myclass.voicerecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Voice recorder with two modes, chosen by getInstanse: compressed (chat voice, AMR-NB through
 * MediaRecorder) or uncompressed (a 16-bit mono 8 kHz PCM WAVE file written from AudioRecord).
 * Use: setOutputFile, prepare, start, stop; reset to record again, release when done.
 * getMaxAmplitude gives the loudest sample since the last call, for the volume meter.
 */
public class ExtAudioRecorder {

	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	}

	private static final int SAMPLE_RATE = 8000;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;
	/** WAVE文件头长度 */
	private static final int WAV_HEADER_LENGTH = 44;

	private final boolean rUncompressed;
	/**
	 * Volatile because the worker thread polls it to know when to stop reading.
	 */
	private volatile State state;
	private String filePath;

	// 压缩模式
	private MediaRecorder mediaRecorder;

	// 非压缩模式
	private AudioRecord audioRecorder;
	private int bufferSize;
	private RandomAccessFile randomAccessWriter;
	private Thread recordThread;
	private volatile int cAmplitude;
	private int payloadSize;

	/**
	 * 取得录音器：recordingCompressed 为true时录AMR（即时通讯语音），否则录WAVE
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		// The flag is inverted: asking for compressed output passes false, which selects the
		// MediaRecorder branch.
		return new ExtAudioRecorder(!recordingCompressed);
	}

	private ExtAudioRecorder(boolean uncompressed) {
		rUncompressed = uncompressed;
		init();
	}

	private void init() {
		try {
			if (rUncompressed) {
				// The buffer is at least 1600 bytes (8000 samples/s × 2 bytes ÷ 10, about 100 ms
				// of audio), or the platform minimum if that is larger.
				bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT),
						SAMPLE_RATE * BITS_PER_SAMPLE / 8 / 10);
				audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
						AUDIO_FORMAT, bufferSize);
				// A microphone that cannot be opened throws into the catch below, so the instance
				// reports ERROR from the start.
				if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
					throw new IllegalStateException("AudioRecord initialization failed");
				}
			} else {
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			cAmplitude = 0;
			filePath = null;
			state = State.INITIALIZING;
		} catch (Exception e) {
			e.printStackTrace();
			state = State.ERROR;
		}
	}

	public State getState() {
		return state;
	}

	/**
	 * 设置录音文件路径（只能在 prepare 之前设置）
	 */
	public void setOutputFile(String argPath) {
		// A path given in any other state is ignored, so the file must be set after creation or
		// reset and before prepare.
		if (state == State.INITIALIZING) {
			filePath = argPath;
			if (!rUncompressed) {
				mediaRecorder.setOutputFile(argPath);
			}
		}
	}

	/**
	 * 录音开始后到上次调用之间最大的振幅（0-32767）
	 */
	public int getMaxAmplitude() {
		if (state != State.RECORDING) {
			return 0;
		}
		// The WAVE peak is read and then cleared, so each call covers only the samples seen since
		// the previous call.
		if (rUncompressed) {
			int result = cAmplitude;
			cAmplitude = 0;
			return result;
		}
		try {
			return mediaRecorder.getMaxAmplitude();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/**
	 * 准备录音：须先设置文件路径
	 */
	public void prepare() throws IOException {
		if (state != State.INITIALIZING || filePath == null) {
			IllegalStateException e = new IllegalStateException("prepare() called in state " + state
					+ (filePath == null ? " without output file" : ""));
			release();
			state = State.ERROR;
			throw e;
		}
		if (rUncompressed) {
			// The file is truncated and a header with a zero data length is written first, so PCM
			// bytes follow the 44 header bytes; stop rewrites the lengths.
			randomAccessWriter = new RandomAccessFile(filePath, "rw");
			randomAccessWriter.setLength(0);
			writeWavHeader(0);
			payloadSize = 0;
		} else {
			mediaRecorder.prepare();
		}
		state = State.READY;
	}

	public void start() {
		if (state != State.READY) {
			IllegalStateException e = new IllegalStateException("start() called in state " + state);
			state = State.ERROR;
			throw e;
		}
		if (rUncompressed) {
			payloadSize = 0;
			audioRecorder.startRecording();
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					readAudio();
				}
			}, "ExtAudioRecorder");
			// RECORDING is set before the thread starts because readAudio loops only while it
			// holds; otherwise the thread could still see READY and exit at once.
			state = State.RECORDING;
			recordThread.start();
		} else {
			mediaRecorder.start();
			state = State.RECORDING;
		}
	}

	/** 录音线程：读出PCM数据写入文件，并记下最大振幅 */
	private void readAudio() {
		byte[] buffer = new byte[bufferSize];
		while (state == State.RECORDING) {
			int read = audioRecorder.read(buffer, 0, buffer.length);
			if (read <= 0) {
				continue;
			}
			try {
				randomAccessWriter.write(buffer, 0, read);
				payloadSize += read;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			// Samples are 16-bit little-endian: the low byte is masked and the high byte keeps its
			// sign. Bytes 0x10, 0xFF form 0xFF10, which is the short -240, so 240 is compared with
			// the peak.
			for (int i = 0; i + 1 < read; i += 2) {
				int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
				if (sample > cAmplitude) {
					cAmplitude = sample;
				}
			}
		}
	}

	/**
	 * 停止录音；WAVE文件此时写好文件头中的长度
	 */
	public void stop() throws IOException, InterruptedException {
		if (state != State.RECORDING) {
			state = State.ERROR;
			return;
		}
		if (rUncompressed) {
			// STOPPED ends the read loop, and join waits for the last write, so payloadSize is
			// final when the header is rewritten and the file is closed only after the thread is
			// done.
			state = State.STOPPED;
			audioRecorder.stop();
			if (recordThread != null) {
				recordThread.join();
				recordThread = null;
			}
			writeWavHeader(payloadSize);
			randomAccessWriter.close();
			randomAccessWriter = null;
		} else {
			mediaRecorder.stop();
			state = State.STOPPED;
		}
	}

	/**
	 * 回到初始状态，可设置新文件再次录音
	 */
	public void reset() {
		try {
			if (state == State.RECORDING) {
				stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rUncompressed) {
			closeWriter();
			if (audioRecorder != null) {
				audioRecorder.release();
				audioRecorder = null;
			}
		} else if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		init();
	}

	/**
	 * 释放录音资源；录音中时先停止
	 */
	public void release() {
		// After release the recorder objects are null; only reset, through init, builds new ones.
		if (state == State.RECORDING) {
			try {
				stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (rUncompressed) {
			closeWriter();
			if (audioRecorder != null) {
				audioRecorder.release();
				audioRecorder = null;
			}
		} else if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private void closeWriter() {
		if (randomAccessWriter != null) {
			try {
				randomAccessWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			randomAccessWriter = null;
		}
	}

	/** 在文件开头写入（或改写）WAVE文件头，dataLength 为PCM数据字节数 */
	private void writeWavHeader(int dataLength) throws IOException {
		int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		randomAccessWriter.seek(0);
		randomAccessWriter.writeBytes("RIFF");
		// RandomAccessFile writes big-endian while WAVE fields are little-endian, hence
		// reverseBytes on each number. The RIFF size is the file length minus 8: one second at
		// 16000 bytes per second gives 16000 data bytes, a RIFF size of 16036 and a 16044-byte
		// file.
		randomAccessWriter.writeInt(Integer.reverseBytes(36 + dataLength));
		randomAccessWriter.writeBytes("WAVE");
		randomAccessWriter.writeBytes("fmt ");
		randomAccessWriter.writeInt(Integer.reverseBytes(16));
		randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
		randomAccessWriter.writeShort(Short.reverseBytes(CHANNELS));
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		randomAccessWriter.writeInt(Integer.reverseBytes(byteRate));
		randomAccessWriter.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
		randomAccessWriter.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
		randomAccessWriter.writeBytes("data");
		randomAccessWriter.writeInt(Integer.reverseBytes(dataLength));
		// Moving back to the end, and never to a point before the header, lets later writes append
		// PCM data after the header is rewritten.
		randomAccessWriter.seek(Math.max(WAV_HEADER_LENGTH, randomAccessWriter.length()));
	}
}
