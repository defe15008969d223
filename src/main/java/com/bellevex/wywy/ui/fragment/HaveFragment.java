package com.bellevex.wywy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.HaveAdapter;
import com.bellevex.wywy.adapter.db.help.MyDbHelper;
import com.bellevex.wywy.adapter.listener.ScrollLostener;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.PushResponseInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class HaveFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;
	private ArrayList<PostLists> myDataLists;
	public HaveAdapter haveAdapter;
	private Handler mHandler;
	public Context context;
	private int pageIndex = 0;
	private View view, view2;
	private UpdateHaveReceiver updateHaveReceiver;
	private DataChangeListener dataChangeListener;
	private boolean shouldShowTip = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view2 = initView(inflater, container, savedInstanceState);
		return view2;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
		mHandler = new Handler();
		getMatch();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_have, container, false);
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new ScrollLostener());

		listView.setPageSize(5);

		myDataLists = new ArrayList<PostLists>();
		return view;
	}

	@Override
	public void initData() {
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				execute(0, true, false, true, true);
			}
		});

		updateHaveReceiver = new UpdateHaveReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updatehave");
		filter.addAction("updateheader");
		filter.addAction("have_metch");
		filter.addAction("deletehave");
		filter.addAction("have_deatil_position");
		filter.addAction("have_msg_change");
		context.registerReceiver(updateHaveReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (haveAdapter != null) {
			haveAdapter.notifyDataSetChanged();
		}
		((MainActivity) context).setUnreadHaveVisible();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	/**
	 * 获取有消息的数量
	 */
	private void getMatch() {
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "getMyHaveCount");
				final String str = MyHttpUtils.getJsonString(context, params,
						"api/", "post", "getMyHaveCount", false, false);
				if ("0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							try {
								int match_have_num = Integer
										.parseInt(MyHttpUtils.getStringByStr(
												str, "size"));
								String barContent = MyHttpUtils.getStringByStr(
										str, "barContent");
								if (match_have_num > 0) {
									if (TextUtils.isEmpty(barContent)) {
										barContent = match_have_num
												+ " 条最新需求信息";
									}
									MainActivity.saveUnreadHave(match_have_num,
											1,
											null, barContent, true);
									setUnread_have_number();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});

	}

	// 设置未读的数量
	public void setUnread_have_number() {
		try {
			if (haveAdapter != null) {
				haveAdapter.notifyDataSetChanged();
			}
			((MainActivity) context).setUnreadHaveVisible();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(updateHaveReceiver);
		super.onDestroy();
	}

	/**
	 * 请求网络获取数据并刷新界面
	 * 
	 * @param page
	 *            第几页
	 * @param isRefresh
	 *            是刷新操作还是添加操作
	 * @param useCache
	 *            是否显示缓存的数据
	 * @param saveCache
	 *            是否保存网络请求到的数据
	 * @param showDialog
	 *            是否显示加载对话框
	 */
	private void execute(final int page, final boolean isRefresh,
			boolean useCache, boolean saveCache, boolean showDialog) {

		final List<PostLists> post_list = getHaveMsg(page, useCache, saveCache,
				showDialog);
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (shouldShowTip && CommonUtils.isEmpty(post_list)) {//只提示一次
					MainActivity.mainActivity.showTishi2();
					shouldShowTip = false;
				}
				if (page == 0) {
					mActivity
							.getWindow()
							.findViewById(R.id.unread_have_number2)
							.setVisibility(
									!CommonUtils.isEmpty(post_list) ? View.GONE
											: View.VISIBLE);
				}
			}
		});
		try {
			if (isRefresh) {
				if (myDataLists != null && post_list != null) {
					myDataLists.clear();
					myDataLists.addAll(post_list);
				}
				handler.sendEmptyMessage(99);

			} else {
				if (!CommonUtils.isEmpty(post_list)) {
					myDataLists.addAll(post_list);
				} else {
					if (page > 0) {
						pageIndex--;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				setViewBackground();
			}
		});
	}

	public void setViewBackground() {
		if (CommonUtils.isEmpty(myDataLists)) {
			view2.setBackgroundResource(R.drawable.error);
		} else {
			view2.setBackgroundColor(mActivity.getResources().getColor(
					R.color.bg3));
		}
	}

	public boolean getDataStatus() {
		return CommonUtils.isEmpty(myDataLists);
	}

	/**
	 * 获取发布的所有需求
	 */
	private List<PostLists> getHaveMsg(final int page, boolean useCache,
			boolean saveCache, boolean showDialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "cmd", "get");
		MyHttpUtils.addParams(params, "page", "" + page);
		List<PostLists> post_list = MyHttpUtils.getJsonArrBean(context, params,
				"api/", "post", "haveInfo"+page, PostLists.class, "post_list",
				new MyDbHelper<PostLists>(context, PostLists.class, "post_id",
						"table_have_msg"), "table_have_msg", useCache,
				saveCache, showDialog, true, false);
		return post_list;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 99) {
				haveAdapter = new HaveAdapter(context, myDataLists, true);
				listView.setAdapter(haveAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						try {
							if (!CommonUtils.isEmpty(myDataLists)
									&& myDataLists.size() >= position) {
								PostLists listItemDay = myDataLists
										.get(position - 1);
								Intent intent = new Intent(context,
										HaveDeatilActivity.class);
								intent.putExtra("have_detail_url", listItemDay);
								startActivityForResult(intent, 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				listView.setPullLoadEnable(true);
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
				BaseApplication.addRequest(new Runnable() {
					@Override
					public void run() {
						pageIndex = 0;
						execute(0, true, false, true, false);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								onLoad();
							}
						});
					}
				});
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BaseApplication.addRequest(new Runnable() {

					@Override
					public void run() {
						pageIndex++;
						execute(pageIndex, false, false, false, false);
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								if (haveAdapter == null) {
									haveAdapter = new HaveAdapter(context,
											myDataLists, true);
									listView.setAdapter(haveAdapter);
								} else {
									haveAdapter.notifyDataSetChanged();
								}
								onLoad();
							}
						});
					}
				});
			}
		}, 2000);
	}

	public class UpdateHaveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("updatehave")) {
				BaseApplication.addRequest(new Runnable() {
					@Override
					public void run() {
						execute(0, true, false, true, false);
					}
				});
			} else if ("deletehave".equals(action)
					&& intent.hasExtra("msg_id")) {
				String msg_id = intent.getStringExtra("msg_id");
				if (myDataLists == null) {
					return;
				}
				int index = -1;
				for (PostLists posts : myDataLists) {
					if (posts.post_id.equals(msg_id)) {
						index = myDataLists.indexOf(posts);
						break;
					}
				}
				if (index != -1) {
					myDataLists.remove(index);
					if (haveAdapter != null) {
						haveAdapter.notifyDataSetChanged();
					}
				}
				setViewBackground();
				BaseApplication.addRequest(new Runnable() {
					@Override
					public void run() {
						getHaveMsg(0, false, true, false);
					}
				});
			} else if ("have_msg_change".equals(action)) {
				PushResponseInfo.Option option = (PushResponseInfo.Option) intent.getSerializableExtra("data");
				if (option != null) {
					LogUtils.myI("收到修改状态通知==" + option.pid + "==" + option.status
							+ "==" + option.desc);
				}
				if (option == null || TextUtils.isEmpty(option.pid)) {
					return;
				}
				if (myDataLists != null) {
					for (PostLists posts : myDataLists) {
						if (posts.post_id.equals(option.pid)) {
							if (TextUtils.isEmpty(option.status)
									|| TextUtils.isEmpty(option.desc)) {
								break;
							}
							posts.status = option.status;
							posts.desc = option.desc;
							if (haveAdapter != null) {
								haveAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
					BaseApplication.addRequest(new Runnable() {
						@Override
						public void run() {
							getHaveMsg(0, false, true, false);
						}
					});
				}
			} else if (action.equals("updateheader")
					|| action.equals("have_deatil_position")) {
				if (haveAdapter != null) {
					haveAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("have_metch")) {
				Log.i("wywyPushService", "收到推送消息的广播---->我有");
				setUnread_have_number();
			}
		}
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	public interface DataChangeListener {
		public void onDataListener(boolean haveData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == 0 && mActivity != null
				&& mActivity instanceof MainActivity) {
			MainActivity.isRelease = true;
		}

	}
}
