/*
 * Shows the detail screen for one post. The post comes either from a serialized extra or from a
 * fetch keyed by a "pid" extra, and the handler's message 88 then fills the header, address, time,
 * status, text and image grid on the main thread. A worker thread next requests two lists for the
 * post's id: the zan avatars and the search-match comments. Each posts its result back to the main
 * thread and sets a flag, so the reload label retries only the request that failed. The toolbar,
 * delete, share and location actions all act on the same post held in listItemDay.
 */
package com.bellevex.wywy.ui.activity.have;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.bellevex.wywy.base.domain.HaveDetailMatch;
import com.bellevex.wywy.base.domain.HaveDetailZan;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.coins.ShakeCoinsActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.fragment.HaveFragment;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.myview.NoScrollListView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Implements View.OnClickListener only to hide the soft keyboard; the real actions use the
 * listeners built by the factory methods below.
 */
public class HaveDeatilActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * The post being shown; null until an extra supplies it or the pid fetch returns, and every
	 * loader and listener reads it.
	 */
	private PostLists listItemDay;
	/**
	 * Holder of the comment row most recently bound by ListAdapter; reassigned on each getView
	 * call.
	 */
	private ViewHolder holder;
	/**
	 * The post's image grid; its column count, size and adapter are set when message 88 is
	 * handled.
	 */
	@ViewInject(R.id.gridview)
	private NoScrollGridView gv_content;

	private View parentView;
	private int position;
	@ViewInject(R.id.tv_store_1)
	public View tv_store_1;
	@ViewInject(R.id.tv_store_2)
	public View tv_store_2;
	@ViewInject(R.id.tv_store_name)
	public TextView tv_store_name;
	@ViewInject(R.id.tv_store_discount)
	public TextView tv_store_discount;
	@ViewInject(R.id.tv_store_all)
	public TextView tv_store_all;

	/**
	 * Passed to each NoScrollGridAdapter; nothing in this class changes it from false.
	 */
	private boolean scrollState = false;

	@ViewInject(R.id.iv_have_deatil_top)
	private ImageView iv_have_deatil_top;
	@ViewInject(R.id.iv_have_deatil_refresh)
	private ImageView iv_have_deatil_refresh;

	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;

	@ViewInject(R.id.iv_have_deatil_share)
	private ImageView iv_have_deatil_share;

	@ViewInject(R.id.iv_location)
	private LinearLayout iv_location;

	@ViewInject(R.id.iv_list_item_tx)
	private ImageView iv_list_item_tx;
	@ViewInject(R.id.tv_nikeName)
	private TextView tv_nikeName;
	@ViewInject(R.id.tv_have_deatil_address)
	private TextView tv_have_deatil_address;
	@ViewInject(R.id.tv_have_time)
	private TextView tv_have_time;
	@ViewInject(R.id.tv_have_del)
	private TextView tv_have_del;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@ViewInject(R.id.tv_pic_num)
	private TextView tv_pic_num;

	@ViewInject(R.id.iv_zan)
	private ImageView iv_zan;
	@ViewInject(R.id.lv_comment)
	private NoScrollListView lv_comment;
	private ListAdapter adapter2;
	/**
	 * Rows for the comment list; the server list replaces this reference wholesale, so ListAdapter
	 * always reads the field rather than a copy.
	 */
	private ArrayList<HaveDetailMatch.PostmatchLists> get_match_Lists;
	/**
	 * Last comment response, written by the worker thread and read inside the runnable it posts to
	 * the main thread.
	 */
	private HaveDetailMatch haveDetailMatch;

	@ViewInject(R.id.tv_reload)
	private TextView tv_reload;
	@ViewInject(R.id.pr)
	private ProgressBar pr;

	@ViewInject(R.id.view_divide)
	private View view_divide;

	/**
	 * True when the last zan request failed, so the reload label retries it; reset to false on
	 * success.
	 */
	private boolean zan = false;
	/**
	 * True when the last comment request failed, so the reload label retries it; reset to false on
	 * success.
	 */
	private boolean comment = false;

	@ViewInject(R.id.gv_zan)
	private NoScrollGridView gv_zan;
	/**
	 * Avatar URLs backing ZanAdapter, rebuilt from get_support_List on every zan load.
	 */
	private ArrayList<String> zan_imageUrList;
	private ZanAdapter adapter3;
	/**
	 * Last zan response; kept because gv_zan clicks read user ids from it by position.
	 */
	private HaveDetailZan haveDetailZan;

	@Override
	public View getView() {
		// Any failure reading extras is logged and the view is still inflated, leaving listItemDay
		// null.
		try {
			// Both lists are created before any loader can run, so the adapters never see null.
			get_match_Lists = new ArrayList<HaveDetailMatch.PostmatchLists>();
			zan_imageUrList = new ArrayList<String>();
			if (getIntent().hasExtra("have_detail_url")) {
				listItemDay = (PostLists) getIntent().getSerializableExtra(
						"have_detail_url");
			}
			// With a pid the post is fetched; only the first returned item is used, and the break
			// stops the loop after it.
			if (getIntent().hasExtra("pid")) {
				String pid = getIntent().getStringExtra("pid");
				ArrayList<String> pids = new ArrayList<String>();
				pids.add(pid);
				HaveListActivity.getHaveList(context, pids,
						new ResponseCallBack<List<PostLists>>() {

							@Override
							public void callback(List<PostLists> result)
									throws Exception {
								if (result != null) {
									for (PostLists postLists : result) {
										listItemDay = postLists;
										// Message 88 fills the header views through the
										// main-thread handler, then initData starts the two list
										// loads for this post.
										handler.sendEmptyMessage(88);
										initData();
										break;
									}
								}
							}
						});
			}
			position = getIntent().getIntExtra("position", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		parentView = getLayoutInflater().inflate(R.layout.activity_have_deatil,
				null);
		return parentView;
	}

	@Override
	public void initData() {
		// The spinner is shown here and hidden by whichever result handler runs. Both loads run
		// one after the other on the same worker thread, zan first.
		pr.setVisibility(View.VISIBLE);
		new Thread() {

			@Override
			public void run() {
				initDataZan();
				initDataComment();
			}

		}.start();
	}

	private void initDataComment() {
		// Does nothing without a post, in which case no runnable is posted and the spinner is left
		// visible.
		if (listItemDay != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			MyHttpUtils.addParams(params, "cmd", "search_match");
			MyHttpUtils.addParams(params, "post_id", listItemDay.post_id);
			// Requests page 0 only, with the city stored in the constants cache.
			MyHttpUtils.addParams(params, "page", "0");
			MyHttpUtils.addParams(params, "city",
					CacheUtils.getConstantsCache(context, "city"));
			// Blocking network call made on the worker thread; the parsed bean is examined only
			// inside the runnable posted to the main thread.
			haveDetailMatch = (HaveDetailMatch) MyHttpUtils.getJsonBean(
					context, params, "api/", "post", "havedetailcomment"
							+ listItemDay.post_id, HaveDetailMatch.class,
					false, true);
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					// A result_code of "0" counts as success, and an empty list then hides both
					// the list and its divider. Any other outcome, including a null bean, sets the
					// comment flag and shows the reload label.
					if (null != haveDetailMatch
							&& "0".equals(haveDetailMatch.Response.result_code)) {
						if (!CommonUtils
								.isEmpty(haveDetailMatch.Response.search_match_List)) {
							// Swaps in the server list by reference, then notifies so ListAdapter
							// rereads the field.
							get_match_Lists = haveDetailMatch.Response.search_match_List;
							lv_comment.setVisibility(View.VISIBLE);
							view_divide.setVisibility(View.VISIBLE);
							adapter2.notifyDataSetChanged();
						} else {
							view_divide.setVisibility(View.GONE);
							lv_comment.setVisibility(View.GONE);
						}
						comment = false;
						pr.setVisibility(View.GONE);
					} else {
						comment = true;
						pr.setVisibility(View.GONE);
						tv_reload.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	private void initDataZan() {
		if (listItemDay != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			MyHttpUtils.addParams(params, "cmd", "get_support");
			MyHttpUtils.addParams(params, "post_id", listItemDay.post_id);
			haveDetailZan = (HaveDetailZan) MyHttpUtils.getJsonBean(context,
					params, "api/", "post", "HaveDetailZan"
							+ listItemDay.post_id, HaveDetailZan.class, false,
					true);
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					// Clears and notifies first, so a retry never appends to avatars from an
					// earlier load.
					zan_imageUrList.clear();
					adapter3.notifyDataSetChanged();
					if (null != haveDetailZan
							&& "0".equals(haveDetailZan.Response.result_code)) {
						if (!CommonUtils
								.isEmpty(haveDetailZan.Response.get_support_List)) {
							for (int i = 0; i < haveDetailZan.Response.get_support_List
									.size(); i++) {
								zan_imageUrList
										.add(haveDetailZan.Response.get_support_List
												.get(i).avatar);
							}
							// The zan row is revealed only when at least one avatar arrived.
							ll_zan.setVisibility(View.VISIBLE);
							adapter3.notifyDataSetChanged();
						}
						zan = false;
						pr.setVisibility(View.GONE);
					} else {
						zan = true;
						pr.setVisibility(View.GONE);
						tv_reload.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Posts message 88 from a new thread, so the header is filled on the main thread after
	 * initView returns; the handler skips it while listItemDay is null.
	 */
	private void fillData() {
		new Thread() {

			@Override
			public void run() {
				handler.sendEmptyMessage(88);
			}
		}.start();
	}

	@Override
	public void initView() {
		// Injection must run before any listener is attached, since every annotated view field is
		// null until then.
		ViewUtils.inject(this);
		// A retry shows the spinner and reruns, on a new worker thread, only the loads whose flag
		// a failure left true.
		tv_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pr.setVisibility(View.VISIBLE);
				tv_reload.setVisibility(View.GONE);
				new Thread() {

					@Override
					public void run() {
						if (zan) {
							initDataZan();
						}
						if (comment) {
							initDataComment();
						}
					}
				}.start();
			}
		});
		adapter2 = new ListAdapter();
		lv_comment.setAdapter(adapter2);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens a chat with that row's user_id, while tapping the avatar
				// inside the row opens the profile instead.
				String im_username = get_match_Lists.get(position).user_id;
				if (!TextUtils.isEmpty(im_username)) {
					ToChat toChat = new ToChat();
					toChat.tochat(context, im_username);
				}
			}
		});
		adapter3 = new ZanAdapter();
		gv_zan.setAdapter(adapter3);
		gv_zan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from haveDetailZan rather than zan_imageUrList; positions match because
				// the avatar list is built from get_support_List in the same order.
				startActivity(new Intent(context,
						TargetUserInforActivity.class).putExtra("user_id",
						haveDetailZan.Response.get_support_List.get(position).user_id));
			}
		});
		iv_back.setOnClickListener(backListener);
		// Created before fillData so the handler can clear and refill it for posts with more than
		// six images.
		imageUrList = new ArrayList<String>();
		tv_title.setText("详细信息");
		iv_have_deatil_refresh.setOnClickListener(refreshListener());
		iv_have_deatil_refresh.setImageResource(R.drawable.bb9_3x);
		iv_have_deatil_top.setImageResource(R.drawable.bb10_3x);
		iv_have_deatil_top.setOnClickListener(goTopListener());
		iv_have_deatil_top.setVisibility(View.GONE);

		iv_have_deatil_share.setOnClickListener(shareListener());
		iv_location.setOnClickListener(locationListener());
		// Fills the header for a post supplied by extra; on the pid path the fetch callback sends
		// message 88 itself.
		fillData();
	}

	public static String TEST_IMAGE;

	private ArrayList<String> imageUrList;

	/**
	 * Created during field initialization on the activity's thread, so its messages run there.
	 * Message 88 is the only one that changes views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 88) {
				if (listItemDay != null) {
					// 改变所有优惠的状态
					tv_store_discount.setVisibility(View.GONE);
					tv_store_all.setVisibility(View.GONE);
					tv_store_name.setVisibility(View.GONE);
					tv_store_1.setVisibility(View.GONE);
					tv_store_2.setVisibility(View.GONE);

					// The name and avatar shown come from the cached current user, not from fields
					// of the post.
					final String user_id = CacheUtils.getUserId(context);
					tv_nikeName.setText(CacheUtils.getUserNick(context, user_id));
					ImageLoader il1 = BaseApplication.getInstance()
							.getImageLoader(true);
					DisplayImageOptions options1 = BaseApplication
							.getInstance().optionsHeader;
					String avatar = CacheUtils.getUserAvatar(context, user_id, false);
					il1.displayImage(avatar, iv_list_item_tx, options1);
					
					// 地址
					if (!TextUtils.isEmpty(listItemDay.address)) {
						// Appends the straight-line distance from the phone's location to the post
						// in kilometres with two decimals; for example, 1234.5 m gives "address
						// 1.23km". If any coordinate fails to parse, the exception is logged and
						// the plain address is shown.
						String addressLa = listItemDay.address;
						PhoneInfo phoneInfo = BaseApplication.getInstance()
								.getPhoneInfo();
						try {
							LatLng p1LatLng = new LatLng(Double
									.parseDouble(phoneInfo.getLatitude()),
									Double.parseDouble(phoneInfo.getLongitude()));
							LatLng p2LatLng = new LatLng(Double
									.parseDouble(listItemDay.latitude),
									Double.parseDouble(listItemDay.longitude));

							double distance = DistanceUtil.getDistance(p1LatLng,
									p2LatLng);
							addressLa = addressLa
									+ " "
									+ String.format("%.2f", distance / 1000)
									+ "km";
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv_have_deatil_address.setText(addressLa);
					}
					
					// 时间
					if (!TextUtils.isEmpty(listItemDay.create_time)) {
						// Reformats the server's yyyy-MM-dd HH:mm:ss timestamp into a month, day,
						// hour and minute label.
						tv_have_time.setText(DateUtils.getMyDate(
								listItemDay.create_time, "MM月dd日 HH:mm",
								"yyyy-MM-dd HH:mm:ss"));
					}
					
					// 删除
					tv_have_del.setOnClickListener(deleteListener());

					// 状态
					if (!TextUtils.isEmpty(listItemDay.desc)) {
						tv_status.setText(listItemDay.desc);
						tv_status.setVisibility(View.VISIBLE);
					}
					// Status "3" is drawn in red; other statuses keep the layout's colour.
					if ("3".equals(listItemDay.status)) {
						tv_status.setTextColor(context.getResources().getColor(
								R.color.red));
					}
					
					//内容
					if (!TextUtils.isEmpty(listItemDay.content)) {
						tv_content.setText(listItemDay.content);
					}
					
					// 显示图片
					final ArrayList<String> imageUrls = listItemDay.img_url;
					// Column count and grid size follow the image count. One image gets a single
					// 156.3dp square column, and 2 or 4 get two columns with a width read from the
					// pic string resource. Any other count gets three columns 185dp high, so 3
					// images form one row of three and 4 form a 2x2 block.
					if (imageUrls != null && imageUrls.size() != 0) {
						if (imageUrls.size() == 1) {
							gv_content.setNumColumns(1);
							RelativeLayout.LayoutParams columns1Params = new RelativeLayout.LayoutParams(
									DensityUtil.dip2px(context, 156.3f),
									DensityUtil.dip2px(context, 156.3f));
							gv_content.setLayoutParams(columns1Params);
						} else if (imageUrls.size() == 2
								|| imageUrls.size() == 4) {
							RelativeLayout.LayoutParams columns1Params = new RelativeLayout.LayoutParams(
									DensityUtil.dip2px(
											context,
											Integer.valueOf(context
													.getResources().getString(
															R.string.pic))),
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							gv_content.setNumColumns(2);
							gv_content.setLayoutParams(columns1Params);
						} else {
							RelativeLayout.LayoutParams columns2Params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									DensityUtil.dip2px(context, 185.0f));
							gv_content.setNumColumns(3);
							gv_content.setLayoutParams(columns2Params);
						}

						// With more than six images only the first six go into the grid and
						// tv_pic_num shows the total. Tapping that count opens the viewer at index
						// 6, the first hidden image. Grid taps pass the full list, so indices 0 to
						// 5 line up.
						if (imageUrls.size() > 6) {
							imageUrList.clear();
							for (int i = 0; i < 6; i++) {
								imageUrList.add(imageUrls.get(i));
								gv_content
										.setAdapter(new NoScrollGridAdapter(
												context, imageUrList,
												scrollState));
							}
							tv_pic_num.setVisibility(View.VISIBLE);
							tv_pic_num.setText("" + imageUrls.size());
							tv_pic_num.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									imageBrower(6, imageUrls,
											listItemDay.content);
								}
							});

							gv_content
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											imageBrower(position, imageUrls,
													listItemDay.content);
										}

									});
						} else {
							// Six or fewer images use the full list directly and hide the count
							// label.
							tv_pic_num.setVisibility(View.GONE);
							gv_content
									.setAdapter(new NoScrollGridAdapter(context, imageUrls, scrollState));
							gv_content
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											imageBrower(position, imageUrls,
													listItemDay.content);
										}

									});
						}
					} else {
						// With no images the grid is hidden entirely.
						gv_content.setVisibility(View.GONE);
					}
				}
			} else if (msg.what == 99) {

			} else if (msg.what == 100) {

			}
		}

	};

	@ViewInject(R.id.ll_zan)
	private LinearLayout ll_zan;

	/**
	 * Asks for confirmation, then posts del with the post id and cached coordinates on a worker
	 * thread. On result_code "0" it toasts, broadcasts the deletehave action with the id as
	 * msg_id, sets result 0 and finishes. Any other result does nothing visible.
	 */
	private View.OnClickListener deleteListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.commonOKCancelDialog(context, "确认删除这条信息吗?",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new Thread() {

									@Override
									public void run() {
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										MyHttpUtils.addParams(params, "cmd",
												"del");
										MyHttpUtils.addParams(params, "post_id",
												listItemDay.post_id);
										MyHttpUtils.addParams(
												params,
												"Longitude",
												CacheUtils.getConstantsCache(
														context, "longitude"));
										MyHttpUtils.addParams(
												params,
												"Latitude",
												CacheUtils.getConstantsCache(
														context, "latitude"));
										String str = MyHttpUtils.getJsonString(
												context, params, "api/", "post",
												"perfectUserDetail", false,
												false, true, true);
										if ("0".equals(""
												+ MyHttpUtils.getStringByStr(
														str, "result_code"))) {
											ToastUtils.showToast(context,
													"删除成功");
											Intent intent = new Intent();
											intent.putExtra("msg_id",
													listItemDay.post_id);
											intent.setAction("deletehave");
											context.sendBroadcast(intent);
											setResult(0);
											finish();

										}
									}

								}.start();
							}
						});

			}
		};
	}

	/**
	 * Asks get_menu_cost about menu 1102 and shows the confirm dialog only when the response is
	 * non-empty, has result_code "0" and carries a tip and a status.
	 */
	private View.OnClickListener refreshListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {

					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd", "get_menu_cost");
						MyHttpUtils.addParams(params, "menu_id", "1102");
						String result = MyHttpUtils.getJsonString(context,
								params, "api/", "post", "get_menu_cost_1102",
								false, false, true, true);
						String result_code = MyHttpUtils.getStringByStr(result,
								"result_code");
						if (!TextUtils.isEmpty(result) && "0".equals(result_code)) {
							showDialog(MyHttpUtils
									.getStringByStr(result, "tip"), "1102",
									MyHttpUtils.getStringByStr(result, "status"));
						}
					}
				}.start();
			}
		};
	}

	/**
	 * Returns silently if any argument is empty. Status "0" relabels the confirm button, and
	 * confirming then runs the menu service for menu_id. Any other status sends the user to
	 * ShakeCoinsActivity instead.
	 */
	private void showDialog(final String tip, final String menu_id,
			final String status) {
		if (TextUtils.isEmpty(tip) || TextUtils.isEmpty(menu_id)
				|| TextUtils.isEmpty(status)) {
			return;
		}

		UIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				String ok = "摇金币";
				if ("0".equals(status)) {
					ok = "确定";
				}
				Dialog.commonOKCancelDialog(context, tip, ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("0".equals(status)) {
									execute(menu_id);
								} else {
									startActivity(new Intent(context,
											ShakeCoinsActivity.class));
								}
							}
						});
			}
		});
	}

	/**
	 * Posts menu_service with the post id on a worker thread. On success, menu 1101 only toasts.
	 * Any other id toasts, sets the time label to now and, if the main activity and its fragment
	 * exist, calls the fragment's onRefresh.
	 */
	private void execute(final String menu_id) {
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "menu_service");
				MyHttpUtils.addParams(params, "menu_id", menu_id);
				MyHttpUtils.addParams(params, "post_id", listItemDay.post_id);
				String result = MyHttpUtils.getJsonString(context, params,
						"api/", "post", "menu_service", false, false, true, true);
				if (!TextUtils.isEmpty(result)) {
					String result_code = MyHttpUtils.getStringByStr(result,
							"result_code");
					if ("0".equals(result_code)) {
						if("1101".equals(menu_id)){
							ToastUtils.showToast("置顶成功");
						}else{
							ToastUtils.showToast("刷新成功");
							UIUtils.runInMainThread(new Runnable() {
								
								@Override
								public void run() {
									//刷新时间
									try {
										// Exceptions from the date formatting or the main activity
										// lookup are logged, so the toast already shown stands.
										tv_have_time.setText(DateUtils.getMyDate5(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
										if (MainActivity.mainActivity != null) {
											HaveFragment haveFragment = MainActivity.mainActivity.getHaveFragment();
											if(haveFragment != null){
												haveFragment.onRefresh();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			}

		}.start();
	}

	/**
	 * Same cost-then-confirm flow as refreshListener, but for menu 1101.
	 */
	private View.OnClickListener goTopListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {

					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd", "get_menu_cost");
						MyHttpUtils.addParams(params, "menu_id", "1101");
						String result = MyHttpUtils.getJsonString(context,
								params, "api/", "post", "get_menu_cost_1101",
								false, false, true, true);
						String result_code = MyHttpUtils.getStringByStr(result,
								"result_code");
						if (!TextUtils.isEmpty(result) && "0".equals(result_code)) {
							showDialog(MyHttpUtils
									.getStringByStr(result, "tip"), "1101",
									MyHttpUtils.getStringByStr(result, "status"));
						}
					}
				}.start();
			}
		};
	}

	/**
	 * Opens the map screen with the post's coordinates and the address label's text, which may
	 * include the appended distance. If the coordinates fail to parse, the exception is logged and
	 * nothing opens.
	 */
	private View.OnClickListener locationListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				try {
					Intent intent = new Intent(context,
							BDShowLocationByTypeActivity.class);
					intent.putExtra("latitude",
							Double.parseDouble(listItemDay.latitude));
					intent.putExtra("longitude",
							Double.parseDouble(listItemDay.longitude));
					intent.putExtra("address",
							tv_have_deatil_address.getText().toString().trim());
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Checks the clicked id, and shares the post's transmit fields only when a post is loaded.
	 */
	private View.OnClickListener shareListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				switch (v.getId()) {
				case R.id.iv_have_deatil_share:
					if (listItemDay != null) {
						ShareUtils pop = new ShareUtils(context);
						pop.showSharePop(listItemDay.title_transmit,
								listItemDay.content_transmit,
								listItemDay.img_url_transmit,
								listItemDay.url_transmit);
					}

					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Opens the image pager at position with the given URL list and the post text, using a zoom
	 * transition.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String contentText) {
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("frag_type",1);
		intent.putExtra("content_text",contentText);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);

	}

	/**
	 * Comment list adapter that reads get_match_Lists live; getCount returns 0 while the field is
	 * null.
	 */
	private class ListAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return get_match_Lists == null ? 0 : get_match_Lists.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View recycling: a new row inflates its layout and injects a ViewHolder kept in the
			// tag, while a reused row takes its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.listview_item_have_deatil_comment, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HaveDetailMatch.PostmatchLists itemBean = get_match_Lists
					.get(position);
			ImageLoader il = BaseApplication.getInstance().getImageLoader(true);
			DisplayImageOptions options = BaseApplication.getInstance().optionsHeader;
			il.displayImage(itemBean.avatar, holder.iv_lv_comment, options);

			holder.iv_lv_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String im_username = itemBean.user_id;
					if (!TextUtils.isEmpty(im_username)) {
						HaveDeatilActivity.this.startActivity(new Intent(context,
								TargetUserInforActivity.class).putExtra(
								"user_id", im_username));
					}
				}
			});
			// The display name prefers a mark cached for that user, then nick_name, then
			// user_name.
			String userMark = CacheUtils.getUserMark(context, itemBean.user_id);
			if (!TextUtils.isEmpty(userMark)) {
				holder.tv_lv_nikeName.setText(userMark);
			} else if (!TextUtils.isEmpty(itemBean.nick_name)) {
				holder.tv_lv_nikeName.setText(itemBean.nick_name);
			} else {
				holder.tv_lv_nikeName.setText(itemBean.user_name);
			}
			holder.tv_lv_content.setText("搜索了" + itemBean.key_word);
			holder.tv_lv_time.setText(DateUtils
					.friendlyTime(itemBean.create_time));
			// Only the first row shows the link icon. Both states are set because a recycled row
			// keeps its old visibility.
			if (position != 0) {
				holder.iv_lv_link.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_lv_link.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	private class ViewHolder {
		@ViewInject(R.id.iv_lv_comment)
		private ImageView iv_lv_comment;
		@ViewInject(R.id.tv_lv_nikeName)
		private TextView tv_lv_nikeName;
		@ViewInject(R.id.tv_lv_content)
		private TextView tv_lv_content;
		@ViewInject(R.id.tv_lv_time)
		private TextView tv_lv_time;
		@ViewInject(R.id.iv_lv_link)
		private ImageView iv_lv_link;
	}

	/**
	 * Avatar grid adapter; each cell looks up its image with findViewById, since no holder is
	 * kept.
	 */
	private class ZanAdapter extends MyBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View
						.inflate(context,
								R.layout.gridview_item_have_detail_zan, null);
			}
			ImageView iv_zan = (ImageView) convertView
					.findViewById(R.id.iv_image);
			ImageLoader il = BaseApplication.getInstance().getImageLoader(true);
			DisplayImageOptions options = BaseApplication.getInstance().optionsHeader;
			il.displayImage(zan_imageUrList.get(position), iv_zan, options);
			return convertView;
		}

		@Override
		public int getCount() {
			return zan_imageUrList == null ? 0 : zan_imageUrList.size();
		}
	}
}
