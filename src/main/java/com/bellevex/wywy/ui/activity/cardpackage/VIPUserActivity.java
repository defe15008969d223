/*
 * Shows the member-card holders for the model_id passed in the launching intent as a
 * pull-to-refresh, paged list, and opens a holder's profile on tap. Each fetch runs on a worker
 * thread through execute, which merges the result into myDataLists on the main thread. A first
 * load or refresh also sends message 88, so the handler installs a fresh adapter and click
 * listener. Refresh and load-more both wait two seconds, skip the cache read, then call onLoad to
 * stop the list's spinners.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.VipUserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.FormatText4LettersUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VIPUserActivity extends MyBaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.lv_vip)
	private XListView listView;
	private ProgressDialog dialog;
	private ArrayList<VipUserInfo.VUInfo> itemEntities;
	/**
	 * Rows behind MyAdapter. After initData creates it, it is changed only in main-thread
	 * runnables: replaced on a first load or refresh, appended to on load-more.
	 */
	private ArrayList<VipUserInfo.VUInfo> myDataLists;
	/**
	 * Last page requested. It starts at 0, rises before each load-more, and drops back if that
	 * page yields no list.
	 */
	private int pageIndex;
	private MyAdapter adapter;
	private String model_id;
	/**
	 * Only delays refresh and load-more. It is created in initData, so those callbacks depend on
	 * initData having run.
	 */
	private Handler mHandler;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 88 comes only from fillData. Each one replaces the adapter with a new one
			// over the same myDataLists.
			if (msg.what == 88) {
				if (dialog != null) {
					dialog.dismiss();
				}
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						// List positions are one ahead of myDataLists indexes, so position 1 opens
						// the user at index 0.
						startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id", myDataLists.get(position - 1).user_id));
					}
				});
			}
		};
	};
	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_vip_manage, null);
	}
	@Override
	public void initView() {
		model_id = getIntent().getStringExtra("model_id");
		ViewUtils.inject(this);
		tv_title.setText("会员卡用户");
		iv_back.setOnClickListener(backListener);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
	}
	@Override
	public void initData() {
		dialog = Dialog.getDialog(context);
		if (dialog != null)
			dialog.show();
		itemEntities = new ArrayList<VipUserInfo.VUInfo>();
		myDataLists = new ArrayList<VipUserInfo.VUInfo>();
		// The first fetch passes useCache true, unlike refresh and load-more, so a saved response
		// for page 0 may serve it.
		new Thread(){
			public void run() {
				execute(0, true, true, true);
			}
		}.start();
		mHandler = new Handler();
	}
	/**
	 * Blocks on the request. flag true replaces the rows and rebuilds the adapter; false appends.
	 * The cache key is per page: page 2 uses "get_member_list2".
	 */
	private void execute(int page, final boolean flag,boolean useCache, boolean saveCache) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "cmd", "get_member_list");
		MyHttpUtils.addParams(params, "page", "" + page);
		MyHttpUtils.addParams(params, "model_id", model_id);
		VipUserInfo vipInfo = (VipUserInfo) MyHttpUtils.getJsonBean(context, params, "api/", "memberCard", "get_member_list" + page, VipUserInfo.class,useCache, saveCache);
		UIUtils.runInMainThread(new Runnable() {

			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// A null response or list gives null entities, which leaves myDataLists untouched in both
		// branches below.
		final ArrayList<VipUserInfo.VUInfo> entities = vipInfo != null ? vipInfo.Response.get_member_list : null;
		UIUtils.runInMainThread(new Runnable() {
			public void run() {
				if (flag) {
					if (myDataLists != null && entities != null) {
						myDataLists.clear();
						myDataLists.addAll(entities);
					}
				} else if (entities != null) {
					myDataLists.addAll(entities);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		if (flag) {
			fillData();
		} else {
			// If a further page fails, the index steps back so the next load-more asks for it
			// again. For example, page 3 fails and pageIndex returns to 2.
			if (entities == null && page > 0) {
				pageIndex--;
			}
		}
	}
	/**
	 * 填充实体数据
	 */
	private void fillData() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(88);
			};
		}.start();
	}
	/**
	 * 停止刷新和加载，显示上次刷新时间
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the time saved by the last refresh, or an empty string until one exists.
		String text = CacheUtils.getConstantsCache(context, "vipuserRefreshTime");
		if(text==null){
			text="";
		}
		listView.setRefreshTime(text);
	}
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new Thread() {
					public void run() {
						// Reset so that the first load-more after a refresh asks for page 1.
						pageIndex = 0;
						execute(0, true, false, true);
						// Saved after the fetch returns, whether or not it succeeded. onLoad then
						// reads it back for display.
						CacheUtils.saveConstantsCache(context, "vipuserRefreshTime", DateUtils.getMyDate5(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
						UIUtils.runInMainThread(new Runnable() {
							public void run() {
								onLoad();
							}
						});
					};
				}.start();
			}

		}, 2000);
	}
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new Thread() {
					public void run() {
						// Pre-increment: from pageIndex 0 this requests page 1.
						execute(++pageIndex, false, false, true);
						UIUtils.runInMainThread(new Runnable() {
							public void run() {
								// Covers load-more firing before a first load has installed an
								// adapter.
								if (adapter == null) {
									adapter = new MyAdapter();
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
	public class MyAdapter extends MyBaseAdapter{
		/**
		 * Shared across calls. Each getView points it at the row's own holder, kept in the view
		 * tag.
		 */
		private Holder holder;
		@Override
		public int getCount() {
			return myDataLists == null ? 0 : myDataLists.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VipUserInfo.VUInfo data = myDataLists.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView=View.inflate(context, R.layout.listview_vipuser, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			// The tag is set on every bind, so a recycled row carries its current position.
			holder.iv_avatar.setTag(position);
			// The avatar loads only when that stored position matches.
			if((Integer)holder.iv_avatar.getTag()==position){
				BaseApplication.getInstance().getImageLoader(true).displayImage(data.avatar, holder.iv_avatar, BaseApplication.getInstance().optionsHeader);
			}
			holder.tv_cardId.setText("No: " + FormatText4LettersUtils.formatText(data.card_no));
			holder.tv_userName.setText(data.nick_name);
			// expiration_date is shown as a count of days.
			holder.tv_time.setText("有效期: " + data.expiration_date + "天");
			// Only isExpire equal to "1" shows the not-expired label. Any other value, null
			// included, shows expired.
			holder.tv_status.setText("1".equals(data.isExpire) ? "未过期" : "已过期");
			return convertView;
		}
		private class Holder {
			private @ViewInject(R.id.iv_avatar) ImageView iv_avatar;
			private @ViewInject(R.id.tv_cardId) TextView tv_cardId;
			private @ViewInject(R.id.tv_userName) TextView tv_userName;
			private @ViewInject(R.id.tv_time) TextView tv_time;
			private @ViewInject(R.id.tv_status) TextView tv_status;
		}
	}
}
