// Stand-in for the Umeng share SDK (no registry serves it): Tencent Weibo handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
