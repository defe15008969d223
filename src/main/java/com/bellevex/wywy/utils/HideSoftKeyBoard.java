/*
 * Hides the on-screen keyboard through InputMethodManager. hideSoftKeyboard reports success and
 * swallows errors, closeBoard hides it only when an Activity has a focused view, and
 * hideSystemKeyBoard hides it for a view the caller passes in.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class HideSoftKeyBoard {
	/** * 使输入法隐藏 */
	public static boolean hideSoftKeyboard(Context context) {
		boolean hide = false;
		try {
			// A non-Activity context throws ClassCastException here, and the catch turns that into
			// a false result.
			Activity act = (Activity) context;
			if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && act.getCurrentFocus() != null) {
			    hide = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hide = false;
		}
		return hide;
	}

	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Only an Activity can report its focused view, so for any other context nothing is
			// hidden.
			View focus = mcontext instanceof Activity ? ((Activity) mcontext).getCurrentFocus() : null;
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) ((Activity) mcontext).getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
	}

}
