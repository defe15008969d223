// Stand-in for the AMap 2D SDK's CoordinateConverter: converts BD-09 ("BAIDU") points to GCJ-02 with the public
// inverse of the BD-09 offset formula.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { BAIDU }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private CoordType from;
    private LatLng source;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    /** The source point in GCJ-02, or null when the source or its type is not set. */
    public LatLng convert() {
        if (source == null || from != CoordType.BAIDU) {
            return null;
        }
        double x = source.longitude - 0.0065, y = source.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
