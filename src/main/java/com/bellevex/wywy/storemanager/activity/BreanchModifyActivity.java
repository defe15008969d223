/*
 * Edits one field of an existing branch. The caller passes the title, the hint, the branch id and
 * the request parameter name in the Intent. Tapping "完成" sends an "update_store_branch" request
 * through CashierManager, with that parameter set to the typed text.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 *
 * 门店管理-->分店管理-->分店信息修改
 *
 */

public class BreanchModifyActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * All three come from Intent extras and stay null if the Intent or the extra is missing.
     */
    private String titleStr,inputHintStr,mID;
    private EditText mInputEdit;
    private String updateParam;//用来判断点击的是修改名字还是修改手机号

    @Override
    public View getView() {
        // Extras are read while the view is built, so titleStr and inputHintStr are filled for the
        // title and hint set afterwards.
        getIntentValue();
        return View.inflate(context, R.layout.activity_breanch_modify,null);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if(intent!=null){
            titleStr = intent.getStringExtra("extra_type_title");
            inputHintStr = intent.getStringExtra("extra_type_hint");
            mID = intent.getStringExtra("extra_id");
            updateParam = intent.getStringExtra("extra_type");
        }
    }

    @Override
    public void initView() {
        tv_title.setText(titleStr);
        tv_menu.setText("完成");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        mInputEdit = (EditText) findViewById(R.id.activity_breanch_modify_name);
    }

    @Override
    public void initData() {
        mInputEdit.setHint(inputHintStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_menu:
                changeCashier();
                break;
        }
    }

    private void changeCashier(){
        // Empty input only shows a toast, and no request is sent.
        if(TextUtils.isEmpty(mInputEdit.getText().toString())){
            ToastUtils.showToast("输入不能为空");
        }else{
            List<NameValuePair> params= new ArrayList<>();
            MyHttpUtils.addParams(params,"cmd","update_store_branch");
            // The key is whatever "extra_type" carried, so one screen can update different branch
            // fields; mID identifies the branch.
            MyHttpUtils.addParams(params,updateParam,mInputEdit.getText().toString());
            MyHttpUtils.addParams(params,"id",mID);
            // The screen closes only on success; on failure it stays open and shows the error.
            CashierManager.getInstance().changeCashier(this, params, new CashierManager.OnResultListener() {
                @Override
                public void onFailure(String error) {
                    ToastUtils.showToast(error);
                }

                @Override
                public void onSuccess(Object object) {
                    finish();
                }
            });
        }
    }
}
