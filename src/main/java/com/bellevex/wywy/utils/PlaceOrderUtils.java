/*
 * Sends payment requests to the server's "pay" and "wallet" endpoints, each on a new background
 * thread so the caller returns at once. placeOrder posts the order parameters and, when
 * result_code is "0", switches to the main thread to open the given PayPopupWindow with the order
 * id, amount, coins and commission from the response. payMoneyBySparemoney and payMoneyByWebAlipay
 * both build their request through payMoneys, which differs between them only in the cmd value.
 * Each response is read as JSON text, one string field at a time by key. In placeOrder,
 * payMoneyByWebAlipay and sendOrderId, a non-zero result_code produces no callback and no message.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.ui.view.dialog.PayPopupWindow;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 创建订单
 */
public class PlaceOrderUtils {

    /**
     * Codes sent as the "transaction_type" parameter. These fields are public and not final, so
     * any caller can reassign them.
     */
    public static String TRANSACTIONTYP_BUY_COINS = "1";// 购买哈达币
    public static String TRANSACTIONTYP_RECHARGE = "2"; // 网上充值
    public static String TRANSACTIONTYP_GET_CASH = "3"; // 提现
    public static String TRANSACTIONTYP_TRANSFERACCOUNTS = "4"; // 转账
    public static String TRANSACTIONTYP_RECEIVABLES = "5"; // 收款
    public static String TRANSACTIONTYP_PHONE = "6"; // 手机充值
    public static String TRANSACTIONTYP_SHOPPINT = "7"; // 商品购买
    /**
     * Codes sent as the "netsourceType" parameter to mark where the order came from.
     */
    public static String NETSOURCETYPE_CLIENT = "1"; // 客户端
    public static String NETSOURCETYPE_WEB = "2"; // PC
    public static String NETSOURCETYPE_SERVER = "3"; // 服务器定时扫描
    public static String NETSOURCETYPE_WAP = "4"; // WAP
    public static String NETSOURCETYPE_OTHER = "9"; // 其他用户请填此项
    public static String GOODS_ID_FICTITIOUS = "0"; // (没有商品ID时)
    public interface PayListener {
        void paySuccess();
        void payFaild();
    }


    /**
     * 创建订单
     * @param context 上下文
     * @param payPop 支付PopupWindow
     * @param view 弹窗依附的View
     * @param transaction_type 交易方式(TRANSACTIONTYP_)
     * @param goods_id 商品ID(充值 -转账付款 -传GOODS_ID_FICTITIOUS,其他传商品ID)
     * @param goods_num 商品数量(充值 -转账付款 -传1或其他)
     * @param other_user_id 其他用户的ID(自己买自己的传自己的ID)
     * @param cash 交易金额
     * @param subject 网站订单名称
     * @param body 支付备注
     * @param netsourceType 订单来源 (NETSOURCETYPE_)
     * @param use_coins 使用了多少个哈达币
     * @param isPayment 是否是收款(收款:true)(付款:false)
	 *
     */
    public static void placeOrder(final Context context,final PayPopupWindow payPop,final View view,final String transaction_type, final String goods_id, final String goods_num, final String other_user_id, final double cash, final String subject, final String body, final String netsourceType, final int use_coins, final boolean isPayment) {
        // Every field the popup needs comes back in the response, so nothing happens on the
        // caller's side until the request finishes.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "place_order");
                MyHttpUtils.addParams(params, "transaction_type", transaction_type);
                MyHttpUtils.addParams(params, "goods_id", goods_id);
                MyHttpUtils.addParams(params, "goods_num", goods_num);
                MyHttpUtils.addParams(params, "other_id", other_user_id);
                // Numbers are sent in their Java string form: cash 10 becomes "10.0", and
                // use_coins 3 becomes "3".
                MyHttpUtils.addParams(params, "cash", "" + cash);
                MyHttpUtils.addParams(params, "netsourceType", netsourceType);
                MyHttpUtils.addParams(params, "use_coins", "" + use_coins);

                // This uses the same endpoint and flags as payMoneys. Only the parameter list
                // differs.
                final String str = MyHttpUtils.getJsonString(context, params, "api/", "pay", "", false, false, true, true);


                final String result_code = MyHttpUtils.getStringByStr(str, "result_code");
                // Any code other than "0", including a missing one, ends the thread without
                // showing anything.
                if ("0".equals(result_code)) {// 创建订单成功;
                    // Views may only be touched on Android's main thread, so the popup is shown
                    // from there.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String orderId = MyHttpUtils.getStringByStr(str,"orderId");
                            // The popup gets this amount from the server, not the cash argument
                            // the caller passed in.
                            double actualAmount = Double.parseDouble(MyHttpUtils.getStringByStr(str,"actualAmount"));
                            String return_coins = MyHttpUtils.getStringByStr(str, "return_coins");
                            String commission = MyHttpUtils.getStringByStr(str, "commission");
                            // use_coins goes back to the popup as the caller's original count,
                            // turned into a string.
                            payPop.showPop(view,orderId,subject,body,actualAmount,return_coins,""+use_coins, isPayment, other_user_id, commission);
                        }
                    });
                }
            };
        }.start();
    }

    /*
    *
    * 余额支付
    * */
    public static void payMoneyBySparemoney(final Context context,final String orderId,final String pwd){

        // The balance payment runs off the caller's thread, because payMoneys returns only once
        // the response is in.
        new Thread(){
            public void run(){
                // pwd is sent as the "password" field. The Alipay path sends an empty string
                // instead.
                String str  = payMoneys(context,orderId,"spare_money_pay",pwd);
                String result_code = MyHttpUtils.getStringByStr(str, "result_code");

                if ("0".equals(result_code)) {// 支付成功;
                    // The context must be an Activity, because it is cast here to launch the
                    // result screen.
                    ShowPayResultActivity.startActivity((Activity) context,ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS,null);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful balance payment, this issues a pocketMoney
                            // request on the main thread with a callback bound to this context.
                            VolleyRequestHelp.pocketMoney(new RequestCallback<>(context,String.class));
                        }
                    });
                }else
                if(!"3248".equals(result_code)&&!"3277".equals(result_code)){//3248支付密码错误 3277未设置密码
                    ShowPayResultActivity.startActivity((Activity) context,ShowPayResultActivity.PAY_RESULT_CODE_FAILD,null);
                }
            }
        }.start();
    }


    /*
    * web支付宝支付
    * */
    public static void payMoneyByWebAlipay(final Context context,final String orderId){

        new Thread(){

            public void run(){
                String str  = payMoneys(context, orderId, "alipay_wap_pay", "");
                String result_code = MyHttpUtils.getStringByStr(str, "result_code");
                if ("0".equals(result_code)) {
                    // The payment URL is read only when the code is "0". An empty or missing URL
                    // shows a toast instead of opening the web view.
                    String url = MyHttpUtils.getStringByStr(str,"alipay_pay_url");
                    if(TextUtils.isEmpty(url)) ToastUtils.showToast("获取支付地址失败");
                    else  WebViewActivity.StartWebBrowse(context, url);
                }
            }
        }.start();

    }

    /**
     * This runs on the calling thread and returns the raw response text, so both callers run it
     * inside their own background thread.
     */
    private static String payMoneys(Context context,String orderId,String cmd,String pwd){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", cmd);
        MyHttpUtils.addParams(params, "orderId", orderId);
        MyHttpUtils.addParams(params, "password", pwd);
        return MyHttpUtils.getJsonString(context, params, "api/", "pay", "", false, false, true, true);
    }


    /**
     *
     * 发送订单号
     * @param context
     * @param orderId
     */
    public static void sendOrderId(final Context context, final String orderId) {
        // Unlike the payment calls, this posts "pay_money" to the "wallet" endpoint. Only a "0"
        // result gives any feedback, a toast.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "pay_money");
                MyHttpUtils.addParams(params, "orderId", orderId);

                String str = MyHttpUtils.getJsonString(context, params, "api/", "wallet", "", false, false, true, true);
                final String result_code = MyHttpUtils.getStringByStr(str, "result_code");
                if ("0".equals(result_code)) {// 获取数据成功;
                    ToastUtils.showToast("订单号发送完成");
                }
            };
        }.start();
    }
}
