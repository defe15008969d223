package com.bellevex.wywy.aliCard.constant;

/**
 * HTTP请求Content-Type.
 */
public class ContentType {
    /**
     * Content type为表单.
     */
    public static final String CLOUDAPI_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Content type为stream,一般用于body为二进制的情况.
     */
    public static final String CLOUDAPI_CONTENT_TYPE_STREAM = "application/octet-stream; charset=UTF-8";
    /**
     * Content type为text.
     */
    public static final String CLOUDAPI_CONTENT_TYPE_TEXT = "application/text; charset=UTF-8";
    /**
     * Content type为xml.
     */
    public static final String CLOUDAPI_CONTENT_TYPE_XML = "application/xml; charset=UTF-8";
    /**
     * Content type为json.
     */
    public static final String CLOUDAPI_CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
}
