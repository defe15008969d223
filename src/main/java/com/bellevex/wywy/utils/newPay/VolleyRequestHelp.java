/*
 * Wraps wallet, payment-password, bank-card, withdrawal, trade-query and payment backend calls as
 * static methods that all post to the shared RequestUtils.uri endpoint and are told apart by a
 * "service" parameter. Each method writes that service name and its arguments into the caller's
 * RequestCallback, then hands the callback to VolleyRequest.RequestPost. Most methods also switch
 * failure display to the dialog type and call showDialog before posting. Some attach a
 * RequestCallbackAgain whose success handler updates CacheUtils keys such as get_pocket_money,
 * is_exist_password and bank_card_count, so other screens can read those values without asking the
 * server again.
 */
package com.bellevex.wywy.utils.newPay;

import com.android.volley.VolleyError;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.volley.RequestCallbackAgain;
import com.bellevex.wywy.utils.volley.RequestUtils;
import com.bellevex.wywy.utils.volley.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Every call works only through the RequestCallback passed in, which carries the
 * parameters, the dialog and the context used for caching.
 */
public class VolleyRequestHelp {
	
	/** 我的钱包信息 */
	public static void pocketMoney(final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.pocketMoney";
		// The service name goes into the callback's parameter map, the only channel for request
		// arguments here. It must therefore be set before RequestPost is called.
		rCallback.getParams().put("service", service);
		rCallback.showDialog();
		// Passes a second handler beside the caller's callback. Its overrides add caching and
		// console logging. The error and failure overrides call super first, but this success
		// override does not call super.
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback, new RequestCallbackAgain<String>() {
			@Override
			public void onMySuccess(String result) throws JSONException {
				System.out.println("RequestUtils.uri="+RequestUtils.uri);
				System.out.println("我的钱包onMySuccess"+result);
				JSONObject jsonObject = new JSONObject(result);
				// getJSONObject and getString throw JSONException when "data" or "pocket_money" is
				// absent. The exception leaves onMySuccess and nothing is cached.
				String pocket_money = jsonObject.getJSONObject("data").getString("pocket_money");
				if(!TextUtils.isEmpty(pocket_money)) {
					// A bare "0" is stored as "0.00" so it reads as money. Any other value, such
					// as "15.5", is stored unchanged. An empty value skips the save, so the
					// earlier cached amount stays.
					CacheUtils.saveConstantsCache(rCallback.context, "get_pocket_money",
							"0".equals(pocket_money)?"0.00":pocket_money);
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Runs the inherited error handling before the two log lines.
				super.onMyError(error);
				System.out.println("RequestUtils.uri="+RequestUtils.uri);
				System.out.println("我的钱包onMyError"+error.toString());
			}

			@Override
			public void onMyFailed(String result) throws Exception {
				super.onMyFailed(result);
				System.out.println("我的钱包onMyFailed"+result);
			}
			
		});
	}
	
	/** 钱包交易流水记录 */
	public static void tradeBill(final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.tradeBill";
		// Unlike the password and card calls, this query shows no dialog, keeps the default
		// failure display, and adds no handler of its own.
		rCallback.getParams().put("service", service);
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback);
	}
	
	/** 钱包收款记录 */
	public static void tradeBillDetail(final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.collectionsDetail";
		// Same bare pattern as tradeBill: only the service name is set before posting.
		rCallback.getParams().put("service", service);
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback);
	}
	
	/** 商家钱包收款记录 */
	public static void storeTradeBillDetail(final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.storeCollectionsDetail";
		// Merchant counterpart of tradeBillDetail, differing only in the service name.
		rCallback.getParams().put("service", service);
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback);
	}
	
	/** 钱包提现记录 */
	public static void withdrawRecord(final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.withdrawRecord";
		// Bare query with the same shape as tradeBill.
		rCallback.getParams().put("service", service);
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback);
	}
	
	/** 是否存在支付密码 */
	public static void existPassword(final RequestCallback rCallback) {
		final String service = "mobile.pocketAccount.existPassword";
		rCallback.getParams().put("service", service);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain<String>() {

			@Override
			public void onMySuccess(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				// Throws JSONException if "data" or "status" is missing, and then the cache is not
				// touched.
				String status = jsonObject.getJSONObject("data").getString("status");
				//1已设置 0未设置
				if(!TextUtils.isEmpty(status)) {
					// The status string is cached exactly as returned. Later readers of
					// is_exist_password therefore see the server's raw value.
					CacheUtils.saveConstantsCache(rCallback.context, "is_exist_password",status);
				}
			}
		});
	}
	
	/** 验证支付密码 */
	public static void validatePassword(String org_password,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.validatePassword";
		rCallback.getParams().put("service", service);
		rCallback.getParams().put("org_password", org_password);
		// The failure display type is set to the dialog type before posting.
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback);
	}
	
	/** 设置支付密码 */
	public static void setPayPassword(String password,String idCard,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.setPassword";
		rCallback.putParams("service", service)
				.putParams("password", password)
				.putParams("idCard", idCard);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		// A raw RequestCallbackAgain is used, so the result arrives as Object rather than String.
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain() {

			@Override
			public void onMySuccess(Object result) throws Exception {
				// The inherited success handling runs first. Then the toast is shown, and
				// is_exist_password is forced to "1" so later checks treat the password as set
				// without calling existPassword.
				super.onMySuccess(result);
				ToastUtils.showToast("设置成功");
				CacheUtils.saveConstantsCache(rCallback.context, "is_exist_password","1");
			}
			
		});
	}
	
	/** 修改支付密码 */
	public static void updatePassword(String orgPassword,String newPassword,String idCard,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.updatePassword";
		rCallback.putParams("service", service)
		.putParams("orgPassword", orgPassword)
		.putParams("password", newPassword)
		.putParams("idCard", idCard);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain() {

			@Override
			public void onMySuccess(Object result) throws Exception {
				super.onMySuccess(result);
				ToastUtils.showToast("修改成功");
				// Also records the password as set, matching setPayPassword.
				CacheUtils.saveConstantsCache(rCallback.context, "is_exist_password","1");
			}
			
		});
	}
	
	/** 忘记支付密码 */
	public static void forgetPassword(String password,String idCard,String verifyCode,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.forgetPassword";
		rCallback.putParams("service", service)
		.putParams("password", password)
		.putParams("idCard", idCard)
		.putParams("verifyCode", verifyCode);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain() {

			@Override
			public void onMySuccess(Object result) throws Exception {
				super.onMySuccess(result);
				ToastUtils.showToast("设置成功");
				// Resetting a forgotten password leaves a password in place, so the flag is set to
				// "1" as in setPayPassword.
				CacheUtils.saveConstantsCache(rCallback.context, "is_exist_password","1");
			}
			
		});
	}
	
	/** 根据银行卡号获取银行卡信息 */
	public static void getOpenAccountBankInfo(String card_no,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.getOpenAccountBankInfo";
		rCallback.putParams("service", service).putParams("card_no", card_no);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		// null is passed instead of an extra handler, so the caller's callback alone deals with
		// the result.
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 解绑银行卡 */
	public static void unBindBankCard(String bind_id,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.unBindBankCard";
		rCallback.putParams("service", service).putParams("bind_id", bind_id);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain() {
			
			@Override
			public void onMySuccess(Object result) throws Exception {
				super.onMySuccess(result);
				// Nothing is cached here. The bank_card_count that bindBankCard increments is not
				// decremented on unbind.
				ToastUtils.showToast("解绑成功");
			}
			
		});
	}
	
	/** 绑定银行卡 */
	public static void bindBankCard(String realName,String idCard,String bank_id,String card_no,
			String type_code,String mobile,String smsCode,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.bindBankCard";
		// cvn2 and expired are always sent as empty strings. Callers cannot supply them through
		// this method.
		rCallback.putParams("service", service)
		.putParams("realName", realName)
		.putParams("idCard", idCard)
		.putParams("bank_id", bank_id)
		.putParams("card_no", card_no)
		.putParams("type_code", type_code)
		.putParams("mobile", mobile)
		.putParams("cvn2", "")
		.putParams("expired", "")
		.putParams("smsCode", smsCode);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,new RequestCallbackAgain() {
			
			@Override
			public void onMySuccess(Object result) throws Exception {
				super.onMySuccess(result);
				// The locally cached card count goes up by one per successful bind, for example 2
				// becomes 3, without asking the server for the real total.
				int bank_card_count = CacheUtils.getConstantsIntCache(rCallback.context, "bank_card_count");
				CacheUtils.saveConstantsIntCache(rCallback.context, "bank_card_count", bank_card_count + 1);
				// The toast shows the server's "desc" text. It is an empty string when the result
				// is not a parseable JSON string.
				String data = getDesc(result);
				ToastUtils.showToast(data);
			}

			
		});
	}
	
	/**
	 * Pulls the "desc" field from a JSON response. A non-String result, for example a JSONObject,
	 * returns "". A parse failure prints the stack trace and also returns "".
	 */
	private static String getDesc(Object result) {
		String data = "";
		if(result != null && result instanceof String) {
			String resultData = (String)result;
			JSONObject object = null;
			// A JSONException is swallowed here, so the object stays null and the check below
			// skips extraction.
			try {
				object = new JSONObject(resultData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(object != null) {
				// optString gives "" when "desc" is missing, so this method never returns null.
				data = object.optString("desc");
			}
		}
		return data;
	}
	
	
	/** 绑定银行卡信息 */
	public static void getBankCardList(String type_code,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.getBankCardList";
		// type_code filters which kind of bound card is listed. It is passed straight through to
		// the server.
		rCallback.putParams("service", service).putParams("type_code", type_code);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}

	/** 提现 */
	public static void withdraw(String total_fee,String password,String bank_id,String card_no,final RequestCallback rCallback) {
		// Withdrawal uses the securitypay namespace rather than pocketAccount. ext is always sent
		// empty.
		String service = "mobile.securitypay.withdraw";
		rCallback.putParams("service", service)
		.putParams("total_fee", total_fee)
		.putParams("password", password)
		.putParams("bank_id", bank_id)
		.putParams("card_no", card_no)
		.putParams("ext", "");
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 按通道日期查询交易明细 */
	public static void tradeDetailByChannel(String startTime,String endTime,final RequestCallback rCallback) {
		// startTime and endTime are passed through as strings with no format check here.
		String service = "mobile.pocketAccount.tradeDetailByChannel";
		rCallback.putParams("service", service)
		.putParams("startTime", startTime)
		.putParams("endTime", endTime);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 门店按通道日期查询交易明细 */
	public static void storeTradeDetailByChannel(String startTime,String endTime,String collectionType, String sotreBranchId,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.storeTradeDetailByChannel";
		// The store variant adds collectionType and sotreBranchId, spelled exactly as the server
		// keys.
		rCallback.putParams("service", service)
		.putParams("startTime", startTime)
		.putParams("endTime", endTime)
		.putParams("collectionType", collectionType)
		.putParams("sotreBranchId", sotreBranchId);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 按天查询交易明细 */
	public static void dayTradeDetail(String startTime,String endTime,final RequestCallback rCallback) {
		String service = "mobile.pocketAccount.dayTradeDetail";
		// Same parameters as tradeDetailByChannel, with only the service name changed.
		rCallback.putParams("service", service)
		.putParams("startTime", startTime)
		.putParams("endTime", endTime);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 门店按天查询交易明细 */
	public static void storeDayTradeDetail(String startTime,String endTime,String collectionType, String sotreBranchId,final RequestCallback rCallback) {
		// Store counterpart of dayTradeDetail, with the same extra store parameters as
		// storeTradeDetailByChannel.
		String service = "mobile.pocketAccount.storeDayTradeDetail";
		rCallback.putParams("service", service)
		.putParams("startTime", startTime)
		.putParams("endTime", endTime)
		.putParams("collectionType", collectionType)
		.putParams("sotreBranchId", sotreBranchId);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** 按月查询交易明细 */
	public static void monthTradeDetail(String startTime,String endTime,final RequestCallback rCallback) {
		// Monthly version of the date-range query. The range strings are forwarded unchanged.
		String service = "mobile.pocketAccount.monthTradeDetail";
		rCallback.putParams("service", service)
		.putParams("startTime", startTime)
		.putParams("endTime", endTime);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/** POST 支付 */
	public static void pay(String trade_name,String total_fee,String password,String payChannelId,
			String out_trade_no,String seller_id,String use_coins,String remark, String ext,
		final boolean isPayment,final String commission,final RequestCallback rCallback	) {
		String service = "mobile.securitypay.pay";
		// When isPayment is true, the service becomes mobile.securitypay.payment. When it is
		// false, it stays mobile.securitypay.pay. All other parameters are identical in both
		// cases.
		if (isPayment)
			service = "mobile.securitypay.payment";
		rCallback.putParams("service", service)
		.putParams("ext", ext)
		.putParams("remark", remark)
		.putParams("use_coins", use_coins)
		.putParams("seller_id", seller_id)
		.putParams("receive_userId", seller_id)
		.putParams("out_trade_no", out_trade_no)
		.putParams("payChannelId", payChannelId)
		.putParams("password", password)
		.putParams("total_fee", total_fee)
		.putParams("commission", commission)
		.putParams("trade_name", trade_name);
		rCallback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
		rCallback.showDialog();
		VolleyRequest.RequestPost(RequestUtils.uri, rCallback,null);
	}
	
	/**
	 * 获取绑定银行卡提示
	 */
	public static void binkCardHint(RequestCallback callback) {
		String service = "mobile.pocketAccount.bindBankCardMsg";
		// A null callback makes the method do nothing: no request is sent and no exception is
		// thrown.
		if(callback != null) {
			callback.putParams("service", service);
			callback.setFailToastType(RequestCallback.FAIL_TOAST_TYPE_DIALOG);
			callback.showDialog();
			VolleyRequest.RequestPost(RequestUtils.uri, callback,null);
		}
	}

}
