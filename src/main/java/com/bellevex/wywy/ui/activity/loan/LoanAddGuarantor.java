/*
 * Shows the add-guarantor screen: it inflates its own layout, sets the title text and makes the
 * back icon close the activity, with nothing to load in initData.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**
 * 添加保证人
 */
public class LoanAddGuarantor extends MyBaseActivity implements View.OnClickListener {

    /**
     * Only iv_back is handled; it finishes this activity, and every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        //处理点击事件
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * @return 返回视图
     */
    @Override
    public View getView() {
        return View.inflate(this,R.layout.activity_loan_addguarantor,null);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        //初始化控件和方法
        iv_back.setOnClickListener(this);
        // iv_back and tv_title are not declared here, so they are inherited from MyBaseActivity
        // and must be bound before initView uses them.
        tv_title.setText("添加保证人");
    }

    /**
     * 实例化数据
     */
    @Override
    public void initData() {
    }

    /**
     * Opens this screen from any context with an explicit intent and no extras.
     */
    public static void start(Context context){
        Intent i = new Intent(context,LoanAddGuarantor.class);
        context.startActivity(i);
    }
}
