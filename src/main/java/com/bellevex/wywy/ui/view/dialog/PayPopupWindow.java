/*
 * Shows a bottom popup that lists payment rows for one order: wallet balance, Alipay and UnionPay.
 * It then starts the payment for the row the user taps. showPop stores the order fields that every
 * later handler reads, builds the rows and popup on its first call, and shows the popup. A tap
 * dismisses the popup and switches on the row's card_no sentinel: the balance row asks for a pay
 * password, and the other rows call VolleyRequestHelp.pay and pass the server reply to the
 * matching SDK. The password dialog's confirm callback pays from the balance, signs the returned
 * trade number and posts it to the notify URL.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.sdk.payway.PayByAlipay;
import com.bellevex.wywy.ui.activity.bank.AddBankCardNumActivity;
import com.bellevex.wywy.ui.activity.wallet.SetPayPwdActivity;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.ui.view.myview.CircleImageView;
import com.bellevex.wywy.ui.view.myview.DialogWidget;
import com.bellevex.wywy.ui.view.myview.PayPasswordView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.volley.RequestDataSign;
import com.bellevex.wywy.utils.volley.RequestUtils;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.BankCardInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于支付选择的弹框
 */
public class PayPopupWindow {
	/**
	 * Created once, in the first showPop call, and reused on later calls.
	 */
	private PopupWindow pop;
	private Context context;
	/**
	 * Rows of the popup list; a row's position here is the position the item click handler
	 * receives.
	 */
	private List<BankCardInfos.Info> bankCardList = new ArrayList<BankCardInfos.Info>();
	/**
	 * Holder of the row most recently bound by getView; it is shared by all rows, so code that
	 * reaches a row later must copy it into a local first.
	 */
	private ViewHodler hodler;
	/**
	 * Built when the balance row is chosen and set back to null after confirm or cancel, so the
	 * next selection builds a new one.
	 */
	private DialogWidget mDialogWidget;
	private MyAdapter adapter = new MyAdapter();
	/**
	 * Order details copied in by showPop; the pay requests and the balance check read them, so
	 * showPop must run before any row can be clicked.
	 */
	private double money;
	private String orderId;
	private String body;
	private String subject;
	/**
	 * Sentinel card_no values for the built-in rows; getView treats any other card_no as a bound
	 * bank card.
	 */
	public static final String ALIPAY = "-2";
	public static final String SPARECASH = "-1";
	public static final String ADD = "-4";
	public static final String UPMP = "-3";
	private BankCardInfos.Info alipay;
	private BankCardInfos.Info spareCash;
	private BankCardInfos.Info upmpay;
	private BankCardInfos.Info add;
	private String commission;
	private boolean useCache = false;
	private boolean isPayment = false;
	private String other_user_id;
	private String use_coins;

	/**
	 * context must be an Activity, because the handlers cast it to Activity for the password
	 * dialog and the result screen.
	 */
	public PayPopupWindow(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A focusable, outside-touchable popup with a background drawable closes on an outside touch
	 * or Back.
	 */
	private void initPop() {
		pop = new PopupWindow(context);
		View view = initPopView();
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 宽度
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.update();
	}

	private View initPopView() {
		View view = View.inflate(context, R.layout.pop_item_pay_menu2, null);
		// The blank area (kongbai) outside the list closes the popup.
		view.findViewById(R.id.kongbai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismessPopWindow();
					}
				});
		ListView listView = (ListView) view.findViewById(R.id.lv_pay_way);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissed first so the popup is gone before any dialog, SDK screen or activity
				// opens.
				dismessPopWindow();
				BankCardInfos.Info cardInfo = bankCardList.get(position);
				// 判断支付类型
				if (cardInfo.card_no.equals(SPARECASH)) {
					// A cached flag of "1" means a pay password exists, so the dialog opens at
					// once; any other value makes getPwd ask the server.
					String is_exist_password = CacheUtils.getConstantsCache(context, "is_exist_password");
					if (!TextUtils.isEmpty(is_exist_password)&&"1".equals(is_exist_password)) {
						// 已经存在进入输入页

						if (mDialogWidget == null) {
							mDialogWidget = new DialogWidget((Activity) context,
									getDecorViewDialog("","请输入6位支付密码",
											"完成", "取消",orderId));
						}
						mDialogWidget.show();
					} else {
						// 不存在跳转至设置页面
						getPwd();

					}

				} else if (cardInfo.card_no.equals(ALIPAY)) {
					// Asks the server for an order with channel code "1007" and no password;
					// data.tradeNo and data.alipaySdk_protocol.notify_url from the reply go to
					// PayByAlipay.
					VolleyRequestHelp.pay(body, money+"", "", "1007",
							orderId, other_user_id, use_coins, "", "",
							isPayment,commission,
							new RequestCallback<String>(context, String.class) {
								@Override
								public void onMySuccess(String result) {
									super.onMySuccess(result);

									// An empty reply starts nothing; if parsing fails, tradeNo and
									// notify_url stay "" and PayByAlipay still runs with them.
									if (!TextUtils.isEmpty(result)) {
										String notify_url = "";
										String tradeNo = "";
										try {
											JSONObject json = new JSONObject(
													result);
											if (json != null) {
												JSONObject model = json
														.optJSONObject("data");
												if (model != null) {
													JSONObject bean = model
															.optJSONObject("alipaySdk_protocol");
													tradeNo = model
															.optString("tradeNo");
													if (bean != null) {
														notify_url = bean.optString("notify_url");
													}
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										new PayByAlipay(context,
												tradeNo, subject,
												body, money + "",
												notify_url).check();
									}
								}
							});

				} else if (cardInfo.card_no.equals(UPMP)) {
					// Same request with channel code "1006"; the UnionPay transaction number is
					// read from data.chinaPaySdk_protocol.tn.
					VolleyRequestHelp.pay(body, money+"", "", "1006",
							orderId, other_user_id, use_coins, "", "",
							isPayment,commission,
							new RequestCallback<String>(context, String.class) {
								@Override
								public void onMySuccess(String result) {
									super.onMySuccess(result);
									if (!TextUtils.isEmpty(result)) {
										try {
											JSONObject model = new JSONObject(result).optJSONObject("data");
											if (model != null) {
												JSONObject bean = model.optJSONObject("chinaPaySdk_protocol");
												if (bean != null) {
													final String tn = bean.optString("tn");
													if (!TextUtils.isEmpty(tn)) {
														// Posted to the main thread because startPay opens
														// the payment screen.
														UIUtils.runInMainThread(new Runnable() {
															@Override
															public void run() {
																UPPayAssistEx.startPay(context, null, null, tn, "00");
															}
														});
													} else {
														// Only an empty tn gives a toast; a reply without
														// data or chinaPaySdk_protocol shows nothing.
														ToastUtils.showToast("交易流水号获取失败!");
													}

												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});

				} else if (cardInfo.card_no.equals(ADD)) {
					context.startActivity(new Intent(context,
							AddBankCardNumActivity.class));
					useCache = false;
				}
			}
		});
		return view;
	}

	/**
	 * Used when the cached password flag is not "1". A data.status of "1" opens the password
	 * dialog, and any other status offers to open SetPayPwdActivity. A reply without data.status
	 * throws JSONException, which is only printed.
	 */
	private void getPwd() {
		VolleyRequestHelp.existPassword(new RequestCallback<String>(
				context, String.class) {
			@Override
			public void onMySuccess(String result) {

				try {
					JSONObject body = new JSONObject(result);
					String status = body.getJSONObject("data").getString(
							"status");
					if ("1".equals(status)) {

						if (mDialogWidget == null) {

							mDialogWidget = new DialogWidget((Activity) context,
									getDecorViewDialog("","请输入6位支付密码",
											"完成", "取消",orderId));
						}
						mDialogWidget.show();
					} else {
						Dialog.commonOKCancelDialog(context, "您尚未设置支付密码", "去设置",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										context.startActivity(new Intent(context,SetPayPwdActivity.class));
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * card_no and card_category both hold the sentinel; getView sets fixed drawables for these
	 * rows and reads bank_logo only for bank cards.
	 */
	private void initObj() {
		alipay = new BankCardInfos().new Info();
		alipay.card_no = ALIPAY;
		alipay.bank_name = "支付宝";
		alipay.card_category = ALIPAY;
		alipay.bank_logo = "2130838527";
		spareCash = new BankCardInfos().new Info();
		spareCash.card_no = SPARECASH;
		spareCash.bank_name = "零钱";
		spareCash.card_category = SPARECASH;
		spareCash.bank_logo = "2130838164";

		upmpay = new BankCardInfos().new Info();
		upmpay.card_no = UPMP;
		upmpay.bank_name = "银联";
		upmpay.card_category = UPMP;
		upmpay.bank_logo = "2130838510";

		add = new BankCardInfos().new Info();
		add.card_no = ADD;
		add.bank_name = "添加银行卡";
		add.card_category = ADD;

	}

	/**
	 * coin is used only in the cached string. For example, with orderId "A1", subject "S", body
	 * "B", money 9.5, coin "0", use_coins "0", isPayment true and other_user_id "u", pay_info
	 * becomes "A1,S,B,9.5,0,0,true,0,u"; the eighth field is 0 when isPayment is true and 1
	 * otherwise.
	 */
	public void showPop(View parentView, String orderId, String subject,
			String body, double money,String coin,String use_coins, boolean isPayment, String other_user_id, String commission) {
		this.money = money;
		this.orderId = orderId;
		this.subject = subject;
		this.body = body;
		this.isPayment = isPayment;
		this.other_user_id = other_user_id;
		this.use_coins = use_coins;
		this.commission = commission;
		CacheUtils.saveConstantsCache(context, "pay_info",
				orderId + "," + subject + "," + body + "," + money + "," +coin+","+use_coins+"," + isPayment+","+(isPayment ? 0 : 1)+","+other_user_id);
		// The three built-in rows are inserted only while pop is null, so repeat calls neither
		// duplicate rows nor rebuild the popup.
		if (pop == null) {
			if (alipay == null || spareCash == null||upmpay == null|| add == null) {
				initObj();
			}
			bankCardList.add(0, spareCash);
			bankCardList.add(1, alipay);
			bankCardList.add(2, upmpay);
			initPop();
		}
		// Rebinds the rows so the balance check and the Alipay state use this call's money and
		// subject.
		adapter.notifyDataSetChanged();
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Does nothing if the popup was never built or is already hidden.
	 */
	public void dismessPopWindow() {
		if (pop != null) {
			if (pop.isShowing())
				pop.dismiss();
		}
	}

	private class MyAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return bankCardList == null ? 0 : bankCardList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views keep their holder in the view tag, so inflation and injection
			// happen once per view.
			BankCardInfos.Info cardInfo = bankCardList.get(position);

			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = View.inflate(context,
						R.layout.listview_item_pop_payway, null);
				ViewUtils.inject(hodler, convertView);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			if (cardInfo != null) {

				if (cardInfo.card_no.equals(ALIPAY)) {
					// An empty subject dims the Alipay row and labels it "暂不支持"; the dimming is
					// visual only, since onItemClick reads neither alpha nor focus.
					if (TextUtils.isEmpty(subject)) {
						hodler.ll_parent.setAlpha(0.5f);
						hodler.ll_parent.setFocusable(true);
						hodler.tv_desc.setText("暂不支持");
						hodler.tv_desc.setVisibility(View.VISIBLE);
					} else {
						hodler.ll_parent.setAlpha(1.0f);
						hodler.ll_parent.setFocusable(false);
					}
					hodler.tv_bc_no.setText(cardInfo.bank_name);
					hodler.iv_bank_logo.setImageResource(R.drawable.zhifubao);

				} else if (cardInfo.card_no.equals(SPARECASH)) {
					// 零钱余额
					String money = CacheUtils.getConstantsCache(context,
							"get_pocket_money");
					try {
						if (TextUtils.isEmpty(money)) {
							// Captured because the hodler field will point at another row by the
							// time the callback runs.
							final ViewHodler rowHodler = hodler;
							VolleyRequestHelp.pocketMoney(new RequestCallback<String>(
									context, String.class) {
								@Override
								public void onMySuccess(String result) {
									String moneyNum = CacheUtils
											.getConstantsCache(context,
													"get_pocket_money");

									// The row is enabled when balance ≥ order money: with a
									// balance of "20.00" and money 15 it is enabled, and with "10"
									// it is dimmed.
									if (!TextUtils.isEmpty(moneyNum) && !(Double.parseDouble(moneyNum) < PayPopupWindow.this.money)) {
										rowHodler.ll_parent.setAlpha(1.0f);
										rowHodler.ll_parent.setFocusable(false);
									} else {
										rowHodler.ll_parent.setAlpha(0.5f);
										rowHodler.ll_parent.setFocusable(true);
									}
									rowHodler.tv_desc.setText("可用零钱(" + moneyNum + "元)");
									notifyDataSetChanged();
								}
							});
						} else {
							if (Double.parseDouble(money) < PayPopupWindow.this.money) {
								hodler.ll_parent.setAlpha(0.5f);
								hodler.ll_parent.setFocusable(true);
							} else {
								hodler.ll_parent.setAlpha(1.0f);
								hodler.ll_parent.setFocusable(false);
							}
						}
						// Runs on both branches; while the fetch is pending it shows the empty
						// cached value.
						hodler.tv_desc.setText("可用零钱(" + money + "元)");
						hodler.tv_desc.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					hodler.iv_bank_logo.setImageResource(R.drawable.lingqian);
					hodler.tv_bc_no.setText(cardInfo.bank_name);
				} else if (cardInfo.card_no.equals(UPMP)) {
					hodler.iv_bank_logo.setImageResource(R.drawable.yinlian);
					hodler.tv_bc_no.setText(cardInfo.bank_name);
					hodler.ll_parent.setFocusable(false);
				} else if (cardInfo.card_no.equals(ADD)) {
					hodler.tv_bc_no.setText(cardInfo.bank_name);
					hodler.ll_parent.setFocusable(false);

				} else {
					// Bound bank card: the logo is loaded from bank_logo and the label ends with
					// the last four digits, so card_no ending "1234" gives "(尾号1234)"; card_no
					// needs at least four characters.
					hodler.ll_parent.setAlpha(1.0f);
					hodler.ll_parent.setFocusable(false);
					BaseApplication.getInstance().getImageLoader(true)
							.displayImage(cardInfo.bank_logo, hodler.iv_bank_logo);
					hodler.tv_bc_no.setText(cardInfo.bank_name + "(尾号"
							+ cardInfo.card_no.substring(cardInfo.card_no.length() - 4) + ")");

				}
			}
			return convertView;
		}
	}

	private class ViewHodler {

		@ViewInject(R.id.tv_bc_no)
		private TextView tv_bc_no;

		@ViewInject(R.id.iv_bank_logo)
		private CircleImageView iv_bank_logo;

		@ViewInject(R.id.ll_parent)
		private LinearLayout ll_parent;

		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;

	}

	/**
	 * Only content and cancel are used: content is the prompt, and cancel is the toast text shown
	 * when the user cancels.
	 */
	protected View getDecorViewDialog(String title, String content, String ok,
			final String cancel,final String orderId) {

		return PayPasswordView.getInstance(R.layout.item_paypassword, title,
				content, context, new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password, boolean isClick) {
						try {
							if (mDialogWidget != null && mDialogWidget.isShowing()) {
								mDialogWidget.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Pays from the balance with channel code "1004" and the entered password.
						VolleyRequestHelp.pay(body, money+"", password, "1004", orderId,
								other_user_id, use_coins, "", "", isPayment,commission,
								new RequestCallback<String>(context, String.class) {
									@Override
									public void onMySuccess(String result) {
										super.onMySuccess(result);
										try {
											JSONObject jsonObject = new JSONObject(result);
											if (jsonObject.has("data")) {
												JSONObject data = jsonObject.getJSONObject("data");
												// The notify post is made only when data holds
												// tradeNo and pocketMoney_protocol holds notify_url.
												if (data.has("pocketMoney_protocol")&&data.has("tradeNo")) {
													String tradeNo = data.getString("tradeNo");
													JSONObject pocketMoney_protocol = data.getJSONObject("pocketMoney_protocol");
													if (pocketMoney_protocol.has("notify_url")) {

														String notify_url = pocketMoney_protocol.getString("notify_url");

														// Only values are signed: they are joined with "&"
														// in the order of the map from
														// RequestUtils.getOrder, a fixed salt is appended,
														// and the uppercase SHA-1 goes into "sign".
														final Map<String,String> params = new HashMap<>();
														params.put("trade_no",tradeNo);
														// For example, pid "7" and cid "3" give
														// "7_android_3_01".
														String appId = BaseApplication.getPid()
																+ "_android_" + BaseApplication.getCid() + "_01";
														params.put("appId",appId);
														LinkedHashMap<String,String> orderMap = RequestUtils.getOrder(params);
														StringBuffer stringBuffer = new StringBuffer();
														Set<String> keySet = orderMap.keySet();
														for (String key : keySet){
															String value = orderMap.get(key);
															//数字签名构造
															if(stringBuffer==null||stringBuffer.length()==0||stringBuffer.equals("")){
															}else {
																stringBuffer.append("&");
															}
															stringBuffer.append(value);
														}
														//盐值拼接
														stringBuffer.append("YOUR_PAYMENT_SALT");
														//sha1处理
														String sha1String = RequestDataSign.SHA1(stringBuffer.toString()).toUpperCase();
														params.put("sign",sha1String);

														// The form params come from getParams. A body of
														// exactly "success" opens the success result and any
														// other body opens the failure result; no error
														// listener is passed.
														BaseApplication.getHttpQueues().add(new StringRequest(Request.Method.POST, notify_url, new Response.Listener<String>() {
															@Override
															public void onResponse(String response) {
																Log.i("VolleyInterface", "回调成功---->"+response);
																if ("success".equals(response)){
																	ShowPayResultActivity.startActivity((Activity) context, ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS, null);
																} else {
																	ShowPayResultActivity.startActivity((Activity) context, ShowPayResultActivity.PAY_RESULT_CODE_FAILD, null);
																}
															}
														}, null){
															@Override
															protected Map<String, String> getParams() throws AuthFailureError {
																return params;
															}
														});
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Refreshes the balance after every pay reply, whether or
										// not the notify post was sent.
										VolleyRequestHelp.pocketMoney(new RequestCallback<String>(context, String.class));
									}
							}.setErrorDialogDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									ShowPayResultActivity.startActivity((Activity) context, ShowPayResultActivity.PAY_RESULT_CODE_FAILD, null);
								}
							}));
						// Cleared as soon as the request is sent, before any reply.
						mDialogWidget = null;
					}

					@Override
					public void onCancelPay() {
						if (mDialogWidget != null && mDialogWidget.isShowing()) {
							mDialogWidget.dismiss();
						}
						mDialogWidget = null;
						Toast.makeText(context, cancel, Toast.LENGTH_SHORT).show();
					}

				}).getView();

	}
}
