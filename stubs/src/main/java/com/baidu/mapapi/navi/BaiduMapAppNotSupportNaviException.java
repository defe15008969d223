// Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: no Baidu Map app can navigate here.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
