/*
 * Shows a paged coupon list for one gift and one status, fetched through CouponModel and drawn by
 * YouHuiQuanAdapter4. newInstance stores giftId and status as arguments, and onAttach reads them
 * back before initView builds the list from status. Each onResume calls onRefresh, which resets
 * page to 0 and asks the model for data. The model answers through BaseCallBack.onSuccess: a
 * YouHuiQuanInfo fills the list, and an Integer removes that row and tells the host activity to
 * refresh its tabs. The page field is shared between request and response, so setViewData uses it
 * to decide whether to replace the rows or append to them.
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
import com.bellevex.wywy.adapter.adapter.YouHuiQuanAdapter4;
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
 * 优惠券选项卡4
 */
public class CouponFragment4 extends BaseFragment implements
        XRecyclerView.LoadingListener, YouHuiQuanAdapter4.OnItemClickListener, BaseCallBack {
    private XRecyclerView mXRecyclerView;
    private YouHuiQuanAdapter4 adapter;
    /**
     * Default used when there are no arguments; getArguementValue replaces it with the stored
     * value, which is null if the key was never put.
     */
    private String status = "0";
    private CouponModel couponModel;
    /**
     * Zero means the first page; onRefresh resets it and onLoadMore increments it before each
     * request.
     */
    private int page = 0;// 页码
    private String giftId;
    private ArrayList<YouHuiQuanInfo.PostLists> myDataLists;
    /**
     * Assigned only in loadData, which runs after setRecyclerView has already passed this field to
     * the adapter.
     */
    private String cmd;

    private CouponFragment4.SetTablayoutCallback tablayoutCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MyCouponActivity host gets the tab callback; with any other host it stays null
        // and onSuccess skips the notification.
        if (activity instanceof MyCouponActivity) {
            tablayoutCallback = (CouponFragment4.SetTablayoutCallback) activity;
        }
        // Reading the arguments here sets status before initView and setRecyclerView branch on it.
        getArguementValue();
    }

    public interface SetTablayoutCallback {
        void onSetTablayoutCallback(boolean refresh);
    }

    /**
     * The keys must match the ones read in getArguementValue.
     */
    public static CouponFragment4 newInstance(String giftId,
                                              String couponStatus) {
        CouponFragment4 fragment = new CouponFragment4();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", giftId);
        bundle.putString("extra_status", couponStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguementValue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            giftId = arguments.getString("extra_id");
            status = arguments.getString("extra_status");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youhuiquan, null);
        LogUtils.e("ssssssssssss" + status);
        setUpView(view);
        return view;
    }

    /**
     * 控件初始化
     */
    private void setUpView(View view) {
        mXRecyclerView = ((XRecyclerView) view.findViewById(R.id.lv_youhuiquan));
        LinearLayout ll_use = ((LinearLayout) view.findViewById(R.id.ll_use));
        LinearLayout ll_guoqi = (LinearLayout) view.findViewById(R.id.ll_guoqi);
        LinearLayout ll_unuse = (LinearLayout) view.findViewById(R.id.ll_unuse);
        ll_use.setVisibility(View.GONE);
        ll_guoqi.setVisibility(View.GONE);
        ll_unuse.setVisibility(View.GONE);
        setRecyclerView();
    }

    /**
     * 设置recyclerView
     */
    private void setRecyclerView() {
        UIUtils.getXRecyclerView(context, mXRecyclerView, true);
        mXRecyclerView.setLoadingListener(this);

        // Status "2" adds swipe handling to the items; status "1" resets the stored unread count
        // for key cards_xiaoquan_unread to 0 each time the list is set up.
        if (TextUtils.equals(status, "2")) {
            mXRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        } else if (TextUtils.equals(status, "1")) {
            BadgeViewNum.setUnreadNum(context, "cards_xiaoquan_unread", 0);
        }
        // The adapter holds this same list, and setViewData changes it in place before notifying.
        myDataLists = new ArrayList<>();
        adapter = new YouHuiQuanAdapter4(mActivity, status, myDataLists, cmd);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so the list is refetched after returning from
        // another screen.
        onRefresh();
    }

    /**
     * 网络请求
     *
     * @param showDialog
     */
    private void loadData(boolean showDialog) {
        cmd = "get_coupon_list_bygift";
        // The model is created once and reused, with this fragment as its callback.
        if (couponModel == null) {
            couponModel = new CouponModel(mActivity, this);
        }
        couponModel.getCouponData(cmd, giftId, page, status, showDialog);
        adapter.setCouponModel(couponModel);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request so that loadData asks for the next page.
        page++;
        loadData(false);
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The tapped row's gift_info_url is opened in WebViewActivity.
        YouHuiQuanInfo.PostLists item = adapter.getItem(position);
        WebViewActivity.StartWebBrowse(context, item.gift_info_url);
    }

    @Override
    public void onSuccess(Object obj) {
        if (obj instanceof YouHuiQuanInfo) {
            YouHuiQuanInfo youHuiQuanInfo = (YouHuiQuanInfo) obj;
            setViewData(youHuiQuanInfo);

        } else if (obj instanceof Integer) {
            // An Integer result is a row index, and it is removed only when it is below the list
            // size; the host is told to refresh its tabs whether or not a row was removed.
            int index = (Integer) obj;
            if (myDataLists != null && myDataLists.size() > index) {
                myDataLists.remove(index);
                adapter.notifyDataSetChanged();
            }
            if (tablayoutCallback != null) {
                tablayoutCallback.onSetTablayoutCallback(true);
            }

        }
    }

    /**
     * 数据填充
     */
    private void setViewData(YouHuiQuanInfo couponInfo) {
        ArrayList<YouHuiQuanInfo.PostLists> postLists = null;
        // A null response or a null list leaves postLists null, which the checks below treat as an
        // empty first page or as the end of paging.
        if (couponInfo != null && couponInfo.Response.list != null) {
            postLists = couponInfo.Response.list;
        }
        // On the first page, an empty or missing list clears the previous rows, shows the empty
        // background and returns.
        if (page == 0) {// 第一页
            if (postLists == null || postLists.isEmpty()) {
                myDataLists.clear();
                adapter.notifyDataSetChanged();
                setBackground(true, true);
                UIUtils.setLoadComplate(mXRecyclerView, false);
                return;
            }
            setBackground(false, true);
            // The old rows are cleared only after a non-empty first page has arrived, so the
            // refresh replaces them in one step.
            myDataLists.clear();
        }
        // 加载更多时没有返回列表，视为没有更多数据
        if (postLists == null) {
            UIUtils.setLoadComplate(mXRecyclerView, true);
            return;
        }
        myDataLists.addAll(postLists);
        if (adapter == null) {
            adapter = new YouHuiQuanAdapter4(context, status, myDataLists, cmd);
            mXRecyclerView.setAdapter(adapter);
        } else {
            adapter.setMyDataLists(myDataLists);
        }
        adapter.notifyDataSetChanged();
        // A page of at least 10 rows passes false (10 rows → false), and a shorter page passes
        // true (7 rows → true), which is the same flag used above for "no more data".
        UIUtils.setLoadComplate(mXRecyclerView, postLists.size() >= 10 ? false : true);
    }

    @Override
    public void onError(String msg) {
    }

}
