/*
 * Renders a string as a QR code bitmap and shows it alone in a cancelable, transparent dialog,
 * recycling the bitmap when the dialog closes.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToastUtils;

public class QrDialog {
	public static void showDialog(Context context, String qrString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.transparentCustomDialog);
		final AlertDialog menuDialog = builder.create();
		ImageView imageView  = new ImageView(context);
		// The size passed is 285dp converted to pixels; if generation fails, a toast appears and
		// the dialog still opens, empty.
		final Bitmap bitmap = new ScanQR().getQRBitmap(qrString, DensityUtil.dip2px(context, 285), -1, -1, -1);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			ToastUtils.showToast("二维码生成失败");
		}
		menuDialog.setView(imageView,0,0,0,0);
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Guarded so a missing or already recycled bitmap is skipped.
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		});
		menuDialog.setCancelable(true);
		menuDialog.show();
	}
}
