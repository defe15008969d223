package com.bellevex.wywy.aliCard.constant;

/**
 * 支持的http method方法定义.
 */
public class HttpMethod {
    /**
     * GET定义.
     */
    public static final String CLOUDAPI_GET = "GET";
    /**
     * POST定义.
     */
    public static final String CLOUDAPI_POST = "POST";
    /**
     * PUT定义.
     */
    public static final String CLOUDAPI_PUT = "PUT";
    /**
     * DELETE.
     */
    public static final String CLOUDAPI_DELETE = "DELETE";
}
