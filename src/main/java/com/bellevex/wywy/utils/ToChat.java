/*
 * Opens a chat with another user after rejecting an empty id or the current user's own id. For any
 * other id, it queues a task with BaseApplication that fetches the user's info. ChatActivity is
 * launched only when the result code is "0", and context must be an Activity.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;

import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.bean.MessageForHistory;

public class ToChat {
	public void tochat(final Context context, final String userId){

		if(android.text.TextUtils.isEmpty(userId)){
			ToastUtils.showToast("用户ID为空");
		} else if(CacheUtils.getUserId(context).equals(userId)) {
			ToastUtils.showToast(context,"对不起，您不能和自己聊天。");
		} else {
			CacheUtils.getUserNick(context, userId);

			CacheUtils.getUserType(context, userId, false);
			BaseApplication.addRequest(new Runnable() {
				@Override
				public void run() {
					UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(context,userId,false,true);
					if(userInfo!=null&&"0".equals(userInfo.Response.result_code)){
						// Missing info fields become empty strings rather than null in the chat
						// target.
						UserInfo.Info info =userInfo.Response==null?null:userInfo.Response.info;
						MessageForHistory  messageForHistory=new MessageForHistory();
						messageForHistory.id = info == null?"":info.target_user_id;
						messageForHistory.user_name = info == null?"":info.nick_name;
						messageForHistory.user_avatar = info == null?"":info.avatar;

						ChatActivity.lanuch((Activity)context, messageForHistory);
					}
				}
			});

		}
	}

}
