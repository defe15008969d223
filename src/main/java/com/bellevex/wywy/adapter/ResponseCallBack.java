/*
 * Callback that receives one result of type T and may throw any Exception.
 */
package com.bellevex.wywy.adapter;

public interface ResponseCallBack<T> {
	public void callback(T data) throws Exception;
}
