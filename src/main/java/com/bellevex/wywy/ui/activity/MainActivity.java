package com.bellevex.wywy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.SimpleDrawerListener;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.receiver.MqttGuardReceiver;
import com.bellevex.wywy.adapter.service.PushMsgDeal;
import com.bellevex.wywy.adapter.service.PushService;
import com.bellevex.wywy.base.domain.PushResponseInfo;
import com.bellevex.wywy.base.domain.PushResponseInfo.PushData;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.fragment.ChatHistoryFragment;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.activity.gift.DaiBanActivity1;
import com.bellevex.wywy.ui.activity.have.ReleaseInformationActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.SplashActivity;
import com.bellevex.wywy.ui.activity.user.AddContactActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.want.SearchActivity;
import com.bellevex.wywy.ui.fragment.ContactsFragment;
import com.bellevex.wywy.ui.fragment.FirstFragment;
import com.bellevex.wywy.ui.fragment.HaveFragment;
import com.bellevex.wywy.ui.fragment.HaveFragment.DataChangeListener;
import com.bellevex.wywy.ui.fragment.MenuFragment;
import com.bellevex.wywy.ui.fragment.WantFragment;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.MainWantMenuPop;
import com.bellevex.wywy.ui.view.dialog.MainWantMenuPopTitle;
import com.bellevex.wywy.ui.view.dialog.MainactivityDialogs;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.SetSystemTint;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.UpdateUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.bellevex.wywy.utils.voiceutils.VoiceUtils;
import com.bellevex.wywy.utils.volley.StatusBarUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements OnClickListener,
		DataChangeListener, Observer {
	protected static final String TAG = "MainActivity";
	public Context context;

	private View showView;
	private DrawerLayout mDrawerLayout;
	private boolean isDirection_left = false;
	private RelativeLayout left_drawer;
    public static final int FIRST_FRAGMENT_INDEX = 0;
    public static final int HAVE_FRAGMENT_INDEX = 1;
	public static final int WANT_FRAGMENT_INDEX = 2;
    public static final int CHAT_FRAGMENT_INDEX = 3;
    private HaveFragment haveFragment;
	private WantFragment wantFragment;
	private ChatHistoryFragment chatHistoryFragment;
    private FirstFragment firstFragment;
	public static Fragment[] fragments;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
    @ViewInject(R.id.search_box)
	View search_box;

	@ViewInject(R.id.tv_search)
	private TextView tv_search;

	@ViewInject(R.id.iv_main_menu)
	public ImageView iv_main_menu;

	@ViewInject(R.id.iv_main_menu2)
	public ImageView iv_main_menu2;

	@ViewInject(R.id.iv_xiala)
	private ImageView iv_xiala;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_main_menu)
	private ImageView tv_main_menu;
    @ViewInject(R.id.tv_main_menu1)
	TextView tv_main_menu1;

	@ViewInject(R.id.unread_msg_number)
	private TextView unreadLabel;

	@ViewInject(R.id.unread_contacts_number)
	public TextView unread_contacts_number;

	@ViewInject(R.id.unread_have_number)
	private TextView unread_have_number;

	@ViewInject(R.id.unread_want_number)
	private TextView unread_want_number;

    @ViewInject(R.id.number)
	public static TextView number;

	@ViewInject(R.id.iv_tishi)
	private ImageView iv_tishi;

	@ViewInject(R.id.iv_tishi2)
	private ImageView iv_tishi2;

	// ------------------------动态添加标题
	public static String type = "附近";
	public static boolean isConflict = false;

	private static boolean isCurrentAccountRemoved = false;

	@ViewInject(R.id.toast_text)
	private TextView toast_text;

	public static boolean isRelease = true;

	@ViewInject(R.id.iv_main_tx)
	private ImageView iv_main_tx;
	/**
	 * tab数组
	 */
	public static TextView[] mTabs;

	/**
	 * 当前index
	 */
	public static int currentTabIndex;
	private String[] titleText;
	private int[] drawableIds;

	public static MainActivity mainActivity;
	private boolean isAccountRemovedDialogShow;
	private boolean isConflictDialogShow;

	private android.app.AlertDialog.Builder conflictBuilder;
	private android.app.AlertDialog.Builder accountRemovedBuilder;
	private Uri uri;
	private boolean isLogined = false;
	public static boolean isVisible = false;

	private ConnectivityManager mConnectivityManager;
	public boolean isShow = false;

	private BadgeViewNum badgeViewNum;
	private boolean destory = false;
    String dbNumbers = "";

    int selected_tab_index = FIRST_FRAGMENT_INDEX;

	public static int systemBarHeight;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(300);
			iv_tishi.setAnimation(animation);
			iv_tishi.setVisibility(View.GONE);
			iv_main_menu.setImageResource(R.drawable.bb6);
		}
	};
	private View mStatusBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		context = this;
		mainActivity = this;

		drawableIds = new int[]{R.drawable.title_btn_bb6,
				R.drawable.title_btn_bb6, R.drawable.title_btn_san,
				R.drawable.title_btn_bb6, R.drawable.title_btn_bb6};
		setContentView(R.layout.activity_main_slid);

		StatusBarUtil.setColor(this,getResources().getColor(R.color.color_primary),0);

		CacheUtils.getConstantsCache(context, "want_title_type");
		titleText = new String[]{"", "我发布的信息", "我要-" + type, "消息"};

		if (!SplashActivity.url.equals("")) {
			SplashActivity.url = SplashActivity.url + "&sid=" + CacheUtils.getSessionId(context);
			System.out.println("唤醒APPoncreate"+SplashActivity.url + "&sid=" + CacheUtils.getSessionId(context));
			WebViewActivity.StartWebBrowse(context, SplashActivity.url);
		}

		registerNetReceiver();

		isLogined = CacheUtils.getIsLogin(context);
		ViewUtils.inject(this);
		// 初始化控件
		initView();
		// 初始化侧拉菜单
		initSlidingMenu();
		// 初始化Fragment
		initFragment();
		// 对象,变量固定后绑定约束关系
		setModel();
		registerScreenChange();
	}


	@Override
	protected void onStart() {
		super.onStart();
		getDBNumbers();
	}

	/**
	 * 获取待办事项数量
	 */
	private void getDBNumbers() {
		new Thread() {
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(pairs, "cmd", "get_schedules_count");
				String result = MyHttpUtils.getJsonString(context, pairs,
						"api/", "donate", "get_schedules_count", false,
						false, false, false);
				if (result != null) {
					final String info = result;
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							System.out.println("待办事项数量"+info);

							JSONObject Response;
							try {
								Response = new JSONObject(info).getJSONObject("Response");
								if(Response.getString("result_code").equals("0")){
                                    dbNumbers = Response.getString("schedules_count");
                                    if (dbNumbers.equals("")||dbNumbers.equals("0")) {
                                        number.setVisibility(View.GONE);
                                    } else {
                                        number.setText(dbNumbers);
                                        number.setVisibility(View.VISIBLE);
                                    }
                                    if(selected_tab_index==CHAT_FRAGMENT_INDEX){
                                        tv_main_menu1.setVisibility(View.VISIBLE);
                                        tv_main_menu.setVisibility(View.INVISIBLE);
                                        number.setVisibility(View.INVISIBLE);
                                        tv_search.setVisibility(View.GONE);
                                        search_box.setVisibility(View.GONE);
                                    }else if(selected_tab_index==FIRST_FRAGMENT_INDEX){
                                        tv_main_menu.setVisibility(View.VISIBLE);
                                        if(!dbNumbers.equals("0")){
                                            number.setVisibility(View.VISIBLE);
                                        }
                                        tv_main_menu1.setVisibility(View.GONE);
                                        tv_search.setVisibility(View.VISIBLE);
                                        search_box.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_main_menu1.setVisibility(View.GONE);
                                        tv_main_menu.setVisibility(View.INVISIBLE);
                                        number.setVisibility(View.INVISIBLE);
                                        tv_search.setVisibility(View.GONE);
                                        search_box.setVisibility(View.GONE);
                                    }

								}else{
									Toast.makeText(MainActivity.this,Response.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

		}.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!SplashActivity.url.equals("")) {
			SplashActivity.url = SplashActivity.url + "&sid=" + CacheUtils.getSessionId(context);
			System.out.println("唤醒APPonRestart"+SplashActivity.url + "&sid=" + CacheUtils.getSessionId(context));
			WebViewActivity.StartWebBrowse(context, SplashActivity.url);
		}
	}

	//屏幕锁定解锁监听广播
	MqttGuardReceiver mqttGuardReceiver;
	IntentFilter intentFilter;
	private void registerScreenChange() {
		mqttGuardReceiver = new MqttGuardReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.STARTMQTT");
		intentFilter.addAction("android.intent.action.STARTGUARD");
		intentFilter.addAction("save_message");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mqttGuardReceiver, intentFilter);
	}

	private void setModel() {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {
				BaseApplication.getInstance().sendCrashReportsToServer(
						BaseApplication.getContext());
			}
		});
		// 检查更新
		new UpdateUtils(context).checkUp();
		iv_tishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ReleaseInformationActivity.class));
			}
		});

		MainactivityDialogs mainactivityDialogs = new MainactivityDialogs(this);
		CacheUtils.getConstantsBooleanCache(context, "tips_change_nike_name");
		mainactivityDialogs.openGps();

		ChatManager.getInstance().createDB(this);
		ChatManager.getInstance().connectMqtt(this);
		rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (currentTabIndex == WANT_FRAGMENT_INDEX) {
					new MainWantMenuPopTitle().showPop(context, rl_title);
				}
			}
		});

		tv_main_menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, BackActivity.class)
						.putExtra("fragment", new ContactsFragment())
						.putExtra("frag_type", 13).putExtra("frag_title", "联系人"));
			}
		});

		tv_main_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DaiBanActivity1.class));

			}
		});
        //状态栏染色
		systemBarHeight = SetSystemTint.initSystemBar(this,0);

		try {
			getSupportFragmentManager().beginTransaction()
					.show(fragments[FIRST_FRAGMENT_INDEX]).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onTabClicked(mTabs[FIRST_FRAGMENT_INDEX]);

		if (getIntent().hasExtra("index")) {
			onTabClicked(mTabs[getIntent().getIntExtra("index", 0)]);
		} else if (getIntent().hasExtra("pushData") && isShow) {
            PushData pushData = (PushData) getIntent().getSerializableExtra("pushData");
			if (!pushData.type.equals("38") && pushData.show_type.equals("1")) {
				PushMsgDeal.showDialog(this, pushData);
			}
            setKqwSpeech(pushData);
			LogUtils.e("run-----create  is runing");
			isShow = false;
		}
		badgeViewNum = new BadgeViewNum(context);

	}

	/**
	 * 修改状态栏
	 */
	private void setBarView() {

			// ------------------修改状态栏-----------------
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();

				WindowManager.LayoutParams attributes = window.getAttributes();
				int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				if ((attributes.flags & flagTranslucentStatus) == 0) {
					attributes.flags |= flagTranslucentStatus;
					window.setAttributes(attributes);
				}

				ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
				setupStatusBarView(contentLayout,getResources().getColor(R.color.color_primary));
				contentLayout.getChildAt(0).setFitsSystemWindows(true);
			}
		}

	private void setupStatusBarView(ViewGroup contentLayout,int colorResId) {

		if (mStatusBarView == null) {
			mStatusBarView = new View(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(this));
			contentLayout.addView(mStatusBarView, lp);
		}

		mStatusBarView.setBackgroundColor(colorResId);
	}


	public void showTishi2(){
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_tishi2
				.getLayoutParams();
		int res = getResources().getDisplayMetrics().widthPixels;
		res = res / 4 + res / 4 / 3;
		layoutParams.leftMargin = res;
		iv_tishi2.setLayoutParams(layoutParams);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				iv_tishi2.setVisibility(View.VISIBLE);
				animation.setDuration(300);
				iv_tishi2.setAnimation(animation);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
						iv_tishi2.setVisibility(View.GONE);
						animation.setDuration(300);
						iv_tishi2.setAnimation(animation);
					}
				}, 5000);
			}
		}, 3000);
	}

	private void setSelectFirst() {
		mTabs[currentTabIndex].setSelected(true);
		currentTabIndex = FIRST_FRAGMENT_INDEX;
		tv_title.setText(titleText[currentTabIndex]);
		iv_main_menu.setImageResource(drawableIds[currentTabIndex]);
		iv_main_menu.setVisibility(View.GONE);
		iv_xiala.setVisibility(View.GONE);
		tv_main_menu.setVisibility(View.VISIBLE);
	}

	public void setToastText(String text) {
		if (toast_text != null) {
			toast_text.setText(text);
		}
	}

	public void setToastVisible() {
		if (toast_text != null) {
			if (isVisible) {
				toast_text.setVisibility(View.VISIBLE);
			} else {
				toast_text.setVisibility(View.GONE);
			}
		}
	}

	public void setUnreadHaveVisible() {
		String have_message_index = CacheUtils.getConstantsCache(context, "have_message_index");
		if(!TextUtils.isEmpty(have_message_index)){
			char[] chars = have_message_index.toCharArray();
			for (char char1 : chars) {
				int match_have_num = CacheUtils.getConstantsIntCache(context,"match_have_num"+char1);
				if(match_have_num > 0){
					if(match_have_num>99){
						unread_have_number.setText("99+");
					}else{
						unread_have_number.setText(match_have_num+"");
					}
					unread_have_number.setVisibility(View.VISIBLE);
					return;
				}else{
					unread_have_number.setVisibility(View.GONE);
				}
			}
		}else{
			unread_have_number.setVisibility(View.GONE);
		}



	}

	public void setUnreadWantVisible() {
		try {
			int match_want_num = CacheUtils.getConstantsIntCache(context,"match_want_num");
			if(match_want_num > 0){
				if(match_want_num>99){
					unread_want_number.setText("99+");
				}else{
					unread_want_number.setText(match_want_num+"");
				}
				unread_want_number.setVisibility(View.VISIBLE);
			}else{
				unread_want_number.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveUnreadHave(int num,int index,ArrayList<String> pids,String message,boolean isClear){
		Context context = BaseApplication.getContext();
		if(!isClear){
			int match_have_num = CacheUtils.getConstantsIntCache(context,"match_have_num"+index);
			num = num + match_have_num;
		}

		CacheUtils.saveConstantsIntCache(context, "match_have_num"+index, num);

		CacheUtils.saveConstantsCache(context, "match_have_message"+index, message);
		//保存有红点的通讯index
		String have_message_index = CacheUtils.getConstantsCache(context, "have_message_index");
		if(TextUtils.isEmpty(have_message_index)){
			have_message_index = "";
		}
		have_message_index = have_message_index.replace(""+index, "");
		have_message_index = have_message_index+index;
		LogUtils.myI("保存have_message_index："+have_message_index);
		CacheUtils.saveConstantsCache(context, "have_message_index", have_message_index);
		//保存有红点通讯的pid
		if(!CommonUtils.isEmpty(pids)){
			Gson gson=new Gson();
			String json = gson.toJson(pids,new TypeToken<ArrayList<String>>(){}.getType());
			CacheUtils.saveConstantsCache(context, "have_message_pids"+index, json);
		}
	}

	public void saveUnreadWant(int num,String message,boolean isClear){
		if(!isClear){
			int match_want_num = CacheUtils.getConstantsIntCache(context,"match_want_num");
			num = num + match_want_num;
		}
		CacheUtils.saveConstantsIntCache(context, "match_want_num", num);
		if(message!=null){
			CacheUtils.saveConstantsCache(context, "match_want_message", message);
		}
	}

	public void setUnreadWantGone(){
		CacheUtils.saveConstantsIntCache(context, "match_want_num", 0);
		unread_want_number.setVisibility(View.GONE);
	}

	/** 底部的4个tab按钮的点击事件 */
	public void onTabClicked(View view) {
        selected_tab_index = FIRST_FRAGMENT_INDEX;
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (view.getId()) {
            case R.id.btn_first:
                selected_tab_index = FIRST_FRAGMENT_INDEX;
                iv_main_menu.setVisibility(View.GONE);
                break;
			case R.id.btn_have:
				if (haveFragment != null) {
					if (!(!haveFragment.getDataStatus() || !isRelease)) {
                        selected_tab_index = FIRST_FRAGMENT_INDEX;
                        iv_main_menu.setVisibility(View.GONE);
						startActivityForResult(new Intent(this,ReleaseInformationActivity.class),ReleaseInformationActivity.ACTIVITY_RESULT);
						break;
					} else {
                        selected_tab_index = HAVE_FRAGMENT_INDEX;
                        iv_main_menu.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.btn_want:
                selected_tab_index = WANT_FRAGMENT_INDEX;
                iv_main_menu.setVisibility(View.GONE);
				break;
			case R.id.btn_msg:
                selected_tab_index = CHAT_FRAGMENT_INDEX;
                iv_main_menu.setVisibility(View.GONE);
				break;
			case R.id.btn_contacts:
                selected_tab_index = 4;
                iv_main_menu.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		if(selected_tab_index==WANT_FRAGMENT_INDEX){
            iv_main_menu2.setVisibility(View.GONE);
		}else{
            iv_main_menu2.setVisibility(View.GONE);
		}
        if(selected_tab_index==CHAT_FRAGMENT_INDEX){
            tv_main_menu1.setVisibility(View.VISIBLE);
            tv_main_menu.setVisibility(View.INVISIBLE);
            number.setVisibility(View.INVISIBLE);
            tv_search.setVisibility(View.GONE);
            search_box.setVisibility(View.GONE);
        }else if(selected_tab_index==FIRST_FRAGMENT_INDEX){
            tv_main_menu.setVisibility(View.VISIBLE);
			if(!dbNumbers.equals("0")){
                number.setVisibility(View.VISIBLE);
			}
            tv_main_menu1.setVisibility(View.GONE);
            tv_search.setVisibility(View.VISIBLE);
            search_box.setVisibility(View.VISIBLE);
        }else{
            tv_main_menu1.setVisibility(View.GONE);
            tv_main_menu.setVisibility(View.INVISIBLE);
            number.setVisibility(View.INVISIBLE);
            tv_search.setVisibility(View.GONE);
            search_box.setVisibility(View.GONE);
        }

		rl_title.setClickable(selected_tab_index==WANT_FRAGMENT_INDEX?true:false);
		rl_title.setEnabled(selected_tab_index==WANT_FRAGMENT_INDEX?true:false);
		iv_xiala.setVisibility(selected_tab_index==WANT_FRAGMENT_INDEX?View.VISIBLE:View.GONE);
		tv_title.setText(titleText[selected_tab_index]);
		iv_main_menu.setImageResource(drawableIds[selected_tab_index]);
		if (selected_tab_index == HAVE_FRAGMENT_INDEX&&currentTabIndex!=HAVE_FRAGMENT_INDEX) {
			if (CacheUtils.getConstantsBooleanCache(context,"haveIsEmpty")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (currentTabIndex == HAVE_FRAGMENT_INDEX) {
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									iv_main_menu.setImageResource(R.drawable.dot);
									AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
									iv_tishi.setVisibility(View.VISIBLE);
									animation.setDuration(300);
									iv_tishi.setAnimation(animation);
									handler.postDelayed(runnable, 5000);
								}
							});
						}
					}
				}).start();
			}
		} else {
			iv_tishi.clearAnimation();
			iv_tishi.setVisibility(View.GONE);
			handler.removeCallbacks(runnable);
		}
		// 切换显示选中的Fragment
		if (currentTabIndex != selected_tab_index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			trx.show(fragments[selected_tab_index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[selected_tab_index].setSelected(true);
		currentTabIndex = selected_tab_index;
	}

	/**
	 * update unread message count
	 */
	public void refreshUI() {
		updateUnreadLabel();
	}

	public ChatHistoryFragment getChatHistoryFragment() {
		return chatHistoryFragment;
	}

	/**
	 * update the total unread count
	 */
	public void updateUnreadLabel() {
		getUnreadMsgCountTotal();
	}

	public void getUnreadMsgCountTotal() {
	   ChatManager.getInstance().findMsgUnReadNumForAll(this, CacheUtils.getUserId(this),
                new ChatManager.OnReslutForQuery() {
					@Override
					public void onReslut(String uid, Object o) {
						int result = (Integer) o;
						if (result > 0) {
                            ChatHistoryFragment.flag = true;
							chatHistoryFragment.onResume();
                            if (result > 99) {
                                unreadLabel.setText("99+");
                            } else {
                                unreadLabel.setText(String.valueOf(result));
                            }
							unreadLabel.setVisibility(View.VISIBLE);
						} else {
							unreadLabel.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
            case R.id.search_box:
                startActivity(new Intent(context,SearchActivity.class));
                break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogined = CacheUtils.getIsLogin(context);
		if (isLogined) {
			refreshUI();
			ChatManager.getInstance().regObserver(this);
		}
		
		MobclickAgent.onResume(this);//umeng时长
		setToastVisible();
		updateRedUnread();
	}

	private void updateRedUnread() {
		for(String key:BadgeViewNum.MainActivityKeys){
			if(key.startsWith("store") || key.startsWith("coins")
					|| key.startsWith("wallet") || key.startsWith("cards")
					|| key.startsWith("qr") || key.startsWith("address")
					|| key.startsWith("setting") || key.startsWith("about")){
				if(badgeViewNum.setBadgeViewShow(iv_main_tx, key, -1, 2, 0)) {
					break;
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mConnectivityReceiver);
		unregisterReceiver(updateUnreadReceiver);
		unregisterReceiver(mqttGuardReceiver);

		FileUtils.delDirTemp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	private long mExitTime;
	private Toast toast;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (UIUtils.isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDirection_left) {
				toggle();
			} else {
				long time = System.currentTimeMillis();
				if (time - mExitTime <= 800) {
					if (toast != null) {
						toast.cancel();
					}

					destory = true;
					finish();
				} else {
					mExitTime = time;
					if (toast == null) {
						toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			}
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 判断是否是冲突
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		} else if (getIntent().hasExtra("index")) {
			onTabClicked(mTabs[getIntent().getIntExtra("index", 0)]);
		} else if (getIntent().hasExtra("pushData")) {
            PushData pushData = (PushData) getIntent().getSerializableExtra("pushData");
            setKqwSpeech(pushData);
			if (getIntent().hasExtra("isCashier")){
				if (!pushData.type.equals("38")&&pushData.show_type.equals("1")){
					PushMsgDeal.showDialog(this,pushData,true);
				}
			}else {
				if (!pushData.type.equals("38")&&pushData.show_type.equals("1")){
					PushMsgDeal.showDialog(this,pushData);
				}
			}
		}
	}

    private void setKqwSpeech(PushData pushData) {
        if (pushData!=null&& TextUtils.equals(pushData.voice_tip,"1")) {
            PushResponseInfo.Option option = pushData.option;
            String value = "";
            if (option != null) {
                value = option.amount;
            }
            if (!TextUtils.isEmpty(pushData.content)) {
                if (pushData.content.contains("微信")) {
                    Play(VoiceUtils.TYPE_WEIXIN, value);
                } else if (pushData.content.contains("支付宝")) {
                    Play(VoiceUtils.TYPE_ALIPAY, value);
                } else if (pushData.content.contains("零钱")) {
                    Play(VoiceUtils.TYPE_LINGQIAN, value);
                }
            }
        }
    }

    //正在播放时稍后重试
    private synchronized void Play(final int soundType, final String amount) {
        if (VoiceUtils.with(this).GetIsPlay()) {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(100);
                        Play(soundType,amount);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            VoiceUtils.with(this).Play(soundType,amount,true);
        }
    }

    /**
	 * if current account was remove
	 */
	public static boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 初始化Fragment
	 */
	@SuppressLint("CommitTransaction")
	private void initFragment() {

		haveFragment = new HaveFragment();
		wantFragment = new WantFragment();
		chatHistoryFragment = new ChatHistoryFragment();
		firstFragment = new FirstFragment();
		fragments = new Fragment[]{firstFragment,haveFragment, wantFragment,chatHistoryFragment};
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        try {
            if (!firstFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container,
                        firstFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!chatHistoryFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container,
                        chatHistoryFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!haveFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container,
                        haveFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!wantFragment.isAdded()) {

                fragmentTransaction.add(R.id.fragment_container,
                        wantFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		fragmentTransaction
				.hide(fragments[FIRST_FRAGMENT_INDEX])
				.hide(fragments[HAVE_FRAGMENT_INDEX])
				.hide(fragments[WANT_FRAGMENT_INDEX])
				.hide(fragments[CHAT_FRAGMENT_INDEX]).commit();
	}

	/**
	 * 初始控件
	 */
	private void initView() {
		iv_main_menu2.setImageResource(R.drawable.btn_screen_selector);
		iv_main_menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "wantFragment");
				intent.setClass(context, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);
			}
		});

		search_box.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		iv_main_tx.setImageResource(R.drawable.touxiang);
		iv_main_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				toggle();
			}
		});

		mTabs = new TextView[4];
		mTabs[FIRST_FRAGMENT_INDEX] = (TextView) findViewById(R.id.btn_first);
        mTabs[HAVE_FRAGMENT_INDEX] = (TextView) findViewById(R.id.btn_have);
		mTabs[WANT_FRAGMENT_INDEX] = (TextView) findViewById(R.id.btn_want);
		mTabs[CHAT_FRAGMENT_INDEX] = (TextView) findViewById(R.id.btn_msg);
		mTabs[HAVE_FRAGMENT_INDEX].setText("我有");
		mTabs[WANT_FRAGMENT_INDEX].setText("我要");

		iv_main_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				if (currentTabIndex == FIRST_FRAGMENT_INDEX) {
				} else if (currentTabIndex == HAVE_FRAGMENT_INDEX) {
					startActivity(new Intent(MainActivity.this, ReleaseInformationActivity.class));
				} else if (currentTabIndex == WANT_FRAGMENT_INDEX) {
					new MainWantMenuPop().showMenuPop(context, iv_main_menu);
				} else if(currentTabIndex == CHAT_FRAGMENT_INDEX){
					startActivity(new Intent(context, AddContactActivity.class));
				}
			}
		});
		registerForContextMenu(mTabs[CHAT_FRAGMENT_INDEX]);
	}

	public HaveFragment getHaveFragment() {
		return haveFragment;
	}

	public Context getcontext() {
		return context;
	}

	/**
	 * 设置标题
	 */
	public void setTitle() {
		if (currentTabIndex == WANT_FRAGMENT_INDEX) {
			titleText[currentTabIndex] = "我要-" + type;

		}
		tv_title.setText(titleText[currentTabIndex]);
	}

	public void toggle() {
		if (showView == left_drawer) {
			if (!isDirection_left) {
				mDrawerLayout.openDrawer(left_drawer);
			} else {
				mDrawerLayout.closeDrawer(left_drawer);
			}
		}
	}

	private void initSlidingMenu() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (RelativeLayout) findViewById(R.id.left_drawer);
		// 左侧侧拉菜单退出监听
		left_drawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		ViewGroup.LayoutParams layoutParams = left_drawer.getLayoutParams();
		layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.66);
		showView = left_drawer;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
		setDrawerLeftEdgeSize(this, mDrawerLayout, 0.05f);
		final MenuFragment menuFragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_drawer, menuFragment, "MENU").commit();
	}

	public MenuFragment getMenuFragment() {
		return (MenuFragment) getSupportFragmentManager().findFragmentByTag(
				"MENU");
	}

	private class DrawerLayoutStateListener extends SimpleDrawerListener {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			showView = drawerView;

			if (slideOffset > 0.1 && !isDirection_left)  {
				mDrawerLayout.openDrawer(left_drawer);
				isDirection_left = true;
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			if (drawerView == left_drawer) {
				isDirection_left = true;
			}

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (drawerView == left_drawer) {
				isDirection_left = false;
			}

		}
	}

	public static void setDrawerLeftEdgeSize(Activity activity,
											 DrawerLayout drawerLayout, float displayWidthPercentage) {
		if (activity == null || drawerLayout == null) {
			return;
		}
		try {
			Field leftDraggerField = drawerLayout.getClass()
					.getDeclaredField("mLeftDragger");
			leftDraggerField.setAccessible(true);
			ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField
					.get(drawerLayout);
			Field edgeSizeField = leftDragger.getClass().getDeclaredField(
					"mEdgeSize");
			edgeSizeField.setAccessible(true);
			int edgeSize = edgeSizeField.getInt(leftDragger);
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			edgeSizeField.setInt(leftDragger, Math.max(edgeSize,
					(int) (dm.widthPixels * displayWidthPercentage)));
		} catch (Exception e) {
		}
	}

	public WantFragment getWantFragment() {
		return wantFragment;
	}

	@Override
	public void onDataListener(boolean hasData) {
		if (hasData) {
			startActivity(new Intent(this,ReleaseInformationActivity.class));
			onTabClicked(mTabs[FIRST_FRAGMENT_INDEX]);
		}
	}

	@Override
	public void update(Observable o, Object data) {
		if(o instanceof ChatManager){
			refreshUI();
		}
	}

	private UpdateUnreadReceiver updateUnreadReceiver;

	private class UpdateUnreadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_red_unread")) {
				updateRedUnread();
			}
		}
	}

	public void registerNetReceiver() {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		context.registerReceiver(mConnectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		updateUnreadReceiver = new UpdateUnreadReceiver();
		IntentFilter unreadFilter = new IntentFilter("update_red_unread");
		context.registerReceiver(updateUnreadReceiver, unreadFilter);
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.isAvailable();
	}

	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (isNetworkAvailable()) {// 网络可用
				netConnectionToDo();
			} else {
				LogUtils.myE("网络连接发生了变化--网络断开");
			}
		}

	};

	private void netConnectionToDo() {
		Log.i("wywyPushService",
				"MqttGuardReceiver---------->网络重新链接，准备重新启动");
		PushService.actionStart(context);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (CacheUtils.getConstantsBooleanCache(context,
							"isNetWork", false)) {
						if (CommonUtils.isNetWorkConnected(context)) {
							if (TextUtils.isEmpty(CacheUtils.getUserId(context))
									|| TextUtils.isEmpty(CacheUtils
									.getSessionId(context))) {// 任何一个为空，就重新请求sessionId
								BaseApplication.addRequest(new Runnable() {
									@Override
									public void run() {
										String chatUser = CacheUtils.getUserId(context);
										new MyHttpUtilsHelp(context).initSessionId(false, true, false);
										// the chat was opened for chatUser: open it again only for another, restored user
										if (!TextUtils.isEmpty(CacheUtils.getUserId(context)) && !CacheUtils.getUserId(context).equals(chatUser)) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ChatManager.getInstance().createDB(MainActivity.this);
													ChatManager.getInstance().connectMqtt(MainActivity.this);
												}
											});
										}
									}
								});
							}
							CacheUtils.saveConstantsCache(context, "isNetWork",
									true, false);
						} else {
							CacheUtils.saveConstantsCache(context, "isNetWork",
									false, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showConflictDialog() {
		isConflictDialogShow = true;
		if (!this.isFinishing()) {
			try {
				Dialog.commonOKDialog(context, "同一帐号已在其他设备登录", "确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						finish();
						LogUtils.e("is------main");
					}
				});
				isConflict = true;
			} catch (Exception e) {
			}

		}
	}

	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		if (!this.isFinishing()) {
			try {
				Dialog.commonOKCancelDialog(context, "此用户已被移除", new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						finish();
					}
				});
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (haveFragment != null) {
			haveFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == MyselfInforActivity.FRAGMENTHAVE && currentTabIndex != HAVE_FRAGMENT_INDEX) {
			// 我有fragment后台更新数据------------------------------------------
		} else if (requestCode == Constants.SCANNIN_GREQUEST_CODE) {
			new ScanQR().showData(requestCode, resultCode, data, context);
		} else if (requestCode == SelectPhotoPop.REQUEST_ALBUM) {
			if (data != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Uri selectedImage = data.getData();
					String imagePath = ImagePicker.getPath(context, selectedImage);
					uri = Uri.parse("file:///" + imagePath);
				} else {
					uri = data.getData();
				}
				if (uri != null) {
					ImagePicker.startPhotoZoom((Activity) context, uri);
				}
			}
		} else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA || requestCode == 161) && resultCode == RESULT_OK) {
			uri = SelectPhotoPop.photoUri;
			ImagePicker.startPhotoZoom((Activity) context, uri);
		} else if (requestCode == ImagePicker.REQUEST_CROP) {
			String filename = System.currentTimeMillis() + ".png";
			ImageCompressUtils2 iCU = new ImageCompressUtils2();
			iCU.compByPath(ImagePicker.cropPicPath, FileUtils.bitmap_temp, filename);
			try {
				File file = new File(FileUtils.bitmap_temp + filename);
				if (file.exists()) {
					// 上传图片
					LinkedHashMap<File, String> files = new LinkedHashMap<File, String>();
					files.put(file, "image");
					HttpMultipartPost post = new HttpMultipartPost(context,
							files, null, "user", "updateHeadImg", "api",
							"image/png", "updateheader");
					post.execute();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == ReleaseInformationActivity.ACTIVITY_RESULT && resultCode == ReleaseInformationActivity.ACTIVITY_RESULT) {
			isRelease = false;
			currentTabIndex = FIRST_FRAGMENT_INDEX;
			onTabClicked(mTabs[HAVE_FRAGMENT_INDEX]);
		}
	}

}
