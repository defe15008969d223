// Stand-in helper for the Baidu Map search SDK (no counterpart in the SDK): the one place the search stand-ins know,
// the device position of the setting (com.baidu.location.LocationSetting), and delivery on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

public final class ConfiguredPlace {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ConfiguredPlace() {
    }

    /** The configured place, or null when there is none. */
    public static BDLocation get() {
        return LocationSetting.read();
    }

    /**
     * Distance in metres from p to the configured place, taking the place in either the setting's own coordinates
     * (GCJ-02) or the map's (BD-09), whichever is nearer; -1 without a place or point.
     */
    public static double distanceTo(BDLocation place, LatLng p) {
        if (place == null || p == null) {
            return -1;
        }
        LatLng raw = new LatLng(place.getLatitude(), place.getLongitude());
        return Math.min(DistanceUtil.getDistance(p, raw), DistanceUtil.getDistance(p, mapPoint(place)));
    }

    /** The place in map coordinates (BD-09). */
    private static LatLng mapPoint(BDLocation place) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(place.getLatitude(), place.getLongitude())).convert();
    }

    public static PoiInfo toPoi(BDLocation place) {
        PoiInfo poi = new PoiInfo();
        poi.name = place.getAddrStr();
        poi.address = place.getAddrStr();
        poi.city = place.getCity();
        poi.location = mapPoint(place);
        return poi;
    }
}
