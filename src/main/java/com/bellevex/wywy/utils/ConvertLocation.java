package com.bellevex.wywy.utils;

import com.amap.api.maps2d.CoordinateConverter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class ConvertLocation {
    /**
     * The result holds GCJ-02 values in Baidu's LatLng type, which does not record the coordinate
     * system.
     */
    public static LatLng bd09_to_gcj02(LatLng bd_bean) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(new com.amap.api.maps2d.model.LatLng(bd_bean.latitude, bd_bean.longitude));
        com.amap.api.maps2d.model.LatLng amapLatlng = converter.convert();
        return new LatLng(amapLatlng.latitude, amapLatlng.longitude);
    }
    /**
     * The input is read as COMMON (GCJ-02) despite the BDLocation type, and the output is BD-09.
     */
    public static LatLng gcj02_to_bd09(BDLocation aMapLocation) {
        LatLng BaiduLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        com.baidu.mapapi.utils.CoordinateConverter coordinateConverter = new com.baidu.mapapi.utils.CoordinateConverter();
        coordinateConverter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.COMMON);
        coordinateConverter.coord(BaiduLatlng);
        return coordinateConverter.convert();
    }
}
