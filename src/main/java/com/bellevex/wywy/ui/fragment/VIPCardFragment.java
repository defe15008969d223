/*
 * Shows a paged, pull-to-refresh list of member cards fetched from the server. Fetches run on
 * background threads through execute, which either refills myDataLists on the main thread and
 * sends message 88 to rebuild the adapter, or appends a later page and adjusts pageIndex. The two
 * visible tabs set status, which goes to each new adapter, and each tab click refetches page 0.
 * Refresh and load-more wait two seconds on mHandler before fetching, then stop the list's
 * spinners on the main thread.
 */
package com.bellevex.wywy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.VIPKaBaoAdapter;
import com.bellevex.wywy.base.domain.MyVIPCardInfo;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VIPCardFragment extends BaseFragment implements Serializable,View.OnClickListener, XListView.IXListViewListener {
	private VIPKaBaoAdapter adapter;
	private ArrayList<MyVIPCardInfo.PostLists> itemEntities;
	private ArrayList<MyVIPCardInfo.PostLists> myDataLists;

	/**
	 * Last page loaded. Refresh resets it to 0, and an empty later page rolls it back.
	 */
	private int pageIndex;

	private Handler mHandler;
	@ViewInject(R.id.lv_youhuiquan)
	private XListView listView;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	/**
	 * Starts at "2". tv_unuse sets "1" and tv_guoqi sets "2". It is read only when an adapter is
	 * built.
	 */
	private String status="2";
	@ViewInject(R.id.tv_unuse)
	private TextView tv_unuse;
	@ViewInject(R.id.tv_use)
	private TextView tv_use;
	@ViewInject(R.id.tv_guoqi)
	private TextView tv_guoqi;
	private View view;
	/**
	 * Tab view ids in the order that onClick walks when recolouring the tabs.
	 */
	private List<Integer> ids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_youhuiquan, container, false);
		ViewUtils.inject(this, view);
		// tv_use is hidden, so only tv_unuse and tv_guoqi can be clicked.
		tv_use.setVisibility(View.GONE);
		tv_unuse.setOnClickListener(this);
		tv_unuse.setText("未过期");
		tv_guoqi.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setDividerHeight(0);
		ids=new ArrayList<>();
		ids.add(R.id.tv_unuse);
		ids.add(R.id.tv_use);
		ids.add(R.id.tv_guoqi);
		ll.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initData() {
		itemEntities = new ArrayList<MyVIPCardInfo.PostLists>();
		myDataLists = new ArrayList<MyVIPCardInfo.PostLists>();
		mHandler = new Handler();
		new Thread(){
			@Override
			public void run() {
				// First load: page 0 replaces the list, the cache is not read but is saved, and a
				// dialog shows.
				execute(0,true,false,true,true);
			}
		}.start();
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 88:
					// Runs on the thread that built this Handler. It swaps in a fresh adapter on
					// each full reload.
					if(CommonUtils.isEmpty(myDataLists)){
						// 没有会员卡
						setBackground(true,true);
					}else{
						setBackground(false,true);
					}
					// Every full reload builds a new adapter around the current status and the
					// shared myDataLists.
					adapter = new VIPKaBaoAdapter(context,status,myDataLists,listView);
					listView.setAdapter(adapter);
					break;
				default:
					break;
			}
		};
	};
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.tv_unuse:
				status="1";
				break;
			case R.id.tv_guoqi:
				status="2";
				break;
		}
		new Thread() {
			public void run() {
				// A tab switch always restarts from page 0 and may read the cache, unlike refresh.
				execute(0, true, true, true, true);
			};
		}.start();

		// The clicked tab turns blue1 with the selected background, and every other id in ids
		// turns black2.
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i) == v.getId()) {
				TextView textView = (TextView) view.findViewById(v.getId());
				textView.setTextColor(context.getResources().getColor(R.color.blue1));
				textView.setBackgroundResource(R.drawable.shape_main_list_bg);
			} else {
				TextView textView = (TextView) view.findViewById(ids.get(i));
				textView.setTextColor(context.getResources().getColor(R.color.black2));
				textView.setBackgroundResource(R.drawable.shape_main_list_bg2);
			}
		}
	}
	private void execute(int page, boolean flag,boolean useCache,boolean saveCache,boolean showDialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The cache key adds the page number to the command name, so page 2 is cached as
		// "get_memberCard_list2".
		MyHttpUtils.addParams(params, "cmd", "get_memberCard_list");
		MyHttpUtils.addParams(params, "page", page + "");

		MyVIPCardInfo vipInfo = (MyVIPCardInfo) MyHttpUtils.getJsonBean(context, params, "api/","memberCard", "get_memberCard_list" + page, MyVIPCardInfo.class,useCache,saveCache , showDialog, true);
		// On a null response itemEntities keeps its previous list, so a refill shows the last data
		// again.
		if(vipInfo!=null){
			itemEntities = vipInfo.Response.get_memberCard_list;
		}
		// A final copy of the reference lets the posted Runnables use it.
		final ArrayList<MyVIPCardInfo.PostLists> loaded = itemEntities;
		if (flag) {
			// The list is refilled in place, not replaced, so the same list object goes to each
			// new adapter. The adapter's list changes only on the main thread, before message 88.
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					if (myDataLists != null && loaded != null) {
						myDataLists.clear();
						myDataLists.addAll(loaded);
					}
				}
			});
			fillData();
		} else {
			// Example: pageIndex is 1 and load-more asks for page 2. An empty or failed reply sets
			// pageIndex back to 1, so the next load-more retries page 2. An empty page 0 is not
			// decremented.
			pageIndex = page;
			if ((vipInfo == null || itemEntities == null || itemEntities.size() == 0) && page > 0) {
				pageIndex--;
			} else if (myDataLists != null && itemEntities != null) {
				// Appended on the main thread, ahead of the caller's notify.
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						myDataLists.addAll(loaded);
					}
				});
			}
		}
	}

	private void fillData() {
		// The message is sent from a new thread, and handler carries it to its own thread.
		new Thread() {
			public void run() {
					handler.sendEmptyMessage(88);
			};
		}.start();
	}

	private void onLoad() {
		// Called after every refresh or load-more so that the list's header and footer stop
		// spinning.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
					@Override
					public void run() {
						// A refresh reads no cache, shows no dialog, and replaces the list from
						// page 0.
						pageIndex = 0;
						execute(0, true,false,true,false);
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

				new Thread(){
					@Override
					public void run() {
						// Asks for the page after pageIndex and appends it.
						execute(pageIndex + 1, false,false,true,false);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								// If no full reload has built an adapter yet, one is created here.
								// Otherwise the appended rows are shown by a notify.
								if (adapter == null) {
									adapter = new VIPKaBaoAdapter(context,status,myDataLists,listView);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								onLoad();
							}
						});
					}
				}.start();
			}
		}, 2000);
	}
	@Override
	public void onResume(){
        super.onResume();
        // Page timing is reported to analytics under the class name, with an end call in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
    }
	@Override
	public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
}
