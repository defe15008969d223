package com.bellevex.wywy.sdk.skin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellevex.wywy.base.myBase.BaseApplication;

/**
 * Which skin package is installed and when it may show, kept in preferences.
 */
public class SkinConfig {

	private static SkinConfig instance;
	private final SharedPreferences preferences;

	private SkinConfig(Context context) {
		preferences = context.getSharedPreferences("skin_config", Context.MODE_PRIVATE);
	}

	public static synchronized SkinConfig getInstance() {
		if (instance == null) {
			instance = new SkinConfig(BaseApplication.getContext());
		}
		return instance;
	}

	/** The skin package file; "" means no skin. */
	public void setSkinResourcePath(String path) {
		preferences.edit().putString("path", path).apply();
	}

	public String getSkinResourcePath() {
		return preferences.getString("path", "");
	}

	/** The skin shows from start to end (epoch ms); 0, 0 means never. */
	public void setSkinShowTime(long start, long end) {
		preferences.edit().putLong("start", start).putLong("end", end).apply();
	}

	public boolean isShowTime() {
		long now = System.currentTimeMillis();
		return preferences.getLong("start", 0) <= now && now <= preferences.getLong("end", 0);
	}
}
