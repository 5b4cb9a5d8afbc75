// Stand-in for the Umeng share SDK (no registry serves it): base of the platform handlers. No
// platform SDK exists here, so adding a handler registers nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	protected String mTargetUrl;
	protected String mTitle;

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void addToSocialSDK() {
	}
}
