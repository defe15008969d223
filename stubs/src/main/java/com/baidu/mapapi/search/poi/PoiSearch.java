// Stand-in for the Baidu Map SDK's PoiSearch: answers through its listener on the main thread. It knows one place,
// the device position of the setting: a nearby search finds it (on page 0) when it lies within the radius and its
// address contains one of the comma-separated keywords; otherwise RESULT_NOT_FOUND with no places.
package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.ConfiguredPlace;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        BDLocation place = ConfiguredPlace.get();
        double d = ConfiguredPlace.distanceTo(place, option.location);
        if (d >= 0 && d <= option.radius && option.pageNum == 0 && option.pageCapacity > 0
                && place.getAddrStr() != null && option.keyword != null) {
            for (String word : option.keyword.split(",")) {
                if (!TextUtils.isEmpty(word.trim()) && place.getAddrStr().contains(word.trim())) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.pois = new ArrayList<PoiInfo>();
                    result.pois.add(ConfiguredPlace.toPoi(place));
                    break;
                }
            }
        }
        ConfiguredPlace.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** Results still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
