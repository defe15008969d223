package com.bellevex.wywy.aliCard.constant;

/**
 * 支持的http请求schema定义.
 */
public class HttpSchema {
    /**
     * HTTP schema定义.
     */
    public static final String CLOUDAPI_HTTP = "http://";
    /**
     * HTTPS schema定义.
     */
    public static final String CLOUDAPI_HTTPS = "https://";
}
