/*
 * Second registration step, which collects the SMS verification code for the phone number passed
 * in by the previous screen. initView reads the Intent extras, builds the view holder and
 * countdown helper, and prepares the resend popup; initData depends on those objects being set and
 * starts the countdown on vercodeTime when a phone number is present. Tapping the countdown opens
 * a bottom popup whose buttons restart or stop that countdown. Confirm sends register_account with
 * the phone and code through Utils.verInfo, and its callback stops the countdown and opens
 * InputNikeNameActivity with phone, code and instId.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.RegistViewHolder;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

/**
 * 验证码
 *
 * @ClassName: InputVerCodeActivity
 */
public class InputVerCodeActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Inflated by getView and handed to RegistViewHolder in initView, so getView has to run before
     * initView.
     */
    private View view;
    private RegistViewHolder holder;
    /**
     * Starts as "" but getIntentValue can overwrite it with null when the extra is missing; every
     * check uses TextUtils.isEmpty, which treats both the same.
     */
    private String phoneNum = "";
    /**
     * Null until the countdown is first tapped; it holds whatever UIUtils.showBottomPopup returns,
     * so dismissPop can close it later.
     */
    private PopupWindow popupWindow;
    private TimerTaskGetVerifyCode timerTaskGetVerifyCode;
    /**
     * Not used on this screen; it is forwarded unchanged to InputNikeNameActivity.
     */
    private String instId;
    /**
     * Built once in setPopupWindowLayout and passed to every showBottomPopup call.
     */
    private View popView;

    @Override
    public View getView() {
        view = View.inflate(context, R.layout.activity_regist_com, null);
        return view;
    }

    @Override
    public void initView() {
        // Must run before initData reads phoneNum and before isNext forwards instId.
        getIntentValue();
        holder = new RegistViewHolder(view);
        iv_back.setOnClickListener(this);
        tv_title.setText(R.string.register);
        holder.inputHint.setText(R.string.input_ver_code);
        holder.confirmBtn.setOnClickListener(this);
        holder.inputBottomBox.setVisibility(View.VISIBLE);
        timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);
        holder.vercodeTime.setOnClickListener(this);
        setPopupWindowLayout();
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            instId = intent.getStringExtra(Utils.EXTRA_IN_ID);
            phoneNum = intent.getStringExtra(Utils.EXTRA_PHONE_NUM);
            LogUtils.e("inputvercode_instID-----" + instId);
        }
    }

    @Override
    public void initData() {
        holder.inputHint.setText(R.string.input_ver_code);
        holder.inputTopEdt.setText(phoneNum);
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(context, "手机号码为空");
        } else {
            // With no phone number the countdown is not started and the user only sees a toast.
            timerTaskGetVerifyCode.timerTask(phoneNum, "0", holder.vercodeTime, 120);
        }
    }

    private void setPopupWindowLayout() {
        popView = View.inflate(context, R.layout.layout_pop_vercode, null);
        TextView confirmBtn = (TextView) popView.findViewById(R.id.layout_pop_vercode_resend);
        TextView cancleBtn = (TextView) popView.findViewById(R.id.layout_pop_vercode_cancle);
        confirmBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                onBackPressed();
                break;
            case R.id.activity_regist_vercode_time:
                // Closes any popup that is already showing before opening it again, so repeated
                // taps leave one popup visible.
                dismissPop();
                popupWindow = UIUtils.showBottomPopup((Activity) context, popView, holder.confirmBtn, popupWindow);
                break;
            case R.id.layout_pop_vercode_resend:
                // Resend passes the same arguments as the first request in initData, then hides
                // the popup.
                timerTaskGetVerifyCode.timerTask(phoneNum, "0", holder.vercodeTime, 120);
                dismissPop();
                break;
            case R.id.layout_pop_vercode_cancle:
                dismissPop();
                // Cancel closes the popup and also stops the running countdown shown on
                // vercodeTime.
                timerTaskGetVerifyCode.stopTimer(holder.vercodeTime);
                break;
            case R.id.activity_regist_confirm_btn:
                // isNext runs only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    isNext();
                }
                break;
            default:
                break;
        }
    }


    private void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void isNext() {
        final String verCode = holder.inputBottomEdt.getText().toString();
        // The code is checked before the phone number, so an empty code field is reported first
        // even if the phone number is also missing.
        if (TextUtils.isEmpty(verCode)) {
            ToastUtils.showToast(context, "请填写验证码");
        } else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(context, "请填写手机号");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("cmd", "register_account");
            params.addBodyParameter("mobile", phoneNum);
            params.addBodyParameter("verify_code", verCode);
            Utils.verInfo(context, params, new Utils.RegisterCallBack() {
                @Override
                public void onCallBack(boolean isScuucess) {
                    // Stops the countdown before moving on, so it is not left ticking on this
                    // screen's vercodeTime.
                    timerTaskGetVerifyCode.stopTimer(holder.vercodeTime);
                    Intent intent = new Intent(InputVerCodeActivity.this, InputNikeNameActivity.class);
                    intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
                    intent.putExtra(Utils.EXTRA_VERCODE, verCode);
                    intent.putExtra(Utils.EXTRA_IN_ID, instId);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Sets Utils.EXTRA_RESULT_CODE as the result so the activity that started this screen can
        // tell the user backed out.
        setResult(Utils.EXTRA_RESULT_CODE);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both objects are created in initView, so the null checks cover a destroy that happens
        // before initView has run.
        if (timerTaskGetVerifyCode != null && holder != null) {
            timerTaskGetVerifyCode.stopTimer(holder.vercodeTime);
        }
        super.onDestroy();
    }
}
