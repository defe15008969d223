/*
 * Shows the gift redemption record screen: it inflates the layout, sets the title and wires the
 * back button, and initData loads nothing.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**
 *赠品兑换记录
 */

public class ZPManager extends MyBaseActivity {
    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_zpdhjl,null);
    }

    @Override
    public void initView() {

        tv_title.setText("赠品兑换申请记录");
        iv_back.setOnClickListener(backListener);
    }

    @Override
    public void initData() {

    }
}
