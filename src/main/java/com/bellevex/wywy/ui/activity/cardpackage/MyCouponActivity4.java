/*
 * Coupon record screen whose tabs carry per-status counts. Three CouponFragment4 pages, given the
 * intent's gift id and status codes "0" to "2", sit under tabs labelled unused, used and expired.
 * initView reads the gift id before initFragment so that the pages and CouponModel.getTabText both
 * receive it, and always titles the screen 兑换记录. Each CouponCountBean reaching onSuccess appends
 * counts to the labels, first for all tabs and, once onSetTablayoutCallback(true) has run, only
 * for the current one.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ViewPageAdapter;
import com.bellevex.wywy.base.myBase.BaseCallBack;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CouponCountBean;
import com.bellevex.wywy.model.CouponModel;
import com.bellevex.wywy.ui.fragment.CouponFragment;
import com.bellevex.wywy.ui.fragment.CouponFragment4;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

//我的券
public class MyCouponActivity4 extends MyBaseActivity implements TabLayout.OnTabSelectedListener, BaseCallBack, CouponFragment.SetTablayoutCallback {
    private TabLayout mTablayout;
    private ViewPageAdapter pageAdapter;
    private MyViewPager viewPager;
    /**
     * Initial labels without counts, shown until a CouponCountBean arrives; setTabViewData
     * overwrites the entries in place.
     */
    private String[] tabs = new String[]{"未使用", "已使用", "已失效"};
    /**
     * Null when the launch intent has no "extra_id"; unlike the other coupon screens, it does not
     * affect the title here.
     */
    private String giftid;
    private CouponModel couponModel;
    private boolean isUpdateTab = false;

    @Override
    public View getView() {
        return View.inflate(this, R.layout.activity_mycoupon, null);
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        couponModel = new CouponModel(this, this);
        mTablayout = (TabLayout) findViewById(R.id.activity_mycoupon_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.activity_coupon_viewpage);
        getIntentValue();
        initFragment();
        tv_title.setText("兑换记录");
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            giftid = intent.getStringExtra("extra_id");
        }
    }


    //启动
    public static void newInstance(Activity activity, String giftid) {
        Intent intent = new Intent();
        intent.setClass(activity, MyCouponActivity4.class);
        intent.putExtra("extra_id", giftid);
        activity.startActivity(intent);
    }


    /**
     * Pages and tab titles share index order. The count request at the end is made once the tabs
     * exist, since setTabViewData relabels them.
     */
    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CouponFragment4.newInstance(giftid, "0"));
        fragments.add(CouponFragment4.newInstance(giftid, "1"));
        fragments.add(CouponFragment4.newInstance(giftid, "2"));
        pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragments, tabs);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCanScroll(false);
        mTablayout.setupWithViewPager(viewPager);
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setOnTabSelectedListener(this);
        couponModel.getTabText(giftid);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Read before setCurrentItem, so it reflects the page being left. When that is the used
        // page, the unread badge on the title is refreshed.
        if (viewPager.getCurrentItem() == 1) {
            badgeViewNum.setBadgeViewShow(tv_title, "cards_xiaoquan_unread");
            badgeViewNum.setBadgeViewShow(tv_title, "cards_xiaoquan_unread", -1, 2, 0);
        }
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof CouponCountBean) {
            CouponCountBean bean = (CouponCountBean) result;
            setTabViewData(bean);
        }
    }

    private void setTabViewData(CouponCountBean bean) {
        if (bean != null) {
            if (isUpdateTab) {
                // Renames only the tab at the pager's current index. For example, count_used 5 on
                // page 1 makes that tab read 已使用5, while the other tabs keep their older counts.
                TabLayout.Tab tab = mTablayout.getTabAt(viewPager.getCurrentItem());
                if (tab != null) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            tab.setText("未使用" + bean.count_no_used);
                            break;
                        case 1:
                            tab.setText("已使用" + bean.count_used);
                            break;
                        case 2:
                            tab.setText("已失效" + bean.count_expired);
                            break;
                    }
                }

            } else {
                // Each label becomes name plus count with no separator, so counts 3, 0 and 1 give
                // 未使用3, 已使用0 and 已失效1. The adapter then gets the array, and all tabs are rebuilt
                // from it.
                tabs[0] = "未使用" + bean.count_no_used;
                tabs[1] = "已使用" + bean.count_used;
                tabs[2] = "已失效" + bean.count_expired;
                pageAdapter.setTitles(tabs);
                mTablayout.setTabsFromPagerAdapter(pageAdapter);//添加新标签
            }
        }

    }


    @Override
    public void onError(String error) {

    }

    @Override
    public void onSetTablayoutCallback(boolean isUpdate) {
        if (isUpdate) {
            couponModel.getTabText(giftid);
            isUpdateTab = true;
        }
    }


}
