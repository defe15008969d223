/*
 * Registration step that confirms an invite code handed over by RegisterActivity2. initView shows
 * the code from the yqm extra and immediately calls getCode, which asks the server who owns it: a
 * match sets isYqm and shows the inviter, a rejection shows the server message in yqr and clears
 * isYqm. Next sends register_account through Utils.verInfo, with the code only when isYqm is true,
 * then opens RegisterActivity3 with isYqm as its yqr flag. The menu button goes back to
 * RegisterActivity2 to edit the code, and initData loads the coin bonus hint.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2_1 extends MyBaseActivity {
    @ViewInject(R.id.et_code)
    TextView et_code;
    @ViewInject(R.id.yqr)
    TextView yqr;
    @ViewInject(R.id.coins)
    TextView coins;
    @ViewInject(R.id.next)
    TextView next;
    /**
     * Code from the intent; it is both the lookup key in getCode and the yqm value forwarded to
     * RegisterActivity3 and back to RegisterActivity2.
     */
    String yqm;
    String phoneNum;
    String verCode;
    public String instId;
    /**
     * Tag of the launching screen; RegisterActivity2 passes register2, which makes the menu button
     * finish this screen.
     */
    String type;
    private int number = 0;
    /**
     * True only after getCode gets result_code 0; it stays false while the reply is pending, after
     * a rejection and after a network error.
     */
    boolean isYqm;
    boolean first = true;

    /**
     * Set to the newest instance in initView.
     */
    public static RegisterActivity2_1 instance = null;
    @Override
    public View getView() {
        return View.inflate(context, R.layout.register2_1, null);

    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("注册");
        iv_back.setOnClickListener(backListener);
        // The menu slot becomes a button for changing the invite code.
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setText("修改邀请码");
        instance = this;
        yqm = getIntent().getStringExtra("yqm");
        et_code.setText(yqm);
        instId = getIntent().getStringExtra("extra_id");
        phoneNum = getIntent().getStringExtra("extra_phone_num");
        verCode = getIntent().getStringExtra("extra_ver_code");
        type = getIntent().getStringExtra("type");
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity2_1.this, RegisterActivity2.class);

                intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
                intent.putExtra(Utils.EXTRA_VERCODE, verCode);
                intent.putExtra(Utils.EXTRA_IN_ID, instId);
                intent.putExtra("yqm", yqm);
                // Because register2_1 is not register1, RegisterActivity2 finishes itself after
                // forwarding the new code here.
                intent.putExtra("type","register2_1");
                startActivity(intent);
                // With type register2 from RegisterActivity2, this screen closes so the newly
                // started RegisterActivity2 replaces it.
                if (!type.equals("register1")){
                    finish();
                }
            }
        });

        // Starts the lookup as soon as the screen is built. The reply arrives later on the main
        // thread, so isYqm is still false if next is pressed first, and the request then goes out
        // without a code.
        getCode();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("cmd", "register_account");
                // Sends the code only when the lookup confirmed it; otherwise invite_code is
                // empty, as on the skip path in RegisterActivity2.
                if (isYqm){
                    params.addBodyParameter("invite_code",et_code.getText().toString());
                }else {
                    params.addBodyParameter("invite_code","");
                }
                Utils.verInfo(context, params, new Utils.RegisterCallBack() {
                    @Override
                    public void onCallBack(boolean isScuucess) {
                        Intent intent = new Intent(RegisterActivity2_1.this,RegisterActivity3.class);
                        intent.putExtra(Utils.EXTRA_PHONE_NUM,phoneNum);
                        intent.putExtra(Utils.EXTRA_VERCODE,verCode);
                        intent.putExtra(Utils.EXTRA_IN_ID,instId);
                        intent.putExtra("yqm",yqm);
                        // RegisterActivity4 uses this flag to decide between 下一步 leading to
                        // RegisterActivity5 and 完成 leading to LoginActivity, and whether to send
                        // yqm as invite_code.
                        intent.putExtra("yqr",isYqm);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        getCoins();
    }

    private void getCode(){
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "get_user_info");
                // Looks up the code received in the intent, not the current text of et_code.
                MyHttpUtils.addParams(params, "invite_code",yqm);
                MyHttpUtils.getJsonString(context, params, "api/", "invite", "get_user_info", false, false, true, true, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        System.out.println("根据邀请码查找用户" + result);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getJSONObject("Response").getString("result_code").equals("0")){
                                        isYqm = true;
                                        et_code.setText(yqm);
                                        yqr.setText("您的邀请人是："+jsonObject.getJSONObject("Response").getString("user_name") + "（"+jsonObject.getJSONObject("Response").getString("mobile")+"）");

                                    }else {
                                        // A rejected code shows the server message in yqr rather
                                        // than as a toast.
                                        isYqm = false;
                                        yqr.setText(jsonObject.getJSONObject("Response").getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network error also leaves the user uninvited until the screen
                                // is rebuilt and getCode runs again.
                                isYqm = false;
                                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }.start();
    }



    /**
     * Same getDonateCoins request as in RegisterActivity2; here the coin count is only kept in a
     * local and rendered in red through Html.fromHtml.
     */
    private void getCoins(){
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getDonateCoins");
                MyHttpUtils.getJsonString(context, params, "api/", "invite", "getDonateCoins", false, false, true, true, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("获取分享金币"+result);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getJSONObject("Response").getString("result_code").equals("0")){
                                        String getcoins = jsonObject.getJSONObject("Response").getString("invitee_get_coins");
                                        String str = "填写邀请码可以获得"+"<font color='#FF0000'>"+getcoins+"</font>"+"金币，没有邀请码直接点'下一步'跳过。";
                                        coins.setText(Html.fromHtml(str));
                                    }else {
                                        Toast.makeText(context, jsonObject.getJSONObject("Response").getString("message"),Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged; the coins view keeps its
                                    // previous text.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }.start();
    }
}
