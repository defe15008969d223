/*
 * Shows a cashier clock-in screen whose main button switches the cashier between online and
 * offline on the server. initData asks the "storeCashier" endpoint for the current status and
 * stores the returned id and onlineStatus in fields. The click handler reads both fields to send
 * the opposite status, so a switch only goes out after a status has been parsed. A successful
 * switch shows a toast and closes the screen, and two other buttons open the bill detail and
 * summary screens with fixed extras.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierSingIn extends MyBaseActivity implements View.OnClickListener {
    /**
     * sign is the on/off button; its label changes only after a status response is parsed.
     */
    private TextView sign, cashie_sign_sum, cashie_sign_detail;
    /**
     * id is sent back unchanged with each switch request. onlineStatus stays null until a status
     * response is parsed, and "1" marks the cashier as online.
     */
    private int id;
    private String onlineStatus;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_cashiersign, null);
    }

    @Override
    public void initView() {
        sign = (TextView) findViewById(R.id.btn_stop);
        cashie_sign_sum = (TextView) findViewById(R.id.cashie_sign_sum);
        cashie_sign_detail = (TextView) findViewById(R.id.cashie_sign_detail);
        tv_title.setText("打卡");
        iv_back.setOnClickListener(backListener);
        sign.setOnClickListener(this);
        cashie_sign_detail.setOnClickListener(this);
        cashie_sign_sum.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //请求在线状态数据
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_status_store_cashier");
                MyHttpUtils.getJsonString(context, params, "api/", "storeCashier", "",
                        false, false, true, false, new MyHttpUtils.MyRequestCallBack() {

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    JSONObject response = Utils.getResponse(object);
                                    // optInt and optString fall back to 0 and an empty string when
                                    // a key is absent, so a response without onlineStatus still
                                    // makes the field non-null, and both the label and a later
                                    // switch treat it as offline.
                                    id = response.optInt("id");
                                    onlineStatus = response.optString("onlineStatus");
                                    // Example: a response with onlineStatus "1" labels the button
                                    // 下线, so the next tap takes the cashier offline; any other
                                    // value labels it 签到.
                                    if (TextUtils.equals("1", onlineStatus)) {
                                        sign.setText("下线");
                                    } else {
                                        sign.setText("签到");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                //上线或者下线点击
                if (onlineStatus != null) {
                    BaseApplication.addRequest(new Runnable() {
                        @Override
                        public void run() {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            MyHttpUtils.addParams(params, "cmd", "online_store_cashier");
                            MyHttpUtils.addParams(params, "id", String.valueOf(id));
                            // Sends the opposite of the loaded status: "1" becomes "0", and
                            // anything else, including an empty string, becomes "1".
                            if (TextUtils.equals("1", onlineStatus)) {
                                MyHttpUtils.addParams(params, "onlineStatus", "0");//下线
                            } else {
                                MyHttpUtils.addParams(params, "onlineStatus", "1");//上线
                            }
                            MyHttpUtils.getJsonString(context, params, "api/", "storeCashier", "",
                                    false, false, true, false, new MyHttpUtils.MyRequestCallBack() {

                                        @Override
                                        public void onSuccess(String result) {
                                            // The switch never updates onlineStatus, so it still
                                            // holds the value from before the switch and picks the
                                            // message matching the action just sent.
                                            if (TextUtils.equals("1", onlineStatus)) {
                                                ToastUtils.showToast(context, "下线成功");
                                            } else {
                                                ToastUtils.showToast(context, "签到成功");
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            if (TextUtils.equals("1", onlineStatus)) {
                                                ToastUtils.showToast(context, "下线失败");
                                            } else {
                                                ToastUtils.showToast(context, "签到失败");
                                            }

                                        }
                                    });
                        }
                    });
                } else {
                    initData();
                }
                break;
            case R.id.cashie_sign_detail:
                // Both report screens open with storeBranchId "0" and collectionType "4", and
                // StoreTradeBillActivity puts these values into its bill request.
                startActivity(new Intent(context, StoreTradeBillActivity.class).putExtra("storeBranchId", "0").putExtra("collectionType", "4"));
                break;
            case R.id.cashie_sign_sum:
                startActivity(new Intent(context, SummaryAndTrend.class).putExtra("storeBranchId", "0").putExtra("collectionType", "4"));
                break;
        }
    }
}
