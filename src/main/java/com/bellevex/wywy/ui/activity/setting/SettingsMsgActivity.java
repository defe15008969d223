/*
 * Shows the message settings screen and keeps most of its on/off rows in a local cache. Each row
 * is a pair of images, an open one and a close one, and the visibility of the open image is the
 * switch state. initView finds the views, wires the clickable rows to this activity and sets the
 * image pairs from cached flags. onClick then flips a pair and writes the new flag under a key
 * that matches the row's id name. The speaker and chatroom owner leave rows flip their images
 * without saving anything, and the logout button ends the chat connection before signing out.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.CacheUtils;

/**
 * Uses context, iv_back, backListener and tv_title from MyBaseActivity, since none of them is
 * declared here.
 */
public class SettingsMsgActivity extends MyBaseActivity implements View.OnClickListener {
	private Button logoutBtn;
	private TextView textview1, textview2, textview4, textview5;
	private LinearLayout pushNick;
	/**
	 * Whenever code here sets a pair, it makes one image VISIBLE and the other INVISIBLE, so
	 * onClick reads the open image alone as the current state.
	 */
	private ImageView iv_switch_open_sound, iv_switch_close_sound, iv_switch_open_vibrate, iv_switch_close_vibrate, iv_switch_open_speaker,
			iv_switch_close_speaker, iv_switch_open_notification, iv_switch_close_notification, iv_switch_room_owner_leave_allow,
			iv_switch_room_owner_leave_disallow, iv_switch_open_have, iv_switch_close_have, iv_switch_open_want, iv_switch_close_want, iv_switch_open_null, iv_switch_close_null;
	private RelativeLayout rl_switch_sound, rl_switch_vibrate, rl_switch_speaker, rl_switch_notification, rl_switch_chatroom_leave, rl_switch_have, rl_switch_want,rl_switch_miandarao;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_settings_msg, null);
	}

	@Override
	public void initView() {
		// initData is empty, so all lookups, wiring and state restoring happen here. The lookups
		// must come before the listener calls and visibility checks below, or those calls would
		// hit null fields.
		rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
		rl_switch_miandarao = (RelativeLayout) findViewById(R.id.rl_switch_miandarao);

		iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_close_notification = (ImageView) findViewById(R.id.iv_switch_close_notification);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		iv_switch_open_speaker = (ImageView) findViewById(R.id.iv_switch_open_speaker);
		iv_switch_close_speaker = (ImageView) findViewById(R.id.iv_switch_close_speaker);
		iv_switch_open_have = (ImageView) findViewById(R.id.iv_switch_open_have);
		iv_switch_close_have = (ImageView) findViewById(R.id.iv_switch_close_have);
		iv_switch_open_want = (ImageView) findViewById(R.id.iv_switch_open_want);
		iv_switch_close_want = (ImageView) findViewById(R.id.iv_switch_close_want);
		iv_switch_open_null = (ImageView) findViewById(R.id.iv_switch_open_null);
		iv_switch_close_null = (ImageView) findViewById(R.id.iv_switch_close_null);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// The two match-reminder labels are set in code instead of taken from the layout. They
		// stay local because nothing else here reads them.
		TextView have_tixing = (TextView) findViewById(R.id.have_tixing);
		have_tixing.setText("我有匹配提醒");
		TextView want_tixing = (TextView) findViewById(R.id.want_tixing);
		want_tixing.setText("我要匹配提醒");
		
		// tv_title is looked up from this layout just above, before its text is set.
		iv_back.setOnClickListener(backListener);
		tv_title.setText("消息设置");
		rl_switch_chatroom_leave = (RelativeLayout) findViewById(R.id.rl_switch_chatroom_owner_leave);
		// The speaker and chatroom owner leave pairs get no starting state in this method, so they
		// show whatever the layout sets.
		iv_switch_room_owner_leave_allow = (ImageView) findViewById(R.id.iv_switch_chatroom_owner_leave_allow);
		iv_switch_room_owner_leave_disallow = (ImageView) findViewById(R.id.iv_switch_chatroom_owner_leave_not_allow);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		// 显示帐号在设置页面
		try {
			// The account id is read twice, once for the test and once for the label. With id 1001
			// the button shows the button_logout string followed by (1001). An empty id, or any
			// exception, which is printed, leaves the layout's text in place.
			if (!TextUtils.isEmpty(CacheUtils.getUserId(context)))
				logoutBtn.setText(getString(R.string.button_logout) + "(" + CacheUtils.getUserId(context) + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview5 = (TextView) findViewById(R.id.textview5);
		rl_switch_have = (RelativeLayout) findViewById(R.id.rl_switch_have);
		rl_switch_want = (RelativeLayout) findViewById(R.id.rl_switch_want);
		pushNick = (LinearLayout) findViewById(R.id.ll_set_push_nick);

		// All rows, the logout button and the push-nick row share this activity as listener.
		// onClick dispatches on the view id, and ids with no case (the push-nick row) fall to
		// default and do nothing.
		rl_switch_notification.setOnClickListener(this);
		rl_switch_miandarao.setOnClickListener(this);
		rl_switch_sound.setOnClickListener(this);
		rl_switch_vibrate.setOnClickListener(this);
		rl_switch_speaker.setOnClickListener(this);
		rl_switch_have.setOnClickListener(this);
		rl_switch_want.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		pushNick.setOnClickListener(this);
		rl_switch_chatroom_leave.setOnClickListener(this);

		// Restores each saved row: a true flag shows the open image and hides the close one, and
		// false does the reverse. These keys must match the ones written in onClick, or a saved
		// setting would not come back.
		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_notification")) {
			iv_switch_open_notification.setVisibility(View.VISIBLE);
			iv_switch_close_notification.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_notification.setVisibility(View.INVISIBLE);
			iv_switch_close_notification.setVisibility(View.VISIBLE);
		}

		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_have")) {
			iv_switch_open_have.setVisibility(View.VISIBLE);
			iv_switch_close_have.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_have.setVisibility(View.INVISIBLE);
			iv_switch_close_have.setVisibility(View.VISIBLE);
		}
		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_want")) {
			iv_switch_open_want.setVisibility(View.VISIBLE);
			iv_switch_close_want.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_want.setVisibility(View.INVISIBLE);
			iv_switch_close_want.setVisibility(View.VISIBLE);
		}
		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_sound")) {
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}
		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_vibrate")) {
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}
		// This row alone is read through getConstantsBooleanCache rather than
		// getConstantsBooleanCacheTrue. Keep that pairing in mind when changing how a missing flag
		// is treated.
		if (CacheUtils.getConstantsBooleanCache(context, "rl_switch_miandarao")) {
			iv_switch_open_null.setVisibility(View.VISIBLE);
			iv_switch_close_null.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_null.setVisibility(View.INVISIBLE);
			iv_switch_close_null.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Each switch case follows one pattern: the open image's visibility is the current state,
		// the pair is flipped and the opposite value is saved. For example, with
		// iv_switch_open_have visible, a tap hides it, shows iv_switch_close_have and stores false
		// under rl_switch_have.
		switch (v.getId()) {
		case R.id.rl_switch_notification:
			if (iv_switch_open_notification.getVisibility() == View.VISIBLE) {
				iv_switch_open_notification.setVisibility(View.INVISIBLE);
				iv_switch_close_notification.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_notification", false);
			} else {
				iv_switch_open_notification.setVisibility(View.VISIBLE);
				iv_switch_close_notification.setVisibility(View.INVISIBLE);
				// Turning notifications on also shows textview4 and textview5. Turning them off
				// does not hide them again here.
				textview4.setVisibility(View.VISIBLE);
				textview5.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_notification", true);
			}
			break;

		case R.id.rl_switch_have:
			if (iv_switch_open_have.getVisibility() == View.VISIBLE) {
				iv_switch_open_have.setVisibility(View.INVISIBLE);
				iv_switch_close_have.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_have", false);
			} else {
				iv_switch_open_have.setVisibility(View.VISIBLE);
				iv_switch_close_have.setVisibility(View.INVISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_have", true);
			}
			break;

		case R.id.rl_switch_want:
			if (iv_switch_open_want.getVisibility() == View.VISIBLE) {
				iv_switch_open_want.setVisibility(View.INVISIBLE);
				iv_switch_close_want.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_want", false);
			} else {
				iv_switch_open_want.setVisibility(View.VISIBLE);
				iv_switch_close_want.setVisibility(View.INVISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_want", true);
			}
			break;

		case R.id.rl_switch_sound:
			if (iv_switch_open_sound.getVisibility() == View.VISIBLE) {
				iv_switch_open_sound.setVisibility(View.INVISIBLE);
				iv_switch_close_sound.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_sound", false);
			} else {
				iv_switch_open_sound.setVisibility(View.VISIBLE);
				iv_switch_close_sound.setVisibility(View.INVISIBLE);
				// This save passes BaseApplication.getContext() while the off branch passes the
				// activity context. Both write the same rl_switch_sound key.
				CacheUtils.saveConstantsCache(BaseApplication.getContext(), "rl_switch_sound", true);
			}
			break;

		case R.id.rl_switch_vibrate:
			if (iv_switch_open_vibrate.getVisibility() == View.VISIBLE) {
				iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_vibrate", false);
			} else {
				iv_switch_open_vibrate.setVisibility(View.VISIBLE);
				iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
				CacheUtils.saveConstantsCache(context, "rl_switch_vibrate", true);
			}
			break;
		case R.id.rl_switch_miandarao:
			// The new state is chosen first and saved once after the branch, which gives the same
			// result as the separate saves in each branch of the other cases.
			boolean boo;
			if (iv_switch_open_null.getVisibility() == View.VISIBLE) {
				iv_switch_open_null.setVisibility(View.INVISIBLE);
				iv_switch_close_null.setVisibility(View.VISIBLE);
				boo = false;
			} else {
				iv_switch_open_null.setVisibility(View.VISIBLE);
				iv_switch_close_null.setVisibility(View.INVISIBLE);
				boo = true;
			}
			CacheUtils.saveConstantsCache(context, "rl_switch_miandarao",boo);
			break;
		case R.id.rl_switch_speaker:
			// Only the images change here. No flag is saved and initView restores none, so the
			// speaker choice lasts only while these views exist.
			if (iv_switch_open_speaker.getVisibility() == View.VISIBLE) {
				iv_switch_open_speaker.setVisibility(View.INVISIBLE);
				iv_switch_close_speaker.setVisibility(View.VISIBLE);
			} else {
				iv_switch_open_speaker.setVisibility(View.VISIBLE);
				iv_switch_close_speaker.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.rl_switch_chatroom_owner_leave:
			// As with the speaker row, only the images change and nothing is written to the cache.
			if (iv_switch_room_owner_leave_allow.getVisibility() == View.VISIBLE) {
				iv_switch_room_owner_leave_allow.setVisibility(View.INVISIBLE);
				iv_switch_room_owner_leave_disallow.setVisibility(View.VISIBLE);
			} else {
				iv_switch_room_owner_leave_allow.setVisibility(View.VISIBLE);
				iv_switch_room_owner_leave_disallow.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_logout:
			// The same sign-out as the settings page: the chat connection closes first.
			ChatManager.getInstance().disconnect();
			SettingsActivity.logout(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Records at most one flag: isConflict wins when both MainActivity states hold, and no key
		// is added when neither holds.
		if (MainActivity.isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (MainActivity.getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
}
