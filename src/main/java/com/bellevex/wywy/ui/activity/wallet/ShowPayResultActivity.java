/*
 * Shows the outcome of a payment, based on the integer result_code extra and an optional
 * errorReason extra. The static startActivity launches the screen and manages actList, a
 * process-wide list of screens that led to non-success results. A success closes every listed
 * screen that is still alive. initView maps the code to a title, an image and buttons. It also
 * splits the cached "pay_info" string by commas into positional fields: field 4 fills the reward
 * message, and the others feed the retry popup. Two known error reasons open dialogs, one of which
 * links to SetPayPwdActivity. Every finish sends a "pay_success" broadcast.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.PayPopupWindow;
import com.bellevex.wywy.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**下单成功、支付成功、支付失败之后，显示结果页面
 */

public class ShowPayResultActivity extends MyBaseActivity  implements View.OnClickListener{
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.tv_msg)
    private TextView tv_msg;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;


    /**
     * The default of -1 equals PAY_RESULT_CODE_OTHER. Any code other than 1, 2 or 3 is displayed
     * as a failure.
     */
    private int result_code = -1;
    /**
     * These are positional fields of the cached "pay_info" string. Index 4 is read for the reward
     * message, and indexes 0–5, 7 and 8 are read for the retry popup.
     */
    private String[] splits;
    public static int PAY_RESULT_CODE_OTHER = -1;// 其他
    public static int PAY_RESULT_CODE_FAILD = 0;// 支付失败
    public static int PAY_RESULT_CODE_SUCCESS = 1;// 支付成功
    public static int PAY_RESULT_CODE_CANCLE = 2;//支付取消
    public static int PAY_RESULT_CODE_WAITE = 3;//等待支付结果

    /**
     * This list is static, so it is shared by every instance and lasts as long as the process. It
     * holds launchers of non-success results so that a later success can finish them together.
     */
    public static List<Activity> actList = new ArrayList<>();

    public static void startActivity(Activity act, int result_code, String errorReason) {

        Intent intent = new Intent(act, ShowPayResultActivity.class);
        intent.putExtra("result_code", result_code);
        if(!TextUtils.isEmpty(errorReason)){
            intent.putExtra("errorReason", errorReason);
        }
        act.startActivity(intent);
        // When a result screen launches another result screen, for example on a retry, the older
        // one is finished, so only the newest one remains.
        if(act instanceof ShowPayResultActivity)
            act.finish();
        // On success, the launcher and every listed activity not yet destroyed are finished and
        // removed. Entries that are already destroyed stay in the list.
        if(result_code == PAY_RESULT_CODE_SUCCESS){
            act.finish();
            Iterator<Activity> iterator = actList.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (!activity.isDestroyed()) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }else {
            // A non-success adds the launcher to the list, and the same activity can be added more
            // than once. For example, a failure from an order page adds that page, and a later
            // success from a retry finishes it.
            actList.add(act);
        }

    }

    @Override
    public View getView() {
        View inflate = View.inflate(context, R.layout.activity_pay_result, null);
        return inflate;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPayResultActivity.this.finish();
                // The back arrow empties the list without finishing its entries, so a later
                // success will no longer close them.
                actList.clear();
            }
        });
        tv_title.setText("支付结果");
        result_code = getIntent().getIntExtra("result_code", -1);
        if (result_code == PAY_RESULT_CODE_SUCCESS) {
            tv_result.setText("支付成功");
        } else if (result_code == PAY_RESULT_CODE_CANCLE) {
            tv_result.setText("支付取消");
        } else if (result_code == PAY_RESULT_CODE_WAITE) {
            tv_result.setText("支付结果确认中");
        } else {
            tv_result.setText("支付失败");
        }
        // A cached string with fewer than five fields makes splits[4] throw. The catch absorbs
        // this and tv_msg keeps its layout text.
        splits = CacheUtils.getConstantsCache(context, "pay_info").split(",");
        if (result_code == PAY_RESULT_CODE_SUCCESS) {
            try {
                tv_msg.setText("恭喜您已获赠" + splits[4] + "枚金币");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_menu.setVisibility(View.VISIBLE);
            tv_menu.setText("完成");
            tv_menu.setOnClickListener(this);
            iv_image.setImageResource(R.drawable.ssss);
            tv_pay.setVisibility(View.GONE);
        } else {
            iv_image.setImageResource(R.drawable.fffff);
            tv_pay.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(View.GONE);
        }

        // This extra is present only when startActivity received a non-empty reason.
        if(getIntent().hasExtra("errorReason")){
            String errorReason = getIntent().getStringExtra("errorReason");
            //3248	支付密码错误
            //3277	您尚未设置支付密码
            if("3248".equals(errorReason)){
                // The OK button's handler is empty, so it adds nothing beyond what Dialog itself
                // does.
                Dialog.commonOKDialog(context, "支付密码错误", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else if("3277".equals(errorReason)){
                //提醒设置
                Dialog.commonOKCancelDialog(context, "您尚未设置支付密码", "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm action opens the pay password setup screen and leaves this
                        // screen in place.
                        context.startActivity(new Intent(context, SetPayPwdActivity.class));
                    }
                });
            }
        }

        // Retry passes the cached fields straight into PayPopupWindow. splits[3] is parsed as a
        // double, the popup's boolean is whether splits[7] equals "0", and splits[6] is not used.
        // Any index or parse failure is caught, and no popup appears.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PayPopupWindow popupWindow = new PayPopupWindow(context
                    );
                    popupWindow.showPop(baseView, splits[0], splits[1], splits[2], Double.parseDouble
                                    (splits[3]), splits[4], splits[5],
                            "0".equals(splits[7])
                            , splits[8],
                            ""
                                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every finish, whether from the back arrow, the success path in startActivity or the system
     * back key, sends the "pay_success" broadcast whatever the result was. It also turns off the
     * closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        sendBroadcast(new Intent("pay_success"));
    }

    @Override
    public void initData() {
        // This re-reads the same extra that initView already read, and the empty if block has no
        // effect.
        if (getIntent().hasExtra("result_code"))
            result_code = getIntent().getIntExtra("result_code", -1);
        if (result_code == -1) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key empties actList in the same way as the back arrow.
        actList.clear();
    }

    @Override
    protected void onStart() {
        // Turns off the entry animation, matching the one turned off in finish.
        super.onStart();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "完成" menu is shown only on success. It opens TradeBillActivity and leaves this
            // screen open.
            case R.id.tv_menu:
                startActivity(new Intent(context, TradeBillActivity.class));
                break;
        }
    }
}
