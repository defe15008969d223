/*
 * Runs one screen in either of two modes, chosen by the "title" intent extra: exchanging coins for
 * cash, or withdrawing cash to a bank card. In both modes the "num" extra is the balance the
 * amount is checked against. initData loads the user's bank cards into the list and, on a
 * background thread, the limits for the current mode: exchange scale, minimum and maximum, or
 * minimum withdrawal, fee and monthly free amount. The user picks one card, enters an amount and
 * taps the menu button, and onClick validates the amount. It then shows a shared payment-password
 * dialog whose confirm callback sends either exChangeCoins or getCash for the selected card, and a
 * success dialog closes the activity. The add-card button opens another screen with request code
 * 100, and the card list reloads when it returns.
 */
package com.bellevex.wywy.ui.activity.coins;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.CoinExchangeBankCardAdpter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.bank.AddBankCardNumActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.myview.DialogWidget;
import com.bellevex.wywy.ui.view.myview.PayPasswordView;
import com.bellevex.wywy.ui.widget.MyTextWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.BankCardInfos;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 金币管理
 */
public class CoinsExchangeCashOrGetCashActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Password dialog, built on the first valid submit and reused after that.
     */
    private DialogWidget mDialogWidget;
    /**
     * Mode selector taken from the intent and compared with two string resources throughout; a
     * value matching neither skips both modes' validation and submission.
     */
    private String title;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.tv_exchange)
    private TextView tv_exchange;
    private View decorViewDialog;
    private PayPasswordView passwordView;
    @ViewInject(R.id.listView)
    private ListView listView;
    private CoinExchangeBankCardAdpter adapter;
    /**
     * num is the balance from the intent, parsed as an integer in exchange mode and as a double in
     * withdrawal mode; scale starts at "1" so the preview works before the server ratio arrives.
     */
    private String num,scale="1";
    @ViewInject(R.id.tv_ratio)
    private TextView tv_ratio;
    /**
     * Exchange bounds from the server, kept as text; each one is enforced only once it is
     * non-empty.
     */
    private String min_number;
    private String max_number;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    /**
     * Row of the selected card, -1 until the first tap; at most one card is marked selected at a
     * time.
     */
    private int currentIndex = -1;
    /**
     * Exchange-mode preview that multiplies the whole coin count by scale and formats the result
     * to at most two decimals. Example: 150 with scale "0.1" gives 15.000000000000002, shown as
     * 150*0.1=15元. Non-integer or overflowing input throws inside the try and leaves the last
     * preview on screen; empty input hides it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int a, int i2) {
            try {
                String str = et_num.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    int num = Integer.parseInt(str.trim());
                    tv_money.setText("到账现金：" + num + "*" + scale + "=" + new DecimalFormat("#.##").format(num * Double.parseDouble(scale)) + "元");
                    tv_money.setVisibility(View.VISIBLE);
                } else {
                    tv_money.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Watcher for decimal input in withdrawal mode; it stays null in exchange mode, and onClick
     * relies on that to skip setNum.
     */
    private MyTextWatcher watcher;
    /**
     * Withdrawal values from the server; if parsing fails they stay 0, which leaves only the
     * positive-amount check in force.
     */
    private double minMoneyNum = 0;
    private double freeMoney = 0;
    private double biliMoney = 0;
    /**
     * Card chosen at submit time, read later by exChangeCoins and getCash once the password is
     * confirmed.
     */
    private BankCardInfos.Info cardInfo;
    /**
     * Request 100 is the add-card screen; the list is reloaded whatever resultCode it returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            getBankCard();
        }
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_coins_exchange_cash, null);
    }

    @Override
    public void initView() {
        // Injection must run first, because every @ViewInject field is null until then.
        ViewUtils.inject(this);
        tv_menu.setText("提现");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
        // Clears the previous row's flag before marking the new one, so tapping the same row twice
        // keeps it selected; setting the adapter again redraws every row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentIndex == -1) {
                    currentIndex = position;
                } else {
                    adapter.cardInfos.get(currentIndex).isSelected = false;
                    currentIndex = position;
                }
                adapter.cardInfos.get(position).isSelected = true;
                listView.setAdapter(adapter);
            }
        });
        try {
            title = getIntent().getStringExtra("title");
            num = getIntent().getStringExtra("num");
            if (title != null) {
                tv_title.setText(title);
                // Exchange mode takes whole coins and gets the live preview; withdrawal mode
                // allows decimals, uses MyTextWatcher, and relabels the button as the add-card
                // entry.
                if (getString(R.string.coins_exchange_cash).equals(title)) {
                    tv.setText("兑换数量");
                    et_num.addTextChangedListener(textWatcher);
                } else if (getString(R.string.get_cash).equals(title)) {
                    tv.setText("金额");
                    tv_exchange.setText("添加银行卡");
                    et_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    watcher = new MyTextWatcher(et_num, null, context);
                    //监听文本
                    et_num.addTextChangedListener(watcher);
                    et_num.setOnFocusChangeListener(watcher.myOnFocusChangeListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.setOnClickListener(backListener);
    }


    @Override
    public void initData() {
        // Cards load through Volley, while the mode's limits are fetched synchronously on a plain
        // thread; every view change from that thread is posted back with runOnUiThread.
        getBankCard();
        new Thread() {
            @Override
            public void run() {
                if (getString(R.string.coins_exchange_cash).equals(title)) {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    MyHttpUtils.addParams(list, "cmd", "get_change_scale");
                    String jsonString = MyHttpUtils.getJsonString(context, list, "api/", "coins", "get_change_scale", false, false, true, true);
                    // Limits are kept only when result_code is "0"; otherwise scale stays "1" and
                    // the bounds stay null, so onClick skips the minimum and maximum checks.
                    if ("0".equals(MyHttpUtils.getStringByStr(jsonString, "result_code"))) {
                        scale = MyHttpUtils.getStringByStr(jsonString, "scale");
                        min_number = MyHttpUtils.getStringByStr(jsonString, "min_number");
                        max_number = MyHttpUtils.getStringByStr(jsonString, "max_number");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(scale)) {
                                    tv_ratio.setText("今日对换比例：1：" + scale);
                                }
                                if (!TextUtils.isEmpty(min_number)) {
                                    et_num.setHint("最少兑换" + min_number + "枚金币");
                                }
                            }
                        });
                    }
                } else {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    MyHttpUtils.addParams(list, "cmd", "want_to_mention");
                    final String jsonString = MyHttpUtils.getJsonString(context, list, "api/", "wallet", "want_to_mention", false, false, true, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The withdrawal response is parsed without checking result_code; a
                            // NumberFormatException stops the remaining assignments and skips the
                            // hint text.
                            try {
                                minMoneyNum = Double.valueOf(MyHttpUtils.getStringByStr(jsonString, "minAmount"));
                                biliMoney = Double.valueOf(MyHttpUtils.getStringByStr(jsonString, "fee"));
                                freeMoney = Double.valueOf(MyHttpUtils.getStringByStr(jsonString, "amount"));
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_hint.setText("本月尚可免费提取" + freeMoney + "元");
                                et_num.setHint("最低提现" + minMoneyNum + "元");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * The first response creates the adapter; later ones, such as after adding a card, swap its
     * list in place and notify it.
     */
    private void getBankCard() {
        VolleyRequestHelp.getBankCardList("0", new RequestCallback<BankCardInfos>(context, BankCardInfos.class) {
            @Override
            public void onMySuccess(BankCardInfos result) {
                super.onMySuccess(result);
                if (adapter != null) {
                    adapter.cardInfos = result.data.bindCardList;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CoinExchangeBankCardAdpter(context, result.data.bindCardList);
                    listView.setAdapter(adapter);
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any branch runs, including the add-card button.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (view.getId()) {
            case R.id.tv_menu:
                if (watcher != null) {
                    watcher.setNum();
                }
                // Empty input only shows the enter-a-value toast; otherwise the checks run in
                // order and the first failure returns with its toast.
                String str = getStrResult(et_num);
                if (!TextUtils.isEmpty(str)) {

                    if (getString(R.string.coins_exchange_cash).equals(title)) {
                        // Example: with num "500", min "100" and max "1000", entering 50 fails the
                        // minimum, and entering 600 fails the balance check before the maximum is
                        // tested.
                        if (Integer.parseInt(str) > Integer.parseInt(num)) {
                            ToastUtils.showToast("金币不足");
                            return;
                        } else if (!TextUtils.isEmpty(min_number) && Integer.parseInt(str) < Integer.parseInt(min_number)) {
                            ToastUtils.showToast("不能少于兑换最低值");
                            return;
                        } else if (!TextUtils.isEmpty(max_number) && Integer.parseInt(str) > Integer.parseInt(max_number)) {
                            ToastUtils.showToast("不能大于兑换最大值");
                            return;
                        }
                    } else if (getString(R.string.get_cash).equals(title)) {
                        // Withdrawal checks run in this order: within balance, above zero, then at
                        // least minMoneyNum.
                        if (Double.parseDouble(str) > Double.parseDouble(num)) {
                            ToastUtils.showToast("余额不足");
                            return;
                        } else if ((Double.parseDouble(str) <= 0)) {
                            ToastUtils.showToast("金额不能为0");
                            return;
                        } else if (Double.parseDouble(str) < minMoneyNum) {
                            ToastUtils.showToast("提现金额不能低于"+minMoneyNum);
                            return;
                        }
                    }
                    // Before the card list has loaded, adapter is null and the loop throws, so the
                    // catch asks the user to pick a card; a loaded list with nothing selected
                    // gives the no-card toast instead.
                    try {
                        cardInfo = null;
                        for (BankCardInfos.Info bankCard : adapter.cardInfos) {
                            if (bankCard.isSelected) {
                                cardInfo = bankCard;
                                break;
                            }
                        }
                        if (cardInfo != null) {
                            // The dialog is built once, and later submits reuse it with the
                            // password view already cleared.
                            if (mDialogWidget == null) {
                                decorViewDialog = getDecorViewDialog("", "请输入6位支付密码", "完成", "取消");
                                mDialogWidget = new DialogWidget(((Activity) context), decorViewDialog);
                            }
                            LogUtils.myI("选中的银行卡号：" + cardInfo.card_no);
                            mDialogWidget.show();
                        }else {
                            ToastUtils.showToast("未获取到卡号");
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast("请选择银行卡");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showToast("请输入兑换值");
                }
                break;
            case R.id.tv_exchange:
                startActivityForResult(new Intent(context, AddBankCardNumActivity.class),100);
                break;
        }
    }



    /**
     * Builds the payment-password view. The title parameter shadows the field, so the mode is read
     * through CoinsExchangeCashOrGetCashActivity.this.title. Both callbacks dismiss the dialog and
     * clear the entered digits so the reused dialog opens empty; cancel also toasts the cancel
     * label.
     */
    protected View getDecorViewDialog(String title, String content, String instructions, final String cancel) {
        // 获取view
        passwordView = PayPasswordView.getInstance(R.layout.item_paypassword,
                title, content, getApplicationContext(), new PayPasswordView.OnPayListener() {

                    @Override
                    public void onSurePay(String password , boolean isClick) {

                        mDialogWidget.dismiss();
                        if (getString(R.string.coins_exchange_cash).equals(CoinsExchangeCashOrGetCashActivity.this.title)) {
                            exChangeCoins( password);
                        } else if (getString(R.string.get_cash).equals(CoinsExchangeCashOrGetCashActivity.this.title)) {
                            getCash(password);
                        }


                        passwordView.mList.clear();
                        passwordView.updateUi();

                    }

                    @Override
                    public void onCancelPay() {

                        mDialogWidget.dismiss();
                        passwordView.mList.clear();
                        passwordView.updateUi();

                        Toast.makeText(getApplicationContext(), cancel,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        return passwordView.getView();
    }

    /**
     * Sends the amount as currently typed, the password, and the selected card's bank id and
     * number; only the success callback is handled here, and its dialog closes the activity.
     */
    private void getCash(String password) {

        VolleyRequestHelp.withdraw(getStrResult(et_num), password, cardInfo.bank_id, cardInfo.card_no, new RequestCallback<String>(context,String.class) {
            @Override
            public void onMySuccess(String result) {
                super.onMySuccess(result);
                Dialog.commonOKDialog(context, "您的申请已经提交，审核通过后，资金将在1工作日内打入您的银行卡！", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Returns "" for a null view and the trimmed text otherwise, so callers test and parse the
     * same string.
     */
    private String getStrResult(TextView tv){
        String str = "";
        if(tv!=null){
            str = tv.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
            }
        }
        return str;
    }

    /**
     * Posts the exchange on a background thread with the typed count, the card's id, number and
     * category, and the password. Only result_code "0" shows the success dialog; any other result
     * shows nothing.
     */
    private void exChangeCoins(final String pwd) {

        new Thread() {
            @Override
            public void run() {
                String number = getStrResult(et_num);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(list, "cmd", "change_coin");
                MyHttpUtils.addParams(list, "number", number);
                MyHttpUtils.addParams(list, "bank_id", cardInfo.bank_id);
                MyHttpUtils.addParams(list, "card_no", cardInfo.card_no);
                MyHttpUtils.addParams(list, "card_category", cardInfo.card_category);
                MyHttpUtils.addParams(list, "password", pwd);
                String jsonString = MyHttpUtils.getJsonString(context, list, "api/", "coins", "get_change_scale", false, false, true, true);
                if ("0".equals(MyHttpUtils.getStringByStr(jsonString, "result_code"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.commonOKDialog(context, "您的申请已经提交，审核通过后，资金将在1工作日内打入您的银行卡！", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    });
                }
            }
        }.start();
    }


}
