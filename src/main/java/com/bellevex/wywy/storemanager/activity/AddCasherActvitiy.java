/*
 * Screen for adding a cashier to a store branch. The user types a name and an ID or phone number,
 * or fills the ID by scanning a QR code, and the completion menu sends an add_store_cashier
 * request through CashierManager. The branch id is read from the launching intent in getView, and
 * initView then binds views from the inflated layout. onActivityResult receives the result of the
 * scan started from the scan button, and the screen closes itself when the add request succeeds.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddCasherActvitiy extends MyBaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView menu;
    private ImageView back;
    /**
     * Root of the inflated layout. initView looks views up in it, so getView must run before
     * initView or those lookups fail.
     */
    private View view;
    private ImageView sys;
    private EditText userid;
    private TextView name;
    /**
     * Branch id sent with the add request.
     */
    private String storeBranchId;

    @Override
    public View getView() {
        // Read before inflating so storeBranchId is set before any click can reach addData.
        getIntentValue();
        view = View.inflate(context, R.layout.activity_addcasher, null);
        return view;
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        menu = (TextView) view.findViewById(R.id.tv_menu);
        back = (ImageView) view.findViewById(R.id.iv_back);
        name = (TextView) view.findViewById(R.id.et_name);
        userid = (EditText) view.findViewById(R.id.et_id);
        sys = (ImageView) view.findViewById(R.id.sys);
        sys.setOnClickListener(this);
        title.setText("收银员管理");
        menu.setText("完成");
        menu.setVisibility(View.VISIBLE);

        menu.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sys:
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 此行代码添加之后 确保二维码页面只有一个实例
                // The scanner's result comes back to onActivityResult under this same request
                // code.
                startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);

                break;
            case R.id.iv_back:
                finish();

                break;

            case R.id.tv_menu:
                addData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored.
        if (requestCode == Constants.SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            String resultStr = data.getStringExtra("result");

            if (!TextUtils.isEmpty(resultStr)) {

                // The &showApp=1 suffix is removed wherever it appears before the prefixes are
                // matched.
                String str = resultStr.replace("&showApp=1", "");
                LogUtils.myE("扫描内容----->" + str);
                if (str.startsWith("http://web.store.example/") && str.contains("/s/")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });
                } else if (str.startsWith("http://user.example/u/") && str.contains("/u/")) {
                    String userID = str.replace("http://user.example/u/", "").trim();
                    userid.setText(userID);
                }
            }
        }

    }

    /**
     * Checks the name first, then the ID, and shows one message for the first empty field. Both
     * values are trimmed before being checked and before being sent.
     */
    private void addData() {
        if (com.bellevex.wywy.utils.TextUtils.isEmpty(name.getText().toString().trim())) {
            ToastUtils.showResMsg(context, "姓名不能为空");
        } else if (com.bellevex.wywy.utils.TextUtils.isEmpty(userid.getText().toString().trim())) {
            ToastUtils.showResMsg(context, "ID/手机号不能为空");
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            MyHttpUtils.addParams(params, "cmd", "add_store_cashier");
            MyHttpUtils.addParams(params, "userId", userid.getText().toString().trim());
            MyHttpUtils.addParams(params, "storeBranchId", storeBranchId);
            MyHttpUtils.addParams(params, "realname", name.getText().toString().trim());
            // Success closes the screen. Failure leaves it open with the entered values, and this
            // listener does nothing further.
            CashierManager.getInstance().changeCashierDeatail(this, params, new CashierManager.OnResultListener() {
                @Override
                public void onSuccess(Object object) {
                    finish();
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    /**
     * A missing extra becomes "0", so the request always carries a non-null branch id.
     */
    public void getIntentValue() {
        storeBranchId = getIntent().getStringExtra("storeBranchId");
        if (storeBranchId == null) {
            storeBranchId = "0";
        }
    }


}
