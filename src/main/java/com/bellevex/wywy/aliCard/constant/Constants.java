package com.bellevex.wywy.aliCard.constant;

import java.nio.charset.Charset;

/**
 * 相关常量定义.
 */
public class Constants {
    /**
     * 换行符.
     */
    public static final String CLOUDAPI_LF = "\n";
    /**
     * UTF-8字符集.
     */
    public static final Charset CLOUDAPI_ENCODING = Charset.forName("UTF-8");
    /**
     * HTTP请求的User Agent.
     */
    public static final String CLOUDAPI_USER_AGENT = "ALIYUN-ANDROID-DEMO";
    /**
     * 需要进行加密的http请求头前缀定义.
     */
    public static final String CLOUDAPI_CA_HEADER_TO_SIGN_PREFIX_SYSTEM = "X-Ca-";
    /**
     * HTTP请求Header编码.
     */
    public static final Charset CLOUDAPI_HEADER_ENCODING = Charset.forName("ISO-8859-1");
    /**
     * 目前版本是1.
     */
    public static final String CLOUDAPI_CA_VERSION_VALUE = "1";

}
