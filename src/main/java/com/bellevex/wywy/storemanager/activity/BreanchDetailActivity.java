/*
 * Shows one store branch's details and lets the user edit it or act on it. The branch id comes
 * from the intent and is loaded through CashierManagerModel, whose results land in onSuccess and
 * onFailure. The returned bean fills the views along with the cached location, QR and logo fields.
 * Edits go out through CashierManager: enabling or disabling the branch directly, and the address
 * once the map picker returns. Name and phone are edited via a separate modify screen. The
 * activity observes CashierManager from getView until onDestroy and reloads the detail when told a
 * storeBranch change happened.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.model.CashierManagerModel;
import com.bellevex.wywy.storemanager.bean.StoreBranchBean;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.store.StoreQrActivity;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;

public class BreanchDetailActivity extends MyBaseActivity implements CashierManagerModel.OnResultListener,
        View.OnClickListener, Observer {
    private TextView mBreanchName;
    private TextView mBreanchAddress;
    private TextView mBreanchMobile;
    private TextView mLookQrCode;
    private TextView mCachierBtn;
    private TextView mBreanchBalanceBtn;
    private TextView mSummaryBtn;
    private TextView mSubmitBtn;
    /**
     * Last detail received from the server; only onSuccess sets it.
     */
    private StoreBranchBean bean;
    /**
     * Location cached from the loaded detail or from the map picker. It is reused when reopening
     * the picker and when sending an address update.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String district;
    private String city;
    private String locationAddress;
    /**
     * QR code and logo links handed to the QR screen; null until the detail has loaded.
     */
    private String mQrcodeUrl;
    private String mLogoUrl;
    /**
     * -1 means the intent gave no id. It is still sent to the server as the string "-1".
     */
    private int branchId = -1;
    private CashierManagerModel mModel;

    @Override
    public View getView() {
        getIntentValue();
        // Registers for CashierManager notifications; onDestroy removes this registration, so the
        // two calls must stay paired.
        CashierManager.getInstance().regObserver(this);
        return View.inflate(context, R.layout.activity_breanch_detail, null);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // An id from a serialized bean in extra_bean wins. This local bean only supplies the
            // id and does not fill the field.
            StoreBranchBean bean = (StoreBranchBean) intent.getSerializableExtra("extra_bean");
            if (bean != null) {
                branchId = bean.id;
            }

            // extra_id is read only when no bean gave an id. For example, no bean and extra_id 12
            // gives 12, and neither extra leaves -1.
            if (branchId == -1)
                branchId = intent.getIntExtra("extra_id", -1);
        }
    }

    @Override
    public void initView() {
        tv_title.setText("分店详情");
        mBreanchName = (TextView) findViewById(R.id.activity_breanch_detail_name);
        mBreanchAddress = (TextView) findViewById(R.id.activity_breanch_detail_address);
        mBreanchMobile = (TextView) findViewById(R.id.activity_breanch_detail_mobile);
        mLookQrCode = (TextView) findViewById(R.id.activity_breanch_detail_look_qrcode);
        mCachierBtn = (TextView) findViewById(R.id.activity_breanch_detail_cacheir_manager);
        mBreanchBalanceBtn = (TextView) findViewById(R.id.activity_breanch_detail_manager_banlance);
        mSummaryBtn = (TextView) findViewById(R.id.activity_breanch_detail_banlance_summary);
        mSubmitBtn = (TextView) findViewById(R.id.activity_breanch_detail_save);
        setOnClicker();
    }

    private void setOnClicker() {
        iv_back.setOnClickListener(backListener);
        mBreanchName.setOnClickListener(this);
        mBreanchAddress.setOnClickListener(this);
        mBreanchMobile.setOnClickListener(this);
        mLookQrCode.setOnClickListener(this);
        mCachierBtn.setOnClickListener(this);
        mBreanchBalanceBtn.setOnClickListener(this);
        mSummaryBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This activity is passed as both constructor arguments and receives the model's results
        // in onSuccess or onFailure.
        mModel = new CashierManagerModel(this, this);
        loadData();

    }

    /**
     * Also called from update to refresh the screen after a storeBranch change.
     */
    private void loadData() {
        mModel.getStoreBranchDetail("get_store_branch", String.valueOf(branchId));
    }

    @Override
    public void onFailure(String error) {
        ToastUtils.showToast(error);
    }

    @Override
    public void onSuccess(Object object) {
        // Results of any other type are ignored.
        if (object instanceof StoreBranchBean) {
            bean = (StoreBranchBean) object;
            setViewData(bean);
        }
    }

    private void setViewData(StoreBranchBean bean) {
        // A null bean leaves the views and cached fields unchanged.
        if (bean != null) {
            mBreanchName.setText(bean.name);
            mBreanchAddress.setText(bean.address);
            mBreanchMobile.setText(bean.contactPhone);
            longitude = bean.longitude;
            mQrcodeUrl = bean.payQrCodeUrl;
            mLogoUrl = bean.logo;
            latitude = bean.latitude;
            this.city = bean.city;
            locationAddress = bean.address;
            this.district = bean.area;
            this.province = bean.province;
            // The button shows the action that flips the status. Status "0" shows 启用, and anything
            // else, including null, shows 停用. changeBreanchStaus reads this text back to choose
            // the new status.
            if (TextUtils.equals("0", bean.status)) {
                mSubmitBtn.setText("启用");
            } else {
                mSubmitBtn.setText("停用");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_breanch_detail_name:
                // Name and phone open the modify screen with the current text as hint, or a
                // default prompt when the view is empty. The third argument names the field being
                // edited.
                startModifyActivity(getString(R.string.breanch_name_modify), TextUtils.isEmpty(mBreanchName.getText().toString()) ? getString(R.string.input_breanch_name) : mBreanchName.getText().toString(), "name");
                break;

            case R.id.activity_breanch_detail_address:
                startModifyMapActivity();
                break;
            case R.id.activity_breanch_detail_mobile:
                startModifyActivity(getString(R.string.modify_mobile), TextUtils.isEmpty(mBreanchMobile.getText().toString()) ? getString(R.string.input_mobile) : mBreanchMobile.getText().toString(), "contactPhone");
                break;
            case R.id.activity_breanch_detail_look_qrcode:
                startQrCodeActivity();
                break;
            case R.id.activity_breanch_detail_cacheir_manager:
                // The branch id is passed as a string extra to the cashier, bill and summary
                // screens.
                startActivity(new Intent(this, CashierMangerActivity.class).putExtra("storeBranchId", String.valueOf(branchId)));
                break;
            case R.id.activity_breanch_detail_manager_banlance:
                // The bill and summary screens also receive collectionType "3".
                startActivity(new Intent(context,StoreTradeBillActivity.class).putExtra("storeBranchId", String.valueOf(branchId)).putExtra("collectionType","3"));
                break;
            case R.id.activity_breanch_detail_banlance_summary:
                startActivity(new Intent(context,SummaryAndTrend.class).putExtra("storeBranchId", String.valueOf(branchId)).putExtra("collectionType","3"));
                break;
            case R.id.activity_breanch_detail_save:
                // The button text decides the request. The button stays disabled until the
                // callback in changeBreanchStaus re-enables it, which blocks repeat taps while the
                // request runs.
                changeBreanchStaus(true, mSubmitBtn.getText().toString());
                mSubmitBtn.setEnabled(false);
                break;
        }
    }

    /**
     * The QR screen gets the name shown now plus the URLs cached from the last load, which are
     * null until that load completes.
     */
    private void startQrCodeActivity() {
        Intent intent = new Intent();
        intent.setClass(this,StoreQrActivity.class);
        intent.putExtra("extra_type",true);
        intent.putExtra("extra_type_store_name",mBreanchName.getText().toString());
        intent.putExtra("extra_type_qrcode_url",mQrcodeUrl);
        intent.putExtra("extra_type_logo_url",mLogoUrl);
        startActivity(intent);
    }

    private void startModifyMapActivity() {
        Intent intent = new Intent(this, BDGetLocationByTypeActivity.class);
        // If either coordinate is exactly 0 or the address is empty, the picker opens with no
        // starting location.
        if (latitude!=0&&longitude!=0&&!TextUtils.isEmpty(locationAddress)) {
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude",longitude);
            intent.putExtra("locationAddress",locationAddress);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("district", district);
        }
        intent.putExtra("activity_type", "ReleaseInformationActivity");
        // Request code 4 is the case handled in onActivityResult.
        startActivityForResult(intent, 4);
    }


    private void startModifyActivity(String title, String hint, String type) {
        Intent intent = new Intent();
        intent.setClass(this, BreanchModifyActivity.class);
        intent.putExtra("extra_type_title", title);
        intent.putExtra("extra_type_hint", hint);
        intent.putExtra("extra_type", type);
        // The modify screen receives the id as a string, unlike the int extra_id this activity
        // reads.
        intent.putExtra("extra_id", String.valueOf(branchId));
        startActivity(intent);
    }

    /**
     * isStatus true sends status_store_branch with a status derived from the button text. isStatus
     * false sends update_store_branch with the cached location and param as the address. Both send
     * the id. For example, the text 停用 sends status "0", and any other text sends "1".
     */
    private void changeBreanchStaus(final boolean isStatus,String param) {
        List<NameValuePair> params = new ArrayList<>();
        MyHttpUtils.addParams(params, "id", String.valueOf(branchId));
        if (isStatus) {
            String status;
            if (TextUtils.equals(param, "停用")) {
                status = "0";
            } else {
                status = "1";
            }
            MyHttpUtils.addParams(params, "cmd", "status_store_branch");
            MyHttpUtils.addParams(params, "status", status);

        } else {
            MyHttpUtils.addParams(params,"cmd","update_store_branch");
            // Coordinates are sent as Java double strings, for example 0.0 becomes "0.0".
            MyHttpUtils.addParams(params,"longitude",String.valueOf(longitude));
            MyHttpUtils.addParams(params,"latitude",String.valueOf(latitude));
            MyHttpUtils.addParams(params,"province",province);
            MyHttpUtils.addParams(params,"city",city);
            MyHttpUtils.addParams(params,"area",district);
            MyHttpUtils.addParams(params,"address", param);

        }

        // The callback only restores the button for status requests and toasts failures; it does
        // not redraw the shown data or button text itself.
        CashierManager.getInstance().changeCashier(this, params, new CashierManager.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                if (isStatus) {
                    mSubmitBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
                if (isStatus) {
                    mSubmitBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reloads only for a CashierManager notification whose map has storeBranch mapped to true;
        // other observables and payloads are ignored.
        if (observable instanceof CashierManager && data instanceof Map){
            Map<String, Boolean> map = (Map<String, Boolean>) data;
            if (map.containsKey("storeBranch") && map.get("storeBranch")) {
                loadData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 4:
                try {
                    if (data != null) {
                        // Missing coordinates fall back to 0.0. Missing or empty city, province or
                        // district become empty strings, so the update request never gets null for
                        // them.
                        latitude = data.getDoubleExtra("latitude", 0.0);
                        longitude = data.getDoubleExtra("longitude", 0.0);
                        locationAddress = data.getStringExtra("address");
                        city = data.getStringExtra("city");
                        province = data.getStringExtra("province");
                        district = data.getStringExtra("district");
                        if (TextUtils.isEmpty(district)) {
                            district = "";
                        }
                        if (TextUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (TextUtils.isEmpty(province)) {
                            province = "";
                        }
                        // Only a non-empty address is shown and saved to the server. Otherwise a
                        // toast appears and the view keeps its old text, although the cached
                        // fields already hold the picker's values.
                        if (!TextUtils.isEmpty(locationAddress)){
                            mBreanchAddress.setText(locationAddress);
                            changeBreanchStaus(false,locationAddress);
                        }else{
                            String st = getResources().getString(R.string.unable_to_get_location);
                            Toast.makeText(this,st,Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e){
                    // Any exception while reading the result is printed and not rethrown.
                    e.printStackTrace();
                }
                break;
        }



    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so a later notification no longer reaches update
        // and loadData.
        CashierManager.getInstance().unRegObservier(this);
        super.onDestroy();
    }
}
