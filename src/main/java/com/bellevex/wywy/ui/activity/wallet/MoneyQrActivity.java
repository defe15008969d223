/*
 * Shows the current user's receive-payment QR code and lets them attach or clear a fixed amount.
 * initData runs on a background thread: it sends the operate_type, if_set_money, money and
 * comments fields to get a short link, and when result_code is "0" it turns short_url into a QR
 * bitmap and posts it to the main thread. The menu label also serves as state. "设置金额" opens
 * SetAmountOfMoneyActivity, and its result fills the three fields before the code is rebuilt;
 * "清空金额" resets them and rebuilds. A receiver for the "pay_success" action closes the screen.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 收款二维码界面
 */
public class MoneyQrActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_qr)
    private ImageView   iv_qr;
    @ViewInject(R.id.tv_menu)
    private TextView    tv_menu;
    @ViewInject(R.id.tv_money)
    private TextView    tv_money;
    /**
     * "1" only while an amount returned from the amount screen is attached, "0" otherwise; it is
     * sent as a request field.
     */
    private String      if_set_money = "0";
    private String      money        = "";
    private String      comments     = "";
    /**
     * Created and registered in initView and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver receiver;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_paymoney, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("收款");
        iv_back.setOnClickListener(backListener);

        //设置右上角TextView
        tv_menu.setText("设置金额");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        // 收到支付成功广播后关闭界面
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("pay_success"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so this relies on initView having run.
        unregisterReceiver(receiver);
    }

    @Override
    public void initData() {
        // Each call starts its own thread and reads the fields only when it runs. When calls
        // overlap, the image shows whichever response finishes last.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "operate_type", "p"); // p ->收款, 默认 p
                MyHttpUtils.addParams(params, "if_set_money", if_set_money); // 0 , 1 ,默认 0
                MyHttpUtils.addParams(params, "money", money); // 默认为空
                MyHttpUtils.addParams(params, "comments", comments); // 默认为空

                String duanlianUrl = new MyHttpUtilsHelp(context).getDuanLian(params);

                // An empty response or any result_code other than "0" leaves the current image
                // unchanged and shows no message.
                if (!TextUtils.isEmpty(duanlianUrl) && "0".equals(MyHttpUtils.getStringByStr(duanlianUrl,
                        "result_code"))) {
                    String url = MyHttpUtils.getStringByStr(duanlianUrl, "short_url");
                    // The QR side length is 300 dp converted to pixels for the device's density.
                    final Bitmap bitmap = new ScanQR().getQRBitmap(url, DensityUtil.dip2px(context, 300), 0xFFFFFFFF, 0xFFF0F0F6, 0xFFFFFFFF);
                    if (bitmap!=null){
                        // The ImageView may only be touched on the main thread, so the bitmap is
                        // posted back there.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_qr.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * 点击监听
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);

        switch (v.getId()) {
            case R.id.tv_menu:
                // The branch is chosen by the menu's current text, so these strings must match
                // exactly the labels this class sets.
                if ("设置金额".equals(tv_menu.getText().toString().trim())) {
                    // 开启设置金额界面

                    Intent intent = new Intent(context, SetAmountOfMoneyActivity.class);
                    // Request code 110 must match the check in onActivityResult.
                    startActivityForResult(intent, 110);

                } else if ("清空金额".equals(tv_menu.getText().toString().trim())) {
                    // The fields are reset before initData because its thread reads them when it
                    // runs.
                    if_set_money = "0";
                    money = "";
                    comments = "";
                    // 重新生成二维码
                    initData();
                    tv_menu.setText("设置金额");

                    tv_money.setVisibility(View.GONE);
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 equals Activity.RESULT_CANCELED. If data is null here, the resulting
        // exception is caught and only logged.
        if (110 == requestCode && resultCode == 0) {
            try {
                money = data.getStringExtra("money");

                // An empty amount returns early, leaving the labels and the previous fields
                // unchanged.
                if (TextUtils.isEmpty(money)) {
                    return;
                }
                tv_menu.setText("清空金额");
                tv_money.setText("￥" + money);
                tv_money.setVisibility(View.VISIBLE);
                if_set_money = "1";
                // comments is passed to addParams as-is, even when the extra is absent.
                comments = data.getStringExtra("comments");

                initData();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super is called for every request and result code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
