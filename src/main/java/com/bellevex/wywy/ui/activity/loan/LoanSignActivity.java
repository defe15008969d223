/*
 * Captures a handwritten signature in up to four confirmed pieces, stacking each piece onto an
 * image file under FileUtils.bitmap_temp named sign.png and previewing the combined result.
 * Confirming merges the SignView's current strokes into that file, shows the merged image and
 * increments isFirst. The sign button returns RESULT_OK only once at least one piece is confirmed.
 * Clear, rewrite, back and screen start all delete the file so that a new session never merges
 * onto old strokes.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.myview.SignView;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;

import java.io.File;

public class LoanSignActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private SignView signView;
    private TextView textView1, textView2, textViewsign, signWrite;
    Canvas canvas;
    Paint paint;
    Bitmap bitmap;
    private int count = 0;
    /**
     * Counts confirmed pieces. 0 means nothing is confirmed yet, which blocks the sign button, and
     * 4 is the cap at which confirm stops merging.
     */
    private int isFirst = 0;

    @Override
    public View getView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_loan_sign, null);
        return view;
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.activity_loan_sign_iv);
        textView1 = (TextView) findViewById(R.id.activity_loan_sign_clear);
        textView2 = (TextView) findViewById(R.id.activity_loan_sign_ok);
        signView = (SignView) findViewById(R.id.activity_loan_sign_signview);
        textViewsign = (TextView) findViewById(R.id.activity_loan_sign_sign);
        signWrite = (TextView) findViewById(R.id.activity_loan_sign_rewrite);
        signWrite.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textViewsign.setOnClickListener(this);
        bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        tv_title.setText("签名");
        iv_back.setOnClickListener(this);
        // Removes any sign.png left by an earlier visit, so the first confirm starts from a blank
        // image instead of merging onto stale strokes.
        deleteFile();
    }

    private void deleteFile() {
        // This path must match the directory and name that confirmSingtor passes to
        // FileUtils.saveBitmap and decodes from.
        File file = new File(FileUtils.bitmap_temp + "/sign.png");
        if (file.exists())
            file.delete();
    }

    @Override
    public void initData() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoanSignActivity.class);
        context.startActivity(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_loan_sign_ok:
                confirmSingtor();
                break;
            case R.id.activity_loan_sign_clear:
                signView.clear();
                // Resetting the counter together with deleting the file keeps the two in step, so
                // the next confirm counts as the first piece again.
                isFirst = 0;
                deleteFile();
                imageView.setImageBitmap(null);
                break;
            case R.id.activity_loan_sign_sign:
                // isFirst is nonzero only after confirmSingtor has displayed at least one saved
                // image.
                if (isFirst == 0)
                    ToastUtils.showToast(this, "请签名");
                else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.iv_back:
                deleteFile();
                finish();
                break;
            case R.id.activity_loan_sign_rewrite:
                isFirst = 0;
                signView.clear();
                deleteFile();
                imageView.setImageBitmap(null);
                break;
        }
    }

    // Appends the current strokes to the saved signature image and shows the result
    private void confirmSingtor() {
        Bitmap signBitmap = BitmapFactory.decodeFile(FileUtils.bitmap_temp + "/sign.png");
        // With new strokes, the first piece is saved as-is and later pieces are combined with the
        // saved file through newBitmap. Without new strokes, signBitmap stays whatever the file
        // held.
        if (signView.getTouched() && isFirst != 4) {
            if (signBitmap == null)
                signBitmap = signView.getSignBitmap();
            else
                signBitmap = signView.newBitmap(signBitmap, signView.getSignBitmap());
            FileUtils.saveBitmap(signBitmap, FileUtils.bitmap_temp, "sign.png");
        }
        signView.clear();
        // Having no saved file and no strokes leaves nothing to show. The method returns before
        // counting, so isFirst stays 0.
        if (signBitmap == null)
            return;
        if (isFirst == 0) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.bitmap_temp + "/sign.png"));
        } else {
            // At 4 this returns before isFirst++, so the counter stays at 4 and every later
            // confirm repeats the warning. Nothing is merged or saved above at 4.
            if (isFirst == 4){
                ToastUtils.showToast(this, "请不要超过4个字的签名");
                return;
            }
            imageView.setImageBitmap(signBitmap);
        }
        // Reached even when no new strokes were drawn if a saved image exists. For example, three
        // confirms with strokes give 3, a fourth gives 4, and the fifth shows the warning.
        isFirst++;

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, but this method still runs on, so the temp file is removed
        // after the screen closes.
        super.onBackPressed();
        deleteFile();
        LogUtils.e("url1111213254654");
    }
}
