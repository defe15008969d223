/*
 * Shows a loan progress screen whose circular view animates from empty to half full. initView
 * binds the back button and title, then starts an 800 ms animation on the view's progressDegree
 * property.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.CircleProgressView;

public class LoanProgressActivity extends MyBaseActivity implements View.OnClickListener {
    CircleProgressView circle_progress_view;
    private ImageView back;
    private TextView title;
    private AnimatorSet animatorSet;

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_loan_progress, null);

        return view;
    }

    @Override
    public void initView() {
        circle_progress_view = (CircleProgressView) findViewById(R.id.open_circle_progress_view);
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        back.setOnClickListener(this);
        title.setText("进度查询");

        setCircleProgress();
    }

    private void setCircleProgress() {
        animatorSet = new AnimatorSet();

        // The end value is a fixed 50% of a full circle: 50 / 100 × 360 = 180 degrees.
        // ObjectAnimator applies it through a progressDegree setter found by reflection.
        ObjectAnimator accuracyAnimator = ObjectAnimator.ofFloat(circle_progress_view, "progressDegree", 0, 50.00f / 100.00f * 360);

        animatorSet.playTogether(accuracyAnimator);

        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    public void initData() {

    }

    /**
     * Opens the progress screen from the given context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoanProgressActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
