/*
 * A map screen where the user picks a location and returns it to the caller. It starts either from
 * coordinates passed in the launching intent or from a one-shot device fix, centres a marker
 * there, and each time the map stops moving it reloads the list for the selected tab:
 * reverse-geocoded POIs for tab 0, keyword nearby searches for tabs 1 to 3, and, for tab 4, saved
 * addresses fetched once from the server. A keyword search mode swaps the map and tabs for a
 * full-width result list until the user cancels or picks a row. Picking a row or getting a
 * location fix sets currentPointInfo and the address field; the save button reverse-geocodes that
 * point again and, on success, returns GCJ-02 coordinates with province, city and district, then
 * finishes. The search, geocode and location callbacks all share the adapter, the per-tab lists
 * and one progress dialog.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AddressInfo2;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.ConvertLocation;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BDGetLocationByTypeActivity extends MyBaseActivity {

    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @ViewInject(R.id.tv_address)
    private EditText tv_address;//地址
    @ViewInject(R.id.iv_dingwei)
    private ImageView iv_dingwei;//定位
    @ViewInject(R.id.iv_selecter)
    private TextView iv_selecter;//保存为默认点位
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;//取消

    @ViewInject(R.id.rl_map)
    private RelativeLayout rl_map;
    @ViewInject(R.id.rl_tab)
    private RelativeLayout rl_tab;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.lv_location)
    private XListView lv_location;//地点列表


    /**
     * currentIndex is the selected tab, from 0 to 4, and indexes both tabView and poiList.
     * lastSelectIndex holds the tab that is highlighted now, so a click can unselect it, and a
     * repeat click on the same tab does nothing.
     */
    private int lastSelectIndex = 0;
    private int currentIndex = 0;

    @ViewInject(R.id.tv_1)
    private TextView tv0;
    @ViewInject(R.id.tv_2)
    private TextView tv1;
    @ViewInject(R.id.tv_3)
    private TextView tv2;
    @ViewInject(R.id.tv_4)
    private TextView tv3;
    @ViewInject(R.id.tv_5)
    private TextView tv4;

    private TextView[] tabView;//关键字选择

    /**
     * Every nearby search sends this page number, so with pageSize 40 each search asks for one
     * page of up to 40 POIs.
     */
    private int poiPageNum = 0;
    private int pageSize = 40;//每页的数量
    /**
     * Entry i is the keyword for tab i. Only entries 1 to 3 are sent to nearbySearch, because tab
     * 0 uses reverse geocoding and tab 4 shows saved addresses.
     */
    private String[] poiKeyWords = new String[]{"商店,公司,楼", "写字楼", "小区", "商店", "自定义"};

    /**
     * Kept apart from the per-tab lists so that leaving search mode brings back the tab's list
     * untouched.
     */
    private List<PoiInfo> searchPoiList = new ArrayList<PoiInfo>();//搜索到的结果列表
    /**
     * One list per tab, in the same order as tabView. The adapter is pointed at these lists
     * directly, so clearing or filling the current tab's list changes the rows on screen.
     */
    private List<PoiInfo>[] poiList = new ArrayList[]{
            new ArrayList<PoiInfo>(), new ArrayList<PoiInfo>(), new ArrayList<PoiInfo>(), new ArrayList<PoiInfo>(), new ArrayList<PoiInfo>()
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_1:
                    currentIndex = 0;
                    break;
                case R.id.tv_2:
                    currentIndex = 1;
                    break;
                case R.id.tv_3:
                    currentIndex = 2;
                    break;
                case R.id.tv_4:
                    currentIndex = 3;
                    break;
                case R.id.tv_5:
                    currentIndex = 4;
                    break;
            }
            // Example: on tab 0, a click on tv_3 sets currentIndex to 2, moves the highlight and
            // starts a nearby search for "小区" around currentLocation; a second click on tv_3 finds
            // the two indexes equal and does nothing.
            if (currentIndex != lastSelectIndex) {
                tabView[lastSelectIndex].setSelected(false);
                tabView[currentIndex].setSelected(true);
                lastSelectIndex = currentIndex;
                if (currentIndex == 0) {//反编码,搜索周边关键字
                    startReverseGeoCode(currentLocation);
                } else if (currentIndex != 4) {
                    nearbySearch(currentLocation, poiKeyWords[currentIndex], poiPageNum);
                } else {
                    // Tab 4's list is filled only by the saved-address request in initData, so
                    // switching to it just points the adapter at that list.
                    detailAdpter.setAdapterPoiList(poiList[currentIndex]);
                    detailAdpter.notifyDataSetChanged();
                }
            }
        }
    };
    private BDGetLocation bdGetLocation;

    /**
     * Must run after ViewUtils.inject, because the array is built from the injected tab views. The
     * first highlight follows currentIndex, which is 0 at start.
     */
    private void initTabView() {
        tabView = new TextView[]{tv0, tv1, tv2, tv3, tv4};
        tabView[currentIndex].setSelected(true);
        for (TextView tv : tabView) {
            tv.setOnClickListener(tabClickListener);
        }
    }


    private void initDefaultPoint() {
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_selecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is checked here. The point that gets saved is currentPointInfo,
                // which is set by a row pick or a location fix, and the trimmed text is sent as
                // its address.
                if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                    ToastUtils.showToast("位置信息不能为空");
                } else {
                    if (currentPointInfo != null) {
                        // With this flag set, the next successful reverse geocode finishes the
                        // activity with province, city and district, instead of refreshing tab 0's
                        // list.
                        isFinishActivity = true;
                        //强制调一次搜索获取省市区
                        startReverseGeoCode(currentPointInfo.location);
                    } else {
                        ToastUtils.showToast("定位失败,请重试！");
                    }
                }
            }
        });
    }

    @ViewInject(R.id.search_bar)
    private AutoCompleteTextView search_bar;
    @ViewInject(R.id.search_clear)
    private ImageView search_clear;

    private void initSearch() {
        search_bar.setHint(getResources().getString(R.string.search));
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout. Clearing the
                // text, either through search_clear or through setMapVisibable(true), comes back
                // through here and hides the icon.
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = search_bar.getText().toString();
                    if (!TextUtils.isEmpty(keyWord)) {
                        // isSearch must be true before the request goes out, because
                        // onGetPoiResult reads it when the answer arrives to choose searchPoiList
                        // over the tab list.
                        searchPoiList.clear();
                        isSearch = true;
                        setMapVisibable(false);
                        nearbySearch(currentLocation, keyWord, poiPageNum);
                        HideSoftKeyBoard.hideSoftKeyboard(context);
                        return true;
                    }
                }
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapVisibable(true);
            }
        });

        // Backs the search bar's dropdown. Only the suggestion listener in initSuggestionSearch
        // adds entries to it.
        sugAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);
        search_bar.setAdapter(sugAdapter);

        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_bar.getText().clear();
            }
        });

    }

    /**
     * false enters search mode: it hides the map, the address bar and the tabs, shows cancel, and
     * shows an empty search list until results arrive. true restores the current tab's list, ends
     * search mode and clears the query.
     */
    private void setMapVisibable(boolean isShowMap) {
        if (!isShowMap) {//显示搜索列表
            searchPoiList.clear();
            detailAdpter.setAdapterPoiList(searchPoiList);
            rl_map.setVisibility(View.GONE);
            rl_address.setVisibility(View.GONE);
            rl_tab.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
        } else {//显示地图列表
            detailAdpter.setAdapterPoiList(poiList[currentIndex]);
            rl_address.setVisibility(View.VISIBLE);
            rl_map.setVisibility(View.VISIBLE);
            rl_tab.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            isSearch = false;
            search_bar.getText().clear();
        }
    }

    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The map centre becomes currentLocation after any move. That includes the
                // animation started by showLocation, so centring the marker also reloads the
                // current tab's list; tab 4 is skipped because it has nothing to search.
                currentLocation = mapStatus.target;
                if (currentIndex == 0) {
                    startReverseGeoCode(currentLocation);
                } else if (currentIndex != 4) {
                    nearbySearch(currentLocation, poiKeyWords[currentIndex], poiPageNum);
                }
            }
        });
        // Hides the map view's built-in ZoomControls child views.
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {//禁止缩放按钮
                child.setVisibility(View.GONE);
            }
        }
        mMapView.showZoomControls(true);
        iv_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
    }

    private class Holder {
        @ViewInject(R.id.tv_name)
        public TextView tv_name;
        @ViewInject(R.id.tv_address)
        public TextView tv_address;
        @ViewInject(R.id.iv)
        public ImageView iv;
    }

    private Holder holder;
    private int listViewSelectIndex = -2;

    private void initListView() {
        // Pull to load and pull to refresh are off, so the list only ever shows the single page
        // that each search returns.
        lv_location.setPullLoadEnable(false);
        lv_location.setPullRefreshEnable(false);

        detailAdpter = new MyPoiSearchDetailAdpter(poiList[currentIndex]);
        lv_location.setAdapter(detailAdpter);

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                detailAdpter.notifyDataSetChanged();
                // The click position is shifted down by one, so position 1 reads item 0. The item
                // is read before setMapVisibable swaps the adapter to the tab list; after the swap
                // the same position would index a different list.
                currentPointInfo = detailAdpter.getItem(position - 1);
                if (isSearch) {
                    setMapVisibable(true);
                }
                setDefaultView();
            }
        });
    }

    /**
     * Needs currentPointInfo to be non-null. It places the marker, animates the map to the point
     * and puts the address in the editable field.
     */
    private void setDefaultView() {
        showLocation(currentPointInfo.location);
        tv_address.setText(currentPointInfo.address);
        tv_address.setSelection(tv_address.length());//光标移动到文字末尾
    }

    /**
     * Takes BD-09 map coordinates and converts them to GCJ-02. initData also expects GCJ-02 from
     * the caller, so a returned point can be passed back in. The result is written into this
     * activity's own launching intent and returned with RESULT_OK.
     */
    protected void finishActivity(double latitude, double longitude,
                                  String address, String province, String city, String district) {
        LatLng latLng = ConvertLocation.bd09_to_gcj02(new LatLng(latitude, longitude));//转换为国测局坐标
        Intent intent = ((Activity) context).getIntent();
        intent.putExtra("latitude", latLng.latitude);
        intent.putExtra("longitude", latLng.longitude);
        intent.putExtra("address", address);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("province", province);
        ((Activity) context).setResult(RESULT_OK, intent);
        finish();
    }

    private PoiSearch mPoiSearch;
    private MyPoiSearchDetailAdpter detailAdpter;

    /**
     * One PoiSearch serves both the tab searches and the keyword searches, and its listener picks
     * which list receives each answer.
     */
    public void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                                                       @Override
                                                       public void onGetPoiResult(PoiResult poiResult) {
                                                           dismissProDialog();
                                                           // Results are routed by isSearch as it is when the
                                                           // answer arrives. A null result or a null POI list
                                                           // leaves the target list empty rather than keeping
                                                           // the old entries. Tab 4 (saved addresses) never
                                                           // searches, so an answer arriving there is dropped.
                                                           if (isSearch) {//关键字搜索
                                                               searchPoiList.clear();
                                                               if (poiResult != null && (poiResult.getAllPoi() != null)) {
                                                                   searchPoiList.addAll(poiResult.getAllPoi());
                                                               }
                                                               detailAdpter.setAdapterPoiList(searchPoiList);
                                                           } else if (currentIndex != 4) {//周边搜索
                                                               poiList[currentIndex].clear();
                                                               if (poiResult != null && (poiResult.getAllPoi() != null)) {
                                                                   poiList[currentIndex].addAll(poiResult.getAllPoi());
                                                               }
                                                               detailAdpter.setAdapterPoiList(poiList[currentIndex]);
                                                           }
                                                       }

                                                       @Override
                                                       public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                                                           dismissProDialog();
                                                           if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                                                               ToastUtils.showToast(context, "抱歉，未找到结果");
                                                           }
                                                       }

                                                       @Override
                                                       public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                                                           dismissProDialog();
                                                       }
                                                   }
        );
    }

    private ArrayAdapter<String> sugAdapter;
    private SuggestionSearch mSuggestionSearch;

    /**
     * Each answer replaces the dropdown entries with the suggestion keys and skips null keys. A
     * null result returns early and keeps the previous entries.
     */
    public void initSuggestionSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            public void onGetSuggestionResult(SuggestionResult res) {
                dismissProDialog();
                if (res == null || res.getAllSuggestions() == null) {
                    return;
                }
                sugAdapter.clear();
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    if (info.key != null) {
                        sugAdapter.add(info.key);
                    }
                }
                sugAdapter.notifyDataSetChanged();
            }
        });
    }

    //*****定位sdk变量initLocation()*****
    private LocationClient mLocClient;

    /**
     * The client is built and configured through BDGetLocation but not started here; startLocation
     * starts it.
     */
    public void initLocation() {
        mLocClient = new LocationClient(this.context);
        bdGetLocation = new BDGetLocation(this.context);
        bdGetLocation.initLocation(mLocClient);
    }

    private PoiInfo currentPointInfo;
    private LatLng currentLocation;

    /**
     * Caches the raw received values, then converts the point to BD-09 for the map. The address is
     * the street followed by the street number: "Main St" and "12" give "Main St12", and with
     * neither the address is "". The new currentPointInfo uses that text as both its name and its
     * address.
     */
    private void setLocation(BDLocation location) {
        CacheUtils.saveConstantsCache(context, "latitude", location.getLatitude() + "");
        CacheUtils.saveConstantsCache(context, "longitude", location.getLongitude() + "");
        CacheUtils.saveConstantsCache(context, "city", location.getCity());
        CacheUtils.saveConstantsCache(context, "province", location.getProvince());
        CacheUtils.saveConstantsCache(context, "district", location.getDistrict());

        // Removes earlier markers before showLocation adds the new one.
        mBaiduMap.clear();
        currentLocation = ConvertLocation.gcj02_to_bd09

                (location);//转换为百度坐标
        showLocation(currentLocation);
        String address = "";
        Address baiduAddress = location.getAddress();
        if (!TextUtils.isEmpty(baiduAddress.street)) {
            address = baiduAddress.street;
        }
        if (!TextUtils.isEmpty(baiduAddress.streetNumber)) {
            address += baiduAddress.streetNumber;
        }
        currentPointInfo = new PoiInfo();
        currentPointInfo.location = currentLocation;
        currentPointInfo.city = location.getCity();
        currentPointInfo.address = address;
        currentPointInfo.name = address;
        setDefaultView();
    }

    //******地图定位局部sdk变量initLocation()end******

    //画标记
    public void showLocation(LatLng latLng) {
        // With no map or no point, nothing is drawn and the map does not move. Otherwise it adds a
        // marker and animates to zoom level 18, and that triggers onMapStatusChangeFinish.
        if (mBaiduMap != null && latLng != null) {
            //定义Maker坐标点
            //构建Marker图标 定义图片
            //构建MarkerOption 用于在地图上添加Marker ,目前定位的地方
            OverlayOptions mOverlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.kong))
                    .zIndex(4).draggable(true);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(mOverlayOptions);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Shows the shared dialog and sends one page request around latLng with radius 1000. The
     * answer arrives in onGetPoiResult, which routes it according to isSearch at that moment.
     */
    private void nearbySearch(LatLng latLng, String keyWord, int pageNum) {
        showProDialog();
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(latLng);
        nearbySearchOption.keyword(keyWord);//keyword相关
        nearbySearchOption.pageCapacity(pageSize);
        nearbySearchOption.radius(1000);//搜索半径；
        nearbySearchOption.pageNum(pageNum);//分页编号
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    private GeoCoder mGeoCoderSearch;

    /**
     * One geocoder serves two jobs. A reverse geocode either fills tab 0's list or, when
     * isFinishActivity is set, supplies province, city and district for the result.
     */
    public void initGeoCoder() {
        mGeoCoderSearch = GeoCoder.newInstance();
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                dismissProDialog();
                if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //开发者可以通过该错误码检测具体错误类型
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                dismissProDialog();
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (isFinishActivity) {//地址栏保存为默认点位置
                        // The coordinates come from currentPointInfo rather than the map centre.
                        // The address is the field's trimmed text, so edits the user made to it
                        // are kept.
                        finishActivity(currentPointInfo.location.latitude, currentPointInfo.location.longitude,
                                tv_address.getText().toString().trim(), reverseGeoCodeResult.getAddressDetail().province,
                                reverseGeoCodeResult.getAddressDetail().city, reverseGeoCodeResult.getAddressDetail().district);
                    } else {
                        // Only tab 0 takes the reverse geocode POIs. If another tab is active when
                        // the answer arrives, the POI list is dropped.
                        if (currentIndex == 0) {
                            poiList[currentIndex].clear();
                            if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null) {
                                poiList[currentIndex].addAll(reverseGeoCodeResult.getPoiList());
                            }
                            detailAdpter.setAdapterPoiList(poiList[currentIndex]);
                        }
                    }
                } else {
                    // Shown for any failed or null reply, whether or not a save was in progress.
                    ToastUtils.showToast("获取省市区失败");
                }
            }
        });
    }

    /**
     * Shows the dialog and sends the request. Whether the answer finishes the activity depends on
     * isFinishActivity at the time the answer arrives.
     */
    public void startReverseGeoCode(LatLng latlng) {//地址反编译
        showProDialog();
        mGeoCoderSearch.reverseGeoCode
                (new ReverseGeoCodeOption().location(latlng));
    }


    @Override
    protected void onPause() {
        // Location updates are stopped and the listener removed, so a fix still pending when the
        // screen pauses is never delivered.
        mMapView.onPause();

        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myLocListener);
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    private ProgressDialog progressDialog;

    /**
     * The listener unregisters itself after its first callback, so each call yields at most one
     * fix. If the client or the listener is null, the dialog is closed at once.
     */
    private void startLocation() {
        showProDialog();
        if (mLocClient != null && myLocListener != null) {
            mLocClient.registerLocationListener(myLocListener);    //注册监听函数
            mLocClient.start();
        } else {
            dismissProDialog();
        }
    }

    /**
     * isSearch is true while the keyword result list is shown. onGetPoiResult reads it to route
     * answers, and a row click reads it to decide whether to go back to the map.
     */
    private boolean isFinishActivity = false;
    private boolean isSearch = false;

    //*****定位sdk变量initLocation()*****
    public BDLocationListener myLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // After every callback, null or not, the client is stopped and the listener removed,
            // which makes each startLocation a single request.
            LogUtils.myI("定位成功" + (location != null ? location.getAddrStr() : null));
            dismissProDialog();
            if (location != null) {
                setLocation(location);
            }
            if (mLocClient != null) {
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(myLocListener);
            }
        }
    };


    @Override
    protected void onDestroy() {
        //******定位sdk变量initLocation()******
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myLocListener);
        }
        if (mGeoCoderSearch != null) {
            mGeoCoderSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * A single dialog is shared by every request. A tap outside it cancels it, and the cancel
     * listener also dismisses it.
     */
    private void initProDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Any exception from dismissing is swallowed. Because the dialog is shared, the first answer
     * to arrive closes it even while another request is still pending.
     */
    private void dismissProDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    private void showProDialog() {
        try {
            // Skipped when the dialog is already showing, so overlapping requests do not stack
            // dialogs.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    private View view;

    @Override
    public View getView() {
        // Inflates a fresh layout on each call and keeps the last one in the view field.
        view = View.inflate(context, R.layout.activity_baidumap, null);
        return view;
    }

    @Override
    public void initView() {
        // Injection must come first, because every init method below uses injected views.
        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        tv_title.setText("地图");
        initProDialog();

        initListView();
        // The map listener set up here starts searches whose answers call detailAdpter, which
        // initListView creates.
        initMapView();//放在initListView()之后
        registerRececiver();
        initLocation();
        initPoiSearch();
        initSuggestionSearch();
        initGeoCoder();
        initSearch();
        initDefaultPoint();
        initTabView();
    }

    @Override
    public void initData() {
        // All three extras must be present. Latitude and longitude are read as GCJ-02, and
        // setLocation converts them for the map; a missing province, city or district extra is
        // simply null.
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")
                && getIntent().hasExtra("locationAddress")) {//定位过,显示定的点
            String locationAddress = getIntent().getStringExtra("locationAddress");
            BDLocation location = new BDLocation();
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            location.setLatitude(latitude);
            double longitude = getIntent().getDoubleExtra("longitude", 0);
            location.setLongitude(longitude);
            Address.Builder builder = new Address.Builder();
            builder.province(getIntent().getStringExtra("province"));
            builder.city(getIntent().getStringExtra("city"));
            builder.district(getIntent().getStringExtra("district"));
            // The built address has no street and no street number, so setLocation sets the field
            // to "", and the next lines replace that with locationAddress.
            location.setAddr(builder.build());
            location.setAddrStr(locationAddress);

            setLocation(location);
            tv_address.setText(locationAddress);
            tv_address.setSelection(tv_address.length());//光标移动到文字末尾
            // Fills tab 0's list with POIs around the given point. isFinishActivity is still false
            // at this point, so the activity does not finish.
            startReverseGeoCode(new LatLng(latitude, longitude));
        } else {
            startLocation();
        }

        //获取用户历史常用地址
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_post_addresslist");
                AddressInfo2 data = (AddressInfo2) MyHttpUtils.getJsonBean(BDGetLocationByTypeActivity.this.context,
                        params, "api/", "post", "", AddressInfo2.class, false, false, false, false);
                if (data != null) {
                    final List<PoiInfo> saved = new ArrayList<PoiInfo>();
                    // The try wraps the whole loop, so one bad coordinate stops it and keeps the
                    // entries parsed before it. Example: if the third latitude is not a number,
                    // saved holds two entries.
                    try {
                        if (!CommonUtils.isEmpty(data.Response.addressList)) {
                            PoiInfo poiInfo;
                            for (AddressInfo2.PostLists addr : data.Response.addressList) {
                                poiInfo = new PoiInfo();
                                poiInfo.name = addr.address;
                                poiInfo.address = addr.address;
                                poiInfo.location = new LatLng(Double.parseDouble(addr.latitude),
                                        Double.parseDouble(addr.longitude));

                                poiInfo.city = addr.city;
                                saved.add(poiInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter's lists change only on the main thread. The entries are
                    // appended to tab 4's list, and the adapter is notified in case it shows it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            poiList[4].addAll(saved);
                            detailAdpter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * The adapter keeps a reference to whatever list it is given, not a copy. That is how changes
     * made to poiList and searchPoiList elsewhere reach the screen after a notify.
     */
    private class MyPoiSearchDetailAdpter extends MyBaseAdapter {
        private List<PoiInfo> adapterPoiList = new ArrayList<PoiInfo>();

        public MyPoiSearchDetailAdpter(List<PoiInfo> adapterPoiList) {
            this.adapterPoiList = adapterPoiList;
        }

        public void setAdapterPoiList(List<PoiInfo> adapterPoiList) {
            this.adapterPoiList = adapterPoiList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return adapterPoiList == null ? 0 : adapterPoiList.size();
        }

        @Override
        public PoiInfo getItem(int position) {
            // No bounds check is made here; the click handler passes the already shifted position.
            return adapterPoiList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The holder field is shared by all rows and is valid only during one getView
                // call. Each row keeps its own Holder in the view tag.
                holder = new Holder();
                convertView = View.inflate(context, R.layout.listview_item_poiresult, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // With the starting value of -2 no row position matches, so the icon is hidden on
            // every row.
            if (position == listViewSelectIndex) {
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.iv.setVisibility(View.GONE);
            }
            // The row text is taken fresh from the current list each time, so a reused view always
            // shows the POI at its present position.
            if (adapterPoiList != null) {
                holder.tv_address.setText(adapterPoiList.get(position).address);
                holder.tv_name.setText(adapterPoiList.get(position).name);
            }
            return convertView;
        }
    }
}
