/*
 * Screen that shows one bank-branch post: the poster's name and avatar, the address with a
 * distance, the text, and a grid of photos, plus buttons for chat, calling, sharing and the map.
 * The post comes from the serialized "have_detail_url" extra, or is fetched by the "pid" extra. In
 * either case, message 88 on the handler binds it to the views. initData loads the poster's
 * profile on a background thread and shows the call button only when the number may be shown. The
 * bound post lives in itemBean and is read by every click handler, so each handler checks it or
 * catches the failure.
 */
package com.bellevex.wywy.ui.activity.want;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.domain.HaveDetailZan;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.have.HaveListActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.dialog.WantDeatilMenuDialog;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.myview.NoScrollListView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.CallUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.ToChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行网点详情
 * 
 */
public class BankNetDeatilActivity extends MyBaseActivity implements OnClickListener{
	
	@ViewInject(R.id.iv_have_deatil_refresh)
	private ImageView iv_have_deatil_refresh;
	@ViewInject(R.id.iv_have_deatil_top)
	private ImageView iv_have_deatil_top;
	@ViewInject(R.id.iv_have_deatil_share)
	private ImageView iv_have_deatil_share;//分享
	@ViewInject(R.id.tv_content)
	private TextView tv_content;//内容
	@ViewInject(R.id.tv_have_deatil_address)
	private TextView tv_have_deatil_address;//地址
	@ViewInject(R.id.gridview)
	private NoScrollGridView gv_content;//图片
	@ViewInject(R.id.iv_location)
	private LinearLayout iv_location;
	@ViewInject(R.id.tv_have_time)
	private TextView tv_have_time;
	@ViewInject(R.id.lv_comment)
	private NoScrollListView lv_comment;
	@ViewInject(R.id.gv_zan)
	private NoScrollGridView gv_zan; // 赞
	@ViewInject(R.id.iv_zan)
	private ImageView iv_zan; // 赞
	/**
	 * The post being shown; it is null until an extra or the pid lookup supplies one, and every
	 * binding path returns early on null.
	 */
	private PostLists itemBean;
	private View parentView;
	private UserInfo userInfo;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	private DisplayImageOptions optionsHeader;
	private boolean scrollState=false;//scrollView滑动状态；
	private ShareUtils shareUtils;
	private ImageLoader imageLoader;
	@ViewInject(R.id.tv_nikeName)
	private TextView tv_nikeName;
	/**
	 * Holds the first six URLs when a post has more than six photos; it is created in initView
	 * before fillData posts message 88.
	 */
	private ArrayList<String> imageUrList;
	@ViewInject(R.id.iv_list_item_tx)
	private ImageView iv_list_item_tx;
	@ViewInject(R.id.tv_pic_num)
	private TextView tv_pic_num;
	@ViewInject(R.id.ll_zan)
	private LinearLayout ll_zan;
	private NoScrollGridAdapter noScrollGridAdapter1;
	@ViewInject(R.id.view_divide)
	private View view_divide;
	private ArrayList<HaveDetailZan.PostLists> zan_imageUrList;
	
	private WantDeatilMenuDialog wantDeatilMenuDialog;
	@ViewInject(R.id.tv_have_del)
	private TextView tv_have_del;
	@ViewInject(R.id.ll_store)
	private LinearLayout ll_store;//商家
	@ViewInject(R.id.tv_store_discount)
	public TextView tv_store_discount;//优惠
	@ViewInject(R.id.tv_store_name)
	public TextView tv_store_name;//商家名字
	@ViewInject(R.id.tv_store_1)
	public View tv_store_1;//商家标签
	@ViewInject(R.id.tv_store_2)
	public View tv_store_2;//商家标签
	@ViewInject(R.id.tv_store_all)
	public TextView tv_store_all;//气泡
	/**
	 * Created with the activity, so its messages run on the thread that built the activity;
	 * background threads send message 88 here so the views are only touched on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int id = msg.what;
			try {
				switch (id) {
				// Message 88 is the only case; it rebinds every field from itemBean, so sending it
				// again after itemBean changes refreshes the screen.
				case 88:
					if (itemBean == null) {
						return;
					} else {
						// The shop badge, discount and bubble views of the shared layout are
						// always hidden on this screen.
						tv_store_discount.setVisibility(View.GONE);
						tv_store_all.setVisibility(View.GONE);
						tv_store_name.setVisibility(View.GONE);
						tv_store_1.setVisibility(View.GONE);
						tv_store_2.setVisibility(View.GONE);
						ll_store.setVisibility(View.GONE);
						// Falls back to the user id when the nickname is empty.
						tv_nikeName.setText(TextUtils.isEmpty(itemBean.nick_name) ? itemBean.user_id
								: itemBean.nick_name);
						imageLoader.displayImage(itemBean.avatar, iv_list_item_tx, optionsHeader);
						// 头像
						if(!TextUtils.isEmpty(itemBean.user_id)) {
							iv_list_item_tx.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(context, TargetUserInforActivity.class).putExtra("user_id", itemBean.user_id));
								}
							});
						}
						//地址
						if (!TextUtils.isEmpty(itemBean.address)) {
							// The address text starts as the plain address and only gets a
							// distance suffix if both coordinate pairs parse.
							String addressLa = itemBean.address;
							PhoneInfo phoneInfo = BaseApplication.getInstance()
									.getPhoneInfo();
								// A coordinate that is empty or not a number throws here; the
								// catch then leaves addressLa as the bare address.
								try {
									LatLng p1 = new LatLng(Double.parseDouble(phoneInfo
											.getLatitude()),
											Double.parseDouble(phoneInfo
													.getLongitude()));
									LatLng p2 = new LatLng(Double
											.parseDouble(itemBean.latitude),
											Double.parseDouble(itemBean.longitude));
									// DistanceUtil returns metres; the value is computed even when
									// a server distance exists, but then it goes unused.
									double distance = DistanceUtil.getDistance(p1,
											p2);
									// A nonzero distance from the post is shown as it is.
									// Otherwise metres are turned into kilometres with two
									// decimals, for example 1534.6 m gives " 1.53km".
									if (itemBean.distance != 0) {
										addressLa += " " + itemBean.distance + "km";
									} else {
										addressLa += " "
												+ String.format("%.2f", distance / 1000)
												+ "km";
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							tv_have_deatil_address.setText(addressLa);
						}
						// 内容
						if (!TextUtils.isEmpty(itemBean.content)) {
							tv_content.setText(itemBean.content);
						}
						// 照片
						final ArrayList<String> imageUrls = itemBean.img_url;
						// With no photos, the grid is hidden and the photo click listeners are not
						// set.
						if (imageUrls == null || imageUrls.size() == 0) {
							gv_content.setVisibility(View.GONE);
						} else {
							// One photo gives a single square column of 156.3dp. Two or four
							// photos give two columns, with the width taken from the integer in
							// R.string.pic. Any other count gives three columns at a fixed 185dp
							// height.
							if (imageUrls.size() == 1) {
								gv_content.setNumColumns(1);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, Float.valueOf(156.3f)), DensityUtil.dip2px(context, Float.valueOf(156.3f)));
								gv_content.setLayoutParams(params);
							} else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
								gv_content.setNumColumns(2);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, Integer.valueOf(context.getResources().getString(R.string.pic))), LayoutParams.WRAP_CONTENT);
								gv_content.setLayoutParams(params);
							} else {
								gv_content.setNumColumns(3);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, Float.valueOf(185.0f)));
								gv_content.setLayoutParams(params);
							}
							// 九宫格
							if (imageUrls.size() > 6) {
								// More than six photos: only the first six are shown, and the
								// count view shows the total, for example 9.
								imageUrList.clear();
								for (int i = 0; i < 6; i++) {
									imageUrList.add(imageUrls.get(i));
									gv_content.setAdapter(getAdapter(context, imageUrList, scrollState));
								}
								tv_pic_num.setVisibility(View.VISIBLE);
								tv_pic_num.setText(imageUrls.size() + "");
								// Tapping the count opens the viewer at index 6 of the full list,
								// the first photo not shown in the grid.
								tv_pic_num.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										imageBrower(6, imageUrls, itemBean.content);
									}
								});
								// setOnItemClickListener
								gv_content.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											imageBrower(position, imageUrls, itemBean.content);
									}
								});
							} else {
								// Six or fewer photos: the full list backs the grid, so a grid
								// position is also its index in imageUrls.
								tv_pic_num.setVisibility(View.GONE);
								gv_content.setAdapter(getAdapter(context, imageUrls, scrollState));
								gv_content.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											imageBrower(position, imageUrls, itemBean.content);
									}
								});
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Builds the content view and picks the post. The "pid" lookup overwrites any post passed in,
	 * then binds and loads the profile for the first result only.
	 */
	@Override
	public View getView() {
		imageLoader = BaseApplication.getInstance().getImageLoader(true);
		optionsHeader = BaseApplication.getInstance().optionsHeader;
		parentView = View.inflate(context, R.layout.activity_have_deatil,
				null);
		itemBean = (PostLists) getIntent().getSerializableExtra(
				"have_detail_url");
		if(getIntent().hasExtra("pid")){
			String pid=getIntent().getStringExtra("pid");
			ArrayList<String> pids=new ArrayList<String>();
			pids.add(pid);
			HaveListActivity.getHaveList(context, pids, new ResponseCallBack<List<PostLists>>() {
				@Override
				public void callback(List<PostLists> postLists) throws Exception {
					if(postLists != null){
						// Takes the first post and breaks, so later results are ignored; an empty
						// or null list leaves itemBean unchanged.
						for(PostLists c:postLists){
							itemBean=c;
							handler.sendEmptyMessage(88);
							initData();
							break;
						}
					}
				}
			});
		}
		wantDeatilMenuDialog=new WantDeatilMenuDialog(context);
		return parentView;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setImageResource(R.drawable.title_btn_san);
		iv_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog needs all four fields, so the menu icon does nothing until a
				// post with them is loaded.
				if (itemBean != null
						&& itemBean.is_support != null
						&& itemBean.post_id != null
						&& itemBean.user_id != null) {
					 wantDeatilMenuDialog.showDialog(iv_menu, itemBean.is_support, itemBean.post_id,itemBean.user_id);
				}
			}
		});
		imageUrList = new ArrayList<String>();
		tv_title.setText("银行网点详情");
		tv_have_del.setVisibility(View.GONE);
		iv_back.setOnClickListener(backListener);
		iv_have_deatil_share.setOnClickListener(shareListener());
		iv_location.setOnClickListener(locationListener());
		shareUtils = new ShareUtils(context);
		// Must run after imageUrList is created, because message 88 fills that list for posts with
		// more than six photos.
		fillData();
		
	}

	@Override
	public void initData() {
		if (itemBean == null) {
			return;
		}
		// The profile request runs off the UI thread, and the result is applied through
		// runOnUiThread.
		new Thread(){
			public void run() {
				userInfo = MyHttpUtilsHelp.getUserInfo(context, itemBean.user_id,
						false,false);
				runOnUiThread(new Runnable() {
					public void run() {
						if (userInfo != null
								&& "0".equals(userInfo.Response.result_code)) {
							// The call button shows only for a successful response ("0") that has
							// a mobile number and telephone_privacy "1"; any other case hides it.
							if (!TextUtils.isEmpty(userInfo.Response.info.mobile) && "1".equals(userInfo.Response.info.telephone_privacy)) {
								iv_have_deatil_top.setVisibility(View.VISIBLE);
							} else {
								iv_have_deatil_top.setVisibility(View.GONE);
							}
						} else {
							iv_have_deatil_top.setVisibility(View.GONE);
						}
					}
				});
			}}.start();
		iv_have_deatil_refresh.setOnClickListener(this);
		iv_have_deatil_top.setOnClickListener(this);
		iv_have_deatil_share.setOnClickListener(shareListener());
	}

	private void fillData() {
		// Only sends message 88, so the binding itself still runs on the handler's thread.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(88);
			}
		}.start();

	}

	@NonNull
	private NoScrollGridAdapter getAdapter(Context context,
			ArrayList<String> urls2, boolean scrollState) {
		// Also keeps the most recent adapter in noScrollGridAdapter1, replacing the one before.
		noScrollGridAdapter1 = new NoScrollGridAdapter(context,
				urls2, scrollState);
		return noScrollGridAdapter1;
	}

	/**
	 * 位置
	 * 
	 * @return
	 */
	private OnClickListener locationListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				Intent intent;
				// A null itemBean or a coordinate that does not parse throws before startActivity;
				// the catch means the tap does nothing.
				try {
					intent = new Intent(context,
							BDShowLocationByTypeActivity.class);
					intent.putExtra("latitude",
							Double.parseDouble(itemBean.latitude));
					intent.putExtra("longitude",
							Double.parseDouble(itemBean.longitude));
					// Passes the text shown on screen, which may include the " x.xxkm" suffix
					// added when binding.
					intent.putExtra("address", tv_have_deatil_address.getText()
							.toString().trim());
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 分享
	 * 
	 * @return
	 */
	private OnClickListener shareListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				// Acts only for the share icon, and only once a post is loaded; the title, text,
				// image and link all come from the post's *_transmit fields.
				switch (v.getId()) {
				case R.id.iv_have_deatil_share:
					if (itemBean != null) {
						shareUtils.showSharePop(itemBean.title_transmit, itemBean.content_transmit,itemBean.img_url_transmit,itemBean.url_transmit);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * 查看大图
	 * 
	 * @param imageIndex
	 * @param urls2
	 * @param contentText
	 */
	protected void imageBrower(int imageIndex, ArrayList<String> urls2, String contentText) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The viewer gets the full URL list and a start index, so callers pass indexes into that
		// list, not into the six-item grid list.
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", imageIndex);
		intent.putExtra("frag_type", 1);
		intent.putExtra("content_text", contentText);
		startActivity(intent);
		// Called right after startActivity, so the zoom animations apply to this change of screen.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		// Handles the chat and call buttons registered in initData.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		// Opens a chat with the poster; it needs itemBean, and this listener is only set by
		// initData after its null check.
		case R.id.iv_have_deatil_refresh:
			new ToChat().tochat(context,itemBean.user_id);
			break;
		case R.id.iv_have_deatil_top:
			// If the profile has not loaded or is missing, userInfo is null; the exception is
			// caught and no call is made.
			try {
				CallUtils.call(context, userInfo.Response.info.mobile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
}
