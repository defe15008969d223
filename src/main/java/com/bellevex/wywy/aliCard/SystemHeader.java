package com.bellevex.wywy.aliCard;

/**
 * 系统保留的Header.
 */
public class SystemHeader {
    /**
     * 时间戳Header的key.
     */
    public static final String CLOUDAPI_X_CA_TIMESTAMP = "X-Ca-Timestamp";
    /**
     * 随机数Header的key.
     */
    public static final String CLOUDAPI_X_CA_NONCE = "X-Ca-Nonce";
    /**
     * AppKeyHeader的key.
     */
    public static final String CLOUDAPI_X_CA_KEY = "X-Ca-Key";
    /**
     * 签名Header的key.
     */
    public static final String CLOUDAPI_X_CA_SIGNATURE = "X-Ca-Signature";
    /**
     * 签名Header列表的key.
     */
    public static final String CLOUDAPI_X_CA_SIGNATURE_HEADERS = "X-Ca-Signature-Headers";
    /**
     * 签名版本的Key.
     */
    public static final String CLOUDAPI_X_CA_VERSION = "CA_VERSION";
}
