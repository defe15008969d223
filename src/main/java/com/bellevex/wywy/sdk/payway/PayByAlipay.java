/*
 * Builds an Alipay order string from the trade fields given to the constructor and refuses bad
 * fields first. It then runs PayTask.payV2, which blocks until the user leaves Alipay, as a
 * background request. Finally it returns to the main thread to map the result code and open
 * ShowPayResultActivity. The context must be an Activity, since both the pay call and showResult
 * cast it.
 */
package com.bellevex.wywy.sdk.payway;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.Map;

/**
 * Pays one wallet trade through the Alipay SDK's PayTask and shows the outcome on
 * ShowPayResultActivity. Alipay's resultStatus: 9000 paid, 8000 being confirmed, 6001 cancelled,
 * anything else failed.
 */
public class PayByAlipay {

	private final Context context;
	private final String tradeNo;
	private final String subject;
	private final String body;
	private final String price;
	private final String notifyUrl;

	public PayByAlipay(Context context, String tradeNo, String subject, String body, String price, String notifyUrl) {
		this.context = context;
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.notifyUrl = notifyUrl;
	}

	/** Checks the order, then pays on a worker thread. */
	public void check() {
		double amount = 0;
		try {
			// Double.parseDouble throws on null as well as on text such as "abc", which is why
			// Exception is caught.
			amount = Double.parseDouble(price);
		} catch (Exception e) {
			// left at 0: refused below
		}
		// !(amount > 0) also refuses NaN, since NaN > 0 is false; "0.01" passes, while "0" and
		// "-1" do not.
		if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(notifyUrl) || !(amount > 0)) {
			ToastUtils.showToast("订单信息有误,无法支付");
			return;
		}
		// Each value is put between double quotes, and a null subject or body becomes the text
		// null.
		final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				// Blocks its thread until the user leaves the Alipay screen; true asks the SDK to
				// show its loading view.
				Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
				// A null map leaves status null, which showResult turns into the failure code.
				final String status = result == null ? null : result.get("resultStatus");
				final String memo = result == null ? null : result.get("memo");
				// The result is shown on the main thread, because showing it starts an activity.
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						showResult(status, memo);
					}
				});
			}
		});
	}

	private void showResult(String status, String memo) {
		int code;
		// Compared as strings, so "4000", an empty string or null all end in the failure code.
		if ("9000".equals(status)) {
			code = ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS;
		} else if ("8000".equals(status)) {
			code = ShowPayResultActivity.PAY_RESULT_CODE_WAITE;
		} else if ("6001".equals(status)) {
			code = ShowPayResultActivity.PAY_RESULT_CODE_CANCLE;
		} else {
			code = ShowPayResultActivity.PAY_RESULT_CODE_FAILD;
		}
		// memo, which may be null, is passed on with the code to the result screen.
		ShowPayResultActivity.startActivity((Activity) context, code, memo);
	}
}
