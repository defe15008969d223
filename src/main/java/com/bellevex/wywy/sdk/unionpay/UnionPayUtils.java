/*
 * Runs a UnionPay payment in two halves. pay asks the server for a transaction number on a
 * background thread, then starts the UnionPay SDK with it on the main thread. onActivityResult
 * takes the result the SDK hands back to an activity and maps its pay_result extra to a
 * ShowPayResultActivity result code. It then opens that result screen.
 */
package com.bellevex.wywy.sdk.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayUtils {
	/**
	 * Mode string passed unchanged as the last argument of UPPayAssistEx.startPay.
	 */
	private final static String mMode = "00";
	
	public static void pay(final Context context, final String orderId){
		// The HTTP call blocks, so it runs on a new thread. Nothing is returned to the caller, who
		// learns the outcome only through the SDK or a toast.
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "chinaPay_sdk");
				MyHttpUtils.addParams(params, "orderId", orderId);
				String json = MyHttpUtils.getJsonString(context, params, "api/", "pay", 
						"getaddress", false, false, true, true);
				String resultCode = MyHttpUtils.getStringByStr(json, "result_code");
				// Any result_code other than "0", including a missing one, ends the thread without
				// feedback.
				if("0".equals(resultCode)){
					final String tn = MyHttpUtils.getStringByStr(json, "tn");
					if (!TextUtils.isEmpty(tn)) {
						// The SDK launch is posted to the main thread instead of being made from
						// this worker thread.
						UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                            	UPPayAssistEx.startPay(context, null, null, tn, mMode);
                            }
                        });
					} else {
						ToastUtils.showToast("交易流水号获取失败!");
					}
				}
			}
		}).start();
	}
	
	public static void  onActivityResult(Activity act, int requestCode, int resultCode, Intent data){
		// Returns without action when there is no data, no extras or no pay_result key.
		if (data == null) {
			return ;
		}
		
		Bundle extras = data.getExtras();
		if (extras != null) {
			if (!extras.containsKey("pay_result")) {
				return;
			}
		} else {
			return;
		}
        String msg = "";
        // Starts as the "other" code with an empty message. Only a recognised pay_result replaces
        // both, and an empty msg at the end means no result screen opens.
        int result_code = ShowPayResultActivity.PAY_RESULT_CODE_OTHER;
        String str = extras.getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // Success with result_data counts as paid only if it parses as JSON holding both sign
            // and data strings. A JSONException keeps the "other" code and empty msg, so no screen
            // opens. Success without result_data is treated as awaiting confirmation.
            if (data.hasExtra("result_data")) {
                String result = extras.getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");

                    result_code = ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS;
                    msg = "支付成功！";
                } catch (JSONException e) {
                }
            } else {
            	result_code = ShowPayResultActivity.PAY_RESULT_CODE_WAITE;
                msg = "支付结果等待确认！";
            }
        }else if (str.equalsIgnoreCase("fail")) {
        	result_code = ShowPayResultActivity.PAY_RESULT_CODE_FAILD;
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
        	result_code = ShowPayResultActivity.PAY_RESULT_CODE_CANCLE;
            msg = "用户取消了支付";
        }
        // The message is not shown or passed on; it only decides whether the result screen is
        // started with result_code.
        if(!TextUtils.isEmpty(msg)){
        	ShowPayResultActivity.startActivity(act, result_code, null);
        }
	}
}
