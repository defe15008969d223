// Stand-in for the Baidu Location SDK's LocationClient: each start() delivers one fix to the registered listeners on
// the main thread: the position from the device setting (LocationSetting), or, without it, a failed fix
// (BDLocation.TypeCriteriaException, no coordinates).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = LocationSetting.read();
            if (location == null) {
                location = new BDLocation();
                location.setLocType(BDLocation.TypeCriteriaException);
            } else if ("bd09ll".equals(option.coorType)) {
                LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                        .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
                location.setLatitude(bd.latitude);
                location.setLongitude(bd.longitude);
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        LocationSetting.init(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts a single fix per call and ignores the option's scan span, whereas the SDK keeps
     * delivering fixes at that interval until stop() when the span is 1000 ms or more.
     */
    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
