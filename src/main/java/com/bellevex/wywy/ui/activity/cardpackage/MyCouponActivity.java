/*
 * Shows the user's coupons on three fixed tabs, unused, used and expired, each page a
 * CouponFragment given the gift id from the launching intent and a status code "0", "1" or "2" in
 * tab order. initView reads the gift id, builds the pager and tabs, then sets the title. Building
 * the pages also requests tab text from CouponModel with the same gift id. onSuccess hands any
 * CouponCountBean to setTabViewData, which rebuilds every tab until a fragment asks for an update
 * through onSetTablayoutCallback, and from then on renames only the current tab. A menu icon opens
 * a popup that launches MyCouponActivity1 or MyCouponActivity2.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ViewPageAdapter;
import com.bellevex.wywy.base.myBase.BaseCallBack;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CouponCountBean;
import com.bellevex.wywy.model.CouponModel;
import com.bellevex.wywy.ui.fragment.CouponFragment;
import com.bellevex.wywy.ui.view.myview.MyViewPager;
import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

//我的券
public class MyCouponActivity extends MyBaseActivity implements TabLayout.OnTabSelectedListener, BaseCallBack, CouponFragment.SetTablayoutCallback {
    private TabLayout mTablayout;
    private ViewPageAdapter pageAdapter;
    private MyViewPager viewPager;
    /**
     * Titles in page order: index 0, 1 and 2 line up with the status codes given to the fragments
     * in initFragment.
     */
    private String[] tabs = new String[]{"未使用", "已使用", "已失效"};
    /**
     * Read from the "extra_id" extra and null when that extra is missing; whether it is empty
     * picks the screen title.
     */
    private String giftid;
    private CouponModel couponModel;
    /**
     * Starts false and is set true by onSetTablayoutCallback(true), after which setTabViewData
     * relabels only the current tab.
     */
    private boolean isUpdateTab = false;
    private ImageView iv_menu;
    private TextView tv_menu;

    @Override
    public View getView() {
        return View.inflate(this, R.layout.activity_mycoupon, null);
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        // The activity passes itself as the BaseCallBack, and its onSuccess below acts on
        // CouponCountBean results.
        couponModel = new CouponModel(this, this);
        mTablayout = (TabLayout) findViewById(R.id.activity_mycoupon_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.activity_coupon_viewpage);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setImageResource(R.drawable.title_btn_san);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        // Has to run before initFragment, because the fragments and the tab-count request both
        // take giftid and would otherwise get null.
        getIntentValue();
        initFragment();
        if (TextUtils.isEmpty(giftid)) {
            tv_title.setText("兑换券");
        } else {
            tv_title.setText("兑换记录");
        }
    }

    /**
     * Inflates a new pop_item popup on each tap and shows it below the menu icon. Neither entry
     * passes an "extra_id", so the screens it opens read a null gift id.
     */
    private void showPop() {
        View popupView = getLayoutInflater().inflate(R.layout.pop_item, null);
        final PopupWindow window = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv1 = (TextView)popupView.findViewById(R.id.tv1);
        TextView tv2 = (TextView)popupView.findViewById(R.id.tv2);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponActivity.this,MyCouponActivity1.class));
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponActivity.this,MyCouponActivity2.class));
            }
        });
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.showAsDropDown(iv_menu,0,0);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            giftid = intent.getStringExtra("extra_id");
        }
    }


    //启动
    public static void newInstance(Activity activity, String giftid) {
        // Stores giftid under "extra_id", the key getIntentValue reads back.
        Intent intent = new Intent();
        intent.setClass(activity, MyCouponActivity.class);
        intent.putExtra("extra_id", giftid);
        activity.startActivity(intent);
    }


    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CouponFragment.newInstance(giftid, "0"));
        fragments.add(CouponFragment.newInstance(giftid, "1"));
        fragments.add(CouponFragment.newInstance(giftid, "2"));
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
        // getCurrentItem is read before setCurrentItem, so this tests the page shown before the
        // switch. When that page is the used page (index 1), the unread badge on the title is
        // refreshed.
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

    /**
     * Both branches write only the fixed labels here. The else branch re-applies tabs to the
     * adapter and rebuilds every tab from it. In the update branch, a current index outside 0 to 2
     * matches no case and leaves the tab unchanged.
     */
    private void setTabViewData(CouponCountBean bean) {
        if (bean != null) {
            if (isUpdateTab) {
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
