/*
 * Wraps a set of server calls that share one pattern: build a NameValuePair list whose "cmd" names
 * the action, call MyHttpUtils.getJsonString or getJsonBean, and act only when result_code is "0".
 * Results are written to CacheUtils, announced with broadcasts, or used to start LoginActivity or
 * MainActivity. The instance methods return the response synchronously, and JubaoUtils calls
 * getJubaoType from a worker thread. The static share and shop methods queue their own work
 * through BaseApplication.addRequest. initSessionId must run before deal, since deal reads the
 * mobile_check value that initSessionId caches.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.video.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyHttpUtilsHelp {

	/**
	 * Every instance method uses this context for requests, cache access, broadcasts and starting
	 * activities.
	 */
	private Context context;

	public MyHttpUtilsHelp(Context context) {
		super();
		this.context = context;
	}
    //获取服务协议
	public void getAbout() {
		List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(paramsInfo,"cmd","get_about_html");
		// On success the three fields are cached under their own key names; a failed response
		// leaves the old cached values in place.
		String result = MyHttpUtils.getJsonString(context, paramsInfo, "api/", "about", "get_about_html", false,false);
		if ("0".equals(MyHttpUtils.getStringByStr(result,"result_code"))){
			String user_protocol_html = MyHttpUtils.getStringByStr(result, "user_protocol_html");
			CacheUtils.saveConstantsCache(context,"user_protocol_html",user_protocol_html );
			String user_help_html = MyHttpUtils.getStringByStr(result, "user_help_html");
			CacheUtils.saveConstantsCache(context,"user_help_html",user_help_html );
			String hotline = MyHttpUtils.getStringByStr(result, "hotline");
			CacheUtils.saveConstantsCache(context,"hotline",hotline );
		}
	}

	//分享按钮  接口
	public static void showShareButton(final Activity activity){
		// A logged-out user is sent to LoginActivity and the current activity is finished instead
		// of sharing.
		if (CacheUtils.getIsLogin(activity)){
			BaseApplication.addRequest(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(paramsInfo, "cmd", "share_invite");
					final String string= MyHttpUtils.getJsonString(activity, paramsInfo, "api/", "activity", "", false,false,true,false);
					if (!TextUtils.isEmpty(string)&&"0".equals(MyHttpUtils.getStringByStr(string,"result_code"))){
						// The share popup is shown from the UI thread, so reading the fields and
						// checking them move there too.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String share_img = MyHttpUtils.getStringByStr(string, "share_img");
								String share_title = MyHttpUtils.getStringByStr(string, "share_title");
								String share_content = MyHttpUtils.getStringByStr(string, "share_content");
								String share_url = MyHttpUtils.getStringByStr(string, "share_url");
								// All four fields must be non-empty; if any one is missing, an
								// error toast is shown instead of the popup.
								if (!TextUtils.isEmpty(share_content)&&!TextUtils.isEmpty(share_title)
										&&!TextUtils.isEmpty(share_img)&&!TextUtils.isEmpty(share_url)){
									new ShareUtils(activity).showSharePop(activity,share_title, share_content,share_img,share_url);
								}else {
									ToastUtils.showToast("分享参数有误");
								}
							}
						});

					}
				}
			});

		}else {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}

	}
	//邀请分享按钮  接口
	public static void showShareButton1(final Activity activity){

		// Same flow as showShareButton, but with the invite_page_info command, the getStringByStr1
		// reader and the four-argument showSharePop.
		if (CacheUtils.getIsLogin(activity)){
			BaseApplication.addRequest(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(paramsInfo, "cmd", "invite_page_info");
					final String string= MyHttpUtils.getJsonString(activity, paramsInfo, "api/", "invite", "", false,false,true,false);
					if (!TextUtils.isEmpty(string)&&"0".equals(MyHttpUtils.getStringByStr(string,"result_code"))){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								String share_img = MyHttpUtils.getStringByStr1(string, "share_img");
								String share_title = MyHttpUtils.getStringByStr1(string, "share_title");
								String share_content = MyHttpUtils.getStringByStr1(string, "share_content");
								String share_url = MyHttpUtils.getStringByStr1(string, "share_url");
								if (!TextUtils.isEmpty(share_content)&&!TextUtils.isEmpty(share_title)
										&&!TextUtils.isEmpty(share_img)&&!TextUtils.isEmpty(share_url)){
									new ShareUtils(activity).showSharePop(share_title, share_content,share_img,share_url);
								}else {
									ToastUtils.showToast("分享参数有误");
								}
							}
						});

					}
				}
			});
		}else {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}

	}

    //添加用户
	public boolean startAddUser(final String user_id) {
		// Returns true only when the follow request succeeds; the greeting message and contact
		// broadcast are posted to the main thread, so they can run after this returns.
		boolean flag = true;
		List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(paramsInfo,"cmd","followUser");
		MyHttpUtils.addParams(paramsInfo,"user_id",CacheUtils.getUserId(context) );
		MyHttpUtils.addParams(paramsInfo,"target_user_id", user_id);
		String jsonFriends = MyHttpUtils.getJsonString(context, paramsInfo,  "api/", "userRelation", "searchuserinfo", false,true,true,true);
		if (!TextUtils.isEmpty(jsonFriends)){
			if ("0".equals(MyHttpUtils.getStringByStr(jsonFriends, "result_code"))){
				UIUtils.runInMainThread(new Runnable(){
					public void run(){
						try {
							String msgContent = "Hi,我是" + CacheUtils.getUserNick(context, CacheUtils.getUserId(context)) + ",我关注了您!";
				 			Log.e("user_id---", user_id);
							// The same millisecond value serves as the message ID and, once
							// formatted, as the timestamp, so both refer to one moment.
							long time = System.currentTimeMillis();
							String messageID = String.valueOf(time);
							String timeString = DateUtils.getMyDate5(time, "yyyy-MM-dd HH:mm:ss");
							ChatManager.getInstance().publishMessage(context,user_id, Utils.getSendMessage(context, msgContent, messageID, CacheUtils.getUserId(context),timeString));
							ChatManager.getInstance().saveMessage(context, Utils.getSendMessage(context, msgContent, messageID, CacheUtils.getUserId(context), timeString), time, CacheUtils.getUserId(context), user_id,
									ChatManager.MSG_DIRECT_SENDER, "msg_status_reded", "#@*5u51serviceMSG#*&");
						}catch (Exception e){
							e.printStackTrace();
						}
						Intent intent1 = new Intent();
						intent1.setAction("UPDATECONTACTS");
						context.sendBroadcast(intent1);
					}
				});


			}else {
				flag = false;
			}
		}else {
			flag = false;
		}

		return flag;


	}
	//获取短连接的接口
	public String getDuanLian(List<NameValuePair> paramsInfo) {
		String result= null;
		MyHttpUtils.addParams(paramsInfo,"cmd","get_short_url");
		String json = MyHttpUtils.getJsonString(context, paramsInfo, "api/", "twoCode", "get_short_url",false,false,true,true);
				if (!TextUtils.isEmpty(json)){
					if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))){
						result=json;
					}
				}
		return result;
	}

	//拉取通过短连接获取信息的接口
	public String getInfoByDuanLian(String url) {
		String info=null;
		List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(paramsInfo,"cmd","scan_code");
				MyHttpUtils.addParams(paramsInfo,"short_url", url);
				String json = MyHttpUtils.getJsonString(context, paramsInfo, "api/", "twoCode", "scan_code",false,false,true,true);
				if (!TextUtils.isEmpty(json)){
					if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))){
            info=json;
					}
				}
		return info;
	}

	//举报类型  接口
	public String getJubaoType() {
		String info=null;
		List<NameValuePair> paramsInfo = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(paramsInfo,"cmd","getReportType");
		String json = MyHttpUtils.getJsonString(context, paramsInfo, "api/", "post", "getReportType",false,false,true,false);
		if (!TextUtils.isEmpty(json)){
			if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))){
				info=json;
			}
		}
		return info;
	}

	/**
	 * Shortcut that always lets a successful sign-in continue into deal().
	 */
	public void initSessionId(final boolean useCache, final boolean showDialog) {
		initSessionId(true, useCache, showDialog);

	}

	/**
	 * Signs in by device. On result_code "0" it caches the session id, user id, nick name and
	 * flags, then runs deal() when gotoDo is set. Code "3155" clears login state and opens
	 * LoginActivity. An empty reply opens MainActivity, and any other code does nothing.
	 */
	public void initSessionId(final boolean gotoDo,final boolean useCache, final boolean showDialog) {
        try {
        	LogUtils.myI("初始化sessionId执行了");

			List<NameValuePair> paramsKey = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(paramsKey, "cmd", "getUserByDeviceId");
				final String json2 = MyHttpUtils.getJsonString(context, paramsKey, "api/", "user",
						"getUserByDeviceId", useCache, true, showDialog,true);
				if (!TextUtils.isEmpty(json2)) {
					if ("0".equals(MyHttpUtils.getStringByStr(json2, "result_code"))) {
						LogUtils.myI("根据device获取sessionId成功");
						String user_id = MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "user_id");
						String session_id = MyHttpUtils.getStringByStr(json2, "sessionId");
						String nick_name = MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "nick_name");
						MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "im_username");
						MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "im_password");
						String is_mobile_check = MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "is_mobile_check");
						String tips_change_nickname=MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(json2, "info"), "is_first_register");
						CacheUtils.saveSessionId(context, session_id);
						CacheUtils.saveUserId(context, user_id);
						BaseApplication.getInstance();
						CacheUtils.saveUserNick(context, user_id, nick_name);

						// deal() reads this mobile_check value, so it must be saved before the
						// gotoDo branch below.
						CacheUtils.saveConstantsCache(context, "mobile_check", is_mobile_check);
						// An is_first_register value of "1" caches tips_change_nike_name as true;
						// any other value, including null, caches false.
						if ("1".equals(tips_change_nickname)) {
							CacheUtils.saveConstantsCache(context, "tips_change_nike_name",true);
							LogUtils.myI("============不显示修改昵称============");
						}else {
							LogUtils.myI("===========是第一次注册，显示修改昵称==========");
							CacheUtils.saveConstantsCache(context, "tips_change_nike_name", false);
						}
						if (gotoDo) {
							deal();
						}
					} else if (TextUtils.equals("3155", MyHttpUtils.getStringByStr(json2, "result_code"))) {
						// Clearing the login flag and password makes deal() treat the user as
						// logged out.
						CacheUtils.saveIsLogin(context, false);
						CacheUtils.saveUserPwd(context, "");
						context.startActivity(new Intent(context, LoginActivity.class));
						// The static MainActivity reference is finished when present, so the login
						// screen is not stacked on top of it.
						if (MainActivity.mainActivity != null) {
							MainActivity.mainActivity.finish();
						}
					}
				} else {
					LogUtils.myI("初始化SessionId失败，进入主页面");
					context.startActivity(new Intent(context, MainActivity.class));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    //根据web登陆，环信登陆  跳转主页面或登陆页面
	public void deal() {
		// A mobile_check of "0" goes straight to MainActivity whatever the login state; otherwise
		// the login flag, user name and password must all be present.
		if ("0".equals(CacheUtils.getConstantsCache(context, "mobile_check"))){
			LogUtils.myI("用户为宿主用户,未绑定手机号，进入主界面");
			context.startActivity(new Intent(context, MainActivity.class));
		}else {
			if (CacheUtils.getIsLogin(context) && !TextUtils.isEmpty(CacheUtils.getUserName(context))
					&& !TextUtils.isEmpty(CacheUtils.getUserPwd(context))) {
				LogUtils.myI("环信、应用已登录，账户密码正常，进入主页面");
				context.startActivity(new Intent(context, MainActivity.class));
			}else {
				LogUtils.myI("环信或应用未登录，或账户密码不正常，进入登录页面");
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		}
	}


    //获取用户信息并缓存
	public static UserInfo getUserInfo(final Context context, final String target_user_id,final boolean userCache,boolean showDialog){
		UserInfo userInfo = null;
		List<NameValuePair> paramsInfo = new ArrayList<>();
		MyHttpUtils.addParams(paramsInfo, "cmd", "get");
		MyHttpUtils.addParams(paramsInfo, "target_user_id", target_user_id);
		// getJsonBean parses the reply into UserInfo; a null bean, a non-zero result_code or a
		// missing info object all yield null.
		userInfo=(UserInfo) MyHttpUtils.getJsonBean(context, paramsInfo,  "api/", "user", "userinfos", UserInfo.class,userCache,true,showDialog,false);
		if (userInfo!=null&&"0".equals(userInfo.Response.result_code)&&userInfo.Response.info!=null){
			// Each field is cached only when non-empty, so a blank value never overwrites a cached
			// one. Nick and avatar are keyed by the id in the reply, the other fields by the
			// requested target_user_id.
			if (!TextUtils.isEmpty(userInfo.Response.info.nick_name)){
				CacheUtils.saveUserNick(context,userInfo.Response.info.target_user_id,userInfo.Response.info.nick_name,false);
			}
			if (!TextUtils.isEmpty(userInfo.Response.info.avatar)){
				CacheUtils.saveUserAvatar(context,userInfo.Response.info.target_user_id,userInfo.Response.info.avatar,false);
			}
			if (!TextUtils.isEmpty(userInfo.Response.info.status)){
				CacheUtils.saveUserStatus(context,target_user_id,userInfo.Response.info.status,false);
			}
			if (!TextUtils.isEmpty(userInfo.Response.info.user_type)){
				CacheUtils.saveUserType(context,target_user_id,userInfo.Response.info.user_type);
			}
			if (!TextUtils.isEmpty(userInfo.Response.info.mark_name)){
				CacheUtils.saveUserMark(context,target_user_id,userInfo.Response.info.mark_name,false);
			}
			if (!TextUtils.isEmpty(userInfo.Response.info.invite_code)){
				CacheUtils.saveUserYaoqing(context,target_user_id,userInfo.Response.info.invite_code,false);
			}
			// Both broadcasts carry the requested user id as the user_id extra and are sent only
			// on success.
			context.sendBroadcast(new Intent().setAction("have_deatil_position").putExtra("user_id",target_user_id));
			context.sendBroadcast(new Intent().setAction("updateUserName").putExtra("user_id",target_user_id));
		}else {
			userInfo=null;
		}

				return userInfo;
	}
    public static UserInfo getUserInfo(final Context context, final String target_user_id,final boolean userCache){
        // Same request, with showDialog set to false.
        UserInfo userInfo=getUserInfo(context,target_user_id,userCache,false);
        return userInfo;
    }

	public static void setShopShow(final Context context,final ResponseCallBack callBack){
		// The request is queued with BaseApplication.addRequest, and the callback runs inside that
		// queued runnable.
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> paramsKey = new ArrayList<>();
				MyHttpUtils.addParams(paramsKey, "cmd", "store_status");
				String json = MyHttpUtils.getJsonString(context, paramsKey, "api/", "store", "store_status", false,false);
				if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))) {
					String store_id = MyHttpUtils.getStringByStr(json, "store_id");
					String status = MyHttpUtils.getStringByStr(json, "status");
					String flagCasher = MyHttpUtils.getStringByStr(json, "flagCasher");
					// Each value is saved only when present, so a missing field keeps the cached
					// one.
					if (store_id != null) {
						CacheUtils.saveConstantsCache(context, "store_id", store_id);
					}
					if (status != null) {
						CacheUtils.saveConstantsCache(context, "store_status", status);
					}
					if (flagCasher != null) {
						// flagCasher is stored per user; for example, user id "42" gives the key
						// "42flagCasher".
						CacheUtils.saveConstantsCache(context, CacheUtils.getUserId(context) + "flagCasher", flagCasher);
					}
					// The callback runs only on success; an exception it throws is printed rather
					// than ending the queued task.
					try{
						callBack.callback(json);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		});


	}
}
