// Stand-in for the Baidu Map SDK's GeoCoder: answers through its listener on the main thread. It knows one place,
// the device position of the setting: a point within 50 m of it reverse-geocodes to its address, an address it
// contains geocodes; anything else is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.ConfiguredPlace;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        BDLocation place = ConfiguredPlace.get();
        double d = ConfiguredPlace.distanceTo(place, option.location);
        if (d >= 0 && d <= 50) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = option.location;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = place.getProvince();
            result.addressDetail.city = place.getCity();
            result.addressDetail.district = place.getDistrict();
            result.poiList = Collections.singletonList(ConfiguredPlace.toPoi(place));
        }
        ConfiguredPlace.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        BDLocation place = ConfiguredPlace.get();
        if (place != null && !TextUtils.isEmpty(option.address) && place.getAddrStr() != null
                && place.getAddrStr().contains(option.address)
                && (TextUtils.isEmpty(option.city) || option.city.equals(place.getCity()))) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        ConfiguredPlace.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    /** Results still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
