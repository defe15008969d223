/*
 * Collects the contact details, bank account name and number (entered twice) and a bank card
 * photo, then merges them with the license, ID photos and text fields that the previous screen
 * passed in an AuthenStoreBean, and uploads everything as one multipart post. The store id and
 * status are read from the constants cache when the view is built; initData uses them to decide
 * whether to fetch the saved store on a background thread and fill the form with it. The card
 * photo is never kept in memory: both the photo picker path and the fetched remote image are
 * written to the same temp file, FileUtils.bitmap_temp + picName, and submitInfo uploads whatever
 * that file holds. A successful upload moves the cached status forward and closes the screen.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AuthenStoreBean;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.LogUtils;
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
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 商铺认证的页面
 */
public class AuthenticStore2Activity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_shopperson)
    private EditText person;//联系人


    @ViewInject(R.id.et_shopphone)
    private EditText phone;//联系电话


    @ViewInject(R.id.et_shopaddress)
    private EditText address;//联系人地址


    @ViewInject(R.id.et_accountname)
    private EditText accountname;//开户账户姓名

    @ViewInject(R.id.et_accountnumber)
    private EditText number;//开户账户卡号

    @ViewInject(R.id.et_accountnumber1)
    private EditText number1;//再次填写开户账户卡号

    /**
     * Fixed name of the card photo file under FileUtils.bitmap_temp; setShopPic and setStore write
     * it, and submitInfo checks that it exists and uploads it.
     */
    private String picName = "idcard.jpg";
    @ViewInject(R.id.iv_shop)
    private ImageView iv_shop;//图片
    @ViewInject(R.id.bnReg)
    private TextView submit;
    private DisplayImageOptions addOptions;
    private ImageLoader imageLoader;

    private SelectPhotoPop pop;
    private View view;
    private AuthenStoreBean bean;
    /**
     * Upload parts keyed by File with the part name as value; LinkedHashMap keeps the insertion
     * order, and if two keys are the same File the later put replaces the earlier part name.
     */
    private LinkedHashMap<File, String> files;
    /**
     * Read once in getView; initData decides from this value and store_id whether saved data must
     * be shown.
     */
    private String store_status;
    private String store_id;

    @Override
    public View getView() {
        view = View.inflate(context, R.layout.activity_shopauth, null);
        ViewUtils.inject(this, view);
        addOptions = BaseApplication.getInstance().addOptions;
        store_id = CacheUtils.getConstantsCache(context, "store_id");
        store_status = CacheUtils.getConstantsCache(context, "store_status");
        return view;
    }


    @Override
    public void initView() {
        submit.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_title.setText("商铺认证");
        imageLoader = BaseApplication.getInstance().getImageLoader(true);

        getIntentValue();

    }

    /**
     * 获取从上个页面传递过来的值
     */
    private void getIntentValue() {
        // A missing bean only shows a toast; the activity stays open.
        bean = (AuthenStoreBean) getIntent().getSerializableExtra("bean");
        LogUtils.e("url" + bean);
        if (bean == null) {
            ToastUtils.showToast(this, "请重新完善上个页面的内容");
        }
    }


    /**
     * 提交信息
     */
    private void submitInfo() {

        // The card photo is required as a file on disk, not as a view state, so a picture shown in
        // iv_shop but never written here still counts as missing.
        final File file = new File(FileUtils.bitmap_temp + picName);
        // Checks run in order and stop at the first failure, e.g. an empty contact person shows
        // only that toast and no later field is checked.
        if (TextUtils.isEmpty(person.getText().toString().trim())) {
            ToastUtils.showToast(context, "请填写联系人");
        } else if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.showToast(context, "请填写联系电话");
        } else if (TextUtils.isEmpty(address.getText().toString().trim())) {
            ToastUtils.showToast(context, "请填写联系人地址");
        } else if (!file.exists()) {
            ToastUtils.showToast(context, "请选择图片");
        } else if (TextUtils.isEmpty(accountname.getText().toString().trim())) {
            ToastUtils.showToast(context, "请填写开户账号");
        } else if (TextUtils.isEmpty(number.getText().toString().trim())) {
            ToastUtils.showToast(context, "请填写开户账号");
        } else if (TextUtils.isEmpty(number1.getText().toString().trim())) {
            ToastUtils.showToast(context, "请再次填写开户账号");
        } else if (!TextUtils.equals(number1.getText().toString().trim(), number.getText().toString().trim())) {
            ToastUtils.showToast(context, "请确保两次开户账号填写相同");
        } else {
            //上传信息,网络请求

            files = new LinkedHashMap<>();
            // The first list entry of the bean is expected to be a Map holding File values under
            // these keys; each File becomes a part named by its key.
            files.put((File) ((Map) bean.getList().get(0)).get("license_picture"), "license_picture");
            files.put((File) ((Map) bean.getList().get(0)).get("id_picture"), "id_picture");
            files.put((File) ((Map) bean.getList().get(0)).get("id_pic_front"), "id_pic_front");//身份正面照
            files.put((File) ((Map) bean.getList().get(0)).get("id_pic_reverse"), "id_pic_reverse");//身份反面照
            files.put(file,"accountCardImg");//开户账户银行卡照片
            LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
            paramts.put("manage_range", bean.getManage_range());//经营范围
            paramts.put("representative", bean.getRepresentative());//法人姓名
            paramts.put("id_number", bean.getId_number());//法人身份证标号
            paramts.put("commerce_account", bean.getCommerce_account());//商业账户号
            paramts.put("contactPerson", person.getText().toString().trim());//联系人
            paramts.put("contactPhone", phone.getText().toString().trim());//联系人电话
            paramts.put("contactAddress", address.getText().toString().trim());//联系人地址
            paramts.put("accountName", accountname.getText().toString().trim());//银行账户名
            paramts.put("accountNumber", number.getText().toString().trim());//银行账户号

            // The success callback runs only after the upload returns; onError shows a toast and
            // keeps the form so the user can retry.
            HttpMultipartPost post = new HttpMultipartPost(context, files
                    , paramts, "store", "authentic_store", "api", "image/png", "", "", true, new HttpMultipartPost.OnSuccessCallBack() {
                @Override
                public void callBack(String result) {
                    // Reads the status again from the cache rather than using the field read in
                    // getView.
                    String store_status = CacheUtils.getConstantsCache(context, "store_status");

                    // Status "0" becomes "3"; any other value, including a missing one, becomes
                    // "4".
                    if ("0".equals(store_status)) {
                        CacheUtils.saveConstantsCache(context, "store_status", "3");
                    } else {
                        CacheUtils.saveConstantsCache(context, "store_status", "4");
                    }
                        finish();
                }

                @Override
                public void onError(String error) {
                    ToastUtils.showToast(AuthenticStore2Activity.this, "认证失败");
                }
            });
            post.execute();

        }
    }

    @Override
    public void initData() {
        // Status "5" needs a non-empty store_id before fetching, while "3" and "4" fetch even when
        // store_id is empty.
        if (("5".equals(store_status) && !TextUtils.isEmpty(store_id)) ||
                "3".equals(store_status) ||
                "4".equals(store_status)) {
            //意味着有历史信息需要回显
            setStore();
        }
    }

    /**
     * 获取认证商铺的信息
     */
    private void setStore() {

        // The network call runs on a plain thread; every view change is posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "get_store");
                MyHttpUtils.addParams(params, "store_id", store_id);
                final StoreInfo storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context, params, "api/", "store", "get_store",
                        StoreInfo.class, false, true, true, true);
                if (storeInfo != null) {
                    // Only result_code "0" fills the form; any other code or a null response
                    // leaves it empty without a message.
                    if ("0".equals(storeInfo.Response.result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both account number fields get the same saved value so the match
                                // check in submitInfo passes without retyping.
                                person.setText(storeInfo.Response.contactPerson);
                                phone.setText(storeInfo.Response.contactPhone);
                                address.setText(storeInfo.Response.contactAddress);
                                accountname.setText(storeInfo.Response.accountName);
                                number.setText(storeInfo.Response.accountNumber);
                                number1.setText(storeInfo.Response.accountNumber);
                            }
                        });
                        try {
                            if (!TextUtils.isEmpty(storeInfo.Response.accountCardImg)) {
                                // loadImageSync puts the remote image into the loader's disk cache
                                // and its bitmap is recycled at once, since only the cached file
                                // is needed; that file is then copied to the temp path so
                                // submitInfo finds and uploads it as if it had been picked
                                // locally.
                                imageLoader.loadImageSync(storeInfo.Response.accountCardImg).recycle();
                                FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.accountCardImg), null,
                                        FileUtils.bitmap_temp + picName);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the copied local file, not the remote URL, so the
                                        // preview matches what will be uploaded.
                                        imageLoader.displayImage("file://" + FileUtils.bitmap_temp + picName,
                                                iv_shop, addOptions);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failed image copy leaves the text fields filled but no card photo
                            // file, so submit will ask for a picture.
                            e.printStackTrace();
                        }

                    }
                }

            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bnReg:
                submitInfo();
                break;

            case R.id.iv_shop:

                // The popup is built once on first tap and reused afterwards.
                if (pop == null) {
                    pop = new SelectPhotoPop(context, 854, FastApplyStoreActivity.class);
                }
                pop.showPop(context, baseView);
                break;
            case R.id.iv_back://点击返回按钮
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // An album pick is accepted whenever data is present, without checking resultCode; on
        // KitKat and later the returned content Uri is turned into a file path and rebuilt as a
        // file URI.
        if (requestCode == SelectPhotoPop.REQUEST_ALBUM && data != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri selectedImage = data.getData();
                String imagePath = ImagePicker.getPath(context, selectedImage);
                uri = Uri.parse("file:///" + imagePath);
            } else {
                uri = data.getData();
            }

            setShopPic(uri);
        } else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA || requestCode == 161) && resultCode == RESULT_OK) {
            uri = SelectPhotoPop.photoUri;
            setShopPic(uri);
        }

    }

    private void setShopPic(Uri uri) {
        // An empty path means the picture could not be resolved, so nothing is shown and the temp
        // file keeps its previous state.
        String imagePath = ImagePicker.getPath(context, uri);
        if (!TextUtils.isEmpty(imagePath)) {
            //说明图片存在
            try {
                // The degree read from the image is applied as view rotation, so only the preview
                // is turned; the compressed file is written from the same path separately.
                int degree = ImageUtils.readPictureDegree(imagePath);
                iv_shop.setRotation(degree);
                imageLoader.displayImage("file://" + imagePath, iv_shop);
                // Writes the compressed copy to the temp file that submitInfo uploads; if this
                // throws, the preview may already show the new picture while the file is old or
                // absent.
                new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp, picName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        FileUtils.delDirTemp();
        super.onDestroy();
    }

}
