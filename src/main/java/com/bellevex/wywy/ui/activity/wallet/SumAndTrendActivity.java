/*
 * Shows two pages, SumFragment and TrendFragment, in a MyViewPager with swiping turned off, so the
 * pages change only through the two tab TextViews. Tab clicks and onPageSelected set the same
 * selected states, which keeps the highlighted tab matched to the current page.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ViewPageAdapter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.fragment.SumFragment;
import com.bellevex.wywy.ui.fragment.TrendFragment;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SumAndTrendActivity extends MyBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private ImageView mBackBtn;
    private TextView mSumBtn, mTrendBtn;
    private MyViewPager mViewPager;
    private List<Fragment> mFragments;
    private ViewPageAdapter mViewPageAdapter;

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_sum_and_trend, null);
        return view;
    }

    @Override
    public void initView() {
        // Titles are passed to the adapter in the same order as the fragments: index 0 is the sum
        // page and index 1 is the trend page.
        String tabStrs[] = {"汇总", "走势"};
        // These views are looked up with findViewById rather than ViewInject, so these ids must
        // exist in the activity_sum_and_trend layout.
        mBackBtn = (ImageView) findViewById(R.id.activity_sum_andr_trend_back);
        mViewPager = (MyViewPager) findViewById(R.id.activity_sum_andr_trend_viewpager);
        mSumBtn = (TextView) findViewById(R.id.tv_sum);
        mTrendBtn = (TextView) findViewById(R.id.tv_trend);
        mFragments = new ArrayList<>();
        mFragments.add(SumFragment.newInstance());
        mFragments.add(TrendFragment.newInstance());
        mViewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), mFragments, tabStrs);
        mViewPager.setCanScroll(false); //左右滑屏蔽
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The initial selection matches page 0, which the pager shows first.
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
        // Both branches set the page and the tab states together, so the highlight is correct even
        // when onPageSelected does not fire, such as when the page is already current.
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
        // Only positions 0 and 1 exist; any other position leaves the tab states unchanged.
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


}
