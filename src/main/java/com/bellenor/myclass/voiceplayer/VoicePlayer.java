/*
 * Plays one voice clip at a time through a single MediaPlayer and swaps the tapped bubble's
 * background to a frame animation while it plays. playVoice first moves the current key, view and
 * default background into the "last" fields, then lets the state field and a key comparison decide
 * whether a tap starts, stops or switches playback. The player's listeners, set once when the
 * player is created, move state to PLAYING, COMMPLETE or ERROR and pass results to an optional
 * OnPlayerCallBackListener. release discards the player, so the next playVoice builds a new one
 * with new listeners.
 */
package com.bellenor.myclass.voiceplayer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.yxt.R;

import java.io.IOException;

/**
 * 语音文件播放器
 */
public class VoicePlayer {

    /**
     * 语音播放帮助类
     */
    private MediaPlayer mediaPlayer;
    /**
     * 当前的状态（尚未创建播放器时为-2）
     */
    private int state = -2;
    /**
     * Context上下文
     */
    private Context mContext;
    /**
     * 当前语音动画操作对象
     */
    private FrameLayout currentFmAni;

    /**
     * Background the current bubble gets back when its animation stops; a value not above zero
     * leaves the background as is.
     */
    private int currentDefResId = -1;
    /**
     * 上一个语音动画操作对象
     */
    private FrameLayout lastFmAni;

    /**
     * Default background of the previous bubble, restored by stopLastPlayAni when playback
     * switches to another clip.
     */
    private int lastDefResId = -1;
    /**
     * 上一个语音ID
     */
    private String lastVoiceKey = "";
    /**
     * 当前操作语音ID
     */
    private String currentVoiceKey = "";

    private ImageView iv;

    /**
     * Receives playback outcomes; onPrepareError gets an Error code, here PREPARED_IO_ERROR when
     * setDataSource or prepare throws IOException.
     */
    public interface OnPlayerCallBackListener {

        public void onComplete();

        public void onError();

        public void onStop();

        public void onPause();

        public void onPrepareError(int errorType);
    }

    private OnPlayerCallBackListener mPlayerListener;

    public VoicePlayer(Context context) {
        this.mContext = context;
    }

    /**
     * 播放语音并显示播放动画；再次点击同一条语音时停止播放
     */
    public void playVoice(Uri path, FrameLayout fmAni, int defResId, String key) {
        // The shift must come first so the key check and stopLastPlayAni see the previous tap.
        // Example: tapping "a" then "b" leaves last "a" and current "b" and switches clips;
        // tapping "a" twice leaves both "a" and stops playback.
        lastVoiceKey = currentVoiceKey;
        currentVoiceKey = key;
        lastFmAni = currentFmAni;
        currentFmAni = fmAni;
        lastDefResId = currentDefResId;
        currentDefResId = defResId;

        // 如果是第一次点击，没有播放器
        if (mediaPlayer == null) {

            // Listeners are attached only here, so they live as long as this player instance.
            mediaPlayer = new MediaPlayer();
            state = State.INIT;

            // 监听播放是否完成
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            state = State.COMMPLETE;
                            stopPlayAni();
                            if (mPlayerListener != null) {
                                mPlayerListener.onComplete();
                            }
                        }

                    });

            // 监听播放是否准备完成
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            state = State.PLAYING;
                        }
                    });

            // 监听播放是否错误
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    state = State.ERROR;
                    if (mPlayerListener != null) {
                        mPlayerListener.onError();
                    }
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // after an error state ends as COMMPLETE and the animation is stopped.
                    return false;
                }
            });

            // A data source failure reports the error, logs the Uri, marks ERROR and returns with
            // the player kept, so the next tap takes the reset branch.
            try {
                // 设置要播放的文件
                mediaPlayer.setDataSource(mContext, path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IOException e1) {
                e1.printStackTrace();
                if (mPlayerListener != null) {
                    mPlayerListener
                            .onPrepareError(Error.PREPARED_IO_ERROR);
                }
                AppManager.Log_e("mediaPlayer.setDataSourceException==>" + path);
                state = State.ERROR;
                return;
            }

            try {
                // prepare blocks until the clip is ready; if it throws, the listener is told but
                // state stays INIT, so the next tap goes to the stop-or-switch branch.
                mediaPlayer.prepare();
                state = State.PREPARING;
                // 开始播放
                mediaPlayer.start();
                // 播放动画
                this.startPlayAni();
            } catch (IOException e) {
                if (mPlayerListener != null) {
                    mPlayerListener
                            .onPrepareError(Error.PREPARED_IO_ERROR);
                }
            }

        } else if (state == State.INIT || state == State.PLAYING
                || state == State.PREPARING) {
            // 不是第一次
            if (lastVoiceKey.equals(currentVoiceKey)) {
                // 相等：停止
                stopPlayAni();
                // Same key as the last tap acts as a toggle: the state is set to STOP so the next
                // tap restarts through the reset branch.
                state = State.STOP;
                mediaPlayer.stop();

            } else {
                // 不相等：播放
                stopLastPlayAni();
                // Different key: the previous bubble gets its background back, and stop plus reset
                // return the player to idle so play can set a new data source.
                state = State.STOP;
                mediaPlayer.stop();
                mediaPlayer.reset();
                play(path);

            }
        } else if (state == State.STOP || state == State.COMMPLETE
                || state == State.ERROR
                || (state == State.RELEASED && !mediaPlayer.isPlaying())) {
            // 重新开始播放
            mediaPlayer.reset();
            // From STOP, COMMPLETE or ERROR there is no toggle check, so tapping a finished clip
            // again replays it.
            play(path);
        }
    }

    /**
     * Expects an idle player, either new or just reset, because setDataSource is only accepted in
     * that state; prepares synchronously, then starts audio and animation.
     */
    private void play(Uri path) {
        try {
            // 设置要播放的文件
            mediaPlayer.setDataSource(mContext, path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            e.printStackTrace();
            if (mPlayerListener != null) {
                mPlayerListener.onPrepareError(Error.PREPARED_IO_ERROR);
            }
            AppManager.Log_e("mediaPlayer.setDataSourceException==>" + path);
            state = State.ERROR;
            return;
        }

        try {
            mediaPlayer.prepare();
            state = State.PREPARING;
            // 开始播放
            mediaPlayer.start();
            // 播放动画
            this.startPlayAni();
        } catch (IOException e) {
            if (mPlayerListener != null) {
                mPlayerListener
                        .onPrepareError(Error.PREPARED_IO_ERROR);
            }
        }
    }

    /**
     * 开始播放动画
     */
    private void startPlayAni() {
        if (currentFmAni != null) {
            currentFmAni.clearAnimation();
            // Only the left bubble selector picks the left animation; any other id, -1 included,
            // gets the right one. The new background must be an AnimationDrawable for the cast
            // below.
            if (currentDefResId == R.drawable.selector_chat_voice_left_bg) {
                currentFmAni.setBackgroundResource(R.drawable.chat_voice_playing_ani_left_bg);
            } else {
                currentFmAni.setBackgroundResource(R.drawable.chat_voice_playing_ani_right_bg);
            }
            AnimationDrawable background = (AnimationDrawable) currentFmAni
                    .getBackground();
            background.start();
        }
    }

    /**
     * 停止上一个语音动画
     */
    private void stopLastPlayAni() {
        if (lastFmAni != null) {
            lastFmAni.clearAnimation();
            if (lastDefResId > 0) {
                lastFmAni.setBackgroundResource(lastDefResId);
            }
        }
    }

    /**
     * 停止播放动画
     */
    private void stopPlayAni() {
        if (currentFmAni != null) {
            currentFmAni.clearAnimation();
            if (currentDefResId > 0) {
                currentFmAni.setBackgroundResource(currentDefResId);
            }
        }
    }

    /**
     * 停止语音播放（例如退出当前页面）
     */
    public void stopPlaying() {
        stopPlayAni();
        // The animation is restored either way; the player is stopped only when state is PLAYING,
        // which only the prepared listener sets, and audio is actually running.
        if (mediaPlayer != null && state == State.PLAYING) {
            if (mediaPlayer.isPlaying()) {
                state = State.STOP;
                mediaPlayer.stop();
            }
        }
    }

    /**
     * 恢复语音播放器的状态（例如回到当前页面）
     */
    public void resumePlaying() {
        // Playback and the animation restart only from PAUSE.
        if (mediaPlayer != null && state == State.PAUSE) {
            mediaPlayer.start();
            this.startPlayAni();
        }
    }

    /**
     * 释放播放
     */
    public void release() {
        // The state is marked first. The mediaPlayer reference is cleared, so the next playVoice
        // creates a new player.
        state = State.RELEASED;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public OnPlayerCallBackListener getPlayerListener() {
        return mPlayerListener;
    }

    public void setPlayerListener(OnPlayerCallBackListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    public String getCurrentVoiceKey() {
        return currentVoiceKey;
    }

    /**
     * The next playVoice copies this value into lastVoiceKey, so it decides whether that tap
     * toggles or switches.
     */
    public void setCurrentVoiceKey(String currentVoiceKey) {
        this.currentVoiceKey = currentVoiceKey;
    }

    public int getState() {
        return state;
    }

    /**
     * Lets callers force a state such as PAUSE, the only state resumePlaying acts on.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Changes the view that startPlayAni and stopPlayAni act on without going through playVoice.
     */
    public void setCurrentFmAni(FrameLayout currentFmAni) {
        this.currentFmAni = currentFmAni;
    }

    public void setCurrentDefResId(int currentDefResId) {
        this.currentDefResId = currentDefResId;
    }

}
