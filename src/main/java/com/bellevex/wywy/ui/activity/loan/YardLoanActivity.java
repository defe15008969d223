/*
 * Shows a fixed loan screen whose back button uses the base class backListener and whose submit
 * button only shows a not-available toast.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.ToastUtils;

public class YardLoanActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView mSubmit;

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_yardloan, null);
        return view;
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        tv_title.setText("码上贷");
        mSubmit = (TextView) findViewById(R.id.activity_yardloan_limit_submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Every click, including the one registered on mSubmit, shows the same toast.
     */
    @Override
    public void onClick(View v) {
        ToastUtils.showToast(context, "暂时不可用");
    }
}
