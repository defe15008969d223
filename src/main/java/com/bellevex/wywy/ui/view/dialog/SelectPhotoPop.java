/*
 * Builds a three-row bottom popup in code and handles its clicks itself. It is used either as a
 * lazily created singleton through getInstance and showPop, or constructed with a context.
 * Dismissing the popup clears the context and view fields, so showPop rebuilds it when those are
 * gone or the context differs. The camera row stores a file Uri in the static photoUri and
 * launches capture through a FileProvider Uri, the album row launches a pick, and both then
 * dismiss.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.wywy.utils.ToastUtils;

import java.io.File;

/**
 * Bottom popup "拍照 / 从相册选择 / 取消". The picture comes back to the showing Activity's
 * onActivityResult: request 1 from the album (data.getData()), request 2 from the camera, which
 * wrote to {@link #photoUri}.
 */
public class SelectPhotoPop implements View.OnClickListener {

    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_CAMERA = 2;

    /** File the last camera picture was written to */
    public static Uri photoUri;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SelectPhotoPop instance;

    /**
     * This must be an Activity, because onClick casts it to start activities for result.
     */
    private Context context;
    private PopupWindow pop;
    private TextView tvCamera, tvAlbum;

    public static SelectPhotoPop getInstance() {
        if (instance == null) {
            instance = new SelectPhotoPop();
        }
        return instance;
    }

    private SelectPhotoPop() {
    }

    public SelectPhotoPop(Context context, int requestFlag, Class<?> target) {
        initPop(context, requestFlag, target, false);
    }

    public SelectPhotoPop(Context context, int requestFlag, Class<?> target, boolean flag) {
        initPop(context, requestFlag, target, flag);
    }

    /** requestFlag, target and flag only name the caller; the results go to the showing Activity. */
    public void initPop(Context context, int requestFlag, Class<?> target, boolean flag) {
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        tvCamera = addItem(layout, "拍照");
        tvAlbum = addItem(layout, "从相册选择");
        addItem(layout, "取消");
        // The popup is focusable. A background drawable together with outsideTouchable lets a
        // touch outside the popup dismiss it.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        // The listener clears the fields only while pop is still this window, so a popup rebuilt
        // by showPop is not wiped by an older one's dismiss.
        final PopupWindow window = pop;
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (pop == window) {
                    SelectPhotoPop.this.context = null;
                    pop = null;
                    tvCamera = null;
                    tvAlbum = null;
                }
            }
        });
    }

    private TextView addItem(LinearLayout layout, String text) {
        TextView tv = new TextView(context);
        // 14dp converted to pixels.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(text);
        // The cancel row also routes here. It matches neither branch, so clicking it only
        // dismisses.
        tv.setOnClickListener(this);
        layout.addView(tv);
        return tv;
    }

    public void showPop(Context context, View parent) {
        // The popup is rebuilt when an earlier dismiss cleared pop or a different context is
        // passed; otherwise the same popup is reused.
        if (pop == null || context != this.context) {
            initPop(context, 0, null, false);
        }
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) context;
        try {
            if (v == tvCamera) {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The file falls back to the internal files directory when external storage is
                // unavailable, and is named by the current time in ms.
                File file = new File(dir != null ? dir : context.getFilesDir(), System.currentTimeMillis() + ".jpg");
                // photoUri keeps the plain file Uri for reading the picture afterwards. The camera
                // gets a content Uri under the authority "<package>.fileprovider", with grant
                // flags so it may write there.
                photoUri = Uri.fromFile(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else if (v == tvAlbum) {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "无法打开" + (v == tvCamera ? "相机" : "相册"));
        }
        // Dismissing runs after either action and, through the listener, clears the stored
        // context.
        dismissPop();
    }
}
