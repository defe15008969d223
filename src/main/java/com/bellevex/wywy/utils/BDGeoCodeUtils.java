/*
 * Wraps the Baidu map SDK's GeoCoder for forward and reverse geocoding, and converts coordinates
 * into the SDK's coordinate system. initGeoCoder must run before startGeoCode or
 * startReverseGeoCode, since both use mGeoCoderSearch. destory releases it. Results arrive
 * asynchronously in geoCoderListener.
 */
package com.bellevex.wywy.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BDGeoCodeUtils {
    private GeoCoder mGeoCoderSearch;

    /**
     * 初始化地理编码搜索
     */
    public void initGeoCoder() {
        // 初始化搜索模块，注册事件监听
        mGeoCoderSearch = GeoCoder.newInstance();
        // geoCoderListener is set by a field initializer, so it already exists when this method
        // runs.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    /**
     * 反地理编码
     *
     */
    public void startReverseGeoCode(LatLng latLng) {
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    /**
     * 地理编码
     */
    public void startGeoCode(String city, String address) {
        mGeoCoderSearch.geocode(new GeoCodeOption().address(address).city(city));
    }

    /**
     * 释放检索
     */
    public void destory() {
        // Calling destory before initGeoCoder does nothing.
        if (mGeoCoderSearch != null) {
            mGeoCoderSearch.destroy();
        }
    }

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null
                    && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

    };


    /**
     * 坐标装换
     */
    public LatLng converter(double lat, double lon) {
        LatLng sourceLatLng = new LatLng(lat, lon);
        CoordinateConverter converter = new CoordinateConverter();
        // The point is taken as CoordType.COMMON input, and convert() returns it in the map SDK's
        // own coordinate system.
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        return converter.convert();
    }


}
