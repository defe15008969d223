/*
 * Lets WebView JavaScript call callFromJs, which toasts the message with "===" appended.
 */
package com.bellevex.wywy.utils;

import android.webkit.JavascriptInterface;

/**
 * 供JS调用，以Toast显示传入的消息
 */
public class JavaScriptInterface {
	@JavascriptInterface
	public void callFromJs(String msg) {
		ToastUtils.showToast(msg+"===");
	}
}
