// Stand-in for the Umeng share SDK (no registry serves it). No share platform (WeChat, QQ ...)
// exists here, so a share reports that nothing was shared: the listener's onStart, then
// onComplete with the "cancelled" code (40000, not 200) on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** The SDK's status code for a share that did not happen (200 is success). */
	private static final int ST_CODE_ERROR_CANCEL = 40000;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private UMImage shareImage;
	private String shareContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
			}
		});
	}
}
