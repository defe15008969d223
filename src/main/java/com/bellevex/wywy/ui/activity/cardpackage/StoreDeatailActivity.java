/*
 * Shows a store's details as one list fed by three requests chained in a fixed order: the store,
 * then its coupons, then its posts. Each request is started from the UI-thread callback of the one
 * before it. Every request runs in a Runnable handed to BaseApplication.addRequest and applies its
 * result through runOnUiThread, where the shared adapter receives the data. store_id and seller_id
 * come from the launching intent, and without a store_id nothing is set up or loaded.
 * Pull-to-refresh restarts the whole chain, while load-more repeats only the post request.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.StoreDeatialAdapter;
import com.bellevex.wywy.base.domain.HaveInfo;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.domain.YouHuiQuanList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName: StoreDeatailActivity.java
 * @Description: 店铺详情信息
 */
public class StoreDeatailActivity extends MyBaseActivity implements XListView.IXListViewListener {
    /**
     * Holds the store, coupon and post data for the single list; created only when a store_id is
     * present.
     */
    private StoreDeatialAdapter adapter;
    @ViewInject(R.id.listView)
    private XListView listView;
    private String store_id;
    private String seller_id;
    /**
     * Reused list handed to the adapter; emptied before each coupon response is applied.
     */
    private ArrayList<YouHuiQuanList.Info> coupons = new ArrayList<YouHuiQuanList.Info>();
    private ArrayList<PostLists> posts = new ArrayList<PostLists>();

    /**
     * At 0 the next post response replaces posts instead of appending to it; it grows by one for
     * each non-empty post page.
     */
    private int pageIndex = 0;

    @Override
    public View getView() {

        return View.inflate(context, R.layout.activity_store_deatail_item_1,
                null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        if (getIntent().hasExtra("store_id")) {
            store_id = getIntent().getStringExtra("store_id");
            seller_id = getIntent().getStringExtra("seller_id");
        }

        // Without a store_id the list is left unconfigured, and initData returns on the same
        // check, so the null adapter is never used.
        if (TextUtils.isEmpty(store_id)) {
            return;
        }
        iv_back.setOnClickListener(backListener);
        tv_title.setText("店铺详情");
        // Load-more starts off; showHave enables it once more than ten posts are listed.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new StoreDeatialAdapter(context, listView);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(store_id)) {
            return;
        }
        showSotre();
    }

    /**
     * 展示优惠券信息
     */
    private void showYouhuiquan() {
        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_gift_list_byStoreId");
                MyHttpUtils.addParams(params, "store_id", store_id);
                MyHttpUtils.addParams(params, "page","0");
                final YouHuiQuanList result = (YouHuiQuanList) MyHttpUtils.getJsonBean(context, params, "api/", "gift", "", YouHuiQuanList.class, false, false, true, false);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Coupons are emptied even when the request fails, but the adapter only
                        // receives the list on a usable response.
                        coupons.clear();

                        if (result != null && result.Response.gift_list != null) {
                            coupons.addAll(result.Response.gift_list);
                            adapter.setAs(coupons);
                        }
                        // Called whether or not coupons arrived, so the post request always
                        // follows.
                        showHave();

                    }
                });

            }
        });
    }

    /**
     * 展示商铺信息
     */
    private void showSotre() {
        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_store");
                MyHttpUtils.addParams(params, "store_id", store_id);
                MyHttpUtils.addParams(params, "page","0");
                final StoreInfo result = (StoreInfo) MyHttpUtils.getJsonBean(context, params, "api/", "store", "", StoreInfo.class, false, false, true, false);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (result != null) {
                            // The response is stamped with the requested store_id before the
                            // adapter gets it.
                            result.Response.store_id = store_id;
                            adapter.setStore(result);
                        }
                        // Runs even when the store request failed, so the chain continues.
                        showYouhuiquan();
                    }
                });

            }
        });
    }


    private void showHave() {
        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "getPostBySeller");
                MyHttpUtils.addParams(params, "store_id", store_id);
                MyHttpUtils.addParams(params, "seller_id",seller_id);
                MyHttpUtils.addParams(params, "page", "0");
                final HaveInfo result = (HaveInfo) MyHttpUtils.getJsonBean(context, params, "api/", "post", "", HaveInfo.class, false, false, false, true);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // posts is emptied only for a first page, that is, before any post page
                        // has arrived or after onRefresh resets pageIndex.
                        if (posts != null && pageIndex == 0) {
                            posts.clear();
                        }
                        if (result != null && result.Response.post_list != null) {
                            if (result.Response.post_list.size() > 0) {
                                // An empty page leaves pageIndex unchanged.
                                pageIndex++;
                            }

                            if (result.Response.post_list != null) {
                                posts.addAll(result.Response.post_list);
                                adapter.setBs(posts);
                            }


                        }


                        // Both spinners stop and the list redraws whatever the outcome.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        adapter.notifyDataSetChanged();
                        // Load-more stays on only above ten posts: 10 posts disable it, 11 enable
                        // it.
                        listView.setPullLoadEnable(posts.size() > 10 ? true : false);
                    }
                });

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex makes the post response at the end of the chain replace the list
        // instead of extending it.
        pageIndex = 0;
        showSotre();
    }

    @Override
    public void onLoadMore() {
        // Only the post request runs; with pageIndex above 0 its result is appended to posts.
        showHave();
    }


}
