/*
 * Wraps one lazily created ExtAudioRecorder and a VoiceMeter built on it to record voice to a file
 * and show its level on an ImageView. recordChat or recordWav creates the recorder on the first
 * call, passing true or false to getInstanse, and resets it on later calls, then sets the path,
 * prepares and starts. The recorder is never replaced, so the first call's flag holds for all
 * later recordings.
 */
package com.bellenor.myclass.voicerecord;

import android.widget.ImageView;

public class VoiceRecord {
    private ExtAudioRecorder mRecorder;
    private VoiceMeter mVoiceMeter;

    /**
     * 设置语音文件保存的路径
     */
    public void setOutputFile(String path) {
        this.mRecorder.setOutputFile(path);
    }

    public void reset() {
        this.mRecorder.reset();
    }

    /**
     * 录制即时通讯语音
     */
    public void recordChat(String path) throws Exception {
        if (this.mRecorder == null) {
            this.mRecorder = ExtAudioRecorder.getInstanse(true);
            mVoiceMeter = new VoiceMeter(this.mRecorder);
        }else{
            // Reset returns the reused recorder to a state where a new output path can be set.
            this.mRecorder.reset();
        }
        this.setOutputFile(path);
        this.mRecorder.prepare();
        this.mRecorder.start();
    }

    /**
     * 录制WAVE格式语音
     */
    public void recordWav(String path) throws Exception {
        if (this.mRecorder == null) {
            this.mRecorder = ExtAudioRecorder.getInstanse(false);
            mVoiceMeter = new VoiceMeter(this.mRecorder);
        }else{
            this.mRecorder.reset();
        }
        this.setOutputFile(path);
        this.mRecorder.prepare();
        this.mRecorder.start();
    }

    /**
     * 停止录制
     */
    public void stopRecord() throws Exception {
        this.stop();
    }

    /**
     * 停止录制
     */
    private void stop() throws Exception {
        if (mRecorder != null) {
            this.mRecorder.stop();
        }
    }

    /**
     * 释放录制的资源
     */
    public void release() {
        // The recorder reference is kept after release, so a later record call resets it instead
        // of creating a new one.
        if (this.mRecorder != null) {
            try {
                this.mRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get VoiceRecorder
     */
    public ExtAudioRecorder getVoiceRecorder() {
        return this.mRecorder;
    }

    /**
     * 计算声音分贝
     */
    public void startMetering(ImageView ivVolume) {
        // Metering stays a no-op until a record call has created the meter.
        if (mVoiceMeter != null) {
            this.mVoiceMeter.startMetering(ivVolume);
        }
    }

    public void stopMetering() {
        if (mVoiceMeter != null) {
            this.mVoiceMeter.stopMetering();
        }
    }
}
