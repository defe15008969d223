package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.store.PaySetmoneyActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.activity.wallet.PayMoneyFromQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码: builds QR bitmaps and routes the result of a scan (MipcaActivityCapture, request code
 * Constants.SCANNIN_GREQUEST_CODE).
 */
public class ScanQR {

    /** the scanner returns the decoded text under this extra */
    public static final String EXTRA_RESULT = "result";
    /** path of a user's QR card ("…/u/<user id>") */
    private static final String USER_PATH = "/u/";

    /**
     * @param foreColor  colour of the dark modules, -1 = black
     * @param backColor  background colour, -1 = white
     * @param margin     quiet zone in px, -1 = ZXing's default border
     * @return null when content is empty, size is not positive or encoding fails
     */
    public Bitmap getQRBitmap(String content, int size, int foreColor, int backColor, int margin) {
        return createQR(content, size, foreColor, backColor, margin, ErrorCorrectionLevel.M);
    }

    /** Like getQRBitmap, with logo (may be null) drawn in the middle at a fifth of the size. */
    public Bitmap getQRBitmapWithLogo(String content, int size, int foreColor, int backColor, int margin, Bitmap logo) {
        Bitmap qr = createQR(content, size, foreColor, backColor, margin, ErrorCorrectionLevel.H);
        if (qr == null || logo == null) return qr;
        int half = size / 10;
        new Canvas(qr).drawBitmap(logo, null, new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
        return qr;
    }

    private Bitmap createQR(String content, int size, int foreColor, int backColor, int margin, ErrorCorrectionLevel level) {
        if (TextUtils.isEmpty(content) || size <= 0) return null;
        int fore = foreColor == -1 ? Color.BLACK : foreColor;
        int back = backColor == -1 ? Color.WHITE : backColor;
        int pad = Math.max(margin, 0);
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            if (margin >= 0) hints.put(EncodeHintType.MARGIN, 0);
            int inner = Math.max(size - 2 * pad, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, inner, inner, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int mx = x - pad, my = y - pad;
                    boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                    pixels[y * size + x] = dark ? fore : back;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts on a scan: a user card opens that user's page; a link the server knows as a
     * receive-money code (cmd scan_code answers pay_info) opens the payment screen, a store's pay
     * code (pay_info with store_id and seller_id) the store's amount screen, any other link
     * opens in the web view; plain text is shown.
     */
    public void showData(int requestCode, int resultCode, Intent data, final Context context) {
        if (requestCode != Constants.SCANNIN_GREQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return;
        final String result = data.getStringExtra(EXTRA_RESULT);
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("未识别到二维码");
            return;
        }
        int index = result.indexOf(USER_PATH);
        if (index >= 0) {
            context.startActivity(new Intent(context, TargetUserInforActivity.class)
                    .putExtra("user_id", result.substring(index + USER_PATH.length())));
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            BaseApplication.addRequest(new Runnable() {
                @Override
                public void run() {
                    final String info = new MyHttpUtilsHelp(context).getInfoByDuanLian(result);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject payInfo = MyHttpUtils.getObjectByStr(info, "pay_info");
                            if (payInfo != null && payInfo.has("store_id")) {
                                context.startActivity(new Intent(context, PaySetmoneyActivity.class)
                                        .putExtra("store_id", payInfo.optString("store_id")).putExtra("seller_id", payInfo.optString("seller_id")));
                            } else if (payInfo != null) {
                                context.startActivity(new Intent(context, PayMoneyFromQrActivity.class).putExtra("data", result));
                            } else {
                                WebViewActivity.StartWebBrowse(context, result);
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.showToast(context, "扫描结果：" + result);
        }
    }
}
