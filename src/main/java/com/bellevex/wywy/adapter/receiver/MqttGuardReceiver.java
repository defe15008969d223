/*
 * Reacts to system and app broadcasts by starting PushService again or by storing a pushed
 * message. STARTMQTT, screen off, screen on and STARTGUARD restart the service only while
 * CacheUtils reports a logged-in user. Unlock and boot check a cached isConnection flag instead.
 * save_message builds a PushMessages record from the intent's data and hands it to ChatManager as
 * a received message.
 */
package com.bellevex.wywy.adapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bellevex.wywy.adapter.service.PushService;
import com.bellevex.wywy.base.domain.PushMessages;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.LogUtils;

import java.util.ArrayList;

public class MqttGuardReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.STARTMQTT")) {
			// Each restart branch makes this same login check before PushService.actionStart, and
			// only the log text differs.
			if(CacheUtils.getIsLogin(context)) {
				Log.i("wywyPushService", "MqttGuardReceiver---------->MqttService被杀死，准备重新启动");
				PushService.actionStart(context);
			}
		}else if(TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) { //屏幕锁屏
			if(CacheUtils.getIsLogin(context)) {
				Log.i("wywyPushService", "MqttGuardReceiver---------->屏幕关闭，准备重新启动");
				PushService.actionStart(context);
			}
		}else if(TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) { //屏幕亮起
			if(CacheUtils.getIsLogin(context)) {
				Log.i("wywyPushService", "MqttGuardReceiver---------->屏幕开启，准备重新启动");
				PushService.actionStart(context);
			}
		}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			/*
			 * 亮屏或开机
			 */
			Log.i("wywyPushService", "SystemReceiver---------->亮屏或开机，准备启动PushService");
			// This branch does not check the login state: it starts the service only when the
			// isConnection flag was cached as true.
			boolean isConnection = CacheUtils.getConstantsBooleanCache(context, "isConnection");
			
			if(isConnection) {
				PushService.actionStart(context);
			}
			
			
		}else if(action.equals("android.intent.action.STARTGUARD")) {
			/*
			 * 守护进程被杀死
			 */
			if(CacheUtils.getIsLogin(context)) {
				Log.i("wywyPushService", "MqttGuardReceiver---------->ProcessGuardService被杀死，准备重新启动");
				PushService.actionStart(context);
			}
			
			
		}else if(action.equals("save_message")) {
			/*
			 * 保存推送内容
			 */
			try {
				String topic = intent.getStringExtra("extra_type");
				LogUtils.e("收到保存推送通知");
				
				ArrayList<PushMessages> pushMessages = new ArrayList<>();
				PushMessages message = new PushMessages();
				// One of two marker strings goes into messageBody, chosen by whether the topic
				// contains msg. An empty or missing topic gets the second one. The marker is
				// passed on to ChatManager as the service type.
				if (!TextUtils.isEmpty(topic) && topic.contains("msg")) {
					message.messageBody = "#@*5u51serviceMSG#*&";
				}else {
					message.messageBody ="#@*5u51serviceNotice#*&";
				}
				
				String data = intent.getStringExtra("data");
				message.messageAttribute = data;
				message.from = CacheUtils.getUserId(BaseApplication.getContext());
				message.msgId = Utils.getMessgId(data);
				message.to = Utils.getFromUser(data);
				message.time = System.currentTimeMillis();
				message.user_name = Utils.getUserNameByMsg(data);
				message.user_avatar = Utils.getUserAvatarByMsg(data);
				
				// Stores the current user as sender and Utils.getFromUser of the data as receiver,
				// with direction MSG_DIRECT_RECEIVER and status msg_status_redding.
				saveMessage(context,message.to,data,message.time,message.messageBody);
				pushMessages.add(message);
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}

	
	private void saveMessage(Context context,String receiver ,String jsonStr,long time,String serviceType) {
		String sender = CacheUtils.getUserId(context);
		ChatManager.getInstance().saveMessage(context, jsonStr,time,sender,receiver,
				ChatManager.MSG_DIRECT_RECEIVER,"msg_status_redding",serviceType);
		
	}
	
	/**
	 * Stores a history entry under the message's to field, with the text taken from its attribute
	 * through Utils.getMessage.
	 */
	private void saveMsgHistory(Context context, PushMessages pushMessages) {
		ChatManager.getInstance().saveMsgHistory(context, pushMessages.to, pushMessages.user_name, pushMessages.user_avatar, 
				pushMessages.time, Utils.getMessage(pushMessages.messageAttribute), pushMessages.messageBody);
		
	}

}
