// Stand-in for the Umeng share SDK (no registry serves it): a controller's configuration. No
// platform SDK exists here, so the handlers are accepted and nothing is registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
