package com.bellevex.wywy.aliCard.constant;

/**
 * api网关配置参数.
 */
public class AppConfiguration {
    /**
     * 连接超时时间，单位：秒.
     */
    public static final int APP_CONNECTION_TIMEOUT = 5;
    /**
     * API网关host定义（不带schema）.
     */
    public static final String APP_HOST = "dm-51.data.aliyun.com";


    /**
     * 签名密钥key.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 签名密钥secret.
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * http或者https协议.
     * true:https false:http
     */
    public static final boolean IS_HTTPS = true;
}
