/*
 * Lets the user enter an amount to pay a merchant. The merchant is given by the `store_id` and
 * `seller_id` extras of the launching intent. `initData` queues a background request for the
 * store's details, then shows the logo and name on the main thread. On confirm, the amount is
 * parsed and checked as positive. With both ids present, control passes to `PayStoreActivity` with
 * the amount and ids, and this screen closes.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.MyTextWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 设置金额
 */
public class PaySetmoneyActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Container hidden by the layout; `initView` makes it visible.
     */
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.bnReg)
    private TextView bnReg;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    /**
     * Store and seller ids come only from the launching intent's extras.
     */
    private String store_id;
    @ViewInject(R.id.iv_tx)
    private ImageView iv_tx;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private String seller_id;
    /**
     * Last confirmed amount, set each time the confirm button is pressed.
     */
    private double money;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_pay, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        tv_title.setText("商户付款");

        bnReg.setOnClickListener(this);
        ll.setVisibility(View.VISIBLE);
        // The watcher is given both the input field and the confirm button.
        et_num.addTextChangedListener(new MyTextWatcher(et_num,bnReg,context));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // `seller_id` is read only when a `store_id` extra exists, so without one both ids stay
        // null and confirming shows the "bad store info" toast.
        if (intent.hasExtra("store_id")) {
            store_id = intent.getStringExtra("store_id");
            seller_id = intent.getStringExtra("seller_id");
            if (!TextUtils.isEmpty(store_id)) {
                // The request is queued through `BaseApplication` instead of running on the main
                // thread.
                BaseApplication.addRequest(new Runnable() {
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "get_store");
                        MyHttpUtils.addParams(params, "store_id", store_id);
                        final StoreInfo storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context, params, "api/", "store", "get_store", StoreInfo.class, false, true, true, true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Details are shown only when the response exists and its
                                // `result_code` is "0"; any other outcome shows a failure toast.
                                if (storeInfo != null && "0".equals(storeInfo.Response.result_code)) {
                                    BaseApplication application = BaseApplication.getInstance();
                                    application.getImageLoader(true).displayImage(storeInfo.Response.logo, iv_tx, application.optionsHeader);
                                    tv_name.setText(storeInfo.Response.store_name);
                                } else {
                                    ToastUtils.showToast("店铺信息获取失败");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.bnReg:
                String trim = et_num.getText().toString().trim();
                // Empty or all-blank input does nothing, not even a toast.
                if (!TextUtils.isEmpty(trim)) {
                    money = Double.parseDouble(trim);
                    // Zero and negatives are refused: "0.00" parses to 0.0 and gets the amount
                    // toast.
                    if (money<=0) {
                        ToastUtils.showToast("金额不正确");
                    } else if(!TextUtils.isEmpty(store_id)&&!TextUtils.isEmpty(seller_id)){
                        startActivity(new Intent(context, PayStoreActivity.class).putExtra("store_id",store_id).putExtra("money",money).putExtra("seller_id",seller_id));
                        // Closing this screen means going back from the payment screen skips the
                        // amount entry.
                        finish();
                    }else{
                        ToastUtils.showToast("店铺信息不正确");
                    }

                }
                break;
        }
    }
}
