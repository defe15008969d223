/*
 * Shows a screen with its own layout and the title 添加公积金. Its only action is the back icon, which
 * closes the activity, and start() is the entry point other screens call.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**
 * 添加公积金
 */
public class LoanAddProvident extends MyBaseActivity implements View.OnClickListener {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    /**
     * 点击方法
     */
    @Override
    public void onClick(View v) {
        //处理点击事件
        switch (v.getId()) {
            // A tap on the back icon finishes this activity; taps on any other view reach default
            // and do nothing.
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
        // Inflated with this activity as context and no parent view.
        return View.inflate(this,R.layout.activity_loan_addprovident,null);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // iv_back and tv_title are inherited from MyBaseActivity; registering this class as
        // listener makes onClick receive the back tap.
        iv_back.setOnClickListener(this);
        tv_title.setText("添加公积金");
    }

    /**
     * 实例化数据
     */
    @Override
    public void initData() {
    }

    /**
     * Static entry point using an explicit intent without extras.
     */
    public static void start(Context context){
        Intent i = new Intent(context,LoanAddProvident.class);
        context.startActivity(i);
    }
}
