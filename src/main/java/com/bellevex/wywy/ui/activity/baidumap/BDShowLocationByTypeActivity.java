/*
 * Shows one location, passed in as intent extras, as a marker on a map. It converts the
 * coordinates of type COMMON, centers the map at zoom 18 and, when activity_type is not "", shows
 * the address in a bubble over the marker along with a navigation button. initView must run before
 * initData, because initData reads the map from mMapView.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.BDNaviUtils;

/**
 * @func 在地图上显示指定位置的标记
 */
public class BDShowLocationByTypeActivity extends MyBaseActivity {
    /**
     * Title-bar button that starts navigation; appMainMap shows or hides it.
     */
    private TextView tv_menu;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View view;
    private String activity_type;
    private String address;
    /**
     * Converted marker position set by appMainMap. It stays null if initData failed before that
     * call.
     */
    private LatLng convertLatLng;

    @Override
    public View getView() {
        view = View.inflate(context, R.layout.activity_baidumap2, null);
        return view;
    }

    @Override
    public void initView() {
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_menu.setText("导航");
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure here, such as a null convertLatLng, is printed and the tap does
                    // nothing.
                    BDNaviUtils.startRoute(context, convertLatLng.latitude, convertLatLng.longitude, address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_back.setOnClickListener(backListener);
        tv_title.setText("地图");
        mMapView = (MapView) findViewById(R.id.bmapView);
        //将zoom图标去掉

        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        try {
            // Missing coordinate extras default to 0.
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            double longtitude = getIntent().getDoubleExtra("longitude", 0);
            activity_type = getIntent().getStringExtra("activity_type");
            address = getIntent().getStringExtra("address");
            mBaiduMap = mMapView.getMap();
            LatLng cenpt = new LatLng(latitude, longtitude);
            // The map is first centered on the raw coordinates, then appMainMap animates to the
            // converted point.
            MapStatus mapStatus = new MapStatus.Builder().target(cenpt).build();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            appMainMap(latitude, longtitude, address);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appMainMap(double latitude, double longtitude, String address) {
        if (mBaiduMap != null) {
            convertLatLng = transformLocation(latitude, longtitude);
            OverlayOptions ooD = new MarkerOptions().position(convertLatLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_openmap_mark))
                    .zIndex(4).draggable(true);
            mBaiduMap.addOverlay(ooD);
            // Zoom 18 gives a close view of the single marker.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 18.0f);
            mBaiduMap.animateMapStatus(u);
            // A missing activity_type extra is null, which is not equal to "", so it also shows
            // the bubble and the button; only an empty string hides them.
            if (!"".equals(activity_type)) {
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup_bg_mylocal_default);
                button.setAlpha(0.8f);
                button.setText("  " + address + "  ");
                button.setMaxEms(20);
                button.setTop(8);
                button.setBottom(8);
                // The bubble is anchored at the marker, offset on the y axis by the negated
                // R.dimen.map dimension.
                InfoWindow mInfoWindow = new InfoWindow(button, convertLatLng, -(int) getResources().getDimension(R.dimen.map));
                mBaiduMap.showInfoWindow(mInfoWindow);
                tv_menu.setVisibility(View.VISIBLE);
            }else{
                tv_menu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static copy of the same conversion, usable without an instance of this activity.
     */
    public static LatLng transformLocation(double latitude, double longtitude) {
        //将google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标转换为百度坐标
        LatLng sourceLatLng = new LatLng(latitude, longtitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

}
