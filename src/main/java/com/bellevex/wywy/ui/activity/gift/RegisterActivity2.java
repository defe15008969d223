/*
 * Registration step that takes an optional invite code. initView reads the bank id, phone number
 * and verification code from the launching intent, and initData starts a background request for
 * the invitee coin bonus, which is shown in the coins view on the main thread. Pressing next with
 * a blank field sends a register_account check with an empty invite_code through Utils.verInfo,
 * and its callback opens RegisterActivity3 with no inviter. A non-blank code is instead handed to
 * RegisterActivity2_1, which looks it up. The static instance field exposes the newest screen.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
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

public class RegisterActivity2 extends MyBaseActivity {
    @ViewInject(R.id.coins)
    TextView  coins;
    @ViewInject(R.id.yqr)
    TextView  yqr;
    @ViewInject(R.id.next)
    TextView  next;
    @ViewInject(R.id.et_code)
    EditText  et_code;

    /**
     * Read from the extra_id intent extra and forwarded under Utils.EXTRA_IN_ID; RegisterActivity4
     * finally sends it to the server as bankId.
     */
    public   String instId ;
    public   String phoneNum;
    public   String verCode;
    public   String getcoins;//注册可获得的金额
    /**
     * Trimmed text of et_code on the code path; null on the skip path.
     */
    public String yqm;
    boolean isYqr;
    /**
     * Changed only by getCode: plus 1 when the inviter is found, plus 2 when the server rejects
     * the code, reset to 0 on a network error.
     */
    private int number = 0;
    /**
     * Tag of the launching screen; any value other than register1 makes this screen finish after
     * forwarding to RegisterActivity2_1.
     */
    public  String type ;

    /**
     * Set to the newest instance in initView and cleared when that instance is destroyed.
     */
    public static  RegisterActivity2 instance = null;

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this screen, so destroying an
        // older copy does not wipe out a newer one registered by its initView.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.register2, null);
    }

    @Override
    public void initView() {
        // Binds the @ViewInject fields; coins, yqr, next and et_code stay null until this has run.
        ViewUtils.inject(this);
        tv_title.setText("注册");
        iv_back.setOnClickListener(backListener);

        instance = this;
        // These values are not used here, only forwarded unchanged to the next screen.
        instId = getIntent().getStringExtra("extra_id");
        phoneNum = getIntent().getStringExtra("extra_phone_num");
        verCode = getIntent().getStringExtra("extra_ver_code");
        type = getIntent().getStringExtra("type");

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only field means the user skips the invite code.
                if (et_code.getText().toString().trim().equals("")){
                    yqm = null;
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("cmd", "register_account");
                    params.addBodyParameter("invite_code", "");
                    // Utils.verInfo posts this partial register_account request; isScuucess is not
                    // consulted in the callback, so RegisterActivity3 opens whenever the callback
                    // fires.
                    Utils.verInfo(context, params, new Utils.RegisterCallBack() {
                        @Override
                        public void onCallBack(boolean isScuucess) {
                            Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
                            intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
                            intent.putExtra(Utils.EXTRA_VERCODE, verCode);
                            intent.putExtra(Utils.EXTRA_IN_ID, instId);
                            // yqm is cleared when the field is blank, so it is null here.
                            intent.putExtra("yqm", yqm);
                            // False makes RegisterActivity3 and then RegisterActivity4 treat the
                            // user as uninvited: RegisterActivity4 sends an empty invite_code,
                            // labels its button 完成 and ends at LoginActivity.
                            intent.putExtra("yqr", false);
                            startActivity(intent);
                        }
                    });

                }else {
                        // A non-blank code skips the register_account check here;
                        // RegisterActivity2_1 looks the code up and performs it.
                        Intent intent = new Intent(RegisterActivity2.this, RegisterActivity2_1.class);
                        yqm = et_code.getText().toString().trim();
                        intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
                        intent.putExtra(Utils.EXTRA_VERCODE, verCode);
                        intent.putExtra(Utils.EXTRA_IN_ID, instId);
                        intent.putExtra("yqm", et_code.getText().toString().trim());
                        // Because register2 is not register1, RegisterActivity2_1 finishes itself
                        // when the user taps its menu button to come back here and edit the code.
                        intent.putExtra("type","register2");
                        startActivity(intent);
                        // Opened from RegisterActivity2_1 (type register2_1), this screen closes
                        // after forwarding. When tagged register1 it stays on the back stack under
                        // RegisterActivity2_1.
                        if (!type.equals("register1")){
                            finish();
                        }
                }
            }
        });

    }

    @Override
    public void initData() {
        getCoins();
    }


    /**
     * Looks up the user who owns the typed code on a worker thread and, on success, shows that
     * user's name and mobile in yqr. Callbacks post back to the main thread because they touch
     * views and number.
     */
    private void getCode(){


        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "get_user_info");
                MyHttpUtils.addParams(params, "invite_code", et_code.getText().toString().trim());
                MyHttpUtils.getJsonString(context, params, "api/", "invite", "get_user_info", false, false, true, true, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        System.out.println("根据邀请码查找用户" + result);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // result_code 0 means the code matched a user; the other
                                    // Response keys are read only in that case.
                                    if (jsonObject.getJSONObject("Response").getString("result_code").equals("0")){
                                        number = 1 + number;
                                        yqr.setVisibility(View.VISIBLE);
                                        yqr.setText("您的邀请人是："+jsonObject.getJSONObject("Response").getString("user_name") + "（"+jsonObject.getJSONObject("Response").getString("mobile")+"）");

                                    }else {
                                        // A rejected code shows the server message as a toast and
                                        // leaves yqr unchanged.
                                        number = 2+ number;
                                        Toast.makeText(context, jsonObject.getJSONObject("Response").getString("message"),Toast.LENGTH_SHORT).show();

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
                                // A network error resets the counter, unlike the two server
                                // answers, which add to it.
                                number = 0;
                                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }.start();
    }


    /**
     * Fetches how many coins an invitee earns and writes the hint into coins. The request runs on
     * a new thread, and each callback posts back with UIUtils.runInMainThread before touching
     * views.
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
                                        // Kept in the field as well as shown; for
                                        // invitee_get_coins "50", Html.fromHtml renders 50 in red
                                        // inside the sentence.
                                        getcoins = jsonObject.getJSONObject("Response").getString("invitee_get_coins");
                                        String str = "填写邀请码可以获得"+"<font color='#FF0000'>"+getcoins+"</font>"+"金币，没有邀请码直接点'下一步'跳过。";
                                        coins.setText(Html.fromHtml(str));
                                    }else {
                                        // A non-zero result_code leaves the hint text as it was
                                        // and shows the server message instead.
                                        Toast.makeText(context, jsonObject.getJSONObject("Response").getString("message"),Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e) {
                                    // A missing Response object or key is only logged; the coins
                                    // view keeps its previous text.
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
