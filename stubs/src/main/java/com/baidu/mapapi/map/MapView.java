// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout (no map tiles) holding a BaiduMap. It shows the
// map's markers as clickable images (content description = marker title) and its info window, placed at their points
// by a Web-Mercator projection of the current status; a drag moves the centre, and zoom controls change the zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private View infoView;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null && options.mapStatus != null) {
            map.status = MapStatusUpdateFactory.newMapStatus(options.mapStatus).applyTo(map.status);
        }
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LocationSetting.init(context);
        setBackgroundColor(0xFFE6EEDD);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * An empty body, and onPause below is empty too: nothing is rendered here to resume or pause,
     * unlike the SDK, whose onResume and onPause resume and pause the map's drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only stops marker-click and status callbacks here, and the views stay in place, whereas the
     * SDK's onDestroy releases the map itself.
     */
    public void onDestroy() {
        map.destroyed = true;
    }

    private void zoomBy(float delta) {
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(map.status.zoom + delta).build()));
    }

    /** Rebuilds the marker and info window views from the map's state. */
    void showOverlays() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != zoomControls) {
                removeViewAt(i);
            }
        }
        List<Marker> sorted = new ArrayList<Marker>(map.markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        int min = (int) (24 * getResources().getDisplayMetrics().density);
        for (final Marker marker : sorted) {
            ImageView image = new ImageView(getContext());
            if (marker.icon != null) {
                image.setImageDrawable(marker.icon.toDrawable(getContext()));
            }
            image.setMinimumWidth(min);
            image.setMinimumHeight(min);
            image.setContentDescription(marker.getTitle());
            image.setTag(marker);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });
            addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        infoView = map.infoWindow != null ? map.infoWindow.view : null;
        if (infoView != null) {
            if (infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        zoomControls.bringToFront();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng point;
            int dy = 0;
            if (child == infoView) {
                point = map.infoWindow.position;
                dy = map.infoWindow.yOffset;
            } else if (child.getTag() instanceof Marker) {
                point = ((Marker) child.getTag()).getPosition();
            } else {
                continue;
            }
            if (point == null) {
                continue;
            }
            double[] at = toScreen(point);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = (int) at[0] - w / 2, y = (int) at[1] - h + dy;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a single-pointer drag is handled, so pinch zoom, rotation and fling gestures of the
        // SDK's MapView do nothing here; zooming is left to the zoom controls.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                if (!dragging) {
                    if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    dragging = true;
                    map.drag(0, null);
                }
                map.drag(1, centreMovedBy(dx, dy));
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.drag(2, null);
                }
                break;
        }
        return true;
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.status.zoom);
    }

    private static double[] world(LatLng p, double size) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    private double[] toScreen(LatLng p) {
        double size = worldSize();
        double[] w = world(p, size), c = world(map.status.target, size);
        return new double[]{getWidth() / 2.0 + w[0] - c[0], getHeight() / 2.0 + w[1] - c[1]};
    }

    /** The centre after the map content moved by (dx, dy) pixels. */
    private LatLng centreMovedBy(float dx, float dy) {
        double size = worldSize();
        double[] c = world(map.status.target, size);
        double x = c[0] - dx, y = c[1] - dy;
        double lng = (x / size * 360 + 360) % 360 - 180;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), lng);
    }
}
