// Stand-in for the Baidu Map SDK's Marker: a marker on a BaiduMap (shown by its MapView as a clickable image).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private final BaiduMap map;
    private final LatLng position;
    private final String title;
    final int zIndex;
    BitmapDescriptor icon;

    Marker(BaiduMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        zIndex = options.zIndex;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }
}
