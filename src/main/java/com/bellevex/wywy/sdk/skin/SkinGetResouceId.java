/*
 * Resolves resource ids by name and type inside one fixed skin package, using the type constants
 * declared here.
 */
package com.bellevex.wywy.sdk.skin;

import android.content.res.Resources;

/**
 * 获取SDK主项目R文件中的类型和值
 */
public class SkinGetResouceId {

	public static final String SKIN_COLOR = "color";
	public static final String SKIN_DIMEN = "dimen";
	public static final String SKIN_DRAWABLE = "drawable";
	public static final String SKIN_STRING = "string";
	public static final String SKIN_LAYOUT = "layout";
	private static final String SKIN_PACKAGE_NAME = "com.bellevex.skin";

	public static int getDrawable(String skinName, String type,
			Resources res) {
		// getIdentifier returns 0 when no resource with that name and type exists, so callers
		// should check before use.
		return res.getIdentifier(skinName, type, SKIN_PACKAGE_NAME);
	}
}
