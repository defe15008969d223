/*
 * Screen for creating or updating a gift coupon: its text fields and up to three pictures are
 * gathered into a LipinInfo.Info and sent as one multipart upload. When an Info arrives in the
 * Intent, its text is shown, and its images are fetched in the background and copied into the temp
 * folder as numbered slot files. New pictures come from the album or camera, pass through a crop
 * step and are compressed into those same slot files. Each slot's ImageView tag records whether it
 * holds a picture (1) or not (0), and save() requires both that tag and the file. The two text
 * fields are edited in EditInforActivity and written back into the shared gift_info in
 * onActivityResult.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.LipinInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.EditInforActivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

/**
 * 编辑商品、添加商品
 */
public class AddGiftActivity2 extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_shuoming)
    private TextView tv_shuoming;
    @ViewInject(R.id.tv_jianjie)
    private TextView tv_jianjie;
    @ViewInject(R.id.iv_1)
    private ImageView iv_1;
    @ViewInject(R.id.iv_2)
    private ImageView iv_2;
    @ViewInject(R.id.iv_3)
    private ImageView iv_3;
    @ViewInject(R.id.iv_del1)
    private ImageView iv_del1;
    @ViewInject(R.id.iv_del2)
    private ImageView iv_del2;
    @ViewInject(R.id.iv_del3)
    private ImageView iv_del3;

    /**
     * Request code of the last text-edit launch: 111 for the exchange note, 222 for the summary.
     * onActivityResult treats a result as text only when its code matches this field.
     */
    private int requestCode;
    private Uri uri;
    /**
     * Root layout from getView, also used as the anchor for the photo popup.
     */
    private View view;
    private SelectPhotoPop selectPhotoPop;
    /**
     * Slot (1 to 3) of the picture last tapped; the crop result is saved and shown for this slot.
     */
    private int type;
    /**
     * Upload files, each mapped to the form field gift_image; rebuilt on every save.
     */
    private LinkedHashMap<File, String> files;
    /**
     * Command sent with the upload: update_gift when the Info has an id, otherwise add_gift.
     */
    private String cmd;
    private String flag;
    private ImageLoader imageLoader;
    private DisplayImageOptions addOptions;
    /**
     * Suffix shared by every temp slot file; see initView.
     */
    private String pic_name;
    /**
     * Info being edited; edited text is written into it, and save reads every field from it.
     */
    private LipinInfo.Info gift_info;

    @Override
    public View getView() {
        view = View.inflate(this, R.layout.activity_add_gift2, null);

        return view;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        addOptions = BaseApplication.getInstance().addOptions;
        tv_title.setText("发行优惠券");
        // Slot files are named bitmap_temp + slot + pic_name, so for user id 42, slot 2 becomes
        // bitmap_temp + "2_42_gift_pic.png".
        pic_name = "_" + CacheUtils.getUserId(context) + "_gift_pic.png";
        tv_shuoming.setOnClickListener(this);
        tv_jianjie.setOnClickListener(this);
        tv_menu.setText("提交");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_del1.setOnClickListener(this);
        iv_del2.setOnClickListener(this);
        iv_del3.setOnClickListener(this);
        // Tag 0 marks an empty slot; it becomes 1 once a picture file is shown there, and save
        // casts these tags to Integer.
        iv_1.setTag(0);
        iv_2.setTag(0);
        iv_3.setTag(0);
        iv_back.setOnClickListener(backListener);

    }

    @Override
    public void initData() {
        try {
            // Only an Intent with a data extra fills gift_info and the screen; otherwise the
            // fields start blank.
            if (getIntent().hasExtra("data")) {//其他页面过来的数据
                gift_info = (LipinInfo.Info) getIntent().getSerializableExtra("data");
                if (gift_info != null) {
                    showData(gift_info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData(final LipinInfo.Info info) {
        tv_shuoming.setText(info.description);
        tv_jianjie.setText(info.gift_summary);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop index is 1-based to match slot numbering: image i-1 of the list
                    // goes to slot file i.
                    for (int i = 1; i <= info.gift_image.size(); i++) {//先将三张图片都缓存到本地
                        String path = info.gift_image.get(i - 1);
                        // The synchronous load puts the image into the loader's disk cache. The
                        // bitmap itself is not needed, so it is recycled and the cached file is
                        // copied instead.
                        Bitmap bitmap = imageLoader.loadImageSync(path);
                        // Images that fail to load are skipped, and that slot stays empty.
                        if (bitmap == null) {
                            continue;
                        }
                        bitmap.recycle();
                        FileUtils.copyFile(imageLoader.getDiskCache().get(path), null, FileUtils.bitmap_temp + i + pic_name);//将缓存的图片复制到temp文件夹中，方便显示和提交操作
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Views are updated on the UI thread after copying ends. Only slots 1 to 3 are
                // checked, so any further images are copied but not shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A slot is marked filled only when its copied file exists.
                        if (new File(FileUtils.bitmap_temp + "1" + pic_name).exists()) {
                            imageLoader.displayImage("file://" + FileUtils.bitmap_temp + "1" + pic_name, iv_1, addOptions);
                            iv_1.setTag(1);
                            iv_del1.setVisibility(View.VISIBLE);
                        }
                        if (new File(FileUtils.bitmap_temp + "2" + pic_name).exists()) {
                            imageLoader.displayImage("file://" + FileUtils.bitmap_temp + "2" + pic_name, iv_2, addOptions);
                            iv_2.setTag(1);
                            iv_del2.setVisibility(View.VISIBLE);
                        }
                        if (new File(FileUtils.bitmap_temp + "3" + pic_name).exists()) {
                            imageLoader.displayImage("file://" + FileUtils.bitmap_temp + "3" + pic_name, iv_3, addOptions);
                            iv_3.setTag(1);
                            iv_del3.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen comes back, for example after returning from the
        // text editor.
        HideSoftKeyBoard.hideSoftKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.tv_shuoming:
                // The current text is passed as data so the editor opens prefilled; the new text
                // comes back through onActivityResult.
                requestCode = 111;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("title", "兑换说明").putExtra("data", gift_info.description), requestCode);
                break;
            case R.id.tv_jianjie:
                requestCode = 222;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("title", "商品简介").putExtra("data", gift_info.gift_summary), requestCode);
                break;
            case R.id.iv_1:
                // Records which slot the chosen picture is for before the popup opens.
                type = 1;
                showPicSelector();
                break;
            case R.id.iv_del1:
                delFile("1", iv_1, v);
                break;
            case R.id.iv_2:
                type = 2;
                showPicSelector();
                break;
            case R.id.iv_del2:
                delFile("2", iv_2, v);
                break;
            case R.id.iv_3:
                type = 3;
                showPicSelector();
                break;
            case R.id.iv_del3:
                delFile("3", iv_3, v);
                break;
            case R.id.tv_menu:
                // Submits only when all ten listed fields of gift_info are non-empty; save then
                // checks the dates and pictures.
                if (!TextUtils.isEmpty(gift_info.name) && !TextUtils.isEmpty(gift_info.coin_count)
                        && !TextUtils.isEmpty(gift_info.gift_count) && !TextUtils.isEmpty(gift_info.start_time)
                        && !TextUtils.isEmpty(gift_info.end_time) &&
                        !TextUtils.isEmpty(gift_info.coupon_type) && !TextUtils.isEmpty(gift_info.business_type) &&
                        !TextUtils.isEmpty(gift_info.description) && !TextUtils.isEmpty(gift_info.password) &&
                        !TextUtils.isEmpty(gift_info.gift_summary)
                        )

                    save();

                else
                    ToastUtils.showToast(context, "请完善信息");
                break;
            default:
                break;

        }
    }

    /**
     * 删除照片
     *
     * @param index
     * @param view
     */
    private void delFile(String index, ImageView view, View goneView) {
        // Removes the slot's temp file, hides the delete icon passed as goneView, and sets the
        // slot tag to 0 so that save skips this slot.
        File file = new File(FileUtils.bitmap_temp + index + pic_name);
        if (file.exists()) {
            file.delete();
        }
        // The path was just deleted, so this redisplay no longer finds the old picture on disk;
        // what appears is decided by addOptions.
        imageLoader.displayImage("file://" + FileUtils.bitmap_temp + index + pic_name, view, addOptions);
        goneView.setVisibility(View.GONE);
        view.setTag(0);
    }

    /**
     * 展示选择器
     */
    private void showPicSelector() {
        // The popup is built once and reused for all three slots; type tells the later result
        // which slot to fill.
        if (selectPhotoPop == null) {
            selectPhotoPop = new SelectPhotoPop(context, 854, AddGiftActivity2.class);
        }
        selectPhotoPop.showPop(context, view);
    }


    private void save() {
        /********  校验兑换有效期 **********/
        if (!TextUtils.isEmpty(gift_info.start_time) && !TextUtils.isEmpty(gift_info.end_time)) {
            try {
                long t1 = new SimpleDateFormat("yyyy年MM月dd日").parse(gift_info.start_time).getTime();
                long t2 = new SimpleDateFormat("yyyy年MM月dd日").parse(gift_info.end_time).getTime();
                if (t2 <= t1) {
                    ToastUtils.showToast("兑换日期设置有误");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /********  校验兑换有效期  结束**********/
        try {
            // Slots are checked in order so the LinkedHashMap keeps the pictures as 1, 2, 3; for
            // example, with slots 1 and 3 filled it holds two gift_image entries, file1 then
            // file3.
            File file1 = new File(FileUtils.bitmap_temp, "1" + pic_name);
            File file2 = new File(FileUtils.bitmap_temp, "2" + pic_name);
            File file3 = new File(FileUtils.bitmap_temp, "3" + pic_name);
            files = new LinkedHashMap<>();
            // A slot counts only when its tag is 1 and its file exists.
            if (1 == (Integer) iv_1.getTag()) {
                if (file1.exists())
                    files.put(file1, "gift_image");
            }
            if (1 == (Integer) iv_2.getTag()) {
                if (file2.exists())
                    files.put(file2, "gift_image");
            }
            if (1 == (Integer) iv_3.getTag()) {
                if (file3.exists())
                    files.put(file3, "gift_image");
            }
            // At least one picture is required; with none, only a toast is shown and nothing is
            // sent.
            if (files.size() == 0) {
                ToastUtils.showToast(context, "图片有误");
            } else {
                LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
                // An existing id means an edit: gift_id is sent and the command is update_gift.
                // The flag is add_gift in both cases.
                if (!TextUtils.isEmpty(gift_info.id)) {
                    paramts.put("gift_id", gift_info.id);
                    cmd = "update_gift";
                    flag = "add_gift";
                } else {
                    cmd = "add_gift";
                    flag = "add_gift";
                }
                paramts.put("gift_name", gift_info.name);
                paramts.put("coin_count", gift_info.coin_count);
                // Each stored date is passed to DateUtils.getMyDate together with the dash pattern
                // and the on-screen pattern.
                paramts.put("gift_start_time", DateUtils.getMyDate(gift_info.start_time, "yyyy-MM-dd", "yyyy年MM月dd日"));
                paramts.put("gift_end_time", DateUtils.getMyDate(gift_info.end_time, "yyyy-MM-dd", "yyyy年MM月dd日"));
                paramts.put("gift_count", gift_info.gift_count);
                paramts.put("password", gift_info.password);
                paramts.put("description", gift_info.description);
                paramts.put("gift_summary", gift_info.gift_summary);
                paramts.put("business_type", gift_info.business_type);
                paramts.put("coupon_type", gift_info.coupon_type);
                // Sends the files and form fields through HttpMultipartPost with cmd, flag and the
                // image/png type.
                HttpMultipartPost post = new HttpMultipartPost(context, files, paramts, "gift", cmd, "api", "image/png", flag);
                post.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Accepts text-editor results when the code matches the last launch and resultCode is
            // 0; an empty msg leaves the field unchanged. This branch returns before
            // super.onActivityResult.
            if (this.requestCode == requestCode && resultCode == 0) {//填写说明
                String msg = data.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    if (requestCode == 111) {
                        gift_info.description = msg;
                        tv_shuoming.setText(msg);
                    } else if (requestCode == 222) {
                        tv_jianjie.setText(msg);
                        gift_info.gift_summary = msg;
                    }
                }
                return;
            } else
            if (requestCode == SelectPhotoPop.REQUEST_ALBUM) {
                if (data == null) {
                    return;
                }
                uri = null;
                // From KitKat on, the album Uri is turned into a file path by ImagePicker.getPath
                // and rebuilt as a file Uri before cropping; older versions crop the returned Uri
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri selectedImage = data.getData();
                    String imagePath = ImagePicker.getPath(context, selectedImage);
                    uri = Uri.parse("file:///" + imagePath);
                } else {
                    uri = data.getData();
                }
                if (uri != null) {
                    ImagePicker.startPhotoZoom((Activity) context, uri);
                }
            } else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA || requestCode == 161) && resultCode == RESULT_OK) {
                // Camera results (REQUEST_CAMERA or 161) with RESULT_OK use the Uri kept in
                // SelectPhotoPop.photoUri and go on to the same crop step.
                uri = SelectPhotoPop.photoUri;
                if (uri != null) {
                    ImagePicker.startPhotoZoom((Activity) context, uri);
                }
            } else if (requestCode == ImagePicker.REQUEST_CROP && data != null) {
                // Crop results with extras are compressed from ImagePicker.cropPicPath into the
                // temp file for slot type, then shown and tagged as filled. For example, type 2
                // writes bitmap_temp + "2" + pic_name and shows it in iv_2.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    new ImageCompressUtils2().compByPath(ImagePicker.cropPicPath, FileUtils.bitmap_temp, type + pic_name);

                    if (type == 1) {
                        imageLoader.displayImage("file://" + FileUtils.bitmap_temp + type + pic_name, iv_1, addOptions);
                        iv_1.setTag(1);
                        iv_del1.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        imageLoader.displayImage("file://" + FileUtils.bitmap_temp + type + pic_name, iv_2, addOptions);
                        iv_2.setTag(1);
                        iv_del2.setVisibility(View.VISIBLE);
                    } else if (type == 3) {
                        imageLoader.displayImage("file://" + FileUtils.bitmap_temp + type + pic_name, iv_3, addOptions);
                        iv_3.setTag(1);
                        iv_del3.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every result except the text-editor branch reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleanup of the temp slot files goes through FileUtils.delDirTemp before the base class
        // teardown.
        FileUtils.delDirTemp();
        super.onDestroy();
    }
}
