// Stand-in for the Umeng share SDK (no registry serves it): the screen WeChat opens to answer a
// share. No WeChat exists here to send an answer, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
