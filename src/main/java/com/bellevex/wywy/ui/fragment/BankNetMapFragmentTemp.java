/*
 * Shows bank points on a Baidu map with a matching horizontal card list, keeping one point
 * highlighted in both. After the first location fix, and again whenever a map move ends and
 * reverse geocoding of the new center succeeds, getData fetches the point list for pageType on a
 * background request. Back on the UI thread, it clears the map and draws one numbered marker per
 * point, titled with its list index. That index ties the two views together: a marker click
 * scrolls the list to it, and a settled list scroll maps its offset back to an index. Both paths
 * then recolor markers through changeMarks.
 */
package com.bellevex.wywy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.BankNetMapAdapter;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BankNetMapFragmentTemp extends BaseFragment
        implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener,
        View.OnClickListener {
    /**
     * Shared marker view that getView fills and reuses. It is not the fragment's root, since
     * initView returns a local, so it starts null and the first getView call inflates the marker
     * layout into it.
     */
    private View view;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private RecyclerView mRecyclerView;
    private ImageView mMylocationBtn;
    private BankNetMapAdapter mAdapter;
    /**
     * Points currently drawn, by index; each successful fetch replaces the whole list, so marker
     * titles index into it.
     */
    private List<PointLists> mDatas = new ArrayList<>();

    private BDGetLocation bdGetLocation;
    private GeoCoder mGeoCoderSearch;
    private BaiduSDKReceiver mBaiduReceiver;

    /**
     * Sent as the type parameter of the fetch; stays 0 when no arguments were set.
     */
    private int pageType;

    /**
     * When true, addMarks animates the map onto each marker it draws, so the last point in a fetch
     * ends up centered. A settled list scroll sets it, and a fetch triggered by a map move clears
     * it first.
     */
    private boolean isZoom = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArgument();
        View view = View.inflate(mActivity, R.layout.fragment_netmap, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mMapView = (TextureMapView) view.findViewById(R.id.fragment_netmap_mapview);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_netmap_recycler_view);
        mMylocationBtn = (ImageView) view.findViewById(R.id.fragment_netmap_mylocation);
        mMylocationBtn.setOnClickListener(this);
        mBaiduMap = mMapView.getMap();

    }

    /**
     * Stores pageType under extra_type, the key getArgument reads back before the layout is
     * inflated.
     */
    public static BankNetMapFragmentTemp netIntstance(int pageType) {
        BankNetMapFragmentTemp fragment = new BankNetMapFragmentTemp();
        Bundle bundle = new Bundle();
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

    @Override
    public void initData() {
        setAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initMapView creates bdGetLocation, which the location request below
        // needs, and the geocoder must exist before a finished map move calls startReverseGeoCode.
        super.onActivityCreated(savedInstanceState);
        initMapView();
        initGeoCoder();

        bdGetLocation.startLocation(bdGetLocation.new CustomerLocationListener() {
            @Override
            public void doThis(BDLocation location) {
                // On a fix, marks the device position and loads the points around the fix's
                // coordinates.
                showLocation();
                getData(location.getLatitude(), location.getLongitude());
            }
        }, true);


    }

    public void startReverseGeoCode(LatLng latlng) {
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlng));
    }

    private void initGeoCoder() {
        mGeoCoderSearch = GeoCoder.newInstance();
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed or empty reverse geocode leaves the current list and markers as they
                // are.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                } else {
                    LatLng latLng = result.getLocation();
                    // Clears the old points and drops zoom-follow, so the fetch for the new center
                    // does not animate the map away from where it was moved.
                    if (mDatas != null && !mDatas.isEmpty()) {
                        mDatas.clear();
                    }
                    isZoom = false;
                    getData(latLng.latitude, latLng.longitude);
                }
            }
        });
    }

    private void initMapView() {
        bdGetLocation = new BDGetLocation(context);

        mBaiduMap.setOnMarkerClickListener(this);

        // Map SDK errors arrive as these broadcast actions and BaiduSDKReceiver shows them as
        // toasts; the receiver is unregistered in onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        mActivity.registerReceiver(mBaiduReceiver, iFilter);

        // Starts at zoom level 18, the same level that showLocation and addMarks animate to.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    /**
     * 展示我的位置
     */
    public void showLocation() {
        if (mBaiduMap != null) {
            // The position comes from the application's PhoneInfo strings, not from a BDLocation;
            // Double.valueOf throws if either is null or not a number.
            PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
            LatLng srcLatLng = new LatLng(Double.valueOf(phoneInfo.getLatitude()), Double.valueOf(phoneInfo.getLongitude()));
            // Converts from the COMMON coordinate type into the map's own coordinates before
            // placing the marker.
            CoordinateConverter converter = new CoordinateConverter();
            converter.coord(srcLatLng);
            converter.from(CoordinateConverter.CoordType.COMMON);
            LatLng llA = converter.convert();
            if (llA != null) {
                // This marker has no title, so changeMarks skips it and onMarkerClick's parse
                // fails inside its catch. Each call adds another one until the next fetch clears
                // the map.
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(BitmapDescriptorFactory.fromResource(R.drawable.map))
                        .zIndex(4).draggable(true);
                mBaiduMap.addOverlay(ooA);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 18f);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    private void getData(double latitude, double longitude) {
        // The request runs off the UI thread, and runOnUiThread hands the parsed answer back; page
        // and search_type are sent as fixed values.
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "getBankPointList");
                MyHttpUtils.addParams(params, "page", String.valueOf(-1));
                MyHttpUtils.addParams(params, "type", String.valueOf(pageType));
                MyHttpUtils.addParams(params, "longitude", String.valueOf(longitude));
                MyHttpUtils.addParams(params, "latitude", String.valueOf(latitude));
                MyHttpUtils.addParams(params, "search_type", String.valueOf(1));

                final PostMessageInfo data = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "bank", "getBankPointList", PostMessageInfo.class, false, false, true, true);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer that arrives after the screen has gone leaves the released
                        // map and list alone.
                        if (!isAdded()) {
                            return;
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A null answer leaves markers and list unchanged. A non-empty point list
                        // replaces both, while an empty one hides the list but keeps the old
                        // markers.
                        if (data != null) {
                            if (!CommonUtils.isEmpty(data.Response.point_list)) {
                                mDatas = data.Response.point_list;

                                // Removes every overlay, the my-location marker included, before
                                // redrawing.
                                mBaiduMap.clear();
                                if (mDatas != null && !mDatas.isEmpty()) {
                                    // Missing coordinates fall back to the previous point's value,
                                    // or 10 for the first point. If point 0 has no latitude and
                                    // longitude 116.4, it is drawn at (10, 116.4), and a point 1
                                    // with an empty longitude reuses 116.4.
                                    double latDou = 10;
                                    double lngDou = 10;

                                    for (int i = 0; i < mDatas.size(); i++) {
                                        PointLists postLists = mDatas.get(i);
                                        if (!TextUtils.isEmpty(postLists.latitude)) {
                                            latDou = Double.parseDouble(postLists.latitude);
                                        }
                                        if (!TextUtils.isEmpty(postLists.longitude)) {
                                            lngDou = Double.parseDouble(postLists.longitude);
                                        }
                                        // The loop index becomes the marker's title and number, so
                                        // point i is labeled i+1.
                                        converter(latDou, lngDou, i);
                                    }

                                    // When setAdapter has already run, the existing adapter
                                    // receives the new list here.
                                    if (mAdapter != null) {
                                        mAdapter.setmDatas(mDatas);
                                    } else {
                                        mAdapter = new BankNetMapAdapter(mActivity, mDatas);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new BankNetMapAdapter(mActivity, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag or fling settles, snaps to the item derived from the scroll offset
                // and recolors markers so that item's marker is blue. It also sets isZoom, so
                // later marker drawing moves the map.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.scrollToPosition(getCurrentPosition());

                    isZoom = true;
                    changeMarks(getCurrentPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Converts one point from the COMMON coordinate type and draws it as the marker for list index
     * postion.
     */
    private void converter(double latitude, double longtitude, int postion) {
        LatLng srcLatLng = new LatLng(latitude, longtitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(srcLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng convertLatLng = converter.convert();
        addMarks(convertLatLng, postion);
    }

    private void addMarks(LatLng convertLatLng, int i) {
        if (mBaiduMap != null) {
            // The point at the list's current position gets the blue icon and all others red; with
            // the list scrolled to item 2, point 2 is blue and labeled 3.
            if (i == getCurrentPosition()) {
                view = this.getView(true, mActivity.getResources().getDrawable(R.drawable.icon_bd_blue_point), getPointTv(i + 1));
            } else {
                view = this.getView(false, mActivity.getResources().getDrawable(R.drawable.icon_bd_red_point), getPointTv(i + 1));
            }
            if (isZoom) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 18f);
                mBaiduMap.animateMapStatus(u);
            }
            // The title stores the list index as text, which changeMarks and onMarkerClick parse
            // back.
            OverlayOptions option = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory.fromView(view)).zIndex(4).title(i + "").draggable(true);

            mBaiduMap.addOverlay(option);
        }
    }

    private void changeMarks(int i) {
        // Relabels each point marker by the list index its title holds (addMarks), so marker j
        // gets label j+1 and turns blue only when j equals i. The my-location marker has no title
        // and keeps its icon.
        List<Marker> markers = mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit());
        for (Marker marker : markers) {
            if (marker.getTitle() == null) {
                continue;
            }
            int j = Integer.parseInt(marker.getTitle());
            if (i == j) {
                marker.setIcon(BitmapDescriptorFactory.fromView(this.getView(true,
                        mActivity.getResources().getDrawable(R.drawable.icon_bd_blue_point), getPointTv(j + 1))));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromView(this.getView(false,
                        mActivity.getResources().getDrawable(R.drawable.icon_bd_red_point), getPointTv(j + 1))));
            }
        }
    }

    private String getPointTv(int point) {
        // Turns a 1-based marker number into its label text.
        String content = String.valueOf(point);

        return content;
    }

    // Reuses one marker view; callers snapshot it via BitmapDescriptorFactory.fromView
    private View getView(boolean selected, Drawable icon, String text) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_bd_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.layout_bd_mark_icon);
            viewHolder.tv = (TextView) view.findViewById(R.id.layout_bd_mark_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv.setImageDrawable(icon);
        viewHolder.tv.setText(text);
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Uses the marker's title as the list index, scrolls the list there and highlights
            // that marker. A marker without a numeric title throws inside the try and is only
            // logged, and returning true marks the click as handled.
            int index=Integer.parseInt(marker.getTitle());
            mRecyclerView.scrollToPosition(Integer.parseInt(marker.getTitle()));
            changeMarks(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Every finished map move reverse geocodes the new center, and a successful result
        // triggers a fresh fetch around it.
        LatLng latLng = mapStatus.target;
        if (latLng != null) {
            startReverseGeoCode(latLng);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_netmap_mylocation:
                showLocation();
                break;
        }
    }

    private int getCurrentPosition() {
        // Treats each list item as one screen wide: an offset of 2500 px on a 1080 px screen gives
        // 2.31, which rounds to item 2. Math.round yields a long, which the String round-trip
        // turns into an int.
        int total = mRecyclerView.computeHorizontalScrollOffset();
        double i = (double) total / getScreenWidth();
        return Integer.parseInt(String.valueOf(Math.round(i)));
    }

    public int getScreenWidth() {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    private static class ViewHolder {
        public ImageView iv;
        public TextView tv;
    }

    @Override
    public void onDestroy() {
        // Releases the map view, location helper, geocoder and broadcast receiver set up in
        // onActivityCreated.
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (bdGetLocation != null) {
            bdGetLocation.destoryBD();
        }
        if (mGeoCoderSearch != null) {
            mGeoCoderSearch.destroy();
        }
        if (mBaiduReceiver != null) {
            context.unregisterReceiver(mBaiduReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Turns the two SDK error actions registered in initMapView into short toasts; other actions
     * are ignored.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                Toast.makeText(mActivity, "请检查KEY", Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
