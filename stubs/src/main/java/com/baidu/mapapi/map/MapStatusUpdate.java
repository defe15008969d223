// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    /** The status after applying this change to current (zoom kept within 3..21). */
    MapStatus applyTo(MapStatus current) {
        float zoom = Float.isNaN(change.zoom) ? current.zoom : Math.max(3f, Math.min(21f, change.zoom));
        return new MapStatus(change.target != null ? change.target : current.target, zoom);
    }
}
