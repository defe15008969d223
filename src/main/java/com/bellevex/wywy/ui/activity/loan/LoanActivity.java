/*
 * Shows the loan page and sends the user on to the step of the loan application they have reached.
 * initView registers this activity as click listener on the rows, the apply text and the back
 * icon. onClick handles only apply and back. Apply starts a worker thread that sends
 * cmd=getApplyloan through MyHttpUtils and reads result_code and finishing_step from the reply.
 * When the code is "0", the step chooses the next activity to open.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 贷款页面
 */
public class LoanActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Four rows found in initView, each with this activity as click listener.
     */
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private TextView apply;
    private ImageView back;
    private TextView title;

    /**
     * @return 返回视图
     */
    @Override
    public View getView() {
        // The loan layout is inflated with no parent view; context is inherited from
        // MyBaseActivity.
        return View.inflate(context, R.layout.activity_loan, null);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        //初始化控件和方法
        relativeLayout1 = (RelativeLayout) findViewById(R.id.activity_loan_rl1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.activity_loan_rl2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.activity_loan_rl3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.activity_loan_rl4);

        apply = (TextView) findViewById(R.id.activity_loan_tv1);

        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);

        // The back icon and the title are found by the ids iv_back and tv_title; onClick's iv_back
        // case closes the screen.
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);

        back.setOnClickListener(this);
        apply.setOnClickListener(this);
        title.setText("贷款");

    }

    /**
     * 实例化数据
     */
    @Override
    public void initData() {
    }

    /**
     * Dispatches on the view id: the apply id starts the step lookup and iv_back finishes the
     * activity. Every other id, including the four rows, reaches default and does nothing.
     */
    @Override
    public void onClick(View v) {
        //处理点击事件
        switch (v.getId()) {
            case R.id.activity_loan_tv1:
                // The HTTP call runs on a new thread so that the click handler returns at once.
                new Thread() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "getApplyloan");

                        // This call is synchronous, and the lookups below read its returned string
                        // as JSON.
                        String jsonData = MyHttpUtils.getJsonString(
                                context, params, "api/", "bank", "bank",
                                false, false, true, true);
                        // Only result_code "0" lets the flow go on; any other value, or null, ends
                        // the thread with no screen opened.
                        String jsonStr = MyHttpUtils.getStringByStr(
                                jsonData, "result_code");

                        // intent stays null unless a known step sets it, and the check before
                        // startActivity relies on that.
                        Intent intent = null;
                        if ("0".equals(jsonStr)) {
                            String step = MyHttpUtils.getStringByStr(jsonData,
                                    "finishing_step");
                            // An empty or null finishing_step skips the switch; a switch on a null
                            // String would throw NullPointerException.
                            if (!TextUtils.isEmpty(step)) {
                                // Example: finishing_step "2" opens LoanWriteDataActivity with no
                                // extras. Step "4" opens LoanWaitActivity with step "4" and the id
                                // and username read from the same reply.
                                switch (step) {
                                    case "1":
                                        //完善资料
                                        intent = new Intent(LoanActivity.this,
                                                LoanCertification.class);
                                        break;
                                    case "2":
                                        //编辑资料
                                        intent = new Intent(LoanActivity.this,
                                                LoanWriteDataActivity.class);
                                        break;
                                    // Step 3 opens the same waiting screen as step 4; only the
                                    // step extra differs.
                                    case "3":
                                        intent = new Intent(LoanActivity.this,
                                                LoanWaitActivity.class);
                                        intent.putExtra("step", "3");
                                        intent.putExtra("id", MyHttpUtils.getStringByStr(jsonData, "id"));
                                        intent.putExtra("username", MyHttpUtils.getStringByStr(jsonData, "username"));
                                        break;
                                    case "4":
                                        //等待贷款审核
                                        intent = new Intent(LoanActivity.this,
                                                LoanWaitActivity.class);
                                        intent.putExtra("step", "4");
                                        intent.putExtra("id", MyHttpUtils.getStringByStr(jsonData, "id"));
                                        intent.putExtra("username", MyHttpUtils.getStringByStr(jsonData, "username"));
                                        break;
                                    // Any step other than "1" to "4" leaves intent null, so
                                    // nothing is started.
                                    default:
                                        break;
                                }
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }.start();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Static entry point that builds an explicit intent for this class from the caller's context,
     * with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoanActivity.class);
        context.startActivity(intent);
    }
}
