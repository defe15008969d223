/*
 * Full-screen pop-up menu for a chat message. The launcher passes the message type, its position
 * and optional text data, and each button closes the screen with its own result code plus the
 * position. getView reads the extras and inflates the menu layout for the type; for text messages,
 * data whose first element is "call" selects the call menu. Touching the screen ends it without
 * setting a result, and finish suppresses the closing animation.
 */
package com.bellevex.wywy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.bean.MessageType;

public class ContextMenuActivity extends MyBaseActivity {

	private View view;
	private int position;
	private String[] strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View getView() {

		// Becomes -1 when the Intent has no "type", which matches none of the ordinal checks
		// below.
		int type = 0;
		try {
			type = getIntent().getIntExtra("type", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			position = getIntent().getIntExtra("position", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			strings = getIntent().getStringArrayExtra("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Compared against enum ordinals, so the sender has to put MessageType.X.ordinal() in
		// "type".
		if(type == MessageType.TXT.ordinal()){
			try {
				if (getIntent().getStringArrayExtra("data") != null && getIntent().getStringArrayExtra("data")[0].equals("call")) {
					view = View.inflate(context, R.layout.context_menu_for_call, null);
				} else {
					view = View.inflate(context, R.layout.context_menu_for_text, null);
				}
			}catch (Exception e){
				e.printStackTrace();
			}


		}else if(type == MessageType.LOCATION.ordinal()) {
			view = View.inflate(context, R.layout.context_menu_for_location, null);

		}else if(type == MessageType.IMAGE.ordinal()){
			view = View.inflate(context, R.layout.context_menu_for_image, null);

		}else if(type == MessageType.VOICE.ordinal()){
			view = View.inflate(context, R.layout.context_menu_for_voice, null);

		}else if(type == MessageType.VIDEO.ordinal()){
			view = View.inflate(context, R.layout.context_menu_for_video, null);

		}

		return view;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	/**
	 * Consumes each touch that reaches the activity and closes it, so the caller gets the default
	 * cancelled result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	/**
	 * 复制文字
	 * @param view
	 */
	public void copy(View view){
		// Result code 1; the message text goes back only when "data" was supplied. The public void
		// (View) shape of this and the other action methods fits handlers named by android:onClick
		// in layouts.
		if(strings != null){
		setResult(1, new Intent().putExtra("position", position).putExtra("data", strings));
		}else {
			setResult(1, new Intent().putExtra("position", position));
		}
		finish();
	}
	
	/**
	 * 呼叫
	 * @param view
	 */
	public void call(View view){
		// Result code 99, with strings passed as received, which may be null.
		setResult(99, new Intent().putExtra("position", position).putExtra("data", strings));
		finish();
	}
	
	/**
	 * 删除消息
	 * @param view
	 */
	public void delete(View view){
		// Codes 2 (delete), 4 (open), 5 (download) and 6 (to cloud) carry only the position.
		setResult(2, new Intent().putExtra("position", position));
		finish();
	}
	
	/**
	 * 转发
	 * @param view
	 */
	public void forward(View view){
		if(strings != null){
			setResult(3, new Intent().putExtra("position", position).putExtra("data", strings));
		}else {
			setResult(3, new Intent().putExtra("position", position));
		}
		
		finish();
	}
	
	/**
	 * 打开
	 * @param v
	 */
	public void open(View v){
		setResult(4, new Intent().putExtra("position", position));
		finish();
	}
	
	public void download(View v) {
		setResult(5, new Intent().putExtra("position", position));
		finish();
	}
	
	/**
	 * 转为网盘
	 * @param v
	 */
	public void toCloud(View v) {
		setResult(6, new Intent().putExtra("position", position));
		finish();
	}
	
	
	
	
	@Override
	public void finish() {
		super.finish();
		// Zero animation ids remove the exit transition, so the menu disappears at once.
		overridePendingTransition(0, 0);
	}

}
