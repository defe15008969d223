/*
 * Builds a drawable that shows the error image with a message drawn centred along its bottom edge.
 * The decoded error image and the canvas live in static fields and are reused across calls. A new
 * background bitmap is made on every call and the canvas is pointed at it, so each returned
 * drawable has its own pixels.
 */
package com.bellevex.wywy.ui.view.myview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;

public class GetErrorPageBitmap {
	private static Bitmap background;
	private static Bitmap bitmap;
	private static Canvas canvas;
	
	public static Drawable getErrorBitmap(String msg){
		if (bitmap==null) {
			bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.error);
		}
		// Making a new background each call keeps drawables returned earlier from being painted
		// over when the shared canvas is pointed at the next bitmap.
		background=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  Bitmap.Config.ARGB_8888);
		if (canvas==null) {
			canvas = new Canvas(background);
		} else {
			// draw onto the freshly created background
			canvas.setBitmap(background);
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Because the paint's alignment is CENTER, x is the horizontal middle; y is the text
		// baseline, placed on the image's bottom edge.
		canvas.drawText(msg, bitmap.getWidth() / 2f, bitmap.getHeight(), textPaint);
		return new BitmapDrawable(background);
	}

}
