/*
 * Builds the about screen: it shows the app icon, name and version, and sends taps on each row to
 * a call, a web page, a review screen, an update check, a customer-service chat or feedback. The
 * hotline, protocol and help rows first read a number or address from the constants cache. When
 * that value is empty, startToLook reloads the about data on a worker thread and reads the cache
 * again. The update row clears its unread badge before checking, and onResume redraws that badge
 * each time the screen returns. The customer-service row fetches a chat user id on a worker
 * thread, then switches to the main thread to open the chat.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.fragment.ReviewFragment;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.GetPhoneInfo;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 关于app页面
 */

public class AboutActivty extends MyBaseActivity implements View.OnClickListener {
	private View view;
	@ViewInject(R.id.tv_hotline)
	private TextView tv_hotline;
	@ViewInject(R.id.tv_help)
	private TextView tv_help;
	@ViewInject(R.id.tv_protocol)
	private TextView tv_protocol;
	@ViewInject(R.id.tv_feedback)
	private TextView tv_feedback;// 意见反馈
	@ViewInject(R.id.tv_kefu)
	private TextView tv_kefu;// 联系客服
	@ViewInject(R.id.tv_update)
	private TextView tv_update;
	@ViewInject(R.id.tv_review)
	private TextView tv_review;// 给一个五星好评
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;// 应用图标
	private String version;
	private UpdateUtils updateUtils;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_about, null);
		return view;
	}

	@Override
	public void initView() {
		// Injection must run before any @ViewInject field is touched, or the setText calls below
		// would hit null fields.
		ViewUtils.inject(this);
		tv_review.setText("给" + getString(R.string.app_name) + "一个五星好评");
		tv_title.setText("关于" + getString(R.string.app_name));
		iv_back.setOnClickListener(backListener);
		iv_icon.setImageResource(getApplicationInfo().icon);
	}

	@Override
	public void initData() {
		// The UpdateUtils instance is kept in a field so checkUpdate can reuse it on every tap.
		updateUtils = new UpdateUtils(context);
		tv_feedback.setOnClickListener(this);// 意见反馈
		tv_kefu.setOnClickListener(this);// 联系客服
		tv_update.setOnClickListener(this);
		tv_review.setOnClickListener(this);
		tv_help.setOnClickListener(this);//帮助与反馈
		tv_protocol.setOnClickListener(this);//协议
		tv_hotline.setOnClickListener(this);//客服热线
		version = GetPhoneInfo.getVersion(this, false);
		// An empty or null version falls back to "", so the label reads "V " rather than "V null".
		if (TextUtils.isEmpty(version)) {
			version = "";
		}
		tv_version.setText("V " + version);
		tv_update.setText("检查最新版本");
		iv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the review case sends this BackActivity intent; the feedback case replaces it and
		// the other cases ignore it.
		Intent intent = new Intent(context, BackActivity.class);
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
			case R.id.tv_hotline://客服热线
				String hotline = CacheUtils.getConstantsCache(context, "hotline");
				// With no cached number, the about data is reloaded first, and startToLook's true
				// flag makes it dial rather than open a page.
				if (TextUtils.isEmpty(hotline)){
					startToLook("hotline", true);
				}else {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotline)));
				}
				break;
			case R.id.tv_protocol://用户协议
				String user_protocol_html = CacheUtils.getConstantsCache(context, "user_protocol_html");
				if (TextUtils.isEmpty(user_protocol_html)){
					startToLook("user_protocol_html", false);
				}else {
					WebViewActivity.StartWebBrowse(context, user_protocol_html);//根据地址加载
				}
				break;
			case R.id.tv_help://帮助与反馈
				String user_help_html = CacheUtils.getConstantsCache(context, "user_help_html");
				if (TextUtils.isEmpty(user_help_html)){
					startToLook("user_help_html", false);
				}else {
					WebViewActivity.StartWebBrowse(context, user_help_html);//根据地址加载
				}
				break;
			case R.id.tv_review:// 给个好评
				// BackActivity receives the fragment to host, a type of 2 and the title shown for
				// it.
				intent.putExtra("fragment", new ReviewFragment());
				intent.putExtra("frag_type", 2);
				intent.putExtra("frag_title", "评论");
				startActivity(intent);
				break;
			case R.id.tv_update:// 检查版本
				// The unread count is set to 0 and the badge redrawn before the check, so the mark
				// clears even when a download is already running.
				BadgeViewNum.setUnreadNum(context, "about_update_app_unread", 0);
				badgeViewNum.setBadgeViewShow(tv_update, "about_update_app_unread");
				// isDownloading is a static flag on UpdateUtils, so a download started from
				// another screen also blocks a new check here.
				if (UpdateUtils.isDownloading) {
					ToastUtils.showToast("应用正在下载...");
				} else {
					checkUpdate();
				}
				break;
			case R.id.tv_kefu:// 联系客服(这里是获取客服ID再跳转聊天)
				new Thread() {
					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd", "getCustomer");
						// This runs on a worker thread because getJsonString blocks on the
						// network.
						final String response = MyHttpUtils.getJsonString(context, params, "api/", "userRelation", null, false, false, true, true);
						String result_code = MyHttpUtils.getStringByStr(response, "result_code");
						// Only a result_code of "0" leads anywhere; any other code ends here with
						// no message from this code.
						if("0".equals(result_code)){
							final String userId = MyHttpUtils.getStringByStr(response,"userId");
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									if (!TextUtils.isEmpty(userId)) {
										ToChat toChat = new ToChat();
										toChat.tochat(context, userId);
									}else {
										// A success reply without a userId shows the server's msg
										// field instead of opening a chat.
										ToastUtils.showToast(MyHttpUtils.getStringByStr(response, "msg"));
									}
								}
							});
						}
					}
				}.start();
				break;
			case R.id.tv_feedback:// 意见反馈
				intent = new Intent(context, FeedBackActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void addDagetView(View view){
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the update badge from its stored unread count each time the screen comes back to
		// the front.
		badgeViewNum.setBadgeViewShow(tv_update,"about_update_app_unread");
	}

	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		canvas.drawText("飞机大战", 100, 100, paint);

		paint.setColor(Color.RED);
		canvas.drawCircle(100, 200, 10, paint);
		LogUtils.myI("执行了");
	}

	/**
	 * 缓存没有,重新拉取接口数据
	 * @param key
	 * @param iscall
     */
	private void startToLook(String key,Boolean iscall) {
		// Declared final so that both the worker runnable and the UI-thread runnable can dismiss
		// the same dialog.
		final ProgressDialog progressDialog;
		progressDialog = Dialog.progressDialog(context, "正在加载,请稍候...");
		progressDialog.show();// 显示
		new Thread(new Runnable() {
			public void run() {
				try {
					MyHttpUtilsHelp myHttpUtilsHelp = new MyHttpUtilsHelp(context);
					// getAbout is called to reload the about data; any exception is printed, and
					// the cache is still read below.
					myHttpUtilsHelp.getAbout();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cache is read again after the reload. For example, key "hotline" with iscall
				// true dials the refreshed number, while "user_help_html" with false opens it in
				// WebViewActivity.
				final String cache = CacheUtils.getConstantsCache(context, key);
				if (TextUtils.isEmpty(cache)){
					// When the cache is still empty, only a retry toast is shown.
					ToastUtils.showToast(context,"请稍候重试!");
				}else {
					runOnUiThread(new Runnable() {//跟新ui
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
					if (iscall){
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cache)));
					}else {
						WebViewActivity.StartWebBrowse(context, cache);//根据地址加载
					}
				}
			}
		}).start();
	}

	private void checkUpdate() {
		updateUtils.checkUp();
	}
}
