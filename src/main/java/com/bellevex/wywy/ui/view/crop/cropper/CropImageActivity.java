/*
 * Loads the image whose Uri arrives in the MediaStore.EXTRA_OUTPUT intent extra into the crop
 * view. When the title-bar menu item is tapped, it writes the cropped bitmap as JPEG at quality 75
 * to the file at ImagePicker.cropPicPath and returns RESULT_OK. A load failure shows a toast and
 * closes the screen. A save failure shows a toast and leaves the screen open, so the user can tap
 * again.
 */
package com.bellevex.wywy.ui.view.crop.cropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.io.OutputStream;

public class CropImageActivity extends MyBaseActivity {

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_crop, null);
    }

    @Override
    public void initView() {
        tv_title.setText("裁剪图片");
        tv_menu.setText("确定");
        tv_menu.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(backListener);

        // 初始化CropImageView
        try {
            // Everything from looking up the view to wiring the confirm listener sits in one try.
            // Any exception thrown here, including while decoding the image, ends in the
            // load-failure toast and finish().
            final CropImageView imageView = (CropImageView) findViewById(R.id.iv_crop);
            // 设置是否显示裁剪框固定的高宽比
            imageView.setFixedAspectRatio(true);

            imageView.setAspectRatio(1, 1.5f);

            Uri photoUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The full-size source bitmap is kept in a final local so that the confirm listener
            // can recycle it after saving.
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            imageView.setImageBitmap(bitmap);

            tv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bitmap croppedImage = imageView.getCroppedImage();
                        // The activity sets RESULT_OK and finishes only if the stream opens.
                        // Otherwise it stays open and nothing is written.
                        OutputStream os = context.getContentResolver().openOutputStream(Uri.fromFile(new File(ImagePicker.cropPicPath)));
                        if (os != null) {
                            // The write into the stream happens before close(). Both bitmaps are
                            // recycled only after the write, because recycling first would leave
                            // nothing to encode.
                            croppedImage.compress(Bitmap.CompressFormat.JPEG, 75, os);
                            os.close();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (croppedImage != null && !croppedImage.isRecycled()) {
                                croppedImage.recycle();
                            }
                            // No result intent is attached, so RESULT_OK only signals that the
                            // file at ImagePicker.cropPicPath was written.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initData() {
    }
}
