/*
 * Shows a paged list of membership card templates fetched from the server, with pull-to-refresh,
 * load-more and an Add button that opens AddVIPCardActivity. Every fetch goes through execute,
 * which blocks on the HTTP call on a worker thread and then posts its list changes to the main
 * thread. A full reload replaces myDataLists and, through fillData and message 88 on handler,
 * builds a new adapter and click listener; load-more appends to myDataLists instead. pageIndex,
 * myDataLists and adapter are shared by the refresh, load-more and broadcast paths. A registered
 * receiver reloads page 0 whenever an "add_cardModel" broadcast arrives.
 */
package com.bellevex.wywy.ui.activity.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.bellevex.wywy.base.domain.VipCardManageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.cardpackage.AddVIPCardActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Acts as its own click listener for the Add menu text and as the XListView's refresh and
 * load-more listener.
 */
public class VIPCardManageActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.lv_vip)
    private XListView listView;

    /**
     * Progress dialog shown during the first load; Dialog.getDialog may return null, so every use
     * is null-checked.
     */
    private ProgressDialog dialog;
    private MyAdapter adapter;

    /**
     * Raw page from the most recent execute call, or null when that request returned nothing.
     */
    private ArrayList<VipCardManageInfo.VipCardInfo> itemEntities;
    /**
     * Accumulated rows that the adapter and the item click listener index into.
     */
    private ArrayList<VipCardManageInfo.VipCardInfo> myDataLists;
    private Receiver receiver;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_vip_manage, null);
    }

    @Override
    public void initView() {
        myDataLists = new ArrayList<VipCardManageInfo.VipCardInfo>();

        ViewUtils.inject(this);
        tv_menu.setText("新增");
        tv_menu.setVisibility(View.VISIBLE);

        tv_title.setText("会员卡管理");

        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);

        iv_back.setOnClickListener(backListener);
        tv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                startActivity(new Intent(context, AddVIPCardActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
        dialog = Dialog.getDialog(context);

        if (dialog != null) {
            dialog.show();
        }

        // Used only to delay refresh and load-more, so onRefresh and onLoadMore need initData to
        // have run first.
        mHandler = new Handler();

        itemEntities = new ArrayList<VipCardManageInfo.VipCardInfo>();

        // execute blocks on the network request, so it must not run on the calling thread.
        new Thread() {
            @Override
            public void run() {
                // Initial load reads page 0 with the cache-use flag on, replacing the list;
                // refresh and load-more pass false there.
                execute(0, true, true, true, true);
            }
        }.start();

        listView.setXListViewListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("add_cardModel");
        receiver = new Receiver();
        // Paired with the unregisterReceiver call in onDestroy.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * page is zero-based. flag true replaces myDataLists and rebuilds the adapter; flag false
     * appends a page on the main thread and leaves creating a missing adapter to the caller.
     */
    private void execute(final int page, final boolean flag, boolean isUsingCache, boolean isSavingCache, boolean isCancelable) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", "get_cardModel_list");
        MyHttpUtils.addParams(params, "page", page + "");

        // The cache key includes the page number, e.g. page 2 is stored as "get_cardModel_list2",
        // so pages don't overwrite each other.
        VipCardManageInfo vipInfo = (VipCardManageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "memberCard", "get_cardModel_list" + page, VipCardManageInfo.class, isUsingCache, isSavingCache, isCancelable, true);

        // The dialog is dismissed before the result is checked, so a failed request also hides it.
        UIUtils.runInMainThread(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        if (vipInfo != null) {
            // When the response is null, itemEntities is cleared so no earlier page is reused.
            itemEntities = vipInfo.Response.get_cardModel_list;
        } else {
            itemEntities = null;
        }

        // Snapshot for the posted runnable, so it uses this call's page even if a later execute
        // reassigns the field first.
        final ArrayList<VipCardManageInfo.VipCardInfo> entities = itemEntities;
        UIUtils.runInMainThread(new Runnable() {

            @Override
            public void run() {
                if (flag) {
                    if (myDataLists != null && entities != null) {
                        myDataLists.clear();
                        myDataLists.addAll(entities);
                    }

                    // Runs even when entities is null, so a failed reload still rebuilds the
                    // adapter over the old rows.
                    fillData();
                } else {
                    if (entities != null) {
                        myDataLists.addAll(entities);
                    } else {
                        // Rolls back the increment made by onLoadMore: with pageIndex 2, load-more
                        // requests 3; a null result sets it back to 2, so the next load-more asks
                        // for page 3 again.
                        if (page > 0) {
                            pageIndex--;
                        }
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hands the adapter rebuild to handler as message 88; the message is handled on the thread
     * that constructed the activity, not this worker thread.
     */
    private void fillData() {
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(88);
            }
        }.start();

    }

    /**
     * Ends both list animations and shows the time stored under "vipRefreshTime", or an empty
     * string when none is cached.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        String time = CacheUtils.getConstantsCache(context, "vipRefreshTime");

        if (time == null) {
            time = "";
        }

        listView.setRefreshTime(time);
    }

    /**
     * Last page asked for by load-more; reset to 0 by a refresh or broadcast reload.
     */
    private int pageIndex;
    private Handler mHandler;

    @Override
    public void onRefresh() {


        // Waits 2000 ms before starting the fetch thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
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
                        // Pre-increment: right after a refresh (pageIndex 0) the first load-more
                        // fetches page 1.
                        execute(++pageIndex, false, false, true, false);

                        UIUtils.runInMainThread(new Runnable() {

                            @Override
                            public void run() {

                                // The append path of execute never creates an adapter, so one is
                                // made here if no reload has built it yet.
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

    /**
     * Message 88 installs a fresh adapter and item click listener each time, so old list positions
     * do not carry over.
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

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position - 1 skips the list header row
                        startActivity(new Intent(context, VIPCardDetailActivity.class).putExtra("data", (Serializable) myDataLists.get(position - 1)));
                    }
                });
            }
        }
    };

    public class MyAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the list is null so the list view can be bound before data arrives.
            return myDataLists == null ? 0 : myDataLists.size();
        }

        private Holder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder is stored in each recycled row's tag, so views are looked up only when a row
            // is first inflated.
            VipCardManageInfo.VipCardInfo data = myDataLists.get(position);
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.listview_item_manage_vip, null);
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.iv.setTag(position);
            holder.iv_bg.setTag(position);

            if (((Integer) holder.iv_bg.getTag()).intValue() == position) {
                BaseApplication.getInstance().getImageLoader(true).displayImage(data.card_model, holder.iv_bg);
            }

            if (((Integer) holder.iv.getTag()).intValue() == position) {
                BaseApplication.getInstance().getImageLoader(true).displayImage(data.logo, holder.iv);
            }

            holder.tv_detail.setText(data.card_name);
            // Shows "Validity: N days" built from expiration_date.
            holder.tv_youxiaoqi.setText("有效期：" + data.expiration_date + "天");

            String status = "";

            // Maps server status codes to labels: 0 pending review, 1 approved, 2 listed, 3
            // delisted, -1 deleted, -2 rejected; any other code leaves the label empty.
            if ("0".equals(data.status)) {
                status = "待审核";
            } else if ("1".equals(data.status)) {
                status = "审核通过";
            } else if ("2".equals(data.status)) {
                status = "上架";
            } else if ("3".equals(data.status)) {
                status = "下架";
            } else if ("-1".equals(data.status)) {
                status = "删除";
            } else if ("-2".equals(data.status)) {
                status = "审核拒绝";
            }

            holder.tv_status.setText(status);

            // Every row gets the same QR drawable whatever the card data.
            holder.iv_qr.setImageResource(R.drawable.qr);

            return convertView;
        }

        private class Holder {
            @ViewInject(R.id.iv)
            private ImageView iv;
            @ViewInject(R.id.iv_bg)
            private ImageView iv_bg;
            @ViewInject(R.id.tv_num)
            private TextView tv_num;
            @ViewInject(R.id.tv_username)
            private TextView tv_username;
            @ViewInject(R.id.tv_youxiaoqi)
            private TextView tv_youxiaoqi;
            @ViewInject(R.id.tv_detail)
            private TextView tv_detail;
            @ViewInject(R.id.iv_qr)
            private ImageView iv_qr;
            @ViewInject(R.id.tv_status)
            private TextView tv_status;
        }
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "add_cardModel" action is registered, but the check keeps other actions
            // from triggering a reload.
            if (intent.getAction().equals("add_cardModel")) {
                new Thread() {
                    @Override
                    public void run() {
                        pageIndex = 0;
                        // Reloads page 0 without reading the cache and replaces the list, so a
                        // newly added card appears at once.
                        execute(0, true, false, true, true);
                    }
                }.start();
            }
        }

    }
}
