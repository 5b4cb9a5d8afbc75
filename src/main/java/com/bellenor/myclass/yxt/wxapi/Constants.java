/*
 * Holds the WeChat merchant number, app id, app secret and pay signing key as string constants.
 */
package com.bellenor.myclass.yxt.wxapi;

public class Constants {
    /**
     * 商户号
     */
    public static final String MCH_ID = "YOUR_MCH_ID";
    /**
     * 微信AppId
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * 密钥
     */
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * 微信支付签名秘钥
     */
    public static final String API_KEY = "YOUR_WX_PAY_API_KEY";
}
