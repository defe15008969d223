/*
 * Declares a generic success-or-error callback whose error side carries a text message.
 */
package com.bellevex.wywy.base.myBase;

public interface BaseCallBack<T> {
	void onSuccess(T t);
	void onError(String e);
}
