package com.bellevex.wywy.sdk.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bellevex.applib.utils.HTTPSTrustManager;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Loads the skin package (an apk of package com.bellevex.skin) that SkinConfig names, while its
 * show time lasts, and downloads new ones.
 */
public class SkinPackageManager {

	/** Sent when a downloaded skin has been loaded. */
	public static final String ACTION_SKIN_LOADED = "success_loader_skin_action";

	private static SkinPackageManager instance;
	private volatile Resources mResources;

	public static synchronized SkinPackageManager getInstance() {
		if (instance == null) {
			instance = new SkinPackageManager();
			instance.load(BaseApplication.getContext());
		}
		return instance;
	}

	/** The skin's resources, or null when no skin is due. */
	public Resources getmResources() {
		return mResources;
	}

	/**
	 * Downloads the skin package at url as version seq (blocking: call off the main thread),
	 * records it in SkinConfig and loads it; when it loads, sends ACTION_SKIN_LOADED and tells
	 * listener on the main thread. context and listener may be null.
	 */
	public static void downLoaderSkinRes(String url, String seq, Context context, final ISkinUpdate listener) {
		Context app = context != null ? context.getApplicationContext() : BaseApplication.getContext();
		File file = new File(app.getFilesDir(), "skin_" + seq + ".apk");
		if (!file.exists() && !download(app, url, file)) {
			return;
		}
		SkinConfig.getInstance().setSkinResourcePath(file.getPath());
		if (getInstance().load(app)) {
			app.sendBroadcast(new Intent(ACTION_SKIN_LOADED));
			if (listener != null) {
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						listener.updateSkin();
					}
				});
			}
		}
	}

	private static boolean download(Context context, String url, File file) {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = HTTPSTrustManager.getInstance().getHttpsURLConnection(context, url, "GET");
		if (connection == null) {
			return false;
		}
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return false;
		} finally {
			connection.disconnect();
		}
		return part.renameTo(file);
	}

	private synchronized boolean load(Context context) {
		SkinConfig config = SkinConfig.getInstance();
		String path = config.getSkinResourcePath();
		if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile() || !config.isShowTime()) {
			mResources = null;
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info == null) {
				mResources = null;
				return false;
			}
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			mResources = pm.getResourcesForApplication(appInfo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			mResources = null;
			return false;
		}
	}
}
