package com.bellevex.wywy.adapter.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bellevex.wywy.base.domain.PushResponseInfo;
import com.bellevex.wywy.base.domain.PushResponseInfo.PushData;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.utils.CacheUtils;

import java.util.List;

/**
 * Handles the pushes that arrive over MQTT. A push is {"Response":{"notice_list":[…]}} with
 * PushResponseInfo.PushData entries; chat messages come the same way on the msg topic.
 */
public class PushMsgDeal {

	private static final String TAG = "PushMsgDeal";
	private static final String CHANNEL_ID = "push";
	/** Post status changed: option.pid, option.status, option.desc. */
	private static final String TYPE_POST_STATUS = "9";
	/** Users' searches match my posts: count (new matches), barContent (the have-list header), option.pids (my posts). */
	private static final String TYPE_HAVE_MATCH = "10";
	/** New posts match my search: count, barContent (the want-list banner). */
	private static final String TYPE_WANT_MATCH = "11";

	/**
	 * Stores the push in the message list (the "save_message" broadcast MqttGuardReceiver handles),
	 * passes a post's new status to the have-list ("have_msg_change"), a have match to the unread
	 * have-messages ("have_metch") and a want match to the want-list ("want_metch"), posts a
	 * notification per notice that opens MainActivity with it, as the message settings allow, and
	 * refreshes the red dots.
	 */
	public void dealMsg(Context context, String msg, String topic) {
		context.sendBroadcast(new Intent("save_message").putExtra("extra_type", topic).putExtra("data", msg));
		PushResponseInfo info;
		try {
			info = new Gson().fromJson(msg, PushResponseInfo.class);
		} catch (JsonParseException e) {
			Log.e(TAG, "not a push: " + msg, e);
			return;
		}
		if (info == null || info.Response == null || info.Response.notice_list == null) {
			return;
		}
		boolean cashier = "true".equals(CacheUtils.getConstantsCache(context, CacheUtils.getUserId(context) + "flagCasher"));
		for (PushData data : info.Response.notice_list) {
			if (TYPE_POST_STATUS.equals(data.type) && data.option != null && !TextUtils.isEmpty(data.option.pid)) {
				context.sendBroadcast(new Intent("have_msg_change").putExtra("data", data.option));
			} else if (TYPE_HAVE_MATCH.equals(data.type)) {
				MainActivity.saveUnreadHave(Integer.parseInt(data.count), 2, data.option == null ? null : data.option.pids, data.barContent, false);
				context.sendBroadcast(new Intent("have_metch"));
			} else if (TYPE_WANT_MATCH.equals(data.type)) {
				context.sendBroadcast(new Intent("want_metch").putExtra("match_want_num", Integer.parseInt(data.count))
						.putExtra("message", data.barContent));
			}
			String kind = TYPE_HAVE_MATCH.equals(data.type) ? "rl_switch_have" : TYPE_WANT_MATCH.equals(data.type) ? "rl_switch_want" : "rl_switch_notification";
			if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_notification") && CacheUtils.getConstantsBooleanCacheTrue(context, kind)) {
				notify(context, data, cashier);
			}
		}
		context.sendBroadcast(new Intent("update_red_unread"));
	}

	private void notify(Context context, PushData data, boolean cashier) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 免打扰 (do not disturb): the notice is listed without sound or vibration
		boolean quiet = CacheUtils.getConstantsBooleanCache(context, "rl_switch_miandarao");
		int defaults = (!quiet && CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_sound") ? Notification.DEFAULT_SOUND : 0)
				| (!quiet && CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_vibrate") ? Notification.DEFAULT_VIBRATE : 0);
		String channelId = CHANNEL_ID + defaults;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
			if ((defaults & Notification.DEFAULT_SOUND) == 0) {
				channel.setSound(null, null);
			}
			channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
			manager.createNotificationChannel(channel);
		}
		Intent intent = new Intent(context, MainActivity.class).putExtra("pushData", data)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (cashier) {
			intent.putExtra("isCashier", true);
		}
		int id = (data.id != null ? data.id : String.valueOf(System.nanoTime())).hashCode();
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		String title = !TextUtils.isEmpty(data.title) ? data.title
				: !TextUtils.isEmpty(data.user_name) ? data.user_name
				: context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		int icon = context.getApplicationInfo().icon;
		Notification notification = new NotificationCompat.Builder(context, channelId)
				.setDefaults(defaults)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(data.content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
				.build();
		manager.notify(id, notification);
	}

	public static void showDialog(MainActivity activity, PushData data) {
		showDialog(activity, data, false);
	}

	/**
	 * Shows the notice: its dialog's title, text and buttons (a button with isurl "1" opens its
	 * "to" page), else the notice's title and text with its url. A cashier gets the text only.
	 */
	public static void showDialog(MainActivity activity, PushData data, boolean isCashier) {
		if (activity.isFinishing()) {
			return;
		}
		PushResponseInfo.Dialog dialog = data.dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(dialog != null && !TextUtils.isEmpty(dialog.title) ? dialog.title : data.title)
				.setMessage(dialog != null && !TextUtils.isEmpty(dialog.content) ? dialog.content : data.content);
		List<PushResponseInfo.Buttons> buttons = isCashier || dialog == null ? null : dialog.buttons;
		if (buttons != null && !buttons.isEmpty()) {
			PushResponseInfo.Buttons first = buttons.get(0);
			builder.setPositiveButton(first.text, open(activity, first.isurl, first.to));
			if (buttons.size() > 1) {
				PushResponseInfo.Buttons second = buttons.get(1);
				builder.setNegativeButton(second.text, open(activity, second.isurl, second.to));
			}
		} else if (!isCashier && !TextUtils.isEmpty(data.url)) {
			builder.setPositiveButton("查看", open(activity, "1", data.url)).setNegativeButton("关闭", null);
		} else {
			builder.setPositiveButton("确定", null);
		}
		builder.show();
	}

	private static DialogInterface.OnClickListener open(final Context context, final String isurl, final String url) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ("1".equals(isurl) && !TextUtils.isEmpty(url)) {
					WebViewActivity.StartWebBrowse(context, url);
				}
			}
		};
	}
}
