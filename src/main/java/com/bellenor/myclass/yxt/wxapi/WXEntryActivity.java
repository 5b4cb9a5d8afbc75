package com.bellenor.myclass.yxt.wxapi;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Inherits its handling of incoming WeChat responses from the Umeng library's WXCallbackActivity
 * and is also typed as a listener for share-post results.
 */
public class WXEntryActivity extends WXCallbackActivity implements SocializeListeners.SnsPostListener {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

    }
}
