/*
 * Collects the front and back images of an ID card for a VIP application and uploads them. Tapping
 * either card image launches a scan screen; the returned image is read from a content URI, deleted
 * there, base64-encoded and sent to an OCR service. The OCR result is stored as cardFaceBean or
 * cardBackBean and the image as cardFaceBit or cardBackBit, and a confirm popup lets the user
 * correct the recognised fields, which are written back into the bean. The shared field slid (1
 * front, 2 back) must be set before a scan starts, because onActivityResult reads it to decide
 * which side came back; it is saved and restored if the activity is recreated. The apply button
 * validates both images and every required field, then posts both images as PNG files while the
 * progress dialog is shown.
 */
package com.bellevex.wywy.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.aliveface.model.IdCardValueModel;
import com.dalnotia.aliveface.utils.FaceCompareUtil;
import com.dalnotia.aliveface.utils.NetUtils;
import com.dalnotia.aliveface.view.BaseProgressDialog;
import com.scanlibrary.ScanActivity;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.aliCard.HttpUtil;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.dialog.DemoAnimDialog;
import com.bellevex.wywy.utils.SPUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请vip的界面
 */

public class ApplyVipActivity extends MyBaseActivity implements View.OnClickListener, DemoAnimDialog.OnAnimCallback {

    /**
     * Request code passed to the scan screen; onActivityResult only handles results that carry
     * this code.
     */
    private static final int REQUEST_CODE = 99;


    /**
     * Progress dialog created in initView; showLoading and dismissLoading do nothing while it is
     * still null.
     */
    private BaseProgressDialog pd;
    private ImageView  imageView1,imageView2;
    private Button button;

    /**
     * Card side for the current scan or demo animation: 1 means the front (face) side and 2 the
     * back. onClick sets it before any scan, and onActivityResult reads it when the scan returns.
     */
    private int slid;
    private DemoAnimDialog demoAnimDialog;
    /**
     * OCR results for each side, set in the OCR success callback and then edited through the
     * confirm popups. isSubmit requires both to be non-null with every checked field filled.
     */
    private IdCardValueModel cardFaceBean,cardBackBean;
    /**
     * Kept so that disPopForFace can close the front popup when its confirm button is pressed.
     */
    private PopupWindow popForFace;
    /**
     * Images that submitInfo uploads. They are set only after OCR succeeds, so a scan whose OCR
     * fails leaves any earlier image for that side in place.
     */
    private Bitmap cardFaceBit,cardBackBit;
    /**
     * Kept so that disPopForBack can close the back popup when its confirm button is pressed.
     */
    private PopupWindow popForBack;

    @Override
    public View getView() {
        // Inflated without a parent. Each call returns a new view; the popup methods call it again
        // to get an anchor.
        View view = LayoutInflater.from(context).inflate(R.layout.applyactivity, null);
        return view;
    }


    @Override
    public void initView() {
        imageView1 = (ImageView)findViewById(R.id.loan_idcrad_iv1);
        imageView2 = (ImageView)findViewById(R.id.loan_idcrad_iv2);
        button = (Button) findViewById(R.id.btn_apply);
        TextView seeFaceAnim = (TextView) findViewById(R.id.activity_loan_idcard_see_face_anim);
        TextView seeBackAnim = (TextView) findViewById(R.id.activity_loan_idcard_see_back_anim);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        seeFaceAnim.setOnClickListener(this);
        seeBackAnim.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        button.setOnClickListener(this);

        tv_title.setText(getString(R.string.apply_vip));

        // Created once here; showLoading resets the wait message before each show.
        pd = new BaseProgressDialog(this);
        pd.setMessage(getString(R.string._wait));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The two card images set slid and start a scan, while the two demo links set slid and
        // show an animation dialog that onAnimFinishListener dismisses.
        switch (v.getId()){
            case R.id.loan_idcrad_iv1:
                slid = 1;
                setIDCardFace();
                break;
            case R.id.activity_loan_idcard_see_face_anim:
                slid = 1;
                demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_face);
                demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                break;
            case R.id.loan_idcrad_iv2:
                slid = 2;
                setIDCardFace();
                break;
            case R.id.activity_loan_idcard_see_back_anim:
                slid = 2;
                demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_back);
                demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_apply:
                // The dialog is shown before the checks, so each failing branch has to dismiss it.
                // On the submit path it is dismissed by submitInfo's callbacks.
                showLoading();
                if(NetworkUtils.isConnected(context)){
                    if(isSubmit()){
                        submitInfo();
                    }else {
                        dismissLoading();
                    }
                }else{
                    Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first problem is toasted: missing front image,
     * missing back image, missing OCR results, then the front fields (id, name, address, nation,
     * sex, birth), then the back fields (start time, end time, authority). Every OCR-field failure
     * shows the same rescan message. For example, with both images present but an empty name, it
     * toasts the rescan text and returns false.
     */
    private boolean isSubmit() {
        boolean submit = false;
        if(cardFaceBit == null){
            ToastUtils.showToast(context, getString(R.string.upload_card_face));
        }else if(cardBackBit == null){
            ToastUtils.showToast(context, getString(R.string.upload_idcard_back));
        }else if(cardFaceBean == null){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(cardBackBean == null){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getId())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getName())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getAddress())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getNation())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getSex())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardFaceBean.getBirth())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardBackBean.getStartTime())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardBackBean.getEndTime())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else if(TextUtils.isEmpty(cardBackBean.getAuthority())){
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        }else {
            submit = true;
        }

        return submit;
    }

    /**
     * Runs on a new thread. It writes both bitmaps as PNG files under FileUtils.bitmap_temp and
     * posts them as a multipart request to the userVIP/apply_VIP endpoint with an empty parameter
     * map.
     */
    private void submitInfo(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<File, String> files = new LinkedHashMap<>();
                File cardFaceFile = FileUtils.saveBitmap(cardFaceBit, FileUtils.bitmap_temp, "card_face.png");
                File cardBackFile = FileUtils.saveBitmap(cardBackBit, FileUtils.bitmap_temp, "card_back.png");
                // Keys are the files and values are their form field names; LinkedHashMap keeps
                // the front image ahead of the back image.
                files.put(cardFaceFile, "id_pic_front");
                files.put(cardBackFile, "id_pic_reverse");

                LinkedHashMap<String, String> paramts = new LinkedHashMap<>();

                HttpMultipartPost post  = new HttpMultipartPost(context, files, paramts,
                        "userVIP", "apply_VIP", "api",
                        "image/png", "", "", false, new HttpMultipartPost.OnSuccessCallBack() {
                        @Override
                        public void callBack(String result) {
                        dismissLoading();
                            try {
                                // A response whose result_code is "0" counts as success: it toasts
                                // and finishes the activity. Any other code toasts the server's
                                // message. If the response is null or the JSON fails to parse,
                                // nothing is shown beyond dismissing the dialog.
                                JSONObject object = new JSONObject(result);
                                JSONObject response = Utils.getResponse(object);
                                if(response != null){
                                    String resultCode = response.optString("result_code");
                                    if(TextUtils.equals("0",resultCode)){
                                      ToastUtils.showToast(context,"申请成功");
                                      finish();
                                    }else {
                                      ToastUtils.showToast(context, response.optString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                        ToastUtils.showToast(context, error);
                        dismissLoading();
                    }
                });
                post.execute();
            }
        };

        new Thread (runnable).start();
    }

    /**
     * Asks for CAMERA and READ_EXTERNAL_STORAGE, and only opens the scan screen from the success
     * callback; a denial does nothing. Both sides start the same screen with the same extra and
     * request code, so the side is known only through slid.
     */
    private void setIDCardFace() {
        checkPermissions(ApplyVipActivity.this, new PermissionsResultListener() {
            @Override
            public void onSuccessful() {
                SPUtils.getInt(context, "config_anim",
                        SPUtils.ConfigXml.KEY_ANIM_ISSHOW_FACE.key, 1);
                SPUtils.getInt(context, "config_anim",
                        SPUtils.ConfigXml.KEY_ANIM_ISSHOW_BACK.key, 1);
                Intent intent;
                switch (slid) {
                    case 1:
                        intent = new Intent();
                        intent.setClass(ApplyVipActivity.this, ScanActivity.class);
                        intent.putExtra("selectContent", 4);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    case 2:
                        intent = new Intent();
                        intent.setClass(ApplyVipActivity.this, ScanActivity.class);
                        intent.putExtra("selectContent", 4);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps slid if the activity is recreated while the scan screen is open, so the returned
        // image is still assigned to the right side.
        outState.putInt("slid", slid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the bundle has no entry.
        slid = savedInstanceState.getInt("slid", slid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent returns before the loading dialog is shown.
        if(data == null)
            return;
        // From here the dialog is dismissed in sendHttpPostBytes, its OCR callbacks,
        // preFaceJsonStr and the failure paths below.
        showLoading();
        // REQUEST_CODE = 99，得到跳转到该界面的返回码
        if (requestCode == REQUEST_CODE) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Both sides read the scanned image URI from the extras, load it as a bitmap,
                    // delete the source entry, and send the bitmap for OCR as side 0 (front) or
                    // side 1 (back).
                    switch (slid) {// 1：face, 2：back
                        case 1:
                            try {
                                Bundle extras = data.getExtras();
                                Uri scannedResult = null;
                                if (extras != null) {
                                    scannedResult = (Uri) extras.getParcelable("scannedResult");
                                }
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), scannedResult);
                                if (scannedResult != null)
                                    this.getContentResolver().delete(scannedResult, null, null);
                                sendHttpPostBytes(bitmap, "face", 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                                dismissLoading();
                                Toast.makeText(this, R.string.no_idcard, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            try {
                                Bundle extras = data.getExtras();
                                Uri scannedResult = null;
                                if (extras != null) {
                                    scannedResult = (Uri) extras.getParcelable("scannedResult");
                                }
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), scannedResult);
                                if (scannedResult != null)
                                    this.getContentResolver().delete(scannedResult, null, null);
                                sendHttpPostBytes(bitmap, "back", 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                dismissLoading();
                                Toast.makeText(this, R.string.no_idcard, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // For result code 569, decodes the image at the path from the alive_img_path
                // extra. The finally block closes the stream and dismisses the dialog whether or
                // not decoding succeeds.
                case 569://活体识别返回结果code.
                    String imgpath = data.getStringExtra("alive_img_path");
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imgpath);
                        BitmapFactory.decodeStream(fis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the message each time, so any change made to it elsewhere does not carry over to the
     * next show.
     */
    private void showLoading(){
        if(pd != null){
            pd.setMessage(getString(R.string._wait));
            pd.show();
        }
    }
    private void dismissLoading(){
        if(pd != null){
            pd.dismiss();
        }
    }

    /**
     * Encodes the bitmap to base64 before checking the network. Without a connection it dismisses
     * the dialog and toasts. Otherwise it asks FaceCompareUtil to OCR the image as side 0 (front)
     * or side 1 (back), and the callback stores the result for that side.
     */
    private void sendHttpPostBytes(final Bitmap bitmap, String slideStr, final int slide) {
        String imgBase64 = HttpUtil.bitmapToBase64(bitmap);
        if (!NetUtils.isNetWorkConnected(context)) {
            dismissLoading();
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            FaceCompareUtil.getInstance().ocrIDCard(
                    this,
                    imgBase64, slide,
                    new FaceCompareUtil.FaceCallBack<IdCardValueModel>() {

                        @Override
                        public void onFaliure(String error) {
                            dismissLoading();
                            Toast.makeText(ApplyVipActivity.this, R.string.no_idcard, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(IdCardValueModel result) {
                            // On a front result, the stored and displayed bitmap is decoded from
                            // the base64 frontimage returned by OCR, not the scanned bitmap. On a
                            // back result, the scanned bitmap itself is kept.
                            switch (slide) {
                                case 0:
                                    // Stored even when null; isSubmit then asks for a rescan.
                                    cardFaceBean = result;
                                    if (result != null) {
                                        String faceImgStr = result.getFrontimage();
                                        preFaceJsonStr(HttpUtil.base64ToBitmap(faceImgStr));
                                    }
                                    dismissLoading();
                                    break;
                                // Here the bean is stored and preBackJsonStr runs whether or not
                                // result is null.
                                case 1:
                                    cardBackBean = result;
                                    preBackJsonStr(result, bitmap);
                                    break;
                            }
                        }
                    });
        }
    }


    /**
     * With a null bitmap nothing is stored; the caller then dismisses loading.
     */
    private void preFaceJsonStr(Bitmap bitmap) {
        // The popup is shown before the image is stored; if it or the crop throws, the exception
        // is printed and cardFaceBit keeps its old value.
        if (null != bitmap) {
            try {

                showIDCardPopForFace(bitmap);

                // The cropped bitmap is set and then replaced by the full bitmap, so the view ends
                // up showing the same image that is kept for upload.
                Bitmap newBitmap = UIUtils.cropIdCardBitmap(bitmap);
                imageView1.setImageBitmap(newBitmap);
                imageView1.setImageBitmap(bitmap);
                cardFaceBit = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
        }
    }

    /**
     * Builds the front confirm popup, prefilled from cardFaceBean when it is set. Pressing the
     * confirm button writes the trimmed text of each box back into the bean and closes the popup.
     * A box left blank becomes an empty string, which isSubmit rejects.
     */
    private void showIDCardPopForFace(Bitmap bitmap) {
        View contentView = View.inflate(context, R.layout.pop_idcard_confirm, null);
        ImageView idcardPic = (ImageView) contentView.findViewById(R.id.pop_idcard_pic);
        final EditText idcardName = (EditText) contentView.findViewById(R.id.pop_idcard_name);
        final EditText idcardSex = (EditText) contentView.findViewById(R.id.pop_idcard_sex);
        final EditText idcardNotional = (EditText) contentView.findViewById(R.id.pop_idcard_nationality);
        final EditText idcardBirthday = (EditText) contentView.findViewById(R.id.pop_idcard_birthday);
        final EditText idcardAdress = (EditText) contentView.findViewById(R.id.pop_idcard_adress);
        final EditText idcardNum = (EditText) contentView.findViewById(R.id.pop_idcard_num);
        TextView sureBtn = (TextView) contentView.findViewById(R.id.pop_idcard_sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When preFaceJsonStr opens this popup, cardFaceBean has already been set to the
                // non-null OCR result.
                cardFaceBean.setName(idcardName.getText().toString().trim());
                cardFaceBean.setSex(idcardSex.getText().toString().trim());
                cardFaceBean.setNation(idcardNotional.getText().toString().trim());
                cardFaceBean.setBirth(idcardBirthday.getText().toString().trim());
                cardFaceBean.setId(idcardNum.getText().toString().trim());
                cardFaceBean.setAddress(idcardAdress.getText().toString().trim());
                disPopForFace();
            }
        });
        idcardPic.setImageBitmap(bitmap);
        if (null != cardFaceBean) {
            idcardName.setText(cardFaceBean.getName());
            idcardSex.setText(cardFaceBean.getSex());
            idcardNotional.setText(cardFaceBean.getNation());
            idcardBirthday.setText(cardFaceBean.getBirth());
            idcardAdress.setText(cardFaceBean.getAddress());
            idcardNum.setText(cardFaceBean.getId());
        }
        // The popup is full screen width with wrap-content height and is anchored to a new copy of
        // the activity layout from getView(). The returned popup is kept so that disPopForFace can
        // close it.
        popForFace = UIUtils.showCenterPopup(ApplyVipActivity.this, Utils.getFullScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT, contentView, getView(), popForFace);
    }

    private void disPopForFace() {
        if (popForFace != null && popForFace.isShowing()) {
            popForFace.dismiss();
        }
    }

    /**
     * Opens the back confirm popup, then stores the scanned bitmap for upload, previews it and
     * dismisses the dialog.
     */
    private void preBackJsonStr(IdCardValueModel result, Bitmap bitmap) {
        showIDCardPopForBack(bitmap);
        cardBackBit = bitmap;
        imageView2.setImageBitmap(bitmap);
        dismissLoading();

    }

    /**
     * Same pattern as the front popup, but for the issuing authority and the start and end dates,
     * and it writes them into cardBackBean.
     */
    private void showIDCardPopForBack(Bitmap bitmap) {
        View contentView = View.inflate(context, R.layout.pop_idcard_confirm_for_face, null);
        ImageView idcardPic = (ImageView) contentView.findViewById(R.id.pop_idcard_for_back_pic);
        final EditText idcardIssue = (EditText) contentView.findViewById(R.id.pop_idcard_for_back_issue);
        final EditText idcardStartTime = (EditText) contentView.findViewById(R.id.pop_idcard_for_back_start_time);
        final EditText idcardEndTime = (EditText) contentView.findViewById(R.id.pop_idcard_for_back_end_time);
        TextView sureBtn = (TextView) contentView.findViewById(R.id.pop_idcard_for_back_sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardBackBean.setAuthority(idcardIssue.getText().toString().trim());
                cardBackBean.setStartTime(idcardStartTime.getText().toString().trim());
                cardBackBean.setEndTime(idcardEndTime.getText().toString().trim());
                disPopForBack();
            }
        });
        idcardPic.setImageBitmap(bitmap);
        if (null != cardBackBean) {
            idcardIssue.setText(cardBackBean.getAuthority());
            idcardStartTime.setText(cardBackBean.getStartTime());
            idcardEndTime.setText(cardBackBean.getEndTime());
        }
        // The returned popup is stored so that disPopForBack can close it once the fields are
        // confirmed.
        popForBack = UIUtils.showCenterPopup(ApplyVipActivity.this, Utils.getFullScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT, contentView, getView(), popForBack);
    }

    private void disPopForBack() {
        if (popForBack != null && popForBack.isShowing()) {
            popForBack.dismiss();
        }
    }

    @Override
    public void onAnimStartListener(boolean isStart) {

    }

    /**
     * Closes the demo dialog that onClick opened once its animation ends; the start callback does
     * nothing.
     */
    @Override
    public void onAnimFinishListener(boolean isFinish) {
        if (null != demoAnimDialog) {
            demoAnimDialog.dismiss();
        }
    }
}
