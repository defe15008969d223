/*
 * Map view of bank outlets: three BankNetMapFragmentTemp pages, for types 1 to 3, sit in a
 * non-swipeable pager driven by a fixed-width TabLayout. The activity listens to tab selection and
 * moves the pager itself. Its title-bar text button "列表展示" opens BankNetActivity, the list version
 * of the same three pages. initView reads the "extra_type" extra into pageType before building the
 * fragments.
 */
package com.bellevex.wywy.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.BankNetPageAdapter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.fragment.BankNetMapFragmentTemp;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BankNetMapActivity extends MyBaseActivity implements 
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    private TabLayout mTabLayout;
    private MyViewPager mViewpager;
    /**
     * Starts at 0, and getIntentValue also falls back to 0 when the extra is missing.
     */
    private int pageType = 0;
    
    @Override
    public View getView() {

        View view = View.inflate(context, R.layout.activity_banknet_map, null);
        return view;
    }

    @Override
    public void initView() {

        getIntentValue();
        mTabLayout = (TabLayout) findViewById(R.id.activity_banknetmap_tab);
        mViewpager = (MyViewPager) findViewById(R.id.activity_banknetmap_viewpager);
        initFragment();
    }

    @Override
    public void initData() {
   
        tv_title.setText("网点地图");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setText("列表展示");
        tv_menu.setOnClickListener(this);
        iv_back.setOnClickListener(backListener);
    }
    
    private void getIntentValue() {
    
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra("extra_type", 0);
        }
    }
    
    private void initFragment() {
    
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(BankNetMapFragmentTemp.netIntstance(1));
        fragments.add(BankNetMapFragmentTemp.netIntstance(2));
        fragments.add(BankNetMapFragmentTemp.netIntstance(3));
        BankNetPageAdapter pageAdapter = new BankNetPageAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pageAdapter);
        mViewpager.setCurrentItem(0);
        mViewpager.setCanScroll(false);
        mTabLayout.setupWithViewPager(mViewpager);
        mTabLayout.setTabsFromPagerAdapter(pageAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Registered after setupWithViewPager, so page changes from tab taps are carried out in
        // onTabSelected below.
        mTabLayout.setOnTabSelectedListener(this);
        
    }
    
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        
        
        // Each tab position maps to the page with the same index; any position past 2 changes
        // nothing.
        switch (tab.getPosition()) {
        case 0:
            mViewpager.setCurrentItem(0);
            break;
        case 1:
            mViewpager.setCurrentItem(1);
            break;
        case 2:
            mViewpager.setCurrentItem(2);
            break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        
    }

    @Override
    public void onClick(View v) {
  
        switch (v.getId()) {
        // Opens the list screen on top of this one without finishing it, so back returns to the
        // map.
        case R.id.tv_menu:
            Intent intent = new Intent();
            intent.setClass(context, BankNetActivity.class);
            startActivity(intent);
            break;
            
        }
    }
}
