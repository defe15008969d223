package com.bellevex.wywy.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.WantAdapter;
import com.bellevex.wywy.adapter.listener.ScrollLostener;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.ui.activity.want.MatchMyWantActivity;
import com.bellevex.wywy.ui.activity.want.SearchActivity;
import com.bellevex.wywy.ui.activity.want.WantDeatilActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Shows posts around the stored district, city and province. It also listens for "want_metch"
 * broadcasts and shows an unread-match banner.
 */
public class WantFragment extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Set to mActivity in onCreate, which runs before onCreateView uses it to register the
	 * receiver.
	 */
	public Context context;
	private XListView listView;
	private WantAdapter wantAdapter;
	private UpdateHaveReceiver updateHaveReceiver;
	private ArrayList<PostLists> itemEntities = new ArrayList<PostLists>();
	private ArrayList<PostLists> myDataLists = new ArrayList<PostLists>();

	private int pageIndex = 0;

	private Handler mHandler;
	private RelativeLayout rl_search;
	private View view;
	private RelativeLayout rl;
	private TextView tv_newMsg;
	private LinearLayout ll_isEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container, savedInstanceState);
		updateHaveReceiver = new UpdateHaveReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("want_metch");
		// Paired with unregisterReceiver in onDestroy, which uses the same context.
		context.registerReceiver(updateHaveReceiver, filter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }
	@Override
	public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
		mHandler = new Handler();
		// Runs from onCreate, before any view exists. Its UI work is posted to the main thread.
		getMatch();
	}

	private void getMatch() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "getMyNeedCount");
				// Only a result_code of "0" goes on to read size and key_word.
				final String result = MyHttpUtils.getJsonString(context, params, "api/","post", "getMyHaveCount",false,false);
				if("0".equals(MyHttpUtils.getStringByStr(result, "result_code"))){
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							try {
								String size = MyHttpUtils.getStringByStr(result, "size");
								String key_word = MyHttpUtils.getStringByStr(result, "key_word");
								// A size that is not a number throws here. The exception is caught
								// and logged, and no banner is shown. For example, size "3" with
								// key_word X gives "您搜索的X有3条新供应消息".
								int count = Integer.parseInt(size);
								if(count>0){
									setUnread_want_number(count, "您搜索的"+key_word+"有"+size+"条新供应消息", true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}.start();
	}
	@Override
	public void onDestroy() {
		if(wantAdapter!=null){
			// A popup still open from the adapter is dismissed together with the fragment.
			if(wantAdapter.popWindow!=null&&wantAdapter.popWindow.isShowing()){
				wantAdapter.popWindow.dismiss();
			}
		}
		context.unregisterReceiver(updateHaveReceiver);
		super.onDestroy();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout_ attributes on the root of fragment_want
		// are not applied.
		view = ((Activity)context).getLayoutInflater().inflate(R.layout.fragment_want, null);
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		tv_newMsg = (TextView) view.findViewById(R.id.tv_new_num);
		ll_isEmpty = (LinearLayout) view.findViewById(R.id.ll_error);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_error);
		tv_hint.setVisibility(View.GONE);
		tv_hint.setText("暂无我有信息 快去搜索吧！");

		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SearchActivity.class));
			}
		});

		listView = (XListView) view.findViewById(R.id.listview);
		listView.requestFocus();
		listView.setOnScrollListener(new ScrollLostener());
		listView.setDividerHeight(0);
		listView.setPageSize(5);
		listView.setXListViewListener(this);
		return view;
	}

	/**
	 * context must be a MainActivity. Any other type throws a ClassCastException, which is caught
	 * and logged, and the banner is then not refreshed.
	 */
	public void setUnread_want_number(final int match_want_num,final String new_msg,final boolean need_write) {
		try {
			((MainActivity)context).saveUnreadWant(match_want_num,new_msg,need_write);
			((MainActivity)context).setUnreadWantVisible();
            setNewMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void setNewMsg() {
		int num = CacheUtils.getConstantsIntCache(context, "match_want_num");
		String message = CacheUtils.getConstantsCache(context, "match_want_message");
		// The banner appears only when the stored count is above zero. A null stored message
		// leaves the earlier text in place.
		if(num>0){
			rl.setVisibility(View.VISIBLE);
			tv_newMsg.setVisibility(View.VISIBLE);
			if(message!=null)
				tv_newMsg.setText(message);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click hides the banner, opens the match screen and clears the unread
					// marker on MainActivity.
					rl.setVisibility(View.GONE);
					startActivity(new Intent(context, MatchMyWantActivity.class));
					((MainActivity)context).setUnreadWantGone();
				}
			});
		}
	}

	@Override
	public void initData() {
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				getPostMsg(0,true,false,true,true);
			}
		});
	}
	/**
	 * Holds MainActivity.type from the previous fetch and decides whether an empty result may
	 * replace the list.
	 */
	private String lastType="";
	public  void getPostMsg(int page,final boolean flag,boolean useCache,boolean saveCache,boolean showDialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "cmd", "get_range_post");
		MyHttpUtils.addParams(params, "page", page + "");
		MyHttpUtils.addParams(params, "area", CacheUtils.getConstantsCache(context,"district"));
		MyHttpUtils.addParams(params, "city", CacheUtils.getConstantsCache(context,"city"));
		MyHttpUtils.addParams(params, "province", CacheUtils.getConstantsCache(context,"province"));
		// "关注" maps to type 1, "推荐" to type 2, and any other value, including null, to type 0.
		if("关注".equals(MainActivity.type)){
			MyHttpUtils.addParams(params, "type", "1");
		}else if("推荐".equals(MainActivity.type)){
			MyHttpUtils.addParams(params, "type", "2");
		}else{
			MyHttpUtils.addParams(params, "type", "0");
		}
		PostMessageInfo wantInfo = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params,"api/", "post","get_range_post", PostMessageInfo.class,useCache,saveCache,showDialog,true);
		try {
			// Cleared on every call, so after a fetch it holds only that page. onLoadMore reads it
			// to append rows.
			itemEntities.clear();
			if (wantInfo != null) {
				if (wantInfo.Response.post_list != null) {
					// Only for "附近": each post gets its distance from the phone's location.
					// Without a location, distance is left as it is. A post coordinate that cannot
					// be parsed throws, and the catch below then skips the whole update.
					if("附近".equals(MainActivity.type)){
						for (PostLists info : wantInfo.Response.post_list) {
							PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
							if(phoneInfo!=null){
								String latitude = phoneInfo.getLatitude();
								String longitude = phoneInfo.getLongitude();
								if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
									LatLng p1 = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
									LatLng p2 = new LatLng(Double.parseDouble(info.latitude),Double.parseDouble(info.longitude));
									info.distance = DistanceUtil.getDistance(p1, p2);
								}
							}
						}
						Collections.sort(wantInfo.Response.post_list, new Comparator<PostLists>() {
							@Override
							public int compare(PostLists lhs, PostLists rhs) {
								return Double.compare(lhs.distance, rhs.distance);
							}
						});
					}
					itemEntities.addAll(wantInfo.Response.post_list);
				}
			}
			// With the same type as before, an empty page leaves the current list. After a type
			// change, the list is replaced even by an empty page, so old-type rows are cleared.
			if (flag) {
				if (myDataLists != null&&!CommonUtils.isEmpty(itemEntities)&&lastType.equals(MainActivity.type)) {
					myDataLists.clear();
					myDataLists.addAll(itemEntities);
				}else if(myDataLists != null && itemEntities != null&&!lastType.equals(MainActivity.type)){
					myDataLists.clear();
					myDataLists.addAll(itemEntities);
				}
				handler.sendEmptyMessage(88);
			}
			// Updated on every call, including load-more, after the comparison above.
			lastType=MainActivity.type;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				// The adapter is rebuilt on every full load, and the empty view follows
				// myDataLists.
				wantAdapter = new WantAdapter(context, myDataLists, listView);
				if(CommonUtils.isEmpty(myDataLists)){
					ll_isEmpty.setVisibility(View.VISIBLE);
				}else{
					ll_isEmpty.setVisibility(View.GONE);
				}
				listView.setAdapter(wantAdapter);
				listView.requestFocus();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private Intent intent;
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position 0 is the list header
						if(!CommonUtils.isEmpty(myDataLists)&&position>=1&&myDataLists.size()>=position){
							// Position minus one is the index into myDataLists, given the header
							// at position 0.
							PostLists listItemDay = myDataLists.get(position - 1);
							// The user's own posts open the "have" detail screen and all other
							// posts open the "want" detail screen.
							if(listItemDay.user_id!=null&&listItemDay.user_id.equals(CacheUtils.getUserId(context))){
								intent = new Intent(context,HaveDeatilActivity.class);
							}else{
								intent = new Intent(context,WantDeatilActivity.class);
							}
							intent.putExtra("have_detail_url", listItemDay);
							intent.putExtra("position", position-1);
							startActivity(intent);
						}
					}
				});
				listView.setPullLoadEnable(true);
				break;
			}
		}
	};
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						pageIndex = 0;
						getPostMsg(0, true,false,true,false);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								onLoad();
							}
						});
					}
				}.start();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						// The index is raised before the fetch and lowered on the main thread if
						// the page comes back empty, so the same page is tried again next time.
						pageIndex = pageIndex + 1;
						// flag false leaves myDataLists alone. The rows are appended below from
						// itemEntities, and nothing is saved to the cache.
						getPostMsg(pageIndex, false,false,false,false);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								// An empty itemEntities here means either no more rows or a failed
								// request, because getPostMsg always clears it first.
								if (itemEntities==null||itemEntities.size() == 0) {
									if (pageIndex > 0) {
										pageIndex--;
									}
								} else {
									myDataLists.addAll(itemEntities);
								}
								if (wantAdapter == null) {
									wantAdapter = new WantAdapter(context, myDataLists, listView);
									listView.setAdapter(wantAdapter);
								} else {
									wantAdapter.notifyDataSetChanged();
								}
								onLoad();
							}
						});
					}
				}.start();
			}
		}, 2000);
	}

	public class UpdateHaveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("want_metch")) {
					int match_want_num = intent.getIntExtra("match_want_num", 0);
					String message = intent.getStringExtra("message");
					// A count of zero, or a missing extra, is ignored. The message may be null,
					// and setNewMsg then keeps the old text.
					if(match_want_num>0){
						setUnread_want_number(match_want_num,message,true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
