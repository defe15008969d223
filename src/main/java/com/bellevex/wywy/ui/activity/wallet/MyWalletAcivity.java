/*
 * Wallet hub that routes to statements, cash withdrawal, the receive QR screen, bank cards,
 * withdrawal records, a sum-and-trend screen and the pay-password screens. initView wires the
 * clicks and gives tv_pwd an empty listener. initData then asks the server whether a pay password
 * exists and replaces that listener with one that opens either SetPayPwdActivity or
 * UpdatePasswordActivity. onResume refreshes the coin balance and the unread badges each time the
 * screen returns to the front. Withdrawal, receiving and bank-card entries first pass through
 * isStartActivity, which checks the phone and the login state.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.bank.BankCardListActivity;
import com.bellevex.wywy.ui.activity.coins.CoinsExchangeCashOrGetCashActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.view.dialog.GoToDo;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletAcivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_shouzhi)
    private TextView tv_shouzhi;
    @ViewInject(R.id.tv_tixian)
    private TextView tv_tixian;
    @ViewInject(R.id.tv_shoukuan)
    private TextView tv_shoukuan;
    @ViewInject(R.id.tv_bank)
    private TextView tv_bank;
    @ViewInject(R.id.tv_jilu)
    private TextView tv_jilu;
    @ViewInject(R.id.tv_pwd)
    private TextView tv_pwd;
    @ViewInject(R.id.tv_coinNum)
    private TextView tv_coinNum;
    @ViewInject(R.id.tv_sum_trend)
    private TextView sumTrend;

    @Override
    public void initData() {
        VolleyRequestHelp.existPassword(new RequestCallback<String>(context, String.class) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "data" object or "status" key throws JSONException, which is
                    // handled by the catch below.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String status = data.getString("status");
                    // Status "0" keeps the layout's label and opens SetPayPwdActivity. Any other
                    // value, including unexpected ones, switches the label to "修改支付密码" and opens
                    // UpdatePasswordActivity.
                    if ("0".equals(status)) {
                        tv_pwd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(context,SetPayPwdActivity.class));
                            }
                        });
                    } else {
                        tv_pwd.setText("修改支付密码");
                        tv_pwd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(context,UpdatePasswordActivity.class));

                            }
                        });
                    }
                } catch (JSONException e) {
                    // After a malformed response the password entry stays disabled for the life of
                    // this activity.
                    tv_pwd.setEnabled(false);
                    e.printStackTrace();
                }

            }
        }.showDialog());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The request runs on every resume, so the balance is refreshed after returning from
            // withdrawal or other screens.
            VolleyRequestHelp.pocketMoney(new RequestCallback<String>(context, String.class) {
                @Override
                public void onMySuccess(String result) {
                    // The shown balance is read from the cache key "get_pocket_money", not from
                    // result.
                    tv_coinNum.setText(CacheUtils.getConstantsCache(context, "get_pocket_money"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unread badges are recomputed on every resume, so counts change once the linked screens
        // have been viewed.
        badgeViewNum.setBadgeViewShow(tv_shouzhi, "wallet_shouzhi_unread");
        badgeViewNum.setBadgeViewShow(tv_jilu, "wallet_tixian_unread");
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_mywalley, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("我的钱包");
        tv_title.setVisibility(View.VISIBLE);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(backListener);

        tv_shouzhi.setOnClickListener(this);
        tv_tixian.setOnClickListener(this);
        tv_shoukuan.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
        tv_jilu.setOnClickListener(this);
        sumTrend.setOnClickListener(this);
        // Until initData's response installs the real listener, taps on tv_pwd do nothing.
        tv_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.tv_shouzhi:
                // Statements and withdrawal records open without the phone and login checks that
                // the other entries use.
                startActivity(new Intent(context,TradeBillActivity.class));
                break;
            case R.id.tv_tixian:
                if (isStartActivity())
                    startActivity(new Intent(context, CoinsExchangeCashOrGetCashActivity.class).putExtra("title", getString(R.string.get_cash)).putExtra("num", tv_coinNum.getText().toString().trim()));
                break;
            case R.id.tv_shoukuan:
                if (isStartActivity())
                    startActivity(new Intent(context, MoneyQrActivity.class));
                break;
            case R.id.tv_bank:
                if (isStartActivity())
                    startActivity(new Intent(context, BankCardListActivity.class).putExtra("title", getString(R.string.my_bank_card)));
                break;
            case R.id.tv_jilu:
                startActivity(new Intent(context,WithdrawRecordActivity.class));
                break;
            case R.id.tv_sum_trend:
                Intent intent = new Intent();
                intent.setClass(this,SumAndTrendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns false without further action when GoToDo.isMobileCheck fails. When the user is not
     * logged in, it opens LoginActivity and finishes this wallet screen, so returning from login
     * does not come back here. True means the caller may open its target.
     */
    private boolean isStartActivity() {

        if (!GoToDo.isMobileCheck(context)) {
            return false;
        }
        if (!CacheUtils.getIsLogin(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            this.finish();
            return false;
        }
        return true;
    }

}
