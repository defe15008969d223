/*
 * An optional second receiver: RequestCallback's listeners call its empty hooks before their own,
 * so subclasses override only what they need.
 */
package com.bellevex.wywy.utils.volley;

import com.android.volley.VolleyError;

public abstract class RequestCallbackAgain<T> {
	
	// 成功返回
		public void onMySuccess(T result) throws Exception{
			
		}


		// 错误返回
		public void onMyError(VolleyError error) {

		}

		// 失败返回
		public void onMyFailed(String result) throws Exception{

		};
	
}
