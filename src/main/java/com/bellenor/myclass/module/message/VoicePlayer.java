/*
 * Plays audio files by path through one MediaPlayer, with playVoice acting as a toggle: during
 * preparing or prepared it stops, otherwise it resets as needed and starts the given file. The int
 * state tracks the player's phase and is set both by calls here and by the completion, prepared
 * and error listeners, which forward events to an optional OnPlayerCallBackListener.
 * initMediaPlayer runs only from the constructor, so after release or destroy the player is not
 * set up again here.
 */
package com.bellenor.myclass.module.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {
	private Context mApp ;
	private MediaPlayer mediaPlayer;
	private OnPlayerCallBackListener mPlayerListener;
	/**
	 * mediaPlayer 的运行状态：
	 * 未初始化=-2 idle=-1 prepare=0 prepared=1 停止=3 播放完成=4 错误=5
	 */
	private int state = -2;	
	
	public VoicePlayer(Context app){
		this.mApp = app;
		this.initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		// The listeners are registered once here and stay for the player's lifetime, since reset
		// keeps them.
		if(mediaPlayer==null)
			mediaPlayer = new MediaPlayer();
		state = -1;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = 4;
				if(mPlayerListener!=null)
					mPlayerListener.onComplete();
			}
		});
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = 1;
				if(mPlayerListener!=null)
					mPlayerListener.onStart();
			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = 5;
				if(mPlayerListener!=null){
					mPlayerListener.onError();
				}
				// Returning false makes MediaPlayer also call the completion listener, so after an
				// error state moves on to 4 and onComplete follows onError.
				return false;
			}
		});
	}
	
	public void playVoice(String filePath) {
		// A call while preparing or prepared only stops, even for a different path; a second call
		// is needed to play.
		if(state==1||state==0){
			state = 3;
			mediaPlayer.stop();
			if(mPlayerListener!=null)
				mPlayerListener.onStop();
		}else{
			if(state==3||state==4||state==5||(state==6&&!mediaPlayer.isPlaying())){
				// reset returns the player to idle, which setDataSource requires; a fresh player
				// in state -1 is already idle and goes straight to doPlay.
				mediaPlayer.reset();
				doPlay(filePath);
			}else{
				doPlay(filePath);
			}
		}
	}
	
	private void doPlay(String filePath) {
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			// prepare is synchronous, so state 0 is set only after it returns and just before
			// playback starts.
			state = 0;
			mediaPlayer.start();
		} catch(IOException e){
			e.printStackTrace();
			mediaPlayer.reset();
			if(mPlayerListener!=null)
				mPlayerListener.onPrepareError(1);
		}
	}
	
	public void stopPlaying() {  
		// Stops only in state 1, and only if audio is actually playing.
		if(mediaPlayer!=null && state == 1){
	        if(mediaPlayer.isPlaying()){
				state = 3;
				mediaPlayer.stop();
				if(mPlayerListener!=null)
					mPlayerListener.onStop();
			}
	    } 
	}  
	
	public void release(){
		if(mediaPlayer!=null)
			mediaPlayer.release();
	}
	
	public void destroy(){
		if(mediaPlayer!=null)
			mediaPlayer.release();
		// Dropping the reference after release leaves the player unusable; System.gc is only a
		// hint to collect.
		mediaPlayer = null;
		System.gc();
	}
	
	public OnPlayerCallBackListener getPlayerListener() {
		return mPlayerListener;
	}

	public void setPlayerListener(OnPlayerCallBackListener mPlayerListener) {
		this.mPlayerListener = mPlayerListener;
	}

	public interface OnPlayerCallBackListener{
		void onStart();
		void onStop();
		void onPause();
		void onError();
		void onComplete();
		void onPrepareError(int errorCode);
	}
}
