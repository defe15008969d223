/*
 * Shows another user's profile and lets the viewer follow or unfollow, chat with, blacklist or
 * annotate that user. The user id arrives as the "user_id" intent extra, and initData fetches the
 * profile on a worker thread. fillData then runs on the main thread to fill the injected views and
 * store the relationship code in status. Clicks go through onClick, and guanzhu and cancleFollowed
 * call the server and then rewrite the relationship labels. A broadcast receiver, registered in
 * initData and unregistered in onDestroy, refreshes the remark text when an "updateUserName"
 * broadcast arrives.
 */
package com.bellevex.wywy.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ImageListAdapter;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.want.MatchMyWantActivity;
import com.bellevex.wywy.ui.view.dialog.UserInfoMenuPop;
import com.bellevex.wywy.ui.view.myview.HorizontalListView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;

public class TargetUserInforActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * Not read anywhere in this class.
	 */
	int requestCode;
	@ViewInject(R.id.iv_user_tx)
	private ImageView iv_user_tx;
	
	@ViewInject(R.id.vip)
	private LinearLayout vip;
	@ViewInject(R.id.vip_status)
	private TextView vip_status;
	private View parentView;
	/**
	 * Holds the last fetched profile. It is null until the worker thread in initData finishes,
	 * which is why each click handler checks it before use.
	 */
	private UserInfo userInfo;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.tv_mark)
	private TextView tv_mark;
	@ViewInject(R.id.tv_nomal_address)
	private TextView tv_nomal_address;
	@ViewInject(R.id.tv_profession)
	private TextView tv_profession;
	@ViewInject(R.id.tv_shuoming)
	private TextView tv_shuoming;
	@ViewInject(R.id.tv_qianming)
	private TextView tv_qianming;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_userid)
	private TextView tv_uid;
	@ViewInject(R.id.list_pic)
	private View list_pic;
	@ViewInject(R.id.list_qianming)
	private View list_qianming;
	@ViewInject(R.id.list_address)
	private View list_address;
	@ViewInject(R.id.list_profession)
	private View list_profession;
	@ViewInject(R.id.list_shuoming)
	private View list_shuoming;
	@ViewInject(R.id.list_time)
	private View list_time;
	@ViewInject(R.id.list_mark)
	private View list_mark;
	@ViewInject(R.id.list_have)
	private View list_have;
	@ViewInject(R.id.iv_have_num)
	private ImageView iv_have_num;
	@ViewInject(R.id.tv_have_num)
	private TextView tv_have_num;
	@ViewInject(R.id.tv_have)
	private TextView tv_have;
	
	@ViewInject(R.id.divide_1)
	private View divide_1;
	@ViewInject(R.id.divide_2)
	private View divide_2;
	@ViewInject(R.id.divide_3)
	private View divide_3;
	@ViewInject(R.id.divide_4)
	private View divide_4;
	@ViewInject(R.id.divide_5)
	private View divide_5;
	@ViewInject(R.id.divide_6)
	private View divide_6;
	@ViewInject(R.id.divide_7)
	private View divide_7;
	@ViewInject(R.id.divide_8)
	private View divide_8;
	@ViewInject(R.id.divide_10)
	private View divide_10;
	@ViewInject(R.id.divide_11)
	private View divide_11;
	@ViewInject(R.id.divide_12)
	private View divide_12;
	
	@ViewInject(R.id.hlv)
	private HorizontalListView hlv;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	@ViewInject(R.id.tv_chat)
	private TextView tv_chat;
	
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;
	
	@ViewInject(R.id.tv2)
	private TextView tv2;
	
	@ViewInject(R.id.tv_guangxi)
	private TextView tv_guanxi;
	@ViewInject(R.id.tv_quxiao)
	private TextView tv_quxiao;
	@ViewInject(R.id.tv_lahei)
	private TextView tv_lahei;
	/**
	 * imageList is created once in initView and passed to this adapter, so fillData refills that
	 * same list in place and then notifies the adapter.
	 */
	private ImageListAdapter adapter;
	private ArrayList<String> imageList;
	private UpdateContactsReceiver receiver;
	/**
	 * Relationship code, copied from info.status only when that value is non-empty. The tv_quxiao
	 * branch of onClick reads it to choose between unfollowing and following.
	 */
	private String status;
	@Override
	public View getView() {
		parentView = View.inflate(context, R.layout.activity_userinformation,
				null);
		return parentView;
	}

	/**
	 * Stays null when the activity is started without the "user_id" extra; the remark lookups pass
	 * it on as it is.
	 */
	private String user_id;

	@Override
	public void initData() {
		// The profile request runs off the main thread, and only the view updates are posted back
		// through UIUtils.runInMainThread.
		new Thread() {
			public void run() {
				try {
					user_id= getIntent().getStringExtra("user_id");
					if (!TextUtils.isEmpty(user_id)) {
						userInfo = MyHttpUtilsHelp.getUserInfo(context, user_id, false,true);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								// If the request failed or returned no info block, the views keep
								// their layout defaults and no "updateheader" broadcast is sent.
								if (TargetUserInforActivity.this.userInfo != null
										&& TargetUserInforActivity.this.userInfo.Response.info != null) {
									fillData(TargetUserInforActivity.this.userInfo.Response.info);
									context.sendBroadcast(new Intent().setAction("updateheader"));
								}
							}
						});
					} else {
						// This toast (user info not found) is raised from the worker thread when
						// no user_id was supplied.
						ToastUtils.showToast(context, "未查询到用户信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		// The receiver is registered whether or not a user_id was found, so onDestroy always has
		// something to unregister.
		receiver = new UpdateContactsReceiver();
		registerReceiver(receiver, new IntentFilter("updateUserName"));
	}

	
	/**
	 * Opens the full-screen image pager on the given list, starting at position, with the zoom
	 * animation pair applied to the transition.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("frag_type", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy() keeps the receiver from outliving the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	/**
	 * Expects imageList and adapter to exist already, so it must run after initView. It is called
	 * from the main thread because it touches views.
	 */
	private void fillData(final UserInfo.Info info) {
		if (info != null) {
			iv_user_tx = (ImageView) findViewById(R.id.iv_user_tx);
			// The avatar opens in the pager only when a URL exists, shown as a one-element list
			// starting at index 0.
			if (!TextUtils.isEmpty(info.avatar)) {
				iv_user_tx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> urls2 = new ArrayList<String>();
						urls2.add(info.avatar);
						imageBrower(0, urls2);
					}
				});
			}
			
			//VIP状态
					String vipStatus=userInfo.Response.info.vip_status;
					// vip_status is split on "_". By default the second part is shown; when the
					// first part is "1" it is replaced by vip_level. For example "0_abc" shows
					// "abc".
					String[] str=vipStatus.split("_");
					vip_status.setText(str[1]);
					if(str[0].equals("1")){
						vip_status.setText(userInfo.Response.info.vip_level);
					}
			BaseApplication.getInstance().getImageLoader(true).displayImage(info.avatar, iv_user_tx, BaseApplication.getInstance().optionsHeader);
			if (!TextUtils.isEmpty(info.nick_name)) {
				tv_name.setText(info.nick_name);
			}

			try {
				if (!TextUtils.isEmpty(info.birthday)) {
					GregorianCalendar cal = new GregorianCalendar();
					int i = cal.get(Calendar.YEAR);
					// Age counts calendar years only: the birth year is subtracted from the
					// current year, so birth year Y in year Y+30 shows 30. A parse failure is
					// caught and leaves tv_age unchanged.
					int y = Integer.parseInt(DateUtils.getMyDate(info.birthday,"yyyy", "yyyy-MM-dd"));
					tv_age.setText((i - y) + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only "-1" changes the icon to female; any other value keeps the layout's default.
			if ("-1".equals(info.sex)) {
				iv_gender.setBackgroundResource(R.drawable.female);
			}
			try{
				if(!TextUtils.isEmpty(info.status)){
					status=info.status;
				}
				// tv_quxiao shows the opposite action: "unfollow" when the viewer already follows
				// (0 or 2), and "follow" otherwise.
				if("0".equals(status)){//关注
					tv_quxiao.setText("取消关注");
					tv_guanxi.setText("关注");
				}else if("1".equals(status)){//被关注
					tv_quxiao.setText("关注");
					tv_guanxi.setText("粉丝");
				}else if("2".equals(status)){//好友
					tv_quxiao.setText("取消关注");
					tv_guanxi.setText("好友");
				}else if("3".equals(status)){//黑名单
					tv_quxiao.setText("关注");
					tv_guanxi.setText("黑名单");
				}else if("4".equals(status)){//陌生人
					tv_quxiao.setText("关注");
					tv_guanxi.setText("陌生人");
				}else if("5".equals(status)){//自己
					// For code 5 the remark row, its divider, ll and the menu icon are hidden. The
					// title-bar text becomes an edit button that opens MyselfInforActivity.
					tv_guanxi.setText("自己");
					list_mark.setVisibility(View.GONE);
					divide_2.setVisibility(View.GONE);
					ll.setVisibility(View.GONE);
					iv_menu.setVisibility(View.GONE);
					tv_menu.setText("编辑");
					tv_menu.setVisibility(View.VISIBLE);
					tv_menu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,MyselfInforActivity.class));
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(info.target_user_id)) {
				tv_uid.setText("ID:" + info.target_user_id);
			}
			if (CommonUtils.isEmpty(info.personal_album_url)) {
				list_pic.setVisibility(View.GONE);
				divide_5.setVisibility(View.GONE);
			} else {
				// Clearing before addAll stops a repeated fillData from duplicating album images.
				imageList.clear();
				imageList.addAll(info.personal_album_url);
				adapter.notifyDataSetChanged();
			}

			// The remark comes from the local cache keyed by user_id, not from the server. The
			// receiver below uses the same lookup and colours.
			String name = CacheUtils.getUserMark(context,user_id);
			if (!TextUtils.isEmpty(name)) {
				tv_mark.setText(name);
				tv_mark.setTextColor(getResources().getColor(R.color.black1));

			} else {

				tv_mark.setText("点击设置备注");
				tv_mark.setTextColor(getResources().getColor(R.color.black2));
			}
			if (!TextUtils.isEmpty(info.career)) {
				tv_profession.setText(info.career);
			}
			
			// Whatever this sets, the have_type block below sets divide_12 again, so its final
			// visibility follows have_type.
			if (TextUtils.isEmpty(info.career)) {
				divide_12.setVisibility(View.GONE);
			} else {
				tv_profession.setText(info.career);
			}
			if (!TextUtils.isEmpty(info.comments)) {
				tv_shuoming.setText(info.comments);
			}
			if (!TextUtils.isEmpty(info.autograph)) {
				tv_qianming.setText(info.autograph);
			}
			if (!TextUtils.isEmpty(info.create_time)) {
				tv_time.setText(DateUtils.getMyDate(info.create_time,
						"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
			}
			if (!TextUtils.isEmpty(info.province)) {
				tv_nomal_address.setText(info.province + "/" + info.city + "/"
						+ info.county);
			}

			// Only have_type "2" shows the posts row, with the first image, the total count and
			// the content. If post_img_list is empty, get(0) throws into the catch and the count
			// and content stay unset.
			if ("2".equals(info.have_type)) {
				try {
					list_have.setVisibility(View.VISIBLE);
					divide_12.setVisibility(View.VISIBLE);
					divide_11.setVisibility(View.VISIBLE);
					BaseApplication
							.getInstance()
							.getImageLoader(true)
							.displayImage(info.post_img_list.get(0), iv_have_num);
					tv_have_num.setText("共" + info.post_count + "条");
					tv_have.setText(info.post_content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				divide_12.setVisibility(View.GONE);
				divide_11.setVisibility(View.GONE);
				list_have.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initView() {
		// Injection must happen before any @ViewInject field is used, including the listener
		// registrations below.
		ViewUtils.inject(this);
		tv_title.setText("详细资料");
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setImageResource(R.drawable.title_btn_san);
		
		iv_menu.setOnClickListener(this);
		tv_lahei.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		list_have.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(backListener);
		tv_chat.setOnClickListener(this);
		tv_mark.setOnClickListener(this);
		tv2.setText("我有");
		imageList = new ArrayList<String>();
		adapter = new ImageListAdapter(context, imageList);
		hlv.setAdapter(adapter);
		// Tapping an album thumbnail opens the pager at the tapped position within imageList.
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				imageBrower(position, imageList);
			}
		});
	}

	public class UpdateContactsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only "updateUserName". The
			// text is refreshed only when the view was injected.
			if(intent.getAction().equals("updateUserName")){
				if(tv_mark != null){
					String name = CacheUtils.getUserMark(context,user_id);
					if (!TextUtils.isEmpty(name)) {
						tv_mark.setText(name);
						tv_mark.setTextColor(TargetUserInforActivity.this.getResources().getColor(R.color.black1));
					} else {
						tv_mark.setText("点击设置备注");
						tv_mark.setTextColor(TargetUserInforActivity.this.getResources().getColor(R.color.black2));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click routed here hides the soft keyboard first. Listeners that guanzhu and
		// cancleFollowed later set on tv_quxiao skip this method.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.iv_more:
			if (!CommonUtils.isEmpty(imageList)) {
				imageBrower(0, imageList);
			}
			break;
		case R.id.tv_mark:
			// menuPop is created lazily and shared with the iv_menu branch. If userInfo is not
			// loaded yet it stays null and the tap does nothing.
			if (menuPop == null) {
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id))
					menuPop = new UserInfoMenuPop(context,
							userInfo.Response.info.target_user_id);
			}
			try {
				if (menuPop != null) {
					menuPop.showEditRemarksDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.list_have:
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id))
				startActivity(new Intent(context, MatchMyWantActivity.class)
						.putExtra("type", "UserInfoActivity")
						.putExtra("user_id",
								userInfo.Response.info.target_user_id));
			else
				ToastUtils.showToast("尚未获取信息,请稍候重试!");
			break;
		case R.id.tv_chat:
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id))
				new ToChat().tochat(context,userInfo.Response.info.target_user_id);
			else
				ToastUtils.showToast("尚未获取信息,请稍候重试!");
			break;
		case R.id.tv_quxiao:
			// Codes 0 and 2 mean the viewer already follows this user, so the tap unfollows; every
			// other code, including null, follows.
			if("0".equals(status) || "2".equals(status)){
				cancleFollowed();
			}else{
				guanzhu();
			}
			break;
			
		case R.id.tv_lahei:
			// A new UserInfoMenuPop is built for each blacklist tap instead of reusing menuPop.
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id))
				new UserInfoMenuPop(context, userInfo.Response.info.target_user_id).addUserToBlacklist(userInfo.Response.info.target_user_id);
			else
				ToastUtils.showToast("尚未获取信息,请稍候重试!");
			break;
		case R.id.iv_menu:
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id)) {
				if (menuPop == null) {
					menuPop = new UserInfoMenuPop(context,
							userInfo.Response.info.target_user_id);
				}
				menuPop.showMenuPop(iv_menu);
			} else
				ToastUtils.showToast("尚未获取信息,请稍候重试!");
			break;
		default:
			break;
		}
	}
	private UserInfoMenuPop menuPop;

	//关注
	private void guanzhu() {
		new Thread() {
			@Override
			public void run() {
				// Checked on the worker thread; if the profile is not loaded, the thread ends
				// without a request or any feedback.
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.Response.info.target_user_id)) {
					MyHttpUtilsHelp help=new MyHttpUtilsHelp(context);
					if(help.startAddUser(userInfo.Response.info.target_user_id)){
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								sendBroadcast(new Intent().setAction("UPDATECONTACTS"));
								tv_quxiao.setText("取消关注");
								// On success the code moves 1→2 (fan becomes friend) and 3 or 4→0
								// (followed). Only info.status changes; the status field keeps its
								// old value.
								if("1".equals(userInfo.Response.info.status)){
									tv_guanxi.setText("好友");
									userInfo.Response.info.status="2";
								}else if("4".equals(userInfo.Response.info.status)){
									tv_guanxi.setText("关注");
									userInfo.Response.info.status="0";
								}else if("3".equals(userInfo.Response.info.status)){
									tv_guanxi.setText("关注");
									userInfo.Response.info.status="0";
								}
								// Replacing the listener makes later taps call cancleFollowed
								// directly, so the onClick status check is no longer consulted.
								tv_quxiao.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancleFollowed();
									}
								});
							}
						});
					}
				}
			}
		}.start();		
	}

	
	//取消关注
	private void cancleFollowed(){
		new Thread(){
			@Override
			public void run() {
				// The request carries the command name, the logged-in user's id from the cache and
				// the target id. Success is a result_code of "0".
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "cancelFollowUser");
				MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
				MyHttpUtils.addParams(params, "target_user_id", userInfo.Response.info.target_user_id);
				String httpKey="userRelation";
				String cmdKey="myfollowerlist";
				String result=MyHttpUtils.getStringByStr(MyHttpUtils.getJsonString(context, params, "api/", httpKey, cmdKey, false, false,true, true), "result_code");
				// Any other result, including a failed request, leaves the labels untouched and
				// shows nothing.
				if("0".equals(result)){
					ToastUtils.showToast(context, "取消关注成功");
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							sendBroadcast(new Intent().setAction("UPDATECONTACTS"));
							tv_quxiao.setText("关注");
							// Unfollowing moves the code 2→1 (friend becomes fan) and 0→4
							// (stranger). The button is then rewired to call guanzhu directly.
							if("2".equals(userInfo.Response.info.status)){
								tv_guanxi.setText("粉丝");
								userInfo.Response.info.status="1";
							}else if("0".equals(userInfo.Response.info.status)){
								tv_guanxi.setText("陌生人");
								userInfo.Response.info.status="4";
							}
							tv_quxiao.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guanzhu();
								}
							});
						}
					});
				}
			}
		}.start();
	}
}
