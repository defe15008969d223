/*
 * Pays a user identified by a scanned receive QR code. initData takes the "data" extra and
 * resolves it on a background thread with getInfoByDuanLian. When result_code is "0", fillData
 * parses the response on the main thread into UrlPayInfo. Depending on the payee's if_set_money,
 * the screen shows either an amount input or the fixed amount with the pay button enabled. A click
 * reads the amount from whichever is showing, rejects non-numbers and values not above zero, and
 * places an order to pay_info.target_user_id through PlaceOrderUtils, using payUtils as its popup.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.UrlPayInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.PayPopupWindow;
import com.bellevex.wywy.ui.widget.MyTextWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.PlaceOrderUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

/**
 * 根据收款二维码信息付款的界面
 */
public class PayMoneyFromQrActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bnReg)
    private TextView bnReg;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.iv_tx)
    private ImageView iv_tx;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    private PayPopupWindow payUtils;
    private MyTextWatcher watcher;
    /**
     * Set only by fillData, so it stays null until the payee response has been parsed.
     */
    private UrlPayInfo urlPayInfo;
    /**
     * The amount from the latest click, taken from either the typed field or the fixed amount.
     */
    private double money;


    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_pay, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);

        payUtils = new PayPopupWindow(context);

        bnReg.setOnClickListener(this);

        // The watcher gets both the input and the button, and the same watcher also provides the
        // input's focus listener.
        watcher = new MyTextWatcher(et_num, bnReg, context);
        et_num.addTextChangedListener(watcher);
        et_num.setOnFocusChangeListener(watcher.myOnFocusChangeListener);

        tv_title.setText("我要付款");
        iv_back.setOnClickListener(backListener);
    }

    @Override
    public void initData() {
        try {
            // A missing extra passes null on to getInfo. Any exception thrown here is only logged.
            String info = getIntent().getStringExtra("data");
            getInfo(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getInfo(final String url) {

        new Thread() {
            @Override
            public void run() {
                final String info = new MyHttpUtilsHelp(context).getInfoByDuanLian(url);

                // On failure the screen stays without a payee, and only the toast tells the user.
                if (!TextUtils.isEmpty(info) && "0".equals(MyHttpUtils.getStringByStr(info, "result_code"))) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing and view updates happen on the main thread, because fillData
                            // touches views.
                            fillData(info);
                        }
                    });

                } else {
                    ToastUtils.showToast(context, "获取信息失败，请重试！");
                }
            }
        }.start();
    }

    private void fillData(String info) {
        urlPayInfo = new Gson().fromJson(info, UrlPayInfo.class);

        // Both null checks leave the screen unchanged apart from the toast.
        if (urlPayInfo == null) {
            ToastUtils.showToast("不是有效的数据");
            return;
        }

        UrlPayInfo.Responses.Info info1 = urlPayInfo.Response.pay_info;
        if (info1 == null) {
            ToastUtils.showToast("不是有效的数据");
            return;
        }

        BaseApplication.getInstance().getImageLoader(true).displayImage(info1.avatar, iv_tx, BaseApplication.getInstance().optionsHeader);

        // The real name is preferred, and the nickname is shown only when the real name is empty.
        if (TextUtils.isEmpty(info1.real_name)) {
            tv_name.setText(info1.nick_name);
        } else {
            tv_name.setText(info1.real_name);
        }

        // "0" reveals the input row, and "1" shows the fixed amount. Any other value leaves both
        // hidden and the button in whatever state the watcher gave it.
        if ("0".equals(info1.if_set_money)) {
            // 让用户输入
            ll.setVisibility(View.VISIBLE);

        } else if ("1".equals(info1.if_set_money)) {
            // 显示已设置的金额并允许提交订单

            tv_money.setText(info1.money);
            tv_money.setVisibility(View.VISIBLE);
            // These calls make the button usable without any typing, since the input and its
            // watcher are not involved in the fixed-amount case.
            bnReg.setEnabled(true);
            bnReg.setOnClickListener(this);
            bnReg.setFocusable(true);
            bnReg.setClickable(true);
            bnReg.setBackground(getResources().getDrawable(R.drawable.shape_msg_state_yidu));
            bnReg.setTextColor(getResources().getColor(R.color.btn_white_black2_text));
        }

    }

    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);

        switch (v.getId()) {
            case R.id.bnReg:
                try {
                    // tv_money becomes visible only in fillData's fixed-amount branch, so its
                    // visibility decides where the amount comes from.
                    if (tv_money.getVisibility() != View.VISIBLE) {
                        // setNum runs before the text is read, so any change it makes to the field
                        // is included in the parsed value.
                        watcher.setNum();
                        // parseDouble throws NumberFormatException on empty or non-numeric text.
                        // The catch below then shows a message to the user. For example,
                        // "12.50" gives 12.5.
                        money = Double.parseDouble(et_num.getText().toString().trim());
                    } else {
                        // The fixed amount is parsed from the server's text; for example "20.00"
                        // gives 20.0.
                        money = Double.parseDouble(tv_money.getText().toString().trim());
                    }

                    // Zero and negative amounts stop here before any order is placed.
                    if (money <= 0)

                    {
                        ToastUtils.showToast("金额不正确");
                        return;
                    }

                    // If the click comes before the payee info has loaded, urlPayInfo is null and
                    // the resulting exception is only logged by the generic catch.
                    PlaceOrderUtils.placeOrder(context, payUtils, v, PlaceOrderUtils.TRANSACTIONTYP_RECEIVABLES, "9000000001", "1", urlPayInfo.Response.pay_info.target_user_id, money, "消费", "消费", PlaceOrderUtils.NETSOURCETYPE_CLIENT, 0, true);

                } catch (NumberFormatException e) {
                    // This covers both parse paths, the typed amount and the fixed amount.
                    ToastUtils.showToast("金额不正确");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }
}
