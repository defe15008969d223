/*
 * Handles the first registration step: it checks an 11-digit mobile number, requests an SMS code,
 * then submits number and code before choosing the next screen. A valid get-code tap starts
 * getCode on a background thread, disables the button and runs a 60-second countdown; a non-"0"
 * result_code or a network error cancels the countdown and re-enables the button early. The next
 * tap validates number and code, submits register_account through Utils.verInfo, and its callback
 * runs getYqr. getYqr opens RegisterActivity2_1 with an invite code when the lookup returns "0",
 * else RegisterActivity2. The static instance field points at this screen from initView until
 * onDestroy.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity1 extends MyBaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.tv_getcode)
    TextView tv_getcode;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.regist1, null);
    }

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.next)
    TextView next;
    @ViewInject(R.id.et_code)
    EditText et_code;
    /**
     * Created only by countDown after a valid get-code tap, and read by getCode's callbacks and by
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Set to the newest screen in initView. onDestroy clears it only while it still points at this
     * one, so an older screen being destroyed leaves a newer screen's reference in place.
     */
    public static RegisterActivity1 instance;

    @Override
    public void initView() {
        ViewUtils.inject(this);
        instance = this;
        tv_title.setText("注册");
        iv_back.setOnClickListener(backListener);
        tv_getcode.setOnClickListener(this);
        next.setOnClickListener(this);
        // Passed on unchanged as Utils.EXTRA_IN_ID to whichever second step getYqr opens.
        instId = getIntent().getStringExtra("extra_id");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                // The pattern needs 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits.
                // "13812345678" passes, "12812345678" fails at the second digit, and a 10-digit
                // number fails on length.
                String check2 = "^1[345789]\\d{9}$";
                if (!(et_phone.getText().toString().trim().length() == 11)
                        || !et_phone.getText().toString().trim().matches(check2)) {
                    Toast.makeText(this, "手机号不合法", Toast.LENGTH_SHORT)
                            .show();
                    // Leaving the switch here means an invalid number sends no request and starts
                    // no countdown.
                    break;
                }
                getCode();
                // Disabling the button for the countdown prevents another request until onFinish,
                // or a failed response, enables it again.
                tv_getcode.setEnabled(false);
                countDown();
                break;
            case R.id.next:
                isNext();
                break;
        }
    }

    String phoneNum;
    String verCode;
    public String instId;

    private void isNext() {
        String check2 = "^1[345789]\\d{9}$";
        // phoneNum and verCode hold the values at this tap and are what getYqr forwards, while the
        // inviter lookup itself reads et_phone again when its thread runs.
        phoneNum = et_phone.getText().toString().trim();
        verCode = et_code.getText().toString().trim();
        if (et_phone.getText().toString().trim().length() == 11) {
            if (et_phone.getText().toString().trim().matches(check2)) {
                // An empty code stops here with a toast and no request.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showToast(context, "请填写验证码");
                } else {

                    if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        ToastUtils.showToast(context, "请填写手机号");
                    } else {

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("cmd", "register_account");
                        params.addBodyParameter("mobile", et_phone.getText()
                                .toString().trim());
                        params.addBodyParameter("verify_code", et_code
                                .getText().toString().trim());
                        // The callback calls getYqr whatever isScuucess holds, so the inviter
                        // lookup follows every verInfo result that reaches it.
                        Utils.verInfo(context, params,
                                new Utils.RegisterCallBack() {

                                    @Override
                                    public void onCallBack(boolean isScuucess) {
                                        getYqr();
                                    }
                                });

                    }
                }
            } else {
                Toast.makeText(this, "手机号不合法", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不合法", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "verify_code");
                MyHttpUtils.addParams(params, "mobile", et_phone.getText().toString().trim());
                // The request carries cmd verify_code, operate "0", and the trimmed number read
                // from et_phone when this thread runs.
                MyHttpUtils.addParams(params, "operate", "0");
                MyHttpUtils.getJsonString(context, params, "api/", "user", "verify_code",
                        false, false, true, true, new MyHttpUtils.MyRequestCallBack() {

                            @Override
                            public void onSuccess(final String result) {
                                System.out.println("验证码获取" + result);
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("Response");
                                            String rc = jsonObject1.getString("result_code");
                                            // A "0" result_code changes nothing, and the countdown
                                            // keeps running. Any other code shows the server's
                                            // message and restores the button at once.
                                            if(!rc.equals("0"))
                                            {
                                                Toast.makeText(context,jsonObject.getJSONObject("Response").getString("message"),Toast.LENGTH_SHORT).show();
                                                // cancel stops the ticks without calling onFinish,
                                                // so onFinish is invoked directly to reset the text
                                                // and enable the button.
                                                countDownTimer.cancel();
                                                countDownTimer.onFinish();
                                                tv_getcode.setText("重新获取验证码");
                                                tv_getcode.setEnabled(true);
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is only printed; the button then
                                            // stays disabled until the countdown finishes by
                                            // itself.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final String error) {
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed request resets the button the same way as a
                                        // rejected code, then shows the error text.
                                        countDownTimer.cancel();
                                        countDownTimer.onFinish();
                                        tv_getcode.setText("重新获取验证码");
                                        tv_getcode.setEnabled(true);
                                        Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        });
            }

            ;

        }.start();
    }


    private void getYqr() {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_inviter");
                MyHttpUtils.addParams(params, "mobile",et_phone.getText().toString().trim());
                // Sends get_inviter with the number as typed now; unlike getCode, all four boolean
                // options are false.
                MyHttpUtils.getJsonString(context, params, "api/", "invite", "verify_code", false, false, false, false, new MyHttpUtils.MyRequestCallBack() {

                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("2根据被邀请人手机号查找邀请人信息"+result);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("Response");
                                    String rc = jsonObject1.getString("result_code");
                                    // result_code "0" picks RegisterActivity2_1 and adds the
                                    // invite_code from the response; any other code picks
                                    // RegisterActivity2 without it. Both receive the number, the
                                    // code, instId and type "register1".
                                    if(rc.equals("0"))
                                    {
                                        Intent intent=new Intent(RegisterActivity1.this, RegisterActivity2_1.class);
                                        intent.putExtra(Utils.EXTRA_PHONE_NUM,phoneNum);
                                        intent.putExtra(Utils.EXTRA_VERCODE,verCode);
                                        intent.putExtra(Utils.EXTRA_IN_ID,instId);
                                        // If invite_code is absent, getString throws, the catch
                                        // below prints the exception, and no screen is opened.
                                        intent.putExtra("yqm",jsonObject1.getString("invite_code"));
                                        intent.putExtra("type","register1");
                                        startActivity(intent);
                                    }else
                                    {
                                        Intent intent=new Intent(RegisterActivity1.this, RegisterActivity2.class);
                                        intent.putExtra(Utils.EXTRA_PHONE_NUM,phoneNum);
                                        intent.putExtra(Utils.EXTRA_VERCODE,verCode);
                                        intent.putExtra(Utils.EXTRA_IN_ID,instId);
                                        intent.putExtra("type","register1");
                                        startActivity(intent);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error only the message is shown; the next button stays
                                // enabled, so the user can tap it again.
                                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                });
            }

            ;

        }.start();
    }

    private void countDown() {
        // Runs 60000 ms with a tick every 1000 ms. Integer division drops the fraction, so 42500
        // ms left shows as "42s" between the padding spaces.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_getcode.setText("    " + millisUntilFinished / 1000 + "s    ");
            }

            @Override
            public void onFinish() {
                // Runs at the natural end and is also called directly by getCode's callbacks after
                // cancel.
                tv_getcode.setText("重新获取验证码");
                tv_getcode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is null if no valid get-code tap happened; cancelling keeps further ticks
        // from updating the destroyed screen's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
    }

}
