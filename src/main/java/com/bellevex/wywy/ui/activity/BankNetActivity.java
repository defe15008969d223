/*
 * Shows three BankNetFragment pages, created with types 1, 2 and 3, in a tabbed pager titled
 * "列表展示". Pages change only through the tabs, because swiping is turned off on the custom pager.
 */
package com.bellevex.wywy.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.BankNetPageAdapter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.fragment.BankNetFragment;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class BankNetActivity extends MyBaseActivity {

    private TabLayout mTabLayout;
    private MyViewPager mViewpager;
    
    private int pageType;
    
    
    @Override
    public View getView() {

        View view = View.inflate(context, R.layout.activity_banknet, null);
        return view;
    }

    @Override
    public void initView() {

        // The pager and tab views must be found before initFragment wires the adapter to them.
        setUpView();
        initFragment();
    }

    @Override
    public void initData() {

        tv_title.setText("列表展示");
        iv_back.setOnClickListener(backListener);
    }
    
    private void setUpView() {
      
        mTabLayout = (TabLayout) findViewById(R.id.activity_banknet_tab);
        mViewpager = (MyViewPager) findViewById(R.id.activity_banknet_viewpager);

    }
    
    private void initFragment() {
      
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(BankNetFragment.newInstance(1));
        fragments.add(BankNetFragment.newInstance(2));
        fragments.add(BankNetFragment.newInstance(3));
        BankNetPageAdapter pageAdapter = new BankNetPageAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pageAdapter);
        mViewpager.setCurrentItem(0);
        mViewpager.setCanScroll(false);
        // A limit of 3 is more than the two other pages, so all three fragments stay alive and
        // keep their state while tabs switch.
        mViewpager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewpager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are rebuilt from the adapter after setupWithViewPager, taking the adapter's page
        // titles as labels.
        mTabLayout.setTabsFromPagerAdapter(pageAdapter);
        

    }

}
