// Stand-in for the Baidu Map SDK's BaiduMapOptions: the starting status of a MapView built in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }
}
