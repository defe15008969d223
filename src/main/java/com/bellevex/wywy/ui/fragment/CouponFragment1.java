/*
 * Lists records fetched with the donate_log_list command for the status given in the arguments,
 * page by page, in an XRecyclerView. onAttach reads giftId and status. initView builds the list
 * and the adapter over myDataLists. Each onResume then refreshes from page 0 through
 * CouponModel.donateCouponLog. Results return to onSuccess: a YouHuiQuanInfo goes to setViewData,
 * which uses the shared page field to replace or append rows, and an Integer deletes that row.
 */
package com.bellevex.wywy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.YouHuiQuanAdapter1;
import com.bellevex.wywy.base.domain.YouHuiQuanInfo;
import com.bellevex.wywy.base.myBase.BaseCallBack;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.model.CouponModel;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class CouponFragment1 extends BaseFragment implements XRecyclerView.LoadingListener, YouHuiQuanAdapter1.OnItemClickListener, BaseCallBack {
    private String status = "0";          //优惠券状态
    private YouHuiQuanAdapter1 adapter;
    private int page = 0;
    private XRecyclerView mXRecyclerView;
    private CouponModel couponModel;
    /**
     * Single list instance shared with the adapter; setViewData clears and refills it in place.
     */
    private ArrayList<YouHuiQuanInfo.PostLists> myDataLists;
    private SetTablayoutCallback tablayoutCallback;
    private String giftId, cmd;

    public interface SetTablayoutCallback {
        void onSetTablayoutCallback(boolean isDel);
    }

    /**
     * Only a MyCouponActivity host becomes the deletion listener, through a cast to
     * SetTablayoutCallback; otherwise tablayoutCallback stays null. Arguments are read here so
     * status and giftId are set before the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyCouponActivity) {
            tablayoutCallback = (SetTablayoutCallback) activity;
        }
        getArguementValue();
    }

    public static CouponFragment1 newInstance(String giftId, String status) {
        CouponFragment1 fragment = new CouponFragment1();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", giftId);
        bundle.putString("extra_status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any arguments bundle overwrites both fields, so a missing extra_status gives a null status
     * rather than 0, and null takes neither status branch in setRecyclerView.
     */
    private void getArguementValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            giftId = bundle.getString("extra_id");
            status = bundle.getString("extra_status");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youhuiquan, null);
        LogUtils.e("ssssssssssss" + status);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.lv_youhuiquan);
        LinearLayout ll_use = (LinearLayout) view.findViewById(R.id.ll_use);
        LinearLayout ll_guoqi = (LinearLayout) view.findViewById(R.id.ll_guoqi);
        LinearLayout ll_unuse = (LinearLayout) view.findViewById(R.id.ll_unuse);

        ll_use.setVisibility(View.GONE);
        ll_guoqi.setVisibility(View.GONE);
        ll_unuse.setVisibility(View.GONE);
        setRecyclerView();
    }

    /**
     * Status 2 adds swipe handling to rows, status 1 clears the cards_xiaoquan_unread badge to 0,
     * and other values do neither.
     */
    private void setRecyclerView() {
        UIUtils.getXRecyclerView(context, mXRecyclerView, true);
        mXRecyclerView.setLoadingListener(this);
        if (TextUtils.equals(status, "2")) {
            mXRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        } else if (TextUtils.equals(status, "1")) {
            BadgeViewNum.setUnreadNum(context, "cards_xiaoquan_unread", 0);
        }
        myDataLists = new ArrayList<>();
        adapter = new YouHuiQuanAdapter1(mActivity, status, myDataLists, cmd);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Each resume reloads page 0, which discards rows gathered by earlier load-more calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void initData() {
    }

    /**
     * The command is always donate_log_list, and giftId is passed through as given. saveCache is
     * true only for page 0. The model is built once with this fragment as its callback and shared
     * with the adapter.
     */
    private void loadData(boolean saveCache) {
        cmd = "donate_log_list";
        if (couponModel == null) {
            couponModel = new CouponModel(mActivity, this);
        }
        couponModel.donateCouponLog(cmd, giftId, page, status, saveCache);
        adapter.setCouponModel(couponModel);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData(true);
    }

    /**
     * page is incremented before the request, and the empty onError does not change it.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadData(false);
    }

    //recyclerView item点击事件
    @Override
    public void onItemClickListener(View v, int position) {
        // Opens the coupon_info_url of the clicked row in WebViewActivity.
        YouHuiQuanInfo.PostLists postLists = adapter.getItem(position);
        WebViewActivity.StartWebBrowse(context, postLists.coupon_info_url);
    }

    //请求成功回调
    @Override
    public void onSuccess(Object result) {
        if (result instanceof YouHuiQuanInfo) {
            YouHuiQuanInfo info = (YouHuiQuanInfo) result;
            setViewData(info);
        } else if (result instanceof Integer) {
            // Indexes at or past the list size are skipped: position 5 with 5 rows removes
            // nothing, yet the callback below still reports true.
            int position = (Integer) result;
            if (myDataLists != null && myDataLists.size() > position) {
                myDataLists.remove(position);
                adapter.notifyDataSetChanged();
            }
            if (tablayoutCallback != null) {
                tablayoutCallback.onSetTablayoutCallback(true);
            }
        }
    }

    private void setViewData(YouHuiQuanInfo couponInfo) {
        ArrayList<YouHuiQuanInfo.PostLists> itemEntities = null;
        if (couponInfo != null
                && couponInfo.Response.list != null) {
            itemEntities = couponInfo.Response.list;
        }
        // An empty or missing first page clears earlier rows, shows the empty background and returns.
        if (page == 0) {
            if (itemEntities == null || itemEntities.isEmpty()) {
                myDataLists.clear();
                adapter.notifyDataSetChanged();
                setBackground(true, true);
                UIUtils.setLoadComplate(mXRecyclerView, false);
                return;
            }
            // A non-empty first page hides the empty background and clears old rows before the new
            // ones are added.
            setBackground(false, true);
            myDataLists.clear();
        }
        // a later page without a list means there is nothing more to load
        if (itemEntities == null) {
            UIUtils.setLoadComplate(mXRecyclerView, true);
            return;
        }
        myDataLists.addAll(itemEntities);
        if (adapter == null) {
            adapter = new YouHuiQuanAdapter1(context, status, myDataLists, cmd);
            mXRecyclerView.setAdapter(adapter);
        } else {
            adapter.setMyDataLists(myDataLists);
        }
        adapter.notifyDataSetChanged();
        // The flag is true when fewer than 10 rows came back, matching the null-page case, and
        // false for 10 or more. For example, 4 rows give true and 12 give false, and an empty
        // later list gives true as well.
        UIUtils.setLoadComplate(mXRecyclerView, !(itemEntities.size() >= 10));
    }

    //请求失败回调
    @Override
    public void onError(String error) {
    }
}
