/*
 * Lets a store edit a discount percentage, a coin-deduction percentage and a minimum spend,
 * previews the resulting income split, and saves the values to the server. initView binds the
 * views, loads the format strings and attaches the watchers. initData then fetches the saved rates
 * through getStore, which writes them into the int fields and the two inputs. Edits to either
 * input, and taps on the plus and minus buttons, all go through refreshTextView or
 * refreshTextView2, which re-read the input into zheKouDiscount or use_coin and call refreshMoney.
 * The commission rate is only loaded and displayed, and it lowers the cap each input may reach;
 * submit sends the discount, the coin rate and the minimum spend.
 */
package com.bellevex.wywy.ui.activity.store;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.MyTextWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 折扣设置界面
 *
 */
public class VipDiscountSettingActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Read once from the constants cache in initView; getStore and the submit branch both stop
     * with a toast when it is empty.
     */
    private String store_id;
    @ViewInject(R.id.et_discount)
    private EditText et_discount;
    @ViewInject(R.id.et_discount2)
    private EditText et_discount2;
    /**
     * Its trimmed text is sent unchanged as min_consume_amount, and submit refuses to proceed
     * while it is blank.
     */
    @ViewInject(R.id.tv_min_money)
    private EditText et_min_money;
    @ViewInject(R.id.tv_coin)
    private TextView tv_coin;
    @ViewInject(R.id.tv_plus2)
    private TextView tv_plus2;
    @ViewInject(R.id.tv_reduce2)
    private TextView tv_reduce2;

    /**
     * Format patterns loaded in initView and filled by refreshMoney with String.format, so they
     * must be set before the first refreshMoney call at the end of initView.
     */
    private String store_shouru;
    private String store_yongjin;
    private String store_zhekou;
    private String store_coin;


    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_set_discount, null);
        return view;
    }

    @ViewInject(R.id.tv_zhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_yongjin)
    private TextView tv_yongjin;
    @ViewInject(R.id.tv_shoutu)
    private TextView tv_shoutu;
    @ViewInject(R.id.tv_yongjin_bili)
    private TextView tv_yongjin_bili;
    @ViewInject(R.id.tv_reduce)
    private TextView tv_reduce;
    @ViewInject(R.id.tv_plus)
    private TextView tv_plus;

    @Override
    public void initView() {
        // xUtils fills every @ViewInject field here, so no injected view may be touched before
        // this call.
        ViewUtils.inject(this);
        store_id = CacheUtils.getConstantsCache(context, "store_id");

        tv_title.setText("设置优惠信息");

        store_shouru = getString(R.string.store_shouru);
        store_yongjin = getString(R.string.store_yongjin);
        store_zhekou = getString(R.string.store_zhekou);
        store_coin = getString(R.string.store_coin);

        iv_back.setOnClickListener(backListener);
        // Each plus or minus tap changes its value by one through refreshTextView or
        // refreshTextView2, which rewrites the input and so re-enters that input's watchers.
        tv_reduce.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        tv_reduce2.setOnClickListener(this);
        tv_plus2.setOnClickListener(this);

        // The title-bar menu item serves as the submit button; its click is handled by the tv_menu
        // case of onClick.
        tv_menu.setText("提交");
        tv_menu.setOnClickListener(this);
        tv_menu.setVisibility(View.VISIBLE);


        // The minimum-spend field gets its own watcher; unlike the two rate fields, its value
        // plays no part in the preview.
        MyTextWatcher myTextWatcher = new MyTextWatcher(et_min_money, null, context);
        et_min_money.addTextChangedListener(myTextWatcher);

        et_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From the third character on, the whole text is parsed as an int and checked
                // against the cap. Text that does not parse as an int counts as over the cap.
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    int num;
                    try {
                        num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        num = Integer.MAX_VALUE;
                    }
                    // The cap is what remains of MAX_MARK after the commission percentage and the
                    // current coin rate; with yongjinDiscount 500 and use_coin 20 it is 100 - 5.0
                    // - 20 = 75.0, so typing a third digit to make "100" replaces the text with
                    // "75".
                    if (num > MAX_MARK - yongjinDiscount / 100.0 - use_coin) {
                        String maxNum = String.valueOf((int) (MAX_MARK - yongjinDiscount / 100.0 - use_coin));
                        et_discount.setText(maxNum);
                    }
                    else if (num < MIN_MARK) {
                        String maxNum = String.valueOf(MIN_MARK - yongjinDiscount / 100.0 - use_coin);
                    }
                } else {

                    // Used while edits touch the first two positions: an emptied field becomes
                    // "0", and one leading zero is dropped, so typing 5 after "0" gives "05" and
                    // then "5".
                    Editable text = et_discount.getText();
                    String string = text.toString().trim();
                    if (TextUtils.isEmpty(string)) {
                        et_discount.setText("0");
                    } else {
                        if (string.startsWith("0")) {
                            if (string.length() > 1) {
                                string = string.substring(1);
                                et_discount.setText(string);
                            }
                        }
                    }
                    // Leaves the cursor at the end of the text after any rewrite above.
                    Selection.setSelection(text, text.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The -1 checks turn validation off; MIN_MARK and MAX_MARK start at 0 and 100
                // here. Text that does not parse counts as 0 in this method.
                if (s != null && !s.equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    // Out-of-range values show a toast and pass an offset to refreshTextView,
                    // which adds it to the number parsed from the field and writes the sum back,
                    // so this watcher runs again.
                    if (markVal > MAX_MARK - yongjinDiscount / 100.0 - use_coin) {
                        ToastUtils.showToast("折扣不能超过" + (MAX_MARK - yongjinDiscount / 100.0  - use_coin));
                        refreshTextView((int) (MAX_MARK - yongjinDiscount / 100.0 - use_coin - zheKouDiscount));
                        return;
                    } else if (markVal < MIN_MARK) {
                        ToastUtils.showToast("折扣不能小于" + MIN_MARK);
                        refreshTextView(-zheKouDiscount);
                        return;
                    }
                }
                // Normal case: copies the typed value into zheKouDiscount and redraws the preview
                // without rewriting the input.
                refreshTextView(0);
            }
        });

        // Mirrors the discount watcher for the coin rate, but its cap subtracts the current
        // discount instead of the coin rate, so each input limits the other.
        et_discount2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    int num;
                    try {
                        num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        num = Integer.MAX_VALUE;
                    }
                    if (num > MAX_MARK - yongjinDiscount / 100.0 - zheKouDiscount) {
                        String maxNum = String.valueOf((int) (MAX_MARK - yongjinDiscount / 100.0 - zheKouDiscount));
                        et_discount2.setText(maxNum);
                    }
                    else if (num < MIN_MARK) {
                        String maxNum = String.valueOf(MIN_MARK - yongjinDiscount / 100.0 - zheKouDiscount);
                    }
                } else {

                    Editable text = et_discount2.getText();
                    String string = text.toString().trim();
                    if (TextUtils.isEmpty(string)) {
                        et_discount2.setText("0");
                    } else {
                        if (string.startsWith("0")) {
                            if (string.length() > 1) {
                                string = string.substring(1);
                                et_discount2.setText(string);
                            }
                        }
                    }
                    Selection.setSelection(text, text.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (markVal > MAX_MARK - yongjinDiscount / 100.0 - zheKouDiscount) {
                        ToastUtils.showToast("折扣不能超过" + (MAX_MARK - yongjinDiscount / 100.0 - zheKouDiscount));
                        refreshTextView2((int) (MAX_MARK - yongjinDiscount / 100.0 - use_coin - zheKouDiscount));
                        return;
                    } else if (markVal < MIN_MARK) {
                        ToastUtils.showToast("折扣不能小于" + MIN_MARK);
                        refreshTextView2(-use_coin);
                        return;
                    }
                }
                // As for the discount field, this syncs use_coin from the input and redraws
                // without writing the text back.
                refreshTextView2(0);
            }
        });

        // Draws the preview once at startup; an empty coin field parses as 0, and the other fields
        // still hold their initial values.
        refreshTextView2(0);
    }

    /**
     * Discount in whole percentage points, e.g. 15 for a discount_rate of 0.15.
     */
    private int zheKouDiscount = 0;
    /**
     * Commission in hundredths of a percent: a commission_rate of 0.05 becomes 500, which is shown
     * as 5.0.
     */
    private int yongjinDiscount = 0;
    /**
     * Coin-deduction rate in whole percentage points, e.g. 20 for a use_coin_rate of 0.2.
     */
    private int use_coin = 0;
    /**
     * Bounds for both inputs; the watchers skip validation when either bound is -1.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 100;

    /**
     * Sets zheKouDiscount to the field's value plus i. Only a non-zero i writes the result back,
     * which fires the field's watchers, while 0 just syncs the field and redraws; for example,
     * field "15" with i = -1 gives 14 and the text "14".
     */
    private void refreshTextView(int i) {
        zheKouDiscount = getDiscount();
        zheKouDiscount += i;
        if (i != 0) {
            et_discount.setText(zheKouDiscount + "");
        }
        refreshMoney();
    }


    /**
     * Same as refreshTextView, but for use_coin and the coin input.
     */
    private void refreshTextView2(int i) {
        use_coin = getDiscount2();
        use_coin += i;
        if (i != 0) {
            et_discount2.setText(use_coin + "");
        }
        refreshMoney();
    }


    /**
     * 刷新金钱展示
     */
    private void refreshMoney() {

        // e.g. yongjinDiscount 500 is shown as "5.0%".
        tv_yongjin_bili.setText(String.valueOf(yongjinDiscount / 100.0) + "%");

        tv_zhekou.setText(String.format(store_zhekou, zheKouDiscount, zheKouDiscount * 100 / 100));
        tv_yongjin.setText(String.format(store_yongjin, String.valueOf(yongjinDiscount / 100.0), String.valueOf(yongjinDiscount * 100.0 / 100.0 / 100.0)));
        tv_coin.setText(String.format(store_coin, use_coin, use_coin * 100 / 100));

        // Income is what is left of 100 after the discount, the commission percentage and the coin
        // rate; for example, 15, 500 and 20 give 100 - (15 + 5.0 + 20) = 60.0.
        double income = ((100 - (zheKouDiscount * 100 / 100 + yongjinDiscount * 100.0 / 100.0 / 100 + use_coin * 100 / 100)));
        tv_shoutu.setText(String.format(store_shouru, String.valueOf(income)));
    }

    /**
     * 获取输入的折扣
     *
     * @return
     */
    private int getDiscount() {
        // Returns 0 when the field is empty or not an integer; the exception is printed and
        // swallowed.
        int i = 0;
        try {
            i = Integer.parseInt(et_discount.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * 获取输入的抵扣币比例
     *
     * @return
     */
    private int getDiscount2() {
        // Same fallback to 0 as getDiscount, for the coin input.
        int i = 0;
        try {
            i = Integer.parseInt(et_discount2.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public void initData() {
        // Without a cached store id, setShopShow is called first and getStore runs on the main
        // thread from its callback; getStore still checks store_id and shows a toast if it is
        // empty.
        if (!TextUtils.isEmpty(store_id)) {
            getStore();
        } else {
            MyHttpUtilsHelp.setShopShow(context, new ResponseCallBack<String>() {
                @Override
                public void callback(String result) throws Exception {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getStore();
                        }
                    });
                }
            });
        }
    }

    private void getStore() {
        if (TextUtils.isEmpty(store_id)) {
            ToastUtils.showToast("店铺信息获取失败");
            return;
        }
        // The Runnable carries its own parameter list, so each queued request builds a fresh one.
        BaseApplication.addRequest(new Runnable() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            @Override
            public void run() {
                MyHttpUtils.addParams(params, "cmd", "get_store_discount");
                MyHttpUtils.addParams(params, "store_id", store_id);

                final String jsonStr = MyHttpUtils.getJsonString(context, params, "api/", "store", "", false, false, true, true);

                String result_code = MyHttpUtils.getStringByStr(jsonStr, "result_code");
                // Any other result code leaves the screen unchanged with no message.
                if ("0".equals(result_code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String discount_rate = MyHttpUtils.getStringByStr(jsonStr, "discount_rate");
                                String commission_rate = MyHttpUtils.getStringByStr(jsonStr, "commission_rate");
                                String min_consume_amount = MyHttpUtils.getStringByStr(jsonStr, "min_consume_amount");
                                String coin_rate = MyHttpUtils.getStringByStr(jsonStr, "use_coin_rate");

                                // Rates arrive as fractions and are scaled to the integer units of
                                // the fields. A missing rate keeps its current value, and a parse
                                // failure jumps to the catch with the fields before it already
                                // set.
                                if (!TextUtils.isEmpty(discount_rate)) {
                                    zheKouDiscount = (int) Math.round(Double.parseDouble(discount_rate) * 100);
                                }
                                if (!TextUtils.isEmpty(commission_rate)) {
                                    yongjinDiscount = (int) Math.round(Double.parseDouble(commission_rate) * 100 * 100);
                                }
                                if (!TextUtils.isEmpty(coin_rate)) {
                                    use_coin = (int) Math.round(Double.parseDouble(coin_rate) * 100);
                                }
                                // Passing the loaded value as the offset adds it to what the input
                                // currently holds: with an input of "0" and zheKouDiscount 15, the
                                // result is 15 and is written to the field. A loaded 0 leaves the
                                // field text unchanged.
                                refreshTextView(zheKouDiscount);
                                refreshTextView2(use_coin);
                                if (!TextUtils.isEmpty(min_consume_amount)) {
                                    et_min_money.setText(min_consume_amount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_reduce: {
                refreshTextView(-1);
                break;
            }
            case R.id.tv_plus: {
                refreshTextView(1);
                break;
            }
            case R.id.tv_reduce2: {
                refreshTextView2(-1);
                break;
            }
            case R.id.tv_plus2: {
                refreshTextView2(1);
                break;
            }
            // Submit needs a store id and a non-blank minimum spend. The request reads
            // zheKouDiscount and use_coin when it runs, not at the moment of the tap.
            case R.id.tv_menu: {
                if (TextUtils.isEmpty(store_id)) {
                    ToastUtils.showToast("店铺信息获取失败");
                    return;
                }
                final String min = et_min_money.getText().toString().trim();
                if (TextUtils.isEmpty(min)) {
                    ToastUtils.showToast("请设置最低消费额");
                    return;
                }


                BaseApplication.addRequest(new Runnable() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    @Override
                    public void run() {
                        MyHttpUtils.addParams(params, "cmd", "set_store_discount");
                        MyHttpUtils.addParams(params, "store_id", store_id);
                        MyHttpUtils.addParams(params, "min_consume_amount", min);

                        // Converts back to fractions, e.g. 15 becomes 0.15 and 20 becomes 0.2; the
                        // commission is not sent.
                        double discount = zheKouDiscount / 100.0;
                        double otherDisc = use_coin / 100.0;

                        MyHttpUtils.addParams(params, "discount_rate", discount + "");
                        MyHttpUtils.addParams(params, "use_coin_rate", otherDisc + "");

                        String jsonStr = MyHttpUtils.getJsonString(context, params, "api/", "store", "", false, false, true, true);

                        String result_code = MyHttpUtils.getStringByStr(jsonStr, "result_code");
                        // Only result code "0" closes the screen; other results leave it open
                        // without a message.
                        if ("0".equals(result_code)) {
                            finish();
                        }
                    }
                });
                break;
            }
        }
    }
}
