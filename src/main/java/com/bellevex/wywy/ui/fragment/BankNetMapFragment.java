/*
 * Shows bank points of one type on a Baidu map, together with a ViewPager of detail cards, and
 * keeps the highlighted marker and the selected card in step. Once a location callback arrives,
 * getData loads the list into points_list, which the pager adapter reads directly. It then draws
 * one numbered marker for each point that has coordinates. Selecting a page redraws every marker
 * so the current one is blue and the map zooms to it, and clicking a marker selects its page
 * through the index stored in the marker title. Marker icons are rendered from one reused view
 * built by getView.
 */
package com.bellevex.wywy.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.BDNaviUtils;
import com.bellevex.wywy.utils.CallUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BankNetMapFragment extends BaseFragment implements ViewPager.OnPageChangeListener, BaiduMap.OnMarkerClickListener {

    private View mView;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private ViewPager view_pager;
    private MyViewPagerAdapter adapter;
    private BDGetLocation bdGetLocation;
    private int pageIndex = 0;
    /**
     * Shared by the pager adapter, getData and the marker code; card positions and marker indices
     * both refer to positions in this list.
     */
    private List<PointLists> points_list;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int pageType;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(context, R.layout.fragment_mark_baidu, null);

        return mView;
    }

    public static BankNetMapFragment netIntstance(int pageType) {
        BankNetMapFragment fragment = new BankNetMapFragment();
        Bundle bundle = new Bundle();
        // Stored as a boxed Integer; getArgument reads it with getInt under the same key.
        bundle.putSerializable("extra_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("extra_type");
        }
    }

    private void getData() {

        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getBankPointList");
                // No further pages are requested, so whatever this one response holds is
                // everything the map and pager show.
                MyHttpUtils.addParams(params, "page", String.valueOf(-1));
                MyHttpUtils.addParams(params, "type", String.valueOf(pageType));
                final PostMessageInfo data = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "bank", "getBankPointList", PostMessageInfo.class, false, false, false, true);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pager is shown first and hidden again only when the response has no
                        // points; a null response leaves it visible and the map untouched.
                        view_pager.setVisibility(View.VISIBLE);
                        if (data != null) {
                            if (!CommonUtils.isEmpty(data.Response.point_list)) {
                                points_list = data.Response.point_list;
                                // Because getItemPosition returns POSITION_NONE, this rebuilds
                                // every card from the new list.
                                adapter.notifyDataSetChanged();
                                // Old markers are removed before the new set is added.
                                mBaiduMap.clear();
                                if (points_list != null && !points_list.isEmpty()) {
                                    LogUtils.e("urlll" + points_list.toString());
                                    double latDou = 10;
                                    double lngDou = 10;
                                    for (int i = 0; i < points_list.size(); i++) {
                                        PointLists postLists = points_list.get(i);
                                        // A point missing either coordinate gets no marker but
                                        // keeps its card, so each marker index still matches its
                                        // list position.
                                        if (TextUtils.isEmpty(postLists.latitude) || TextUtils.isEmpty(postLists.longitude)) {
                                            continue;
                                        }
                                        if (!TextUtils.isEmpty(postLists.latitude)) {
                                            latDou = Double.parseDouble(postLists.latitude);
                                        }
                                        if (!TextUtils.isEmpty(postLists.longitude)) {
                                            lngDou = Double.parseDouble(postLists.longitude);
                                        }
                                        converter(latDou, lngDou, i);
                                    }
                                } else {
                                    view_pager.setVisibility(View.GONE);
                                }
                            } else {
                                view_pager.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    private boolean isZoom = false;

    @Override
    public void initData() {
        // pageType must be set before getData builds its request.
        getArgument();
        mMapView = mView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        view_pager = mView.findViewById(R.id.view_pager);

        adapter = new MyViewPagerAdapter();
        view_pager.setAdapter(adapter);
        // The page and marker listeners link the pager and the map in both directions.
        view_pager.setOnPageChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bdGetLocation = new BDGetLocation(context);
        // The data request starts only from this location callback; the location itself is not
        // sent with the request.
        bdGetLocation.startLocation(bdGetLocation.new CustomerLocationListener() {
            @Override
            public void doThis(BDLocation location) {
                getData();
            }
        }, true);
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every card, so
            // a new points_list is shown even at unchanged positions.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Read live from points_list, so the pager sees a new count only once the adapter is
            // notified.
            return points_list == null ? 0 : points_list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_banknet_map, null);
            ImageView icon = view.findViewById(R.id.item_banknet_icon);
            TextView tv_name = view.findViewById(R.id.item_banknet_name);
            TextView tv_address = view.findViewById(R.id.item_banknet_address);
            TextView tv_phone = view.findViewById(R.id.item_banknet_phone);
            TextView tv_daohang = view.findViewById(R.id.item_banknet_current_din);
            if (points_list != null && !points_list.isEmpty()) {
                final PointLists postLists = points_list.get(position);
                if (postLists != null) {
                    tv_name.setText(postLists.name);
                    tv_address.setText(postLists.address);
                    tv_phone.setText(postLists.phone);
                    tv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallUtils.call(context, postLists.phone);
                        }
                    });
                    // The distance gets a km suffix and is placed in a formatted string resource
                    // that is rendered as HTML.
                    tv_daohang.setText(Html.fromHtml(mActivity.getResources().getString(R.string.current_dins, postLists.distance + "km")));
                    ImageLoader.getInstance().displayImage(postLists.logo, icon);
                    tv_daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Coordinates are converted the same way as the markers before
                                // navigation starts; an unparsable coordinate is caught and no
                                // route is started.
                                double latitude = Double.parseDouble(points_list.get(position).latitude);
                                double longitude = Double.parseDouble(points_list.get(position).longitude);

                                LatLng lat = transformLocation(latitude, longitude);

                                BDNaviUtils.startRoute(context, lat.latitude, lat.longitude, postLists.address);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Converts a COMMON-type coordinate into the map's coordinate system, as the markers use, for
     * the navigation call.
     */
    private LatLng transformLocation(double latitude, double longtitude) {
        LatLng llA = new LatLng(latitude, longtitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(llA);
        converter.from(CoordinateConverter.CoordType.COMMON);
        return converter.convert();
    }

    /**
     * Same conversion as transformLocation, followed by adding marker i at the converted position.
     */
    private void converter(double latitude, double longtitude, int i) {

        LatLng llA = new LatLng(latitude, longtitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(llA);
        converter.from(CoordinateConverter.CoordType.COMMON);

        LatLng convertLatLng = converter.convert();
        addMarks(convertLatLng, i);
    }

    private void addMarks(LatLng convertLatLng, int i) {
        // Only the point at the pager's current item is drawn blue and recentres the map at zoom
        // 18; every other point is red.
        if (i == view_pager.getCurrentItem()) {
            if (isZoom) {
                MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 18);
                mBaiduMap.animateMapStatus(u2);
            } else {
                MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 18);
                mBaiduMap.animateMapStatus(u2);
            }
            // Labels are 1-based: point 0 shows 1.
            view = getView(R.drawable.icon_bd_blue_point, getPointTv(i + 1));
        } else {
            view = getView(R.drawable.icon_bd_red_point, getPointTv(i + 1));
        }

        // The title holds the list index as text so onMarkerClick can parse it back; for example,
        // title 2 selects card 2, whose marker shows 3.
        OverlayOptions option = new MarkerOptions()
                .position(convertLatLng)
                .icon(BitmapDescriptorFactory.fromView(view)).zIndex(4)
                .title("" + i)
                .draggable(true);

        mBaiduMap.addOverlay(option);
    }

    private String getPointTv(int point) {
        return String.valueOf(point);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the fragment, and location updates are stopped if they
        // were started.
        mMapView.onDestroy();
        if (null != bdGetLocation) {
            bdGetLocation.destoryBD();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed and paused along with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every marker is redrawn so the blue highlight follows the selected page. A point with a
        // bad coordinate is skipped and gets no marker.
        try {
            isZoom = true;
            mBaiduMap.clear();
            // If no list has loaded yet, size() throws and the outer catch absorbs it, leaving the
            // map cleared.
            for (int i = 0; i < points_list.size(); i++) {
                if (points_list != null && !points_list.isEmpty()) {
                    PointLists postLists = points_list.get(i);
                    try {
                        converter(Double.parseDouble(postLists.latitude), Double.parseDouble(postLists.longitude), i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // The index comes from the marker title set in addMarks.
            int index = Integer.parseInt(marker.getTitle());

            // Changing the page fires onPageSelected, which redraws the markers for the new
            // selection.
            view_pager.setCurrentItem(Integer.parseInt(marker.getTitle()));
            changeMarks(marker, getView(R.drawable.icon_bd_blue_point, getPointTv(index + 1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Single marker view shared by getView and addMarks; each getView call refills it, and
     * fromView builds an icon from it at that moment.
     */
    private View view;

    private void changeMarks(Marker marker, View view) {
        // The previously tracked marker, if any, is given the same icon before the clicked marker
        // takes its place.
        if (currentMarker != null) {
            currentMarker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
        marker.setIcon(BitmapDescriptorFactory.fromView(view));
        currentMarker = marker;
    }

    private Marker currentMarker; //当前选中的Marer

    private View getView(int resId, String str) {
        ViewHolder viewHolder;
        // Inflated once and reused afterwards, with its child views cached in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_bd_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = view.findViewById(R.id.layout_bd_mark_icon);
            viewHolder.tv = view.findViewById(R.id.layout_bd_mark_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv.setImageResource(resId);
        viewHolder.tv.setText(str);
        return view;
    }

    private static class ViewHolder {
        public ImageView iv;
        public TextView tv;

    }
}
