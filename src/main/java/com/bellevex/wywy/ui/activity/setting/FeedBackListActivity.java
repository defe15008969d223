/*
 * The feedback record screen started from FeedBackActivity's menu. getView returns null, and
 * initView and initData are empty.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.view.View;

import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**
 * 反馈记录页面
 */

public class FeedBackListActivity extends MyBaseActivity{
    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
