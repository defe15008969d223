/*
 * Shows a two-page screen, summary and trend, for the collection type and store branch passed in
 * by the starting Intent. initView first reads both extras, then builds one CashierSumFragment and
 * one CashierTrendFragment with them and hands both to a ViewPageAdapter behind a MyViewPager. Two
 * tab TextViews act as the page switch: clicking one moves the pager, and onPageSelected keeps
 * their selected state matched to whichever page is showing.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ViewPageAdapter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.storemanager.fragment.CashierSumFragment;
import com.bellevex.wywy.storemanager.fragment.CashierTrendFragment;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 店长查看门店详情
 */
public class SummaryAndTrend extends MyBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView mBackBtn;
    private MyViewPager mViewPager;
    private ViewPageAdapter mViewPageAdapter;
    private List<Fragment> mFragments;
    private TextView mSumBtn;
    private TextView mTrendBtn;
    private String collectionType;
    private String storeBranchId;


    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_sum_and_trend, null);
    }

    @Override
    public void initView() {
        // Must run before the fragments are built, since both newInstance calls take
        // collectionType and storeBranchId; if the Intent lacks them they stay null and are passed
        // on as null.
        getIntentValue();
        // Tab titles in page order, index 0 summary and index 1 trend, matching the order in which
        // the fragments are added below.
        String[] tabStrs = new String[]{"汇总", "走势"};

        mBackBtn = (ImageView) findViewById(R.id.activity_sum_andr_trend_back);
        mViewPager = (MyViewPager) findViewById(R.id.activity_sum_andr_trend_viewpager);

        mSumBtn = (TextView) findViewById(R.id.tv_sum);
        mTrendBtn = (TextView) findViewById(R.id.tv_trend);

        mFragments = new ArrayList<>();
        mFragments.add(CashierSumFragment.newInstance(collectionType,storeBranchId));
        mFragments.add(CashierTrendFragment.newInstance(collectionType,storeBranchId));
        mViewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), mFragments, tabStrs);
        mViewPager.setCanScroll(false);
        // ViewPager treats values below 1 as 1, so the other page is still kept alive next to the
        // current one.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Page 0 is shown first, so the summary tab starts selected.
        mSumBtn.setSelected(true);
        mTrendBtn.setSelected(false);

        setListener();

    }

    private void setListener() {
        mBackBtn.setOnClickListener(backListener);
        mSumBtn.setOnClickListener(this);
        mTrendBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Selection is set here as well as in onPageSelected because setCurrentItem on the page
        // already shown fires no page change, so the tabs stay right even then.
        switch (v.getId()) {
            case R.id.tv_sum:
                mViewPager.setCurrentItem(0);
                mSumBtn.setSelected(true);
                mTrendBtn.setSelected(false);
                break;
            case R.id.tv_trend:
                mViewPager.setCurrentItem(1);
                mSumBtn.setSelected(false);
                mTrendBtn.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 match the order of mFragments; any other position leaves both tabs as
        // they were.
        switch (position) {
            case 0:
                mSumBtn.setSelected(true);
                mTrendBtn.setSelected(false);
                break;
            case 1:
                mSumBtn.setSelected(false);
                mTrendBtn.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取上一个页面传递的值
     */
    public void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            collectionType = intent.getStringExtra("collectionType");
            storeBranchId = intent.getStringExtra("storeBranchId");
        }
    }
}
