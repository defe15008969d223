package com.bellevex.wywy.aliCard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as Base64 text for the ID-card recognition and face comparison requests.
 */
public class HttpUtil {

	/** Full-quality JPEG, Base64 without line breaks (for recognition). null for a null bitmap. */
	public static String bitmapToBase64(Bitmap bitmap) {
		return encode(bitmap, 100);
	}

	/** Smaller JPEG (quality 80), Base64 without line breaks (for face comparison). */
	public static String bitmaptoString(Bitmap bitmap) {
		return encode(bitmap, 80);
	}

	/** The picture in a Base64 text; null if it is empty or not a picture. */
	public static Bitmap base64ToBitmap(String base64) {
		if (base64 == null || base64.isEmpty()) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encode(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
