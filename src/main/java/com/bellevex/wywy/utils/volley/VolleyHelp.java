/*
 * Sends store-related POST requests through a RequestCallback that the caller supplies. Each
 * method checks store_id first and shows only a toast when it is empty. Otherwise it adds the
 * request fields and the action and cmd names to the callback's params, opens its progress dialog
 * and posts to the base URL plus "api/?" through VolleyRequest.RequestPost.
 */
package com.bellevex.wywy.utils.volley;

import android.text.TextUtils;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.ToastUtils;

public class VolleyHelp {
	
	

	
	
	/////根据店铺id获取id数据*wywy*
	public static <HaveInfo> void getPostByStoreId(String store_id,String page, RequestCallback<HaveInfo> rCallback){
		// HaveInfo is a type variable declared by this method, so it stands for whatever type the
		// caller's RequestCallback carries, not a class of that name.
		if (TextUtils.isEmpty(store_id)) {
			ToastUtils.showToast("店铺信息获取失败!");
		}else{
			rCallback.putParams("store_id", store_id);
			// page is put as given; LinkedHashMap accepts a null value, so a null page is stored
			// as a null entry.
			rCallback.putParams("page", page);
			
			rCallback.putParams("cmd", "getPostByStoreId");//接口命名规则
			rCallback.putParams("action", "post");//模块命名规则
			rCallback.showDialog();
			// The anonymous receiver only forwards to the empty base method, so results reach the
			// caller through rCallback's own overridden hooks.
			VolleyRequest.RequestPost(BaseApplication.getBaseUrl()+"api/?",rCallback,false,new RequestCallbackAgain<HaveInfo>() {
				
				@Override
				public void onMySuccess(HaveInfo result) throws Exception {
					super.onMySuccess(result);
				}
			});
		}
	}
	
	
	
	///根据店铺id获取优惠券信息*wywy*
	public static <YouHuiQuanList> void get_gift_list_byStoreId(String store_id,String page, RequestCallback<YouHuiQuanList> rCallback){
		if (TextUtils.isEmpty(store_id)) {
			ToastUtils.showToast("店铺信息获取失败!");
		}else{
			rCallback.putParams("store_id", store_id);
			rCallback.putParams("page", page);
			rCallback.putParams("action", "gift");//模块命名规则
			rCallback.putParams("cmd", "get_gift_list_byStoreId");//接口命名规则
			// Same flow as getPostByStoreId, but the dialog message is set here instead of coming
			// from showDialog().
			rCallback.setShowDialog(true,"","正在获取优惠券信息...",true);
			VolleyRequest.RequestPost(BaseApplication.getBaseUrl()+"api/?",rCallback,false,new RequestCallbackAgain<YouHuiQuanList>() {
				
				@Override
				public void onMySuccess(YouHuiQuanList result) throws Exception {
					super.onMySuccess(result);
				}
			});
		}
	}
	
	
	/////根据id获取店铺信息*wywy*
	public static <StoreInfo> void get_store(String store_id, RequestCallback<StoreInfo> rCallback){
		if (TextUtils.isEmpty(store_id)) {
			ToastUtils.showToast("店铺信息获取失败!");
		}else{
			rCallback.putParams("store_id", store_id);
			
			rCallback.putParams("action", "store");//模块命名规则
			rCallback.putParams("cmd", "get_store");//接口命名规则
			rCallback.setShowDialog(true,"","正在获取店铺信息...",true);
			VolleyRequest.RequestPost(BaseApplication.getBaseUrl()+"api/?",rCallback,false,new RequestCallbackAgain<StoreInfo>() {
				
				@Override
				public void onMySuccess(StoreInfo result) throws Exception {
					super.onMySuccess(result);
				}
			});
		}
	}
	
}
