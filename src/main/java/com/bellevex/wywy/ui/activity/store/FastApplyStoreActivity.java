/*
 * Collects a store's name, short name, map location and picture, then submits them as one
 * multipart request. If a store id is cached, a background thread fetches that store, copies its
 * picture from the image loader's disk cache into the temp file and fills the fields on the UI
 * thread. The location picker and the photo picker report back through onActivityResult. That
 * method sets the shared location fields and writes a compressed picture into the same temp file,
 * FileUtils.bitmap_temp + picName. Submitting reads that file and those fields, and on success
 * caches the new store id and opens AuthenticStoreActivity.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.bellevex.wywy.utils.imageUtils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class FastApplyStoreActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Set either from the fetched store or from the location picker; stays 0 until one of them
     * runs, and is sent as text such as "116.4".
     */
    private double longitude;
    private double latitude;
    private String city;
    private String province;
    private ImageLoader imageLoader;

    @ViewInject(R.id.iv_shop)
    private ImageView iv_shop;
    private SelectPhotoPop pop;
    @ViewInject(R.id.activity_fast_store_next)
    private TextView next;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.et_address)
    private TextView et_address;
    @ViewInject(R.id.et_shopname)
    private EditText et_shopname;
    @ViewInject(R.id.et_jiancheng)
    private EditText et_jiancheng;
    private String district;
    /**
     * Temp file name shared by the prefill, the photo picker and the submit check, so all three
     * read and write the same file.
     */
    private String picName;

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_fast_store, null);
        return view;
    }

    @Override
    public void initView() {
        // Built from the user id, e.g. user 42 gives "42_shop_anli.jpg"; it must be set before
        // initData or any click uses it.
        picName= CacheUtils.getUserId(context)+"_shop_anli.jpg";
        // The @ViewInject fields stay null until this runs, so it has to come before the listeners
        // are attached.
        ViewUtils.inject(this);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        tv_title.setText("申请商户");
        iv_back.setOnClickListener(backListener);
        next.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        ll_address.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty value means no store has been applied for yet, so the form starts blank.
        String store_id= CacheUtils.getConstantsCache(context,"store_id");
        if(!TextUtils.isEmpty(store_id)){
            try {
                setStore(store_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the request on a new thread and quits silently when the bean is null or result_code is
     * not "0". The picture copy runs even if text fields are missing. The fields are filled only
     * when all seven checked values are non-empty; store_short_name is not among them.
     */
    private void setStore(final String store_id) throws Exception {
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_store");
                MyHttpUtils.addParams(params, "store_id", store_id);
                final StoreInfo storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context,params, "api/", "store", "get_store", StoreInfo.class, false, true, true, true);
                if(storeInfo==null||!"0".equals(storeInfo.Response.result_code))return;
                try {
                    // Load the store picture once so it lands in the disk cache, then copy it to the temp file
                    Bitmap bitmap = imageLoader.loadImageSync(storeInfo.Response.store_pic);
                    if (bitmap != null) {
                        bitmap.recycle();
                        FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.store_pic), null ,FileUtils.bitmap_temp+picName);
                    }
                    if((!TextUtils.isEmpty(storeInfo.Response.province)) && (!TextUtils.isEmpty(storeInfo.Response.city)) && (!TextUtils.isEmpty(storeInfo.Response.area)) &&
                            (!TextUtils.isEmpty(storeInfo.Response.address)) && (!TextUtils.isEmpty(storeInfo.Response.latitude)) && (!TextUtils.isEmpty(storeInfo.Response.longitude))
                            && (!TextUtils.isEmpty(storeInfo.Response.store_name))){
                        // The fetch ran on a worker thread, so the shared fields and the views are
                        // updated on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                province=storeInfo.Response.province;
                                city=storeInfo.Response.city;
                                district=storeInfo.Response.area;
                                latitude=Double.parseDouble(storeInfo.Response.latitude);
                                longitude=Double.parseDouble(storeInfo.Response.longitude);
                                et_address.setText(storeInfo.Response.address);
                                et_shopname.setText(storeInfo.Response.store_name);
                                et_jiancheng.setText(storeInfo.Response.store_short_name);
                                imageLoader.displayImage("file://"+FileUtils.bitmap_temp+picName, iv_shop);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before every click is handled, whichever view was tapped.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.ll_address:
                // Request code 4 is the one onActivityResult matches for the location result.
                startActivityForResult(new Intent(this, BDGetLocationByTypeActivity.class), 4);
                break;
            case R.id.iv_shop:
                // Created once and reused on later taps.
                if (pop == null) {
                    pop = new SelectPhotoPop(context, 854, FastApplyStoreActivity.class);
                }
                pop.showPop(context, baseView);
                break;
            case R.id.activity_fast_store_next:
                // A picture counts as chosen only once the prefill copy or setShopPic's
                // compression has written this temp file.
                File file = new File(FileUtils.bitmap_temp+picName);
                String address = et_address.getText().toString().trim();
                // Checks run in order: name and address, then short name, then picture. The first
                // failure shows its toast and nothing is sent.
                if (TextUtils.isEmpty(et_shopname.getText().toString().trim()) ||
                        TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(context, "请完善信息");
                }else if (TextUtils.isEmpty(et_jiancheng.getText().toString().trim()) ||
                        TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(context, "请完善信息");
                }else if(!file.exists()){
                    ToastUtils.showToast(context,"请选择图片");
                }else{
                    LinkedHashMap<File,String> files = new LinkedHashMap<>();
                    files.put(file,"store_pic");
                    LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
                    paramts.put("store_name",et_shopname.getText().toString().trim());
                    // Values not yet picked go out as their defaults, such as "0.0" for
                    // coordinates.
                    paramts.put("longitude", longitude+"");
                    paramts.put("latitude",latitude+"");
                    paramts.put("province",province);
                    paramts.put("store_short_name",et_jiancheng.getText().toString().trim());
                    paramts.put("city", city);
                    paramts.put("area", district);
                    paramts.put("address", address);
                    // The temp file is sent under the form field "store_pic", next to the text
                    // parameters in insertion order.
                    HttpMultipartPost post = new HttpMultipartPost(context,files,paramts,"store","fast_apply_store","api","image/png","","",true,new HttpMultipartPost.OnSuccessCallBack() {
                        @Override
                        public void callBack(String result) {
                            // Success depends only on a non-empty store_id in the response.
                            // Caching it with store_status "0" means the next visit to this screen
                            // prefills from that store.
                            String store_id = MyHttpUtils.getStringByStr(result, "store_id");
                            if (!TextUtils.isEmpty(store_id)) {
                                CacheUtils.saveConstantsCache(context, "store_status", "0");
                                CacheUtils.saveConstantsCache(context, "store_id", store_id);
                                startActivity(new Intent(context, AuthenticStoreActivity.class));
                                finish();
                            }else{
                                ToastUtils.showToast("提交数据失败,请重试！");
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    post.execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing coordinate extras become 0. Missing district, city or province become "" so the
        // submit sends empty strings, not nulls. An empty address keeps the old text and shows a
        // toast, even though the coordinates were already overwritten.
        if (requestCode == 4 && data != null) {
            try {
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");
                city = data.getStringExtra("city");
                province = data.getStringExtra("province");
                district = data.getStringExtra("district");
                if(TextUtils.isEmpty(district)){
                    district="";
                }
                if(TextUtils.isEmpty(city)){
                    city="";
                }
                if(TextUtils.isEmpty(province)){
                    province="";
                }
                if (!TextUtils.isEmpty(address)) {
                    et_address.setText(address);
                } else {
                    String st = getResources().getString(R.string.unable_to_get_location);
                    Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SelectPhotoPop.REQUEST_ALBUM && data != null) {
            Uri uri;
            // From KitKat on, the returned URI is resolved to a file path with ImagePicker.getPath
            // and rebuilt as a file URI; older versions use the returned URI as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri uri_ = data.getData();
                String realPathFromURI = ImagePicker.getPath(context, uri_);
                uri = Uri.parse("file:///" + realPathFromURI);
            } else {
                uri = data.getData();
            }
            setShopPic(uri);
        } else if (requestCode == SelectPhotoPop.REQUEST_CAMERA && resultCode == RESULT_OK
                || requestCode == 161) {
            Uri uri = SelectPhotoPop.photoUri;
            setShopPic(uri);
        }
    }

    /**
     * An unresolvable path leaves the current picture and temp file unchanged. Otherwise the
     * preview is rotated by the degree read from the file and shows the original. A compressed
     * copy is written to the temp file that the submit check and upload read.
     */
    private void setShopPic(Uri uri) {
        String path = ImagePicker.getPath(context, uri);
        if (!TextUtils.isEmpty(path)) {
            try {
                int degree = ImageUtils.readPictureDegree(path);
                iv_shop.setRotation(degree);
                imageLoader.displayImage("file://" + path, iv_shop);
                ImageCompressUtils2 imageCompressUtils2 = new ImageCompressUtils2();
                imageCompressUtils2.compByPath(path, FileUtils.bitmap_temp, picName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleans up through FileUtils before the base class is destroyed.
        FileUtils.delDirTemp();
        super.onDestroy();
    }
}
