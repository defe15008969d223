package com.bellevex.wywy.utils.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.bellevex.wywy.base.myBase.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the picture screens: a temp folder for copies, crops and compressed uploads.
 */
public class FileUtils {

	/** The temp folder for pictures; ends with the separator. */
	public static String bitmap_temp = tempDir();

	private static String tempDir() {
		Context context = BaseApplication.getContext();
		File dir = context == null ? null : context.getExternalFilesDir("temp");
		if (dir == null) {
			dir = context != null ? new File(context.getFilesDir(), "temp")
					: new File(Environment.getExternalStorageDirectory(), "wywy/temp");
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** Copies src (or, when src is null, the file at srcPath) to destPath; a missing source copies nothing. */
	public static void copyFile(File src, String srcPath, String destPath) {
		if (src == null && srcPath != null) {
			src = new File(srcPath);
		}
		if (src == null || !src.isFile()) {
			return;
		}
		File dest = new File(destPath);
		dest.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Empties the temp folder. */
	public static void delDirTemp() {
		File[] files = new File(bitmap_temp).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/** Writes the bitmap to dir/name, as PNG for a ".png" name, else as JPEG; null if that fails. */
	public static File saveBitmap(Bitmap bitmap, String dir, String name) {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		boolean png = name.toLowerCase().endsWith(".png");
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Adds the bitmap to the system gallery; true when it was stored. */
	public static boolean savePicBySystem(Context context, Bitmap bitmap) {
		try {
			String name = "wywy_" + System.currentTimeMillis();
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}
}
