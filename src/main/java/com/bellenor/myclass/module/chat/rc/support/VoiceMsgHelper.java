/*
 * Sets a voice message's play address to a local .amr file named by message id, if that file is
 * present.
 */
package com.bellenor.myclass.module.chat.rc.support;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.File;

/**
 * 为从融云本地库读出的语音消息补上本地语音文件"filesDir/当前用户id/voice/消息id.amr"
 * （与RCDbManager.obtainVoiceFileName同一目录结构）。
 */
public class VoiceMsgHelper {

    /**
     * 语音文件存在时设为该消息的播放地址，不存在则地址保持为空。
     */
    public static void decodeMessage(Context context, Message msg, VoiceMessage voiceMsg) {
        File userDir = new File(context.getFilesDir(), NativeClient.getInstance().getCurrentUserId());
        File voiceFile = new File(userDir, "voice/" + msg.getMessageId() + ".amr");
        // isFile is false both for a missing path and for a directory, so only a real file is set
        // as the address.
        if (voiceFile.isFile()) {
            voiceMsg.setUri(Uri.fromFile(voiceFile));
        }
    }
}
