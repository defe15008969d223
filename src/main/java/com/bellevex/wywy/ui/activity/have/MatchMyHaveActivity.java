/*
 * Shows a paged list of posts returned by the server's search_match endpoint for the command
 * passed in the intent, each row with avatar, nickname, keyword, time and distance. initData opens
 * a progress dialog and loads page 0 on a worker thread through execute, which fills the shared
 * myDataLists. After a refresh, fillData sends message 88 to handler, which binds a new MyAdapter
 * and enables load-more. onRefresh and onLoadMore wait two seconds on mHandler and rerun execute
 * on a new thread. They then update the list on the main thread and stop its indicators through
 * onLoad.
 */
package com.bellevex.wywy.ui.activity.have;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.MatchMyHave;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 消息处：匹配好友页面
 * 
 */
public class MatchMyHaveActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.lv_same_peopel)
	private XListView listView;// 可刷新的列表

	private ArrayList<MatchMyHave.PostLists> itemEntities = new ArrayList<MatchMyHave.PostLists>();// 列表数据集合
	private MyAdapter adapter;// 列表填充数据
	private String cmd;// 字符串标示
	private Handler mHandler;
	private MatchMyHave searcheMatchInfo;
	private int pageIndex = 0;// 分页
	private ArrayList<MatchMyHave.PostLists> myDataLists = new ArrayList<MatchMyHave.PostLists>();// 显示的列表数据
	private ProgressDialog dialog;// 下载时的进度条
	/**
	 * Bound to the thread that constructs the activity. Message 88 is sent only by fillData. Each
	 * one dismisses the dialog, swaps in a fresh MyAdapter over myDataLists and turns on
	 * load-more, which initView left off.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 88) {
				if (dialog != null) {
					dialog.dismiss();
				}
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				listView.setPullLoadEnable(true);
			}
		}
	};

	@Override
	public View getView() {
		return View.inflate(context, R.layout.fragment_samepeople, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		iv_back.setOnClickListener(backListener);
		String title = getIntent().getStringExtra("frag_title");
		tv_title.setText(title);
		
		// This adapter is not attached to the list here. The list only gets an adapter when
		// message 88 arrives or onLoadMore runs.
		adapter = new MyAdapter();
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is skipped and the other positions are shifted down by one to
                    // index myDataLists, so position 1 opens a chat for the first item.
                    if(position>=1&&myDataLists.size()>=1){
                        new ToChat().tochat(context, myDataLists.get(position - 1).im_username);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

		//清消息
		if(getIntent().hasExtra("index")){
			String index = getIntent().getStringExtra("index");
			//某条信息中的某个pid
			String indexs = CacheUtils.getConstantsCache(context, "have_message_index").replace(index,"");
			CacheUtils.saveConstantsCache(context, "have_message_index", indexs);
			CacheUtils.saveConstantsCache(context,"match_have_message"+index,"");
			CacheUtils.saveConstantsIntCache(context,"match_have_num"+index,0);

		}
	}

	@Override
	public void initData() {
		dialog = Dialog.getDialog(context);
		if (dialog != null) {
			dialog.show();
		}
		// Created on the main thread. onRefresh and onLoadMore post through it, so they depend on
		// initData having run first.
		mHandler = new Handler();
		if (getIntent().hasExtra("cmd")) {
			cmd = getIntent().getStringExtra("cmd");
			if (!TextUtils.isEmpty(cmd))
				new Thread() {
					public void run() {
						execute(0, true, false, true);
					}
				}.start();
		}

	}

	/**
	 * 子线程内执行方法
	 * 
	 * @param page
	 *            页数
	 * @param flag
	 *            true代表刷新，false代表加载更多
	 */
	private void execute(int page, final boolean flag, boolean useCache, boolean saveCache) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "page", page + "");
		MyHttpUtils.addParams(params, "cmd", cmd);
		searcheMatchInfo = (MatchMyHave) MyHttpUtils.getJsonBean(context, params, "api/", "post", "search_match", MatchMyHave.class, false, false, true, false);
		try {
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
			if (searcheMatchInfo != null) {
			  
				// If the response is null, itemEntities keeps whatever the previous call left in
				// it.
				itemEntities = searcheMatchInfo.Response.match_my_have;
			   
			}
			// A refresh replaces myDataLists and rebinds through fillData. Load-more only appends,
			// and its caller notifies the adapter afterwards.
			if (flag) {// 是刷新操作
				if (myDataLists != null && itemEntities != null) {
					myDataLists.clear();
					myDataLists.addAll(itemEntities);
				}
				fillData();// 获取完数据后调用
			} else {// 是加载更多操作
				pageIndex = page;
				// pageIndex takes the requested page and steps back when nothing came back, so the
				// next load-more asks for the same page again. For example, from pageIndex 2,
				// execute(3) returns an empty list, pageIndex goes to 3 and then back to 2, and
				// the next call requests page 3 again.
				if ((searcheMatchInfo == null || itemEntities == null || itemEntities.size() == 0) && page > 0) {
					pageIndex--;
				} else if (myDataLists != null && itemEntities != null) {
					myDataLists.addAll(itemEntities);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The thread only sends message 88, so the adapter work runs on handler's thread rather than
	 * the worker's.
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
	public void onClick(View v) {
		// 隐藏虚拟的软件盘
		HideSoftKeyBoard.hideSoftKeyboard(context);
		v.getId();
	}

	/**
	 * 停止刷新或者加载更多
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		String time = CacheUtils.getConstantsCache(context, "metchRefreshTime");
		if (time == null) {
			time = "";
		}
		listView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						// pageIndex is reset to 0 so that later load-more requests start again at
						// page 1.
						pageIndex = 0;
						execute(0, true, false, true);
						CacheUtils.saveConstantsCache(context, "metchRefreshTime", DateUtils.getMyDate5(
								System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								onLoad();
							}
						});
					};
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
					public void run() {
						execute(pageIndex + 1, false, false, true);
						// Runs after execute has appended the page, so the redraw includes the new
						// rows before onLoad stops the indicators.
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {
								if (adapter == null) {
									adapter = new MyAdapter();
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								onLoad();
							}
						});
					};
				}.start();
			}
		}, 2000);
	}

	private class MyAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return myDataLists == null ? 0 : myDataLists.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new Hodler is built on every call, but it is replaced by the tagged holder
			// whenever convertView is recycled.
			Hodler hodlder = new Hodler();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_sssss, null);
				ViewUtils.inject(hodlder, convertView);
				convertView.setTag(hodlder);
			} else {
				hodlder = (Hodler) convertView.getTag();
			}
			final MatchMyHave.PostLists postLists = myDataLists.get(position);
			// 头像
			BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.avatar, hodlder.iv_tx_same, BaseApplication.getInstance().optionsHeader);

			// 昵称
			hodlder.tv_name.setText(postLists.nick_name);
			// 描述
			hodlder.tv_content.setText(postLists.key_word);
			// 时间
			hodlder.tv_time.setText(DateUtils.getMyDate(postLists.create_time, "MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss"));
			// 距离
			try {
				PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
				LatLng p1 = new LatLng(Double.parseDouble(phoneInfo.getLatitude()), Double.parseDouble(phoneInfo.getLongitude()));
				LatLng p2 = new LatLng(Double.parseDouble(postLists.latitude), Double.parseDouble(postLists.longitude));
				// DistanceUtil returns metres between the device and the post's coordinates, which
				// are shown in kilometres to two decimals: 1534.6 m is shown as "(1.53km)". A
				// parse failure is printed and leaves tv_location unchanged.
				double distance = DistanceUtil.getDistance(p1, p2);
				hodlder.tv_location.setText("(" + String.format("%.2f", (distance / 1000)) + "km)");
			} catch (Exception e) {
				e.printStackTrace();
			}

			hodlder.iv_tx_same.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// postLists is captured per row, so each avatar opens the profile of its own
					// row's user_id.
					startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id", postLists.user_id));

				}});

			return convertView;
		}

	}

	private class Hodler {

		@ViewInject(R.id.iv_tx_same)
		private ImageView iv_tx_same;

		@ViewInject(R.id.tv_name)
		private TextView tv_name;

		@ViewInject(R.id.tv_content)
		private TextView tv_content;

		@ViewInject(R.id.tv_time)
		private TextView tv_time;

		@ViewInject(R.id.tv_location)
		private TextView tv_location;

	}
}
