/*
 * Reads a picture file's EXIF orientation as degrees of rotation, and saves bitmaps through
 * FileUtils.saveBitmap.
 */
package com.bellevex.wywy.utils.imageUtils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Picture helpers.
 */
public class ImageUtils {

	/** The rotation (0, 90, 180 or 270) that the picture's EXIF data asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped, transposed and unknown orientations all give 0, as does a missing tag,
			// which reads as normal.
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file also gives 0.
			e.printStackTrace();
			return 0;
		}
	}

	public static void savePicToSdcard(Bitmap bitmap, String dir, String name) {
		// The File or null that saveBitmap returns is dropped, so callers cannot tell whether the
		// write succeeded.
		FileUtils.saveBitmap(bitmap, dir, name);
	}
}
