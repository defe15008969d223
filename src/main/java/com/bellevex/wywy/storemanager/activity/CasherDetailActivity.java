/*
 * Shows one cashier's name, user id, phone and enabled state, loaded with "get_store_cashier" for
 * the "id" extra, and lets the user rename the cashier or switch the status. A rename goes through
 * EditInforActivity. onActivityResult then shows the new name and sends "update_store_cashier".
 * The status button sends "status_store_cashier", with a value taken from its current label. The
 * screen observes CashierManager, reloads the details when a "storeCashier" change is reported,
 * and unregisters in onDestroy.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.model.CashierManagerModel;
import com.bellevex.wywy.storemanager.bean.CashierBean;
import com.bellevex.wywy.ui.activity.EditInforActivity;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;

/**
 *
 * 门店管理-->收银员管理-->收银员详情
 *
 */
public class CasherDetailActivity extends MyBaseActivity implements View.OnClickListener, Observer, CashierManagerModel.OnResultListener {
    /**
     * Last details received from the server; a failed rename redraws from it, and the rename
     * request reads its storeBranchId.
     */
    CashierBean bean;
    private TextView name,userid,phone,button;
    /**
     * Cashier id from the "id" extra; 0 when the extra is absent.
     */
    private int id;
    private View view;
    private RelativeLayout modifyname;
    private CashierManagerModel mModel;
    /**
     * Request code for the rename screen, kept so onActivityResult can match it; set to 0.
     */
    private int requestCode;
    /**
     * Reused by every rename; onActivityResult clears it before filling it again.
     */
    private List<NameValuePair>params;

    @Override
    public View getView() {
        CashierManager.getInstance().regObserver(this);
        view=View.inflate(context, R.layout.activity_casherdetail,null);

        return view;
    }

    @Override
    public void initView() {
        getValue();
              name= (TextView) view.findViewById(R.id.et_name);
        userid= (TextView) view.findViewById(R.id.et_id);
        phone= (TextView) view.findViewById(R.id.et_phone);
        button= (TextView) view.findViewById(R.id.btn_stop);
        modifyname= (RelativeLayout) view.findViewById(R.id.casherdeail_modifyname);
        tv_title.setText("收银员详情");
        iv_back.setOnClickListener(backListener);
        modifyname.setOnClickListener(this);
        params=new ArrayList<>();
        button.setOnClickListener(this);

    }
    public void getValue(){
       id=getIntent().getIntExtra("id",0);
    }
    @Override
    public void initData() {
        mModel = new CashierManagerModel(this,this);

        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.casherdeail_modifyname://姓名
                requestCode=0;
                // The editor gets the current trimmed name, a 10-character limit and code 0, and
                // answers under that same code.
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("title", "姓名修改").putExtra("maxLength", 10).putExtra("data", name.getText().toString().trim()), requestCode);

                break;
            case R.id.btn_stop://启用/停用
                // The button stays disabled until the request answers; both callbacks re-enable it
                // because isStatus is true here.
                changeCashierStaus(true,button.getText().toString());
                button.setEnabled(false);
                break;
        }

    }

    //启用/停用
    public  void changeCashierStaus(final boolean isStatus,final String param){
        // The label decides the value sent: "停用" sends "0" and any other label sends "1".
        // setViewData shows "停用" for status "1", so a tap then sends "0".
        String status = "";
        if(TextUtils.equals(param,"停用")){
            status = "0";
        }else{
            status = "1";
        }
        // A local list, separate from the params field used for renames.
        List<NameValuePair> params= new ArrayList<>();
        MyHttpUtils.addParams(params, "cmd", "status_store_cashier");
        MyHttpUtils.addParams(params, "id", String.valueOf(id));
        MyHttpUtils.addParams(params, "status", status);
        CashierManager.getInstance().changeCashierDeatail(this, params, new CashierManager.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
                if(isStatus){
                    button.setEnabled(true);
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The label is not changed here; it changes only when setViewData runs again after
                // a reload.
                if(isStatus){
                    button.setEnabled(true);
                    }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 0, the value of Activity.RESULT_CANCELED, is read from the editor.
        if (this.requestCode==requestCode && resultCode==0){
            try {
                // A null data, or a null bean when the details never loaded, throws before
                // anything is sent; the exception is printed and the name stays unchanged.
                String msg = data.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    params.clear();
                    MyHttpUtils.addParams(params,"realname",msg);
                    MyHttpUtils.addParams(params,"storeBranchId",bean.storeBranchId);
                    MyHttpUtils.addParams(params, "cmd", "update_store_cashier");
                    MyHttpUtils.addParams(params, "id", String.valueOf(id));
                    // The new name is shown before the request is sent, and upLoaderMsg's
                    // failure callback puts the saved values back on screen.
                    name.setText(msg);
                    upLoaderMsg();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

        //提交请求
        private void upLoaderMsg(){
        // Success keeps the name already on screen and triggers no reload here; failure redraws
        // every field from bean, the last loaded state.
        CashierManager.getInstance().changeCashierDeatail(this, params, new CashierManager.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
                setViewData(bean);
            }

            @Override
            public void onSuccess(Object object) {

            }
        });
    }


    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof CashierManager){
            if(data instanceof Map){
               Map<String,Boolean> map =(Map)data;
                if(map.containsKey("storeCashier")){
                    // Unboxes the Boolean under "storeCashier"; only true reloads the details.
                    if(map.get("storeCashier")){
                        loadData();
                    }
                }
            }
        }
    }

    private void loadData(){
        mModel.getCashierDeatail("get_store_cashier",String.valueOf(id));
    }

    @Override
    public void onFailure(String error) {
        // On failure the fields keep whatever they showed before.
        ToastUtils.showToast(error);

    }

    @Override
    public void onSuccess(Object object) {
       if(object instanceof CashierBean){
           bean =(CashierBean) object;
           setViewData(bean);
       }
    }
    @Override
    protected void onDestroy() {
        CashierManager.getInstance().unRegObservier(this);
        super.onDestroy();
    }

    /**
     * The parameter shadows the bean field, and null leaves every field untouched. Status "0"
     * shows "启用"; any other status, including null, shows "停用".
     */
    private void setViewData(CashierBean bean) {
        if(bean!=null){
            name.setText(bean.realname);
            phone.setText(bean.mobile);
            userid.setText(bean.userId);
            if(TextUtils.equals("0",bean.status)){
                button.setText("启用");
            }else {
                button.setText("停用");
        }
    }
    }
}
