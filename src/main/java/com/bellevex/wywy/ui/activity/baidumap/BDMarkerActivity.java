/*
 * Shows bank branches as numbered markers on a map, with a swipeable card for each branch below
 * the map. Once the first location fix arrives, getBank loads the branch list on a worker thread.
 * On the main thread it fills points_list, refreshes the pager and draws markers for the first ten
 * points. Paging and marker taps stay in sync through the point index stored in each marker's
 * title. Only one group of ten points (pageIndex) is on the map at a time, and currentMarker holds
 * the one showing the focused icon. The menu picks a branch type and reloads the list.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PointsInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.MenuPop;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.BDNaviUtils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @func 在地图上显示银行网点标记
 */
public class BDMarkerActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Unfocused marker drawables, indexed by slot 0-9 (point index % 10); filled by initDrawbleId.
     */
    private ArrayList<Integer> idsMark = new ArrayList<Integer>();
    private ViewPager view_pager;
    private BDGetLocation bdGetLocation;
    private MyViewPagerAdapter adapter;
    private MenuPop mainPopMenu;
    private PointsInfo pointsInfo;
    /**
     * Branches from the last successful reply; a pager position and a marker title are both
     * indexes into this list.
     */
    private ArrayList<PointsInfo.PostLists> points_list = new ArrayList<PointsInfo.PostLists>();
    private View[] viewItems;
    /**
     * Group of ten (position / 10) whose markers are on the map; 0 matches the first group drawn
     * by getBank.
     */
    private int pageIndex = 0;
    /**
     * Markers of the group on the map, in slot order, so markers.get(position % 10) is the marker
     * for pager position position.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Marker currently drawn with a focus icon; its icon is reset to the plain one when another is
     * selected.
     */
    private Marker currentMarker;
    private BaiduMap mBaiduMap;
    MapView mMapView = null;
    /**
     * Last type code chosen from the menu ("1", "2" or "3").
     */
    String type = "";

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_mark_baidu, null);
        return view;
    }

    /**
     * @steps 初始化数据
     * @steps 定位完成后获取银行网点
     */
    @Override
    public void initData() {
        bdGetLocation = new BDGetLocation(context);
        // Branches are requested only from the location callback, so nothing is fetched until a
        // fix is delivered.
        bdGetLocation.startLocation(bdGetLocation.new CustomerLocationListener(){
            @Override
            public void doThis(BDLocation bdLocation) {
                // The first load always asks for type "1".
                getBank("1");
            }
        },true);
    }

    @Override
    public void initView() {
        initPop();
        tv_title.setText("银行网点");
        iv_back.setOnClickListener(backListener);
        tv_menu.setText("菜单");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new MyViewPagerAdapter();
        view_pager.setAdapter(adapter);

        context = this;
        //初始化图片id
        initDrawbleId();

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(mBaiduMap != null){
                    try {
                        // 每页地图最多显示10个标记
                        int index = position / 10;
                        // Same group as on the map: only icons change and the map recenters, with
                        // no redraw.
                        if(index == pageIndex) {
                            int selectIndex = position % 10;
                            // The previous marker's title is its absolute point index, so title
                            // "17" gives slot 7 for its plain icon.
                            int culrentIndex = Integer.parseInt(currentMarker.getTitle()) % 10;
                            //上一次选中的marker
                            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(idsMark.get(culrentIndex)));
                            //当前选中的marker
                            Marker selectMarker = markers.get(position % 10);
                            selectMarker.setIcon(BitmapDescriptorFactory.fromResource(idsFocus.get(selectIndex)));
                            currentMarker = markers.get(position % 10);
                            // Zoom 14 is the same level addMarks uses when it focuses a marker.
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLngZoom(currentMarker.getPosition(), 14.0f);
                            mBaiduMap.animateMapStatus(u);
                        }
                        else{
                            // New group: wipe the map and marker list, then draw up to ten markers
                            // for points index*10 to index*10+9. With 25 points and position 20,
                            // the loop draws points 20 to 24 and stops.
                            mBaiduMap.clear();
                            markers.clear();
                            for(int i = 0; i < 10 && index * 10 + i < points_list.size(); i++){
                                PointsInfo.PostLists info = points_list.get(index * 10 + i);
                                converter(Double.parseDouble(info.latitude),Double.parseDouble(info.longitude),index * 10 + i);
                            }
                            // Record the drawn group so later selections inside it take the cheap
                            // branch above.
                            pageIndex = index;
                        }
                    } catch (Exception e) {
                        // Any failure, such as a non-numeric coordinate or title, is only printed
                        // and the selection is otherwise ignored.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // Slot of the tapped marker, taken from its title, the point index % 10.
                    int index = Integer.parseInt(marker.getTitle()) % 10;
                    //上一次选中的marker
                    currentMarker.setIcon(BitmapDescriptorFactory.fromResource(idsMark.get(index)));
                    //当前选中的marker
                    view_pager.setCurrentItem(Integer.parseInt(marker.getTitle()));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(idsFocus.get(index)));
                    currentMarker = marker;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Both lists are cleared first because initView, and so this method, runs again after each
     * menu choice. Each list must hold exactly ten entries, since slots 0-9 index them.
     */
    private void initDrawbleId() {
        idsFocus.clear();
        idsMark.clear();
        idsFocus.add(R.drawable.icon_focus_marka);
        idsFocus.add(R.drawable.icon_focus_markb);
        idsFocus.add(R.drawable.icon_focus_markc);
        idsFocus.add(R.drawable.icon_focus_markd);
        idsFocus.add(R.drawable.icon_focus_marke);
        idsFocus.add(R.drawable.icon_focus_markf);
        idsFocus.add(R.drawable.icon_focus_markg);
        idsFocus.add(R.drawable.icon_focus_markh);
        idsFocus.add(R.drawable.icon_focus_marki);
        idsFocus.add(R.drawable.icon_focus_markj);
        idsMark.add(R.drawable.icon_mark1);
        idsMark.add(R.drawable.icon_mark2);
        idsMark.add(R.drawable.icon_mark3);
        idsMark.add(R.drawable.icon_mark4);
        idsMark.add(R.drawable.icon_mark5);
        idsMark.add(R.drawable.icon_mark6);
        idsMark.add(R.drawable.icon_mark7);
        idsMark.add(R.drawable.icon_mark8);
        idsMark.add(R.drawable.icon_mark9);
        idsMark.add(R.drawable.icon_mark10);
    }

    /**
     * Converts coordinates of type COMMON into the map's coordinate system, as converter does.
     * Only the card's navigation button uses it.
     */
    private LatLng transformLocation(double latitude, double longtitude) {
        //将google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标转换为百度坐标
        LatLng sourceLatLng = new LatLng(latitude,longtitude);
        CoordinateConverter converter = new  CoordinateConverter();
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }


    /**
     * The request runs on a worker thread, and all list, adapter and map changes are posted to the
     * main thread. Each successful reply replaces the contents of points_list.
     */
    private void getBank(final String type) {
        new Thread() {
            @Override
            public void run() {
                //1.准备参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Request parameters: the fixed command, account_id from the launching intent,
                // city and district from the constants cache, and the requested type.
                MyHttpUtils.addParams(params, "cmd", "get_points");
                MyHttpUtils.addParams(params, "account_id", getIntent().getStringExtra("account_id"));
                MyHttpUtils.addParams(params, "city", CacheUtils.getConstantsCache(context, "city"));
                MyHttpUtils.addParams(params, "area", CacheUtils.getConstantsCache(context, "district"));
                MyHttpUtils.addParams(params, "type", type);

                // Blocking network call, which is why it runs off the main thread.
                final PointsInfo result = (PointsInfo) MyHttpUtils.getJsonBean(context, params, "api/",
                        "officialAccounts", "get_points", PointsInfo.class, false, false, true, true);
                // Stored even when the call fails or returns null.
                pointsInfo = result;
                try {
                    // Only a reply with result_code "0" and a non-null list changes anything;
                    // otherwise the current list, pages and markers stay as they are.
                    if (result != null && "0".equals(result.Response.result_code)
                            && result.Response.get_points_list != null) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<PointsInfo.PostLists> get_points_list = result.Response.get_points_list;
                                // Each reply replaces the list.
                                points_list.clear();
                                points_list.addAll(get_points_list);
                                // Because getItemPosition returns POSITION_NONE, every page is
                                // rebuilt from the new list.
                                adapter.notifyDataSetChanged();
                                mBaiduMap.clear();
                                markers.clear();
                                // Draws only the first group, points 0-9, or fewer when the reply
                                // is shorter.
                                for(int i = 0; i < 10 && i < points_list.size(); i++){
                                    PointsInfo.PostLists info = points_list.get(i);
                                    converter(Double.parseDouble(info.latitude),Double.parseDouble(info.longitude),i);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * Focused marker drawables, indexed by slot 0-9 like idsMark.
     */
    private ArrayList<Integer> idsFocus = new ArrayList<Integer>();

    /**
     * Converts one point's coordinates and adds its marker; i is the absolute index into
     * points_list.
     */
    private void converter(double latitude1, double longtitude1,int i) {
        LatLng sourceLatLng = new LatLng(latitude1,longtitude1);
        CoordinateConverter converter = new  CoordinateConverter();
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng convertLatLng = converter.convert();
        addMarks(convertLatLng,i);
    }
    private void addMarks(LatLng convertLatLng, int i) {
        if (mBaiduMap != null) {
            Integer id;
            // The point on the current page centers the map at zoom 14 and gets the focused icon;
            // every other point gets the plain icon for its slot.
            if(i == view_pager.getCurrentItem()){
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(convertLatLng, 14.0f);
                mBaiduMap.animateMapStatus(u);
                id = idsFocus.get(i % 10);
            }else{
                id = idsMark.get(i % 10);
            }
            OverlayOptions ooD = new MarkerOptions().position(convertLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(id))
                    .zIndex(4).title(""+i).draggable(true);
            Marker mMarkerD = (Marker) (mBaiduMap.addOverlay(ooD));
            markers.add(mMarkerD);
            // currentMarker is set to slot 0 of the group being drawn, then to the focused marker.
            if(i % 10 == 0 || i == view_pager.getCurrentItem()){
                currentMarker = mMarkerD;
            }
        }
    }

    /**
     * One card per entry of points_list, rebuilt on every notifyDataSetChanged.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page when the data changes,
            // so cards never show stale branches.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return points_list == null ? 0 : points_list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.layout_points, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
            TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            final TextView tv_daohang = (TextView) view.findViewById(R.id.tv_daohang);
            final PointsInfo.PostLists postLists = points_list.get(position);
            tv_name.setText(postLists.name);
            tv_address.setText(postLists.address);
            // Shown page numbers are one-based: position 0 shows "1".
            tv_page.setText("" + (position + 1));
            tv_daohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Coordinates are read from points_list when the button is tapped, while
                        // the address comes from the entry captured when the card was built.
                        double latitude = Double.parseDouble(points_list.get(position).latitude);
                        double longitude = Double.parseDouble(points_list.get(position).longitude);
                        //将google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标转换为百度坐标
                        LatLng desLatLng = transformLocation(latitude , longitude);
                        // Navigation goes to the converted point; parse or navigation errors are
                        // only printed.
                        BDNaviUtils.startRoute(context, desLatLng.latitude, desLatLng.longitude, postLists.address);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The location helper is created in initData, so it is released only if it exists.
        if (bdGetLocation != null) {
            bdGetLocation.destoryBD();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // The popup is built in initPop, called from initView.
                if (mainPopMenu != null) {
                    mainPopMenu.showPop(v);
                }
                break;
        }
    }

    /**
     * @Description : 初始化popwindow
     */
    private void initPop() {
        // Three filter entries: type 1 for branches and ATMs, 2 for ATMs, 3 for branches.
        viewItems = new View[3];
        mainPopMenu = new MenuPop(context);
        final TextView textView1 = (TextView) View.inflate(context, R.layout.layout_textview9, null);
        textView1.setText("支行/ATM");
        final TextView textView2 = (TextView) View.inflate(context, R.layout.layout_textview9, null);
        textView2.setText("ATM");
        final TextView textView3 = (TextView) View.inflate(context, R.layout.layout_textview9, null);
        textView3.setText("支行");
        View.OnClickListener textViewListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the markers and the stored points, closes the popup and maps the tapped
                // entry to its type code before refetching.
                mBaiduMap.clear();
                points_list.clear();
                mainPopMenu.dismissPop();
                if (v == textView1) {
                    type = "1";
                } else if (v == textView2) {
                    type = "2";
                } else if(v == textView3){
                    type = "3";
                }
                getBank(type);
                // Rerunning initView rebuilds the popup, the pager adapter and the map and pager
                // listeners.
                initView();
            }
        };
        textView1.setOnClickListener(textViewListener);
        textView2.setOnClickListener(textViewListener);
        textView3.setOnClickListener(textViewListener);
        viewItems[0] = textView1;
        viewItems[1] = textView2;
        viewItems[2] = textView3;
        mainPopMenu.initMenuPop(viewItems);

    }
}
