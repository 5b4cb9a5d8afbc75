/*
 * Points an image message's thumbnail and original at files in a per-user folder when those files
 * exist, and otherwise leaves the message as it was read.
 */
package com.bellenor.myclass.module.chat.rc.support;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

/**
 * 为从融云本地库读出的图片消息补上本地文件：缩略图在"filesDir/当前用户id/image/thumbnail/消息id.jpg"，
 * 原图在"filesDir/当前用户id/image/local/消息id.jpg"（与RCDbManager.obtainThumbImageFileName同一目录结构）。
 */
public class ImageMsgHelper {

    /**
     * 缩略图文件存在时用它作为缩略图地址，否则用远程地址代替；原图文件存在时设为本地地址。
     */
    public static void decodeMessage(Context context, Message msg, ImageMessage imgMsg) {
        // Files are kept per signed-in user, so the current user id from the IM client picks the
        // folder.
        File userDir = new File(context.getFilesDir(), NativeClient.getInstance().getCurrentUserId());
        int msgId = msg.getMessageId();

        File thumbFile = new File(userDir, "image/thumbnail/" + msgId + ".jpg");
        if (thumbFile.isFile()) {
            imgMsg.setThumUri(Uri.fromFile(thumbFile));
        } else if (imgMsg.getRemoteUri() != null) {
            imgMsg.setThumUri(imgMsg.getRemoteUri());
        }

        File localFile = new File(userDir, "image/local/" + msgId + ".jpg");
        if (localFile.isFile()) {
            imgMsg.setLocalUri(Uri.fromFile(localFile));
        }
    }
}
