// Stand-in for the Baidu Map SDK's BaiduMap: keeps the markers, the info window and the map status of one MapView,
// and calls the code's listeners: marker clicks (from the MapView), and status changes (start, change, finish),
// after setMapStatus/animateMapStatus (posted to the main thread, one report for changes made together) or a drag.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private boolean reportPending;
    boolean destroyed;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            OnMapStatusChangeListener l = statusListener;
            if (l != null && !destroyed) {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            }
        }
    };

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(this, (MarkerOptions) options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        changed();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.requestLayout();
        if (!reportPending) {
            reportPending = true;
            handler.post(report);
        }
    }

    /** No limit is ever set on this map, so its status may range over the whole world. */
    public LatLngBounds getMapStatusLimit() {
        return new LatLngBounds(new LatLng(90, 180), new LatLng(-90, -180));
    }

    /** The markers inside bounds, in the order they were added. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> inside = new ArrayList<Marker>();
        for (Marker m : markers) {
            if (bounds.contains(m.getPosition())) {
                inside.add(m);
            }
        }
        return inside;
    }

    void changed() {
        view.showOverlays();
    }

    void clickMarker(Marker marker) {
        if (markerClickListener != null && !destroyed) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** A drag on the MapView: phase 0 starts, 1 moves the centre to target, 2 ends. */
    void drag(int phase, LatLng target) {
        if (target != null) {
            status = new MapStatus(target, status.zoom);
            view.requestLayout();
        }
        OnMapStatusChangeListener l = statusListener;
        if (l == null || destroyed) {
            return;
        }
        if (phase == 0) {
            l.onMapStatusChangeStart(status);
        } else if (phase == 1) {
            l.onMapStatusChange(status);
        } else {
            l.onMapStatusChangeFinish(status);
        }
    }
}
