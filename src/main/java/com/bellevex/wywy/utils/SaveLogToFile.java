/*
 * Writes a log string to a file in a fixed external-storage folder, but only when the caller's
 * isSave and the static save switch are both true.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.bellevex.wywy.base.myBase.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将打印的log保存的文件中
 *
 */
public class SaveLogToFile {

	/**
	 * Global switch: when false, every save call does nothing.
	 */
	private static boolean save = true;

	public static void save(String str, boolean append, boolean isSeparator, boolean isSave) {
		if (isSave && save) {
			String separatoe = "";
			StringBuffer sb = new StringBuffer();
			String wywyLog = "/sdcard/wywy/log/";

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			TelephonyManager tm = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (isSeparator)
				separatoe = System.getProperty("line.separator");
			sb.append(str + separatoe);
			try {
				String timeStr = formatter.format(new Date());
				// The file name ends in a minute-resolution timestamp. Calls within the same
				// minute share one file, where append=true adds to it and append=false overwrites
				// it.
				String filename = "log_" + Build.BRAND.replace(" ", "-") + "_" + Build.MODEL.replace(" ", "-") + "_" + tm.getDeviceId() + "_" + timeStr + "_wywy.log";

				// 若存在SD卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(wywyLog);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// Any failure here, as above, is swallowed by the empty catch.
					FileOutputStream fout = new FileOutputStream(wywyLog + filename, append);
					try {
						fout.write(sb.toString().getBytes());
					} finally {
						fout.close();
					}
					LogUtils.myI("日志已保存在文件中");
				}
			} catch (Exception e) {
			}
		}
	}
}
