package com.bellevex.wywy.aliCard.constant;

/**
 * HTTP普通的Header,参与签名，但是不是以"X-Ca" 开头的Header定义.
 */
public class HttpHeader {
    /**
     * 请求的Accept.
     */
    public static final String CLOUDAPI_HTTP_HEADER_ACCEPT = "Accept";
    /**
     * 请求发送时间GMT时间.
     */
    public static final String CLOUDAPI_HTTP_HEADER_DATE = "Date";

    /**
     * 请求的Host.
     */
    public static final String CLOUDAPI_HTTP_HEADER_HOST = "Host";

    /**
     * 请求User Agent.
     */
    public static final String CLOUDAPI_HTTP_HEADER_USER_AGENT = "User-Agent";

    /**
     * 请求Content-MD5.
     */
    public static final String CLOUDAPI_HTTP_HEADER_CONTENT_MD5 = "Content-MD5";

    /**
     * 请求体的类型.
     */
    public static final String CLOUDAPI_HTTP_HEADER_CONTENT_TYPE = "Content-Type";
}
