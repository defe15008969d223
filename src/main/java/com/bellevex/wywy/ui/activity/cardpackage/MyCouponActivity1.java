/*
 * Same three-tab coupon screen as MyCouponActivity but without the menu popup, each page a
 * CouponFragment1 built from the intent's gift id and a status code "0", "1" or "2" matching the
 * tab order. initView reads the gift id before building the pages, since both the fragments and
 * CouponModel.getTabText take it, and then titles the screen by whether it is empty. onSuccess
 * passes a CouponCountBean to setTabViewData. That method rebuilds all tabs until
 * onSetTablayoutCallback(true) sets isUpdateTab, and afterwards renames only the tab at the
 * pager's current index.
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
import com.bellevex.wywy.ui.fragment.CouponFragment1;
import com.bellevex.wywy.ui.view.myview.MyViewPager;
import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

//我的券
public class MyCouponActivity1 extends MyBaseActivity implements TabLayout.OnTabSelectedListener, BaseCallBack, CouponFragment1.SetTablayoutCallback {
    private TabLayout mTablayout;
    private ViewPageAdapter pageAdapter;
    private MyViewPager viewPager;
    /**
     * Titles by page index; setTabViewData rewrites them in place before handing them back to the
     * adapter.
     */
    private String[] tabs = new String[]{"未使用", "已使用", "已失效"};
    /**
     * Null when launched without "extra_id", as happens from the menu popup in MyCouponActivity.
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
        // The activity passes itself as the BaseCallBack, so its onSuccess below handles
        // CouponCountBean results.
        couponModel = new CouponModel(this, this);
        mTablayout = (TabLayout) findViewById(R.id.activity_mycoupon_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.activity_coupon_viewpage);
        getIntentValue();
        initFragment();
        if (TextUtils.isEmpty(giftid)) {
            tv_title.setText("兑换券");
        } else {
            tv_title.setText("兑换记录");
        }
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            giftid = intent.getStringExtra("extra_id");
        }
    }


    //启动
    public static void newInstance(Activity activity, String giftid) {
        // The extra key must stay "extra_id" to match getIntentValue.
        Intent intent = new Intent();
        intent.setClass(activity, MyCouponActivity1.class);
        intent.putExtra("extra_id", giftid);
        activity.startActivity(intent);
    }


    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CouponFragment1.newInstance(giftid, "0"));
        fragments.add(CouponFragment1.newInstance(giftid, "1"));
        fragments.add(CouponFragment1.newInstance(giftid, "2"));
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
        // Checked before setCurrentItem, so it sees the page that was showing. Index 1 is the used
        // page, and in that case the badge on the title is refreshed.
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
                // Only the tab at the current index is renamed; an index with no matching case
                // leaves it as it is.
                TabLayout.Tab tab = mTablayout.getTabAt(viewPager.getCurrentItem());
                if (tab != null) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            tab.setText("未使用");
                            break;
                        case 1:
                            tab.setText("已使用");
                            break;
                        case 2:
                            tab.setText("已失效");
                            break;
                    }
                }

            } else {
                // Writes the same fixed strings the array started with, so the rebuild below keeps
                // the labels and only re-syncs the tabs with the adapter.
                tabs[0] = "未使用";
                tabs[1] = "已使用";
                tabs[2] = "已失效";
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
        // Re-requests tab text, then switches later results to the single-tab path.
        if (isUpdate) {
            couponModel.getTabText(giftid);
            isUpdateTab = true;
        }
    }


}
