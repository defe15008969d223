package com.bellevex.wywy.utils.imageUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures for upload: scaled to fit 800 x 480 (either way round), then JPEG at falling
 * quality until it is at most 200 KB.
 */
public class ImageCompressUtils2 {

	private static final float LONG_SIDE = 800f;
	private static final float SHORT_SIDE = 480f;
	private static final int MAX_BYTES = 200 * 1024;

	/** The picture at srcPath, decoded scaled down; null if it cannot be decoded. */
	public Bitmap getimage(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = Math.max(1, (int) Math.max(longSide / LONG_SIDE, shortSide / SHORT_SIDE));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * Writes the compressed picture at srcPath to dir/name and returns that path. If srcPath
	 * cannot be decoded, no file is left there.
	 */
	public String compByPath(String srcPath, String dir, String name) {
		File out = new File(dir, name);
		Bitmap bitmap = getimage(srcPath);
		if (bitmap == null) {
			if (!out.getPath().equals(srcPath)) {
				out.delete();
			}
			return out.getPath();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		bitmap.recycle();
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bytes.writeTo(stream);
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
		}
		return out.getPath();
	}
}
