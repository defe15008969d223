/*
 * Confirms payment for an in-store purchase: the store, amount and seller come from the launching
 * Intent, a server request returns the discount and coin limits, and the screen shows the order
 * amount, the discount and the amount still due. The user picks a coin count through the edit
 * field or the minus and plus buttons, and the text watcher and refreshTextView recompute the
 * amount due from the shared fields money, discount, coin and coin_change_rate. Three icons act as
 * a single-choice payment selector tracked by selector. The pay button hands the order to
 * PlaceOrderUtils, and a "pay_success" broadcast closes the screen.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.PayPopupWindow;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.PlaceOrderUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 商家线下消费详情页面
 */
public class PayStoreActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_zhifubao)
    private TextView tv_zhifubao;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_money2)
    private TextView tv_money2;
    @ViewInject(R.id.tv_lingqian)
    private TextView tv_lingqian;
    @ViewInject(R.id.tv_yinlian)
    private TextView tv_yinlian;
    @ViewInject(R.id.iv_zhifubao)
    private ImageView iv_zhifubao;
    @ViewInject(R.id.iv_lingqian)
    private ImageView iv_lingqian;
    @ViewInject(R.id.iv_yinlian)
    private ImageView iv_yinlian;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.view)
    private View view;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv_reduce)
    private TextView tv_reduce;
    @ViewInject(R.id.et_cion)
    private EditText et_discount;
    @ViewInject(R.id.tv_plus)
    private TextView tv_plus;


    /**
     * The payment icon that is currently selected. Each click handler deselects it before pointing
     * it at the new icon, so only one icon is marked selected at a time.
     */
    private ImageView selector;

    /**
     * Lower and upper bounds for the coin field. MAX_COIN stays 0 until the server response sets
     * it, and a value of -1 in either field switches off the watcher's bound checks.
     */
    private int MIN_MARK = 0;
    private int MAX_COIN = 0;

    private String store_id;
    private String goods_id;
    private String seller_id;
    private PayPopupWindow payPop;

    private double money = 0.00;//订单的金额
    private double discount = 0.00;//优惠金额
    private int coin = 0;//优惠使用的积分
    private double money2 = 0.00;//实际支付金额
    private double lingqian = 0.00;//零钱余额

    private double coin_change_rate = 0.00;//1金币=多少元
    private BroadcastReceiver receiver;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_pay_store, null);
    }

    @Override
    public void initView() {
        // Binds every @ViewInject field. It must run before any of those views is touched below,
        // or they are still null.
        ViewUtils.inject(this);
        //title
        iv_back.setOnClickListener(backListener);
        tv_title.setText("确认付款信息");

        tv_reduce.setOnClickListener(this);
        tv_plus.setOnClickListener(this);

        iv_lingqian.setOnClickListener(this);
        iv_zhifubao.setOnClickListener(this);
        iv_yinlian.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // The balance option starts out selected, and selector has to match it so the first click
        // on another icon can clear it.
        iv_lingqian.setSelected(true);
        selector = iv_lingqian;

        et_discount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits that start past the second character are parsed and clamped to MAX_COIN.
                // Text that cannot be parsed, such as an int overflow, counts as Integer.MAX_VALUE
                // and is clamped as well: with MAX_COIN 150, typing "1200" resets the field to
                // "150".
                if (start > 1) {
                    if ((MIN_MARK != -1) && (MAX_COIN != -1)) {
                        int effectiveMark;
                        try {
                            effectiveMark = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            effectiveMark = Integer.MAX_VALUE;
                        }
                        String newStr;
                        if (effectiveMark > MAX_COIN) {
                            newStr = String.valueOf(MAX_COIN);
                            et_discount.setText(newStr);
                        } else {
                            if (effectiveMark < MIN_MARK) {
                                newStr = String.valueOf(MIN_MARK);
                            }
                        }
                    }
                } else {
                    // Edits at position 0 or 1 normalise the text: an empty field becomes "0" and
                    // one leading zero is dropped, so "05" becomes "5". Each setText here runs the
                    // watcher again with the new text.
                    Editable editable = et_discount.getText();
                    String str = editable.toString().trim();
                    if (TextUtils.isEmpty(str)){
                        et_discount.setText("0");
                    } else {
                        if(str.startsWith("0") && str.length() > 1){
                            et_discount.setText(str.substring(1));
                        }
                    }
                    int newlen = editable.length();
                    Selection.setSelection(editable, newlen);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if ((s == null) || (s.equals("")) || (MIN_MARK == -1) || (MAX_COIN == -1)) {
                    refreshTextView(0);
                    return;


                } else {
                    // If the text does not parse, effectiveMark stays 0, so it passes both checks
                    // and reaches refreshTextView(0), which catches the same parse error itself.
                    int effectiveMark = 0;
                    try {
                        effectiveMark = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {

                    }

                    if (effectiveMark > MAX_COIN) {
                        // refreshTextView adds its argument to the number currently in the field,
                        // so this offset is worked out from the previous coin value and not from
                        // the field.
                        ToastUtils.showToast("最多可以使用" + MAX_COIN + "枚金币");
                        refreshTextView(MAX_COIN - coin);
                        return;
                    }
                    if (effectiveMark < MIN_MARK) {
                        ToastUtils.showToast("金币数量不能小于0");
                        refreshTextView(-coin);
                        return;
                    }
                }
                refreshTextView(0);
            }
        });

        // Closes this screen when a "pay_success" broadcast arrives. It is paired with the
        // unregister in onDestroy.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PayStoreActivity.this.finish();
            }
        };

        registerReceiver(receiver, new IntentFilter("pay_success"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on initView having run first.
        unregisterReceiver(receiver);
    }

    /**
     * Sets coin to the field's number plus num. A non-zero num writes the new count back to the
     * field, which runs the watcher again, while zero only recomputes the total. Text that does
     * not parse leaves coin and money2 unchanged.
     */
    private void refreshTextView(int num) {
        try {
            coin = Integer.parseInt(et_discount.getText().toString().trim()) + num;
            if (num != 0) {
                et_discount.setText(coin + "");
            }

            // Example: money 100, discount 5, field 30 with the plus button, so num is 1 and coin
            // is 31. With rate 0.25, money2 is 100 - 5 - 7.75 = 87.25, shown as "￥87.25元".
            money2 = money - discount - coin * coin_change_rate;
            tv_money2.setText("￥" + String.format("%.2f", money2) + "元");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {

        // Each extra is optional. A missing one leaves store_id or seller_id null and money at
        // 0.00.
        Intent intent = getIntent();
        if (intent.hasExtra("store_id")) {
            store_id = intent.getStringExtra("store_id");
        }
        if (intent.hasExtra("money")) {
            money = intent.getDoubleExtra("money", 0.00);
        }
        if (intent.hasExtra("seller_id")) {
            seller_id = intent.getStringExtra("seller_id");
        }

        payPop = new PayPopupWindow(context);

        // The request is built and sent inside the Runnable passed to BaseApplication.addRequest.
        // Its results touch views, so they are applied through runOnUiThread.
        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(paramList, "cmd", "return_store_discount");
                MyHttpUtils.addParams(paramList, "store_id", store_id);
                MyHttpUtils.addParams(paramList, "amount", money + "");

                final String str = MyHttpUtils.getJsonString(context, paramList, "api/", "store", "", false, false, true, true);
                try {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Each value is read by key from the response string. Empty values
                            // leave discount and coin_change_rate at their defaults.
                            String discount_amount = MyHttpUtils.getStringByStr(str, "discount_amount");
                            String max_use_coins = MyHttpUtils.getStringByStr(str, "use_max_coins");
                            goods_id = MyHttpUtils.getStringByStr(str, "goods_id");
                            String use_coin_rate = MyHttpUtils.getStringByStr(str, "use_coin_rate");

                            String change_rage = MyHttpUtils.getStringByStr(str, "coin_change_rate");

                            if (!TextUtils.isEmpty(discount_amount)) {
                                discount = Double.parseDouble(discount_amount);
                            }
                            if (!TextUtils.isEmpty(change_rage)) {
                                coin_change_rate = Double.parseDouble(change_rage);
                            }
                            if (!TextUtils.isEmpty(change_rage)) {
                                // The label shows how many coins make one yuan, truncated to an
                                // int: a rate of 0.3 gives 3.33, which is shown as 3.
                                int rate = (int) (1 / coin_change_rate);
                                tv1.setText("使用金币支付(" + rate + "枚金币=1元)");
                            }
                            if (!TextUtils.isEmpty(max_use_coins) && !TextUtils.isEmpty(use_coin_rate)) {
                                try {
                                    // Here coin briefly holds the server's maximum, used only for
                                    // the positive test. The setText below runs the watcher, which
                                    // resets coin from the field to MAX_COIN. Otherwise coin keeps
                                    // the server value.
                                    coin = Integer.parseInt(max_use_coins);
                                    double use_coin_rate_double = Double.parseDouble(use_coin_rate);

                                    if (coin > 0) {
                                        // Takes the smaller of the server maximum and the coins
                                        // worth use_coin_rate of the order. Example: money 100,
                                        // use_coin_rate 0.5 and rate 0.25 give 200 coins, so a
                                        // server maximum of 150 makes MAX_COIN 150.
                                        MAX_COIN = Math.min(coin, (int) (money * use_coin_rate_double / coin_change_rate));
                                        view.setVisibility(View.VISIBLE);
                                        ll.setVisibility(View.VISIBLE);
                                        et_discount.setText(MAX_COIN + "");
                                    } else {
                                        view.setVisibility(View.GONE);
                                        ll.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                view.setVisibility(View.GONE);
                                ll.setVisibility(View.GONE);
                            }

                            // With discount 5, coin 150 and rate 0.25, this gives 100 - 5 - 37.5 =
                            // 57.5, shown as "￥57.50元".
                            money2 = money - discount - coin * coin_change_rate;
                            tv_money.setText("￥" + String.format("%.2f", money) + "元");
                            tv_discount.setText("-￥" + String.format("%.2f", discount) + "元");
                            tv_money2.setText("￥" + String.format("%.2f", money2)+ "元");

                            // The balance is the one the wallet last cached. If it cannot cover
                            // the amount due, the balance option is disabled and the bank-card
                            // option is selected.
                            String pocket_money = CacheUtils.getConstantsCache(context, "get_pocket_money");
                            if (!TextUtils.isEmpty(pocket_money)) {
                                lingqian = Double.parseDouble(pocket_money);
                            }
                            // The check runs once, against money2 as it stands when the response
                            // arrives. If the cache is empty, lingqian stays 0.00, so any positive
                            // amount due disables the balance option.
                            if (lingqian < money2) {
                                iv_lingqian.setEnabled(false);
                                iv_lingqian.setClickable(false);
                                iv_lingqian.setFocusable(false);
                                // The old selection is cleared before switching, so the bank-card
                                // icon ends up as the only selected one.
                                selector.setSelected(false);
                                selector = iv_yinlian;
                                iv_yinlian.setSelected(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the switch.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.tv_pay:
                // Ordering needs goods_id from the server response and seller_id from the Intent.
                // Until both are present, the pay button does nothing.
                if (!TextUtils.isEmpty(goods_id) && !TextUtils.isEmpty(seller_id)) {
                    // Rounds the order amount half-up to two decimals, so 19.999 becomes 20.0. The
                    // full amount money, not money2, is sent, and the coin count goes as a
                    // separate argument.
                    BigDecimal bd = new BigDecimal(money);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    double money_fixed = bd.doubleValue();

                    PlaceOrderUtils.placeOrder(context, payPop, baseView, PlaceOrderUtils.TRANSACTIONTYP_SHOPPINT, goods_id, "1"
                            , seller_id, money_fixed, "线下消费付款", "线下消费付款",
                            PlaceOrderUtils.NETSOURCETYPE_CLIENT, coin, false);
                }
                break;
            // Each button moves the count by one from the field's value and writes it back, so the
            // watcher's checks run on the new text.
            case R.id.tv_reduce:
                refreshTextView(-1);
                break;
            case R.id.tv_plus:
                refreshTextView(1);
                break;
            // Clicking the icon that is already selected changes nothing. When the balance option
            // has been disabled, its click is not delivered here.
            case R.id.iv_lingqian:
                if (!iv_lingqian.isSelected()) {
                    selector.setSelected(false);
                    selector = iv_lingqian;
                    selector.setSelected(true);
                }
                break;
            case R.id.iv_yinlian:
                if (!iv_yinlian.isSelected()) {
                    selector.setSelected(false);
                    selector = iv_yinlian;
                    selector.setSelected(true);
                }
                break;
            case R.id.iv_zhifubao:
                if (!iv_zhifubao.isSelected()) {
                    selector.setSelected(false);
                    selector = iv_zhifubao;
                    selector.setSelected(true);
                }
                break;
        }
    }


}
