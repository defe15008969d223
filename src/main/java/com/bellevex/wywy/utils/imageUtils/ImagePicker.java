package com.bellevex.wywy.utils.imageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bellevex.wywy.ui.view.crop.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked pictures into files and crops them. Crop results come back with request code 3
 * and are written to cropPicPath.
 */
public class ImagePicker {

	public static final int REQUEST_CROP = 3;

	/** Where a crop is written. */
	public static String cropPicPath = FileUtils.bitmap_temp + "crop_pic.jpg";

	/**
	 * The file behind a picture Uri: the path of a file Uri, the media store's file of a content
	 * Uri, or else a copy of the content in the temp folder. null if it cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// not a media store Uri: copied below
		}
		File copy = new File(FileUtils.bitmap_temp, "pick_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return copy.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Square crop, 480 x 480. */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		startPhotoZoom(activity, uri, 1, 1, 480, 480);
	}

	/**
	 * Crops the picture with the system's crop screen (aspect aspectX:aspectY, output outputX x
	 * outputY), or with the app's own crop screen where the system has none.
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, float aspectX, float aspectY, int outputX, int outputY) {
		if (uri == null) {
			return;
		}
		new File(cropPicPath).getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// whole numbers in the same ratio, e.g. 1.5:1 becomes 150:100
		intent.putExtra("aspectX", Math.round(aspectX * 100));
		intent.putExtra("aspectY", Math.round(aspectY * 100));
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPicPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(activity, CropImageActivity.class).putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
