/*
 * Collects a new branch's name, address and contact phone and submits them as an
 * "add_store_branch" request through CashierManager. Location fields are loaded from the cache in
 * onResume and passed to the map picker BDGetLocationByTypeActivity when all are present. They are
 * replaced by whatever the picker returns under request code 4. cubmitInfo checks the three
 * visible fields in order, sends the coordinates and region names with them, and closes the screen
 * only when the request succeeds.
 */
package com.bellevex.wywy.storemanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 *
 * 门店管理-->分店管理-->新增分店
 *
 */
@SuppressLint("Registered")
public class BreanchNewAddActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView mBreanchName,mBreanchAddress,mBreanchMobile;
    private View mBreanchAddressBox;
    /**
     * Zero means no known location; the address click handler treats a 0 latitude or longitude as
     * missing.
     */
    private double longitude,latitude;
    private String locationAddress;
    /**
     * Null if neither the cache nor a picker result supplied them; onActivityResult turns empty
     * picker values into "".
     */
    private String province, city, district;

    @Override
    public View getView() {
        return View.inflate(context,R.layout.activity_breanch_new_add,null);
    }

    @Override
    public void initView() {
        tv_menu.setText(getString(R.string.finish));
        tv_menu.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.new_add_breanch));
        mBreanchName = (TextView) findViewById(R.id.activity_breanch_newadd_name);
        mBreanchAddress = (TextView) findViewById(R.id.activity_breanch_newadd_address);
        mBreanchMobile = (TextView) findViewById(R.id.activity_breanch_newadd_mobile);
        mBreanchAddressBox = findViewById(R.id.activity_breanch_newadd_address_box);
    }

    @Override
    public void initData() {
        iv_back.setOnClickListener(backListener);
        tv_menu.setOnClickListener(this);
        mBreanchAddress.setOnClickListener(this);
        mBreanchAddressBox.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the cached location is read again each time the screen returns
        // to the foreground.
        super.onResume();
        //设置地理位置信息
        try {
            // parseDouble throws on a null or non-numeric cache entry, and the catch then skips
            // every later line of the block. For example, a missing longitude also leaves
            // latitude, province, city, district and address at their earlier values.
            longitude = Double.parseDouble(CacheUtils.getCache(context, "longitude"));
            latitude = Double.parseDouble(CacheUtils.getCache(context,"latitude"));
            province = CacheUtils.getCache(context, "province");
            city = CacheUtils.getCache(context, "city");
            district = CacheUtils.getCache(context, "district");
            locationAddress = CacheUtils.getConstantsCache(context, "address");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_menu:
                cubmitInfo();
                break;
            case R.id.activity_breanch_newadd_address:
            case R.id.activity_breanch_newadd_address_box:
                Intent intent = new Intent(BreanchNewAddActivity.this, BDGetLocationByTypeActivity.class);
                // All three must be present to prefill the picker; e.g. latitude 30.5 with
                // longitude 0 sends only "activity_type".
                if (latitude!=0&&longitude!=0&&!TextUtils.isEmpty(locationAddress)) {
                    intent.putExtra("latitude", latitude)
                            .putExtra("longitude", longitude)
                            .putExtra("locationAddress", locationAddress)
                            .putExtra("province", province)
                            .putExtra("city", city)
                            .putExtra("district", district);
                }
                // The picker gets the caller type "ReleaseInformationActivity" and answers under
                // request code 4, which onActivityResult handles.
                intent.putExtra("activity_type", "ReleaseInformationActivity");
                startActivityForResult(intent, 4);
                break;
        }
    }

    /**
     * 提交信息
     */
    private void cubmitInfo(){
        String nameStr = mBreanchName.getText().toString();
        String addressStr = mBreanchAddress.getText().toString();
        String mobileStr = mBreanchMobile.getText().toString();
        // Checks stop at the first empty field, so at most one toast shows, in the order name,
        // address, phone.
        if(TextUtils.isEmpty(nameStr)){
            ToastUtils.showToast(getString(R.string.input_breanch_name));
        }else if(TextUtils.isEmpty(addressStr)){
            ToastUtils.showToast(getString(R.string.input_breanch_address));
        }else if(TextUtils.isEmpty(mobileStr)){
            ToastUtils.showToast(getString(R.string.input_mobile));
        }else{
           List<NameValuePair> params = new ArrayList<>();
            MyHttpUtils.addParams(params,"cmd","add_store_branch");
            MyHttpUtils.addParams(params,"name",nameStr);
            // Unset coordinates are sent as "0.0", the result of String.valueOf on 0.
            MyHttpUtils.addParams(params,"longitude",String.valueOf(longitude));
            MyHttpUtils.addParams(params,"latitude",String.valueOf(latitude));
            MyHttpUtils.addParams(params,"province",province);
            MyHttpUtils.addParams(params,"city",city);
            // The server key is "area" while the local field is district.
            MyHttpUtils.addParams(params,"area",district);
            MyHttpUtils.addParams(params,"address",addressStr);
            MyHttpUtils.addParams(params,"contactPhone",mobileStr);
            // Uses the same changeCashier call as the branch modify screen; the "cmd" value
            // selects the add action. The screen stays open on failure and shows the error.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4, the map picker, is handled; resultCode is not checked, so any
        // returned Intent is read.
        switch (requestCode) {
            case 4:
                if (data != null) {
                    //地址
                    try {
                        // Missing coordinates default to 0, which the click handler later treats
                        // as no location.
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        locationAddress = data.getStringExtra("address");
                        city = data.getStringExtra("city");
                        province = data.getStringExtra("province");
                        district = data.getStringExtra("district");
                        // Empty or missing region names become "" so the request carries empty
                        // strings rather than null.
                        if (TextUtils.isEmpty(district)) {
                            district = "";
                        }
                        if (TextUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (TextUtils.isEmpty(province)) {
                            province = "";
                        }
                        // Without an address the text keeps its earlier value and a toast says the
                        // location could not be found, but the coordinates just read are kept.
                        if (!TextUtils.isEmpty(locationAddress)) {
                            mBreanchAddress.setText(locationAddress);
                        } else {
                            String st = getResources().getString(
                                    R.string.unable_to_get_location);
                            Toast.makeText(BreanchNewAddActivity.this, st, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
