/*
 * Collects the identity evidence for a loan application and uploads it. The evidence is a scan of
 * each side of an ID card, turned into IdCardValueModel fields, plus a live face photo compared
 * against the card portrait. Tapping a card image checks permissions, then shows either a demo
 * animation or the scanner. The scan comes back in onActivityResult and goes to ocrIDCard, and the
 * returned fields appear in an editable confirmation popup. The slid field carries the side in
 * progress across these asynchronous steps. Submitting checks every bitmap and field, posts them
 * as a multipart request, and moves on to LoanWriteDataActivity when result_code is 0.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.aliveface.AliveActivity;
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
import com.bellevex.wywy.utils.LogUtils;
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

public class LoanCertification extends MyBaseActivity implements View.OnClickListener, DemoAnimDialog.OnAnimCallback {

    /**
     * Request code of both the scanner and the liveness screen; onActivityResult tells them apart
     * by resultCode.
     */
    private static final int REQUEST_CODE = 99;
    /**
     * Front-side thumbnail. Tapping it starts the front scan (slid 1), and preFaceJsonStr later
     * fills it with the card image.
     */
    private ImageView imageView1;

    /**
     * Back-side thumbnail. Tapping it starts the back scan (slid 2), and preBackJsonStr fills it
     * with the scanned bitmap as it is.
     */
    private ImageView imageView2;

    /**
     * Live-photo thumbnail. Tapping it starts liveness, and it shows the photo only after
     * faceCompare accepts it.
     */
    private ImageView imageView3;

    @Override
    public View getView() {
        // Inflates a new view on every call, including each time the popup helpers pass getView()
        // to showCenterPopup.
        View view = View.inflate(this, R.layout.activity_loan_idcard, null);
        return view;
    }

    /**
     * The demo dialog shown most recently. onAnimFinishListener dismisses it once its animation
     * completes.
     */
    private DemoAnimDialog demoAnimDialog;

    @Override
    public void initView() {
        imageView1 = (ImageView) findViewById(R.id.loan_idcrad_iv1);
        imageView2 = (ImageView) findViewById(R.id.loan_idcrad_iv2);
        imageView3 = (ImageView) findViewById(R.id.loan_idcrad_iv3);
        TextView seeFaceAnim = (TextView) findViewById(R.id.activity_loan_idcard_see_face_anim);
        TextView seeBackAnim = (TextView) findViewById(R.id.activity_loan_idcard_see_back_anim);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        seeFaceAnim.setOnClickListener(this);
        seeBackAnim.setOnClickListener(this);
        // iv_back and tv_title come from MyBaseActivity. tv_menu is turned into the submit button,
        // which onClick handles like the other views.
        iv_back.setOnClickListener(this);
        tv_menu.setOnClickListener(this);
        tv_menu.setText(getString(R.string.submit));
        tv_menu.setVisibility(View.VISIBLE);
        tv_title.setText("贷款");

        // Created here so that showLoading and dismissLoading have a dialog to act on. Both check
        // for null, so calls made before initView do nothing.
        pd = new BaseProgressDialog(this);
        pd.setMessage(getString(R.string._wait));
    }

    /**
     * Images held for upload: the full front image, the scanned back image, and the live photo
     * that passed comparison. isSubmit refuses to submit while any of them is null.
     */
    private Bitmap cardFaceBit;
    private Bitmap cardBackBit;
    private Bitmap cardHeadBit;

    /**
     * OCR results for each side. The confirmation popups edit them in place, and submitInfo reads
     * the request parameters from them.
     */
    private IdCardValueModel cardFaceBean;
    private IdCardValueModel cardBackBean;

    @Override
    public void initData() {

    }

    /**
     * Side in progress: 1 for the portrait (front) side, 2 for the emblem (back) side. It is set
     * on click and read again in the permission callback, onActivityResult and
     * onAnimFinishListener, so it must not change between starting a scan and handling its result.
     */
    private int slid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loan_idcrad_iv1: //身份证人像面
                slid = 1;
                setIDCardFace();
                break;
            case R.id.activity_loan_idcard_see_face_anim: //查看正面动画
                slid = 1;
                // Opening the demo directly also sets slid, so finishing it marks that side's demo
                // as seen.
                demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_face);
                demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                break;
            case R.id.loan_idcrad_iv2: //身份证国徽面
                slid = 2;
                setIDCardFace();
                break;

            case R.id.activity_loan_idcard_see_back_anim: //查看反面动画
                slid = 2;
                demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_back);
                demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                break;
            case R.id.loan_idcrad_iv3: //实时操作
                // imageA is set only once a front scan has been decoded and cropped. faceCompare
                // needs it as the reference, so liveness is blocked until then.
                if (TextUtils.isEmpty(imageA)) {
                    ToastUtils.showToast(this, getString(R.string.upload_card_face));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(AliveActivity.EXTRA_MODE, AliveActivity.MODEL_REGISTER);
                intent.setClass(this, AliveActivity.class);
                // The liveness screen reports back on this same request code, but with resultCode
                // ALIVE_RESULT_CODE rather than RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu: //提交
                // Loading shows before the checks. Each branch that does not submit dismisses it,
                // and on submit the request callbacks dismiss it.
                showLoading();
                if (NetworkUtils.isConnected(context)) {
                    if (isSubmit()) {
                        submitInfo();
                    } else {
                        dismissLoading();
                    }
                } else {
                    Toast.makeText(LoanCertification.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
                break;
        }
    }

    /**
     * Runs on a new thread. It writes the three bitmaps to temporary PNG files, names each as a
     * form part, builds step 1 parameters from both card models, and posts them to bank/applyloan
     * through HttpMultipartPost. isSubmit must pass first, because the bitmaps and models are used
     * here without null checks.
     */
    private void submitInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps insertion order, so the parts iterate in the order they
                // are put.
                LinkedHashMap<File, String> files = new LinkedHashMap<>();
                File file1 = FileUtils.saveBitmap(cardFaceBit, FileUtils.bitmap_temp, "card_face.png");
                File file2 = FileUtils.saveBitmap(cardBackBit, FileUtils.bitmap_temp, "card_back.png");
                File file3 = FileUtils.saveBitmap(cardHeadBit, FileUtils.bitmap_temp, "card_head.png");
                // Files are the keys and part names the values. The three distinct file names keep
                // the keys from colliding.
                files.put(file1, "id_card_face");
                files.put(file2, "id_card_back");
                files.put(file3, "person_real_photo");

                LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
                paramts.put("step", "1");
                paramts.put("id_num", cardFaceBean.getId());
                paramts.put("id_name", cardFaceBean.getName());
                paramts.put("address", cardFaceBean.getAddress());
                paramts.put("nationality", cardFaceBean.getNation());
                paramts.put("sex", cardFaceBean.getSex());
                paramts.put("birth", cardFaceBean.getBirth());
                paramts.put("start_date", cardBackBean.getStartTime());
                paramts.put("end_date", cardBackBean.getEndTime());
                paramts.put("issue", cardBackBean.getAuthority());
                HttpMultipartPost post = new HttpMultipartPost(context, files, paramts,
                        "bank", "applyloan", "api", "image/png", "", "", false, new HttpMultipartPost.OnSuccessCallBack() {
                    @Override
                    public void callBack(String result) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject response = Utils.getResponse(object);
                            // With a null response the dialog is dismissed and the user stays on
                            // this screen with no message.
                            if (response != null) {
                                String resultCode = response.optString("result_code");
                                // Only a result_code of "0" counts as success, which opens the
                                // next loan step and closes this screen. Any other code shows the
                                // server's message.
                                if (TextUtils.equals("0", resultCode)) {
                                    LoanWriteDataActivity.start(context);
                                    finish();
                                } else {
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
        new Thread(runnable).start();
    }


    /**
     * Checks in a fixed order and stops at the first gap. A missing image names the upload that is
     * needed, while a missing model or any empty OCR field asks for a rescan. Returns true only
     * when all three bitmaps, both models and all nine text fields are present.
     */
    private boolean isSubmit() {
        boolean isTrue = false;
        if (cardFaceBit == null) {
            ToastUtils.showToast(context, getString(R.string.upload_card_face));
        } else if (cardBackBit == null) {
            ToastUtils.showToast(context, getString(R.string.upload_idcard_back));
        } else if (cardHeadBit == null) {
            ToastUtils.showToast(context, getString(R.string.upload_face_detect));
        } else if (cardFaceBean == null) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (cardBackBean == null) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getId())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getName())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getAddress())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getNation())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getSex())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardFaceBean.getBirth())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardBackBean.getStartTime())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardBackBean.getEndTime())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else if (TextUtils.isEmpty(cardBackBean.getAuthority())) {
            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
        } else {
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * Asks for camera and storage-read permission, then for the side in slid either shows the demo
     * animation or opens the scanner. The config_anim flags default to 1, so the first tap on each
     * side shows the demo. Once onAnimFinishListener stores 2, later taps go straight to the
     * scanner. If permission is refused, nothing happens.
     */
    private void setIDCardFace() {

        checkPermissions(this, new PermissionsResultListener() {
            @Override
            public void onSuccessful() {
                int isFaceShow = SPUtils.getInt(context, "config_anim",
                        SPUtils.ConfigXml.KEY_ANIM_ISSHOW_FACE.key,
                        1);
                int isBackShow = SPUtils.getInt(context, "config_anim",
                        SPUtils.ConfigXml.KEY_ANIM_ISSHOW_BACK.key,
                        1);
                switch (slid) {
                    case 1: //正面
                        if (isFaceShow == 1) {
                            demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_face);
                            demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoanCertification.this, ScanActivity.class);
                            // Both sides start the scanner with the same extras, so on return only
                            // slid tells the sides apart.
                            intent.putExtra("selectContent", 4);
                            startActivityForResult(intent, REQUEST_CODE);
                        }

                        break;
                    case 2: //反面
                        if (isBackShow == 1) {
                            demoAnimDialog = DemoAnimDialog.newInstance(slid, R.drawable.anim_demo_back);
                            demoAnimDialog.show(getFragmentManager(), getString(R.string.dialog_tag));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoanCertification.this, ScanActivity.class);
                            intent.putExtra("selectContent", 4);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                        break;
                }
            }

            @Override
            public void onFailure() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Opens this screen from the given context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoanCertification.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent is dropped before loading shows, so no dialog is left
        // open.
        if (data == null) {
            return;
        }
        showLoading();
        // Scanner and liveness share REQUEST_CODE and are told apart by resultCode: RESULT_OK
        // for a scan, ALIVE_RESULT_CODE for liveness.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The side comes from slid, not from the result, so it must still hold the value
                // set when the scan started.
                switch (slid) {
                    case 1: //正面
                        try {
                            Bundle bundle = data.getExtras();
                            Uri uri = null;
                            if (bundle != null) {
                                // The scanner returns its image as a Uri under scannedResult. It
                                // is read into a bitmap, and the Uri's entry is deleted before
                                // OCR.
                                uri = bundle.getParcelable("scannedResult");
                            }
                            Bitmap dst = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            if (uri != null) {
                                getContentResolver().delete(uri, null, null);
                            }
                            // OCR numbers the sides from 0, so slid 1 is sent as side 0 and slid 2
                            // as side 1.
                            sendHttpPostBytes(dst, "face", 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            dismissLoading();
                            // A read failure closes loading and asks the user to scan the card
                            // again.
                            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
                        }
                        break;
                    case 2: //反面
                        try {
                            Bundle bundle = data.getExtras();
                            Uri uri = null;
                            if (bundle != null) {
                                uri = data.getExtras().getParcelable("scannedResult");
                            }
                            Bitmap dst = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            if (uri != null) {
                                getContentResolver().delete(uri, null, null);
                            }
                            sendHttpPostBytes(dst, "back", 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            dismissLoading();
                            ToastUtils.showToast(context, getString(R.string.idcard_recamera));
                        }
                        break;
                }
            } else if (resultCode == AliveActivity.ALIVE_RESULT_CODE) {
                // Liveness returns a file path. The decoded photo is turned into imageB for
                // comparison, and the bitmap itself is passed on to be kept if it matches.
                String imgpath = data.getStringExtra("alive_img_path");
                try {
                    FileInputStream fis = new FileInputStream(imgpath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    imageB = HttpUtil.bitmaptoString(bitmap);
                    faceCompare(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    // Any failure here, including a null path or an unreadable file, closes
                    // loading and asks for the face photo again.
                    ToastUtils.showToast(context, getString(R.string.upload_face_detect));
                }
            }
        }
    }

    /**
     * Sends imageA and imageB to faceRequest and accepts the live photo only when the JSON reply
     * has errorcode 0 and similarity of at least 70. For example, similarity 72 with errorcode 0
     * fills cardHeadBit and the thumbnail. Similarity 69, or any nonzero errorcode, leaves them
     * unchanged and shows no_oneself. A reply without similarity reads as 0 and fails.
     */
    private void faceCompare(final Bitmap bitmap) {
        FaceCompareUtil.getInstance().faceRequest(LoanCertification.this, imageA, imageB, new FaceCompareUtil.FaceCallBack<String>() {
            @Override
            public void onFaliure(String error) {
                dismissLoading();
                Toast.makeText(LoanCertification.this, R.string.no_oneself, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("result-------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int similarity = object.optInt("similarity");
                    int errorCode = object.optInt("errorcode");
                    if (errorCode == 0 && similarity >= 70) {
                        cardHeadBit = bitmap;
                        imageView3.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(LoanCertification.this, R.string.no_oneself, Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    Toast.makeText(LoanCertification.this, R.string.no_oneself, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * imageA is the string form of the cropped front portrait and imageB that of the live photo.
     * Both come from HttpUtil.bitmaptoString and are only read by faceCompare.
     */
    private String imageA, imageB;

    /**
     * Encodes the bitmap with bitmapToBase64 and, if the network is up, passes it to ocrIDCard
     * with slide 0 for the front or 1 for the back. The result replaces the matching model even
     * when it is null. The front then continues with the image carried in the OCR result, the back
     * with the scanned bitmap.
     */
    private void sendHttpPostBytes(final Bitmap bitmap, String slideStr, final int slide) {
        final String imgBase64 = HttpUtil.bitmapToBase64(bitmap);
        if (!NetUtils.isNetWorkConnected(context)) {
            dismissLoading();
            Toast.makeText(LoanCertification.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            FaceCompareUtil.getInstance().ocrIDCard(LoanCertification.this, imgBase64, slide, new FaceCompareUtil.FaceCallBack<IdCardValueModel>() {
                @Override
                public void onFaliure(String error) {
                    dismissLoading();
                    Toast.makeText(LoanCertification.this, R.string.no_idcard, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(IdCardValueModel result) {
                    switch (slide) {
                        case 0:
                            cardFaceBean = result;
                            if (result != null) {
                                // The front image that is displayed and uploaded is decoded from
                                // the result's getFrontimage, not taken from the scan. A null
                                // result sends null on, which reports that no card was found.
                                String faceImgStr = result.getFrontimage();
                                preFaceJsonStr(HttpUtil.base64ToBitmap(faceImgStr));
                            } else {
                                preFaceJsonStr(null);
                            }
                            break;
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
     * Opens the back confirmation popup, which reads cardBackBean as already set by the caller. It
     * then keeps the scanned bitmap for upload and shows it in the back thumbnail.
     */
    private void preBackJsonStr(IdCardValueModel result, Bitmap bitmap) {
        showIDCardPopForBack(bitmap);
        cardBackBit = bitmap;
        imageView2.setImageBitmap(bitmap);
        dismissLoading();
    }

    //身份证正面！
    private void preFaceJsonStr(Bitmap bitmap) {
        // A null bitmap, as passed when OCR returns no result, ends loading and tells the user no
        // card was found.
        if (bitmap != null) {
            try {
                showIDCardPopForFace(bitmap);
                //tip:将头像部分裁剪下来
                Bitmap newBitmap = UIUtils.cropIdCardBitmap(bitmap);
                // The cropped portrait becomes imageA, which unlocks liveness and serves as
                // faceCompare's reference. The thumbnail ends up showing the full card, because
                // the second setImageBitmap replaces the crop.
                imageA = HttpUtil.bitmaptoString(newBitmap);
                imageView1.setImageBitmap(newBitmap);
                imageView1.setImageBitmap(bitmap);
                cardFaceBit = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
        } else {
            dismissLoading();
            Toast.makeText(LoanCertification.this, R.string.no_idcard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back confirmation popup, kept so that disPopForBack and onPause can close it.
     */
    private PopupWindow popForBack;

    /**
     * Shows an editable form prefilled from cardFaceBean next to the card image. The confirm
     * button writes the trimmed text back into cardFaceBean, so user corrections reach isSubmit
     * and submitInfo. The popup returned by showCenterPopup is stored in popForFace, and the
     * previous instance is passed in as well.
     */
    private void showIDCardPopForFace(Bitmap bitmap) {
        View view = View.inflate(context, R.layout.pop_idcard_confirm, null);
        final ImageView idcardPic = (ImageView) view.findViewById(R.id.pop_idcard_pic);
        final EditText idcardName = (EditText) view.findViewById(R.id.pop_idcard_name);
        final EditText idcardSex = (EditText) view.findViewById(R.id.pop_idcard_sex);
        final EditText idcardNotional = (EditText) view.findViewById(R.id.pop_idcard_nationality);
        final EditText idcardBirthday = (EditText) view.findViewById(R.id.pop_idcard_birthday);
        final EditText idcardAdress = (EditText) view.findViewById(R.id.pop_idcard_adress);
        final EditText idcardNum = (EditText) view.findViewById(R.id.pop_idcard_num);
        TextView sureBtn = (TextView) view.findViewById(R.id.pop_idcard_sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // With no model the form fields stay empty.
        if (cardFaceBean != null) {
            idcardName.setText(cardFaceBean.getName());
            idcardSex.setText(cardFaceBean.getSex());
            idcardNotional.setText(cardFaceBean.getNation());
            idcardBirthday.setText(cardFaceBean.getBirth());
            idcardAdress.setText(cardFaceBean.getAddress());
            idcardNum.setText(cardFaceBean.getId());
        }
        popForFace = UIUtils.showCenterPopup(this, Utils.getFullScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT, view, getView(), popForFace);
    }

    private void disPopForFace() {
        if (popForFace != null && popForFace.isShowing()) {
            popForFace.dismiss();
        }
    }

    private PopupWindow popForFace;

    /**
     * Same pattern for the back side, covering the issuing authority and the validity dates.
     * Confirming writes nothing when cardBackBean is null.
     */
    private void showIDCardPopForBack(Bitmap bitmap) {
        View view = View.inflate(context, R.layout.pop_idcard_confirm_for_face, null);
        final ImageView idcardPic = (ImageView) view.findViewById(R.id.pop_idcard_for_back_pic);
        final EditText idcardIssue = (EditText) view.findViewById(R.id.pop_idcard_for_back_issue);
        final EditText idcardStartTime = (EditText) view.findViewById(R.id.pop_idcard_for_back_start_time);
        final EditText idcardEndTime = (EditText) view.findViewById(R.id.pop_idcard_for_back_end_time);
        TextView sureBtn = (TextView) view.findViewById(R.id.pop_idcard_for_back_sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardBackBean != null) {
                    cardBackBean.setAuthority(idcardIssue.getText().toString().trim());
                    cardBackBean.setStartTime(idcardStartTime.getText().toString().trim());
                    cardBackBean.setEndTime(idcardEndTime.getText().toString().trim());
                }
                disPopForBack();
            }
        });
        idcardPic.setImageBitmap(bitmap);
        if (cardBackBean != null) {
            idcardIssue.setText(cardBackBean.getAuthority());
            idcardStartTime.setText(cardBackBean.getStartTime());
            idcardEndTime.setText(cardBackBean.getEndTime());
        }
        popForBack = UIUtils.showCenterPopup(this, Utils.getFullScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT, view, getView(), popForBack);
    }

    /**
     * 隐藏背面对话框
     */
    private void disPopForBack() {
        if (popForBack != null && popForBack.isShowing()) {
            popForBack.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // 页面不可见时，隐藏提示dialog
        disPopForBack();
        // Starting the scanner or the liveness screen also pauses this one, so both popups and
        // loading are closed before they appear. A result arriving afterwards shows loading again.
        disPopForFace();
        dismissLoading();
        super.onPause();
    }

    @Override
    public void onAnimStartListener(boolean isStart) {

    }

    /**
     * Storing 2 for the side in slid makes setIDCardFace skip that side's demo from then on. The
     * user taps the card again to reach the scanner.
     */
    @Override
    public void onAnimFinishListener(boolean isFinish) {
        if (isFinish) {
            switch (slid) {
                case 1:
                    SPUtils.setInt(this, "config_anim",
                            SPUtils.ConfigXml.KEY_ANIM_ISSHOW_FACE.key, 2);
                    break;
                case 2:
                    SPUtils.setInt(this, "config_anim",
                            SPUtils.ConfigXml.KEY_ANIM_ISSHOW_BACK.key, 2);
                    break;
            }
            if (demoAnimDialog != null) {
                demoAnimDialog.dismiss();
            }
        }
    }

    private BaseProgressDialog pd;

    private void showLoading() {
        if (pd != null) {
            // The message is reset on every show, so the same dialog can be reused for each step.
            pd.setMessage(getString(R.string._wait));
            pd.show();
        }
    }

    private void dismissLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }
}
