/*
 * Shows a loan application's status page, choosing between two states from the "step" intent
 * extra. Step "3" shows the accepted message with the loan id highlighted in red and the "申请成功"
 * markers. Any other value, including a missing extra, shows the "sign contract" state. Back only
 * finishes the screen.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

public class LoanWaitActivity extends MyBaseActivity implements View.OnClickListener {
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private String step;
    private String username;
    private String id;
    private TextView textView, textView1, textView2, textView3;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_loan_waitcheck, null);
    }

    @Override
    public void initView() {
        textView = (TextView) findViewById(R.id.activity_loan_waitcheck_tv);
        textView1 = (TextView) findViewById(R.id.activity_loan_waitcheck_tv1);
        textView2 = (TextView) findViewById(R.id.activity_loan_waitcheck_tv2);
        textView3 = (TextView) findViewById(R.id.activity_loan_waitcheck_tv3);

        imageView1 = (ImageView) findViewById(R.id.activity_loan_waitcheck_iv1);
        imageView2 = (ImageView) findViewById(R.id.activity_loan_waitcheck_iv2);
        imageView3 = (ImageView) findViewById(R.id.activity_loan_waitcheck_iv3);
        imageView4 = (ImageView) findViewById(R.id.activity_loan_waitcheck_iv4);
        iv_back.setOnClickListener(this);
        getIntentValue();
    }

    private void getIntentValue() {
        step = getIntent().getStringExtra("step");
        // TextUtils.equals treats a null step as unequal to "3", so a missing extra falls to the
        // contract branch. A null username is concatenated as "null".
        if (TextUtils.equals(step, "3")) {
            username = getIntent().getStringExtra("username");
            id = getIntent().getStringExtra("id");
            String str = "尊敬的" + username + "女士/先生,系统已经接受您的贷款申请,您的贷款编号为" + id + ",我们的工作人员会在一个工作日（法定节假日除外）的8:30-16:30为您处理与回复,请耐心等待";
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // The red span starts at the length of the text that precedes the id and ends
            // id.length() characters later. If that prefix has 40 chars and the id is "A123",
            // indices 40 to 44 are colored. This branch needs a non-null id extra.
            style.setSpan(new ForegroundColorSpan(Color.RED), ("尊敬的" + username + "女士/先生,系统已经接受您的贷款申请,您的贷款编号为").length(), ("尊敬的" + username + "女士/先生,系统已经接受您的贷款申请,您的贷款编号为").length() + id.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            imageView1.setVisibility(View.VISIBLE);
            textView1.setTextColor(Color.WHITE);
            textView.setText(style);
            textView3.setText("申请成功");
            tv_title.setText("等待审核");
            imageView3.setVisibility(View.VISIBLE);
        } else {
            // Each branch shows its own pair of indicator images and whitens a different step
            // label (textView1 versus textView2) to mark the current stage.
            imageView2.setVisibility(View.VISIBLE);
            username = getIntent().getStringExtra("username");
            String str = "尊敬的" + username + "女士/先生,系统已经接受您的贷款申请,接下来银行工作人员将会联系您签订贷款合同,请耐心等待。";
            textView2.setTextColor(Color.WHITE);
            textView3.setText("需签订贷款合同");
            imageView4.setVisibility(View.VISIBLE);
            tv_title.setText("签订合同");
            textView.setText(str);
        }
    }

    @Override
    public void initData() {

    }
}
