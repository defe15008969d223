/*
 * Counts down a verification-code wait on a TextView while requesting the SMS code once. timerTask
 * schedules a one-second tick that runs on the main thread; the tick sends the request on its
 * first run and rewrites the label every second. stopTimer cancels the timer and restores the
 * label. It is called when the count reaches zero, when the request fails or when the server
 * rejects it. The running flag makes any tick already posted after a cancel return without effect.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerTaskGetVerifyCode {

	/**
	 * Seconds still to wait; reset to 120 by stopTimer and overwritten by each timerTask call.
	 */
	private int secondsLeft = 120;
	private boolean running;
	private Timer timer;
	private Context context;

	public TimerTaskGetVerifyCode(Context context) {
		this.context = context;
	}

	public void timerTask(final String phoneNum,
			final String operate,final TextView tv_security, int time) {
		timerTask(phoneNum, operate, tv_security, time,false);
	}
	/**
	 * 获取验证码并开始定时
	 */
	public void timerTask(final String phoneNum, final String operate,final TextView tv_security, final int time, final boolean isChinaPay) {
		// Ticks start at once and then repeat every 1000 ms. For example, time 60 shows 59 and
		// sends the request on the first tick, then stops when a later tick brings the count to 0,
		// about 59 seconds on. With time 1, the first tick reaches 0 and no request is sent.
		timer = new Timer();
		secondsLeft = time;
		running = true;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				UIUtils.runInMainThread(new Runnable() {

					@Override
					public void run() {
						if (!running) {
							return;
						}
						secondsLeft--;
						if (secondsLeft == 0) {
							stopTimer(tv_security);
						} else {
							// The code request is sent once, on the tick where the count first
							// drops below the starting value.
							if (secondsLeft == time - 1) {
								if (isChinaPay) {
									getVerifyCodeChinaPay(phoneNum, operate, tv_security);
								} else {
									getVerifyCode(phoneNum, operate, tv_security);
								}
							}
							// The label stays unclickable for the whole countdown; stopTimer makes
							// it clickable again.
							tv_security.setFocusable(false);
							tv_security.setClickable(false);
							tv_security.setText("接收短信大概需要" + secondsLeft + "秒");
						}
					}
				});
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(String phoneNum, String operate,final TextView tv_security) {
		RequestParams paramsValidation = new RequestParams();
		paramsValidation.addBodyParameter("mobile", phoneNum);
		paramsValidation.addBodyParameter("operate", operate);
		paramsValidation.addBodyParameter("cmd", "verify_code");
		paramsValidation = MyHttpUtils.addParams(context, paramsValidation, "user",
				CacheUtils.getSessionId(context));
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				BaseApplication.getBaseUrl() + "api/", paramsValidation, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The key is renamed from result-code to result_code before isSecurity
						// reads it. A false result stops the countdown early.
						String securityStr = ((String)responseInfo.result).replace("result-code", "result_code");
						if (!isSecurity(securityStr)) {
							stopTimer(tv_security);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(context, msg);
						stopTimer(tv_security);
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCodeChinaPay(String phoneNum, String accNo,final TextView tv_security) {
		// One yyyyMMddHHmmss timestamp serves as both orderId and txnTime, and the second argument
		// is sent as accNo.
		String time = DateUtils.getMyDate5(System.currentTimeMillis(), "yyyyMMddHHmmss");
		RequestParams paramsValidation = new RequestParams();
		paramsValidation.addBodyParameter("mobile", phoneNum);
		paramsValidation.addBodyParameter("orderId", time);
		paramsValidation.addBodyParameter("txnTime", time);
		paramsValidation.addBodyParameter("accNo", accNo);
		paramsValidation.addBodyParameter("cmd", "chinaPay_openSMS");
		paramsValidation = MyHttpUtils.addParams(context, paramsValidation, "user",
				CacheUtils.getSessionId(context));
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				BaseApplication.getBaseUrl() + "api/", paramsValidation, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String securityStr = ((String)responseInfo.result).replace("result-code", "result_code");
						if (!isSecurity(securityStr)) {
							stopTimer(tv_security);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(context, msg);
						stopTimer(tv_security);
					}
				});
	}

	/**
	 * 取消定时器
	 */
	public void stopTimer(TextView tv_security) {
		// Does nothing before the first timerTask call, since no timer exists yet.
		if (timer != null) {
			timer.cancel();
			tv_security.setText("收不到验证码怎么办？");
			tv_security.setFocusable(true);
			tv_security.setClickable(true);
			secondsLeft = 120;
			running = false;
		}
	}

	/**
	 * 检查验证码获取情况
	 */
	private boolean isSecurity(String str) {
		// Returns true only when Response.result_code is "0". Any other code toasts the response
		// message, while a missing code or unparsable JSON returns false with no toast.
		boolean isResult = false;
		try {
			JSONObject responseJson = new JSONObject(str);
			JSONObject resultJson = responseJson.getJSONObject("Response");
			if (resultJson.has("result_code")) {
				String result_code = resultJson.getString("result_code");
				if ("0".equals(result_code)) {
					isResult = true;
				} else {
					isResult = false;
					ToastUtils.showToast(MyHttpUtils.getStringByStr(str,
							"message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isResult;
	}
}
