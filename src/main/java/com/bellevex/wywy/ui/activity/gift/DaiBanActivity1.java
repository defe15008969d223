/*
 * Shows a list of pending items loaded from the donate API. The user can delete an item, or open
 * its details. For review items, a dialog sends a pass or refuse choice back to the server. Each
 * network call runs on its own new Thread and posts its result through UIUtils.runInMainThread, so
 * data and the adapters are updated on the main thread. getCoins loads the list; it runs in
 * onStart, after a successful delete or review, and for schedule type 4. getContent uses
 * schedule_type to choose between opening a web page, calling ckpz, or reloading, and ckpz's
 * dialog hands its result to submitP.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YQInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.ChatHistoryAdapter1;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**待办事项
 */

public class DaiBanActivity1 extends MyBaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.xrv)
    XRecyclerView xrv;

    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * List adapter over data; getCoins refills data and calls notifyDataSetChanged on it.
     */
    ChatHistoryAdapter1 adapter;
    /**
     * Sent as page_no; this class only ever sets it to 0, so each getCoins reply clears data
     * before adding rows.
     */
    int page = 0;
    ArrayList<YQInfo.ResponseBean.ListBean> data = new ArrayList<>();//待办列表
    /**
     * Picture URLs for the dialog currently built by ckpz; it is refilled on every ckpz call and
     * handed to the photo viewer intent.
     */
    ArrayList<String>list=new ArrayList<>();
    /**
     * The dialog from the latest ckpz call; its close, submit and re_submit handlers dismiss it
     * through this field.
     */
    private Dialog dialog;
    /**
     * Activity-wide; ckpz starts it at "1" for each dialog, then refuse or pass changes it.
     */
    String shStatus="1";//审核状态  1 通过  2 拒绝

    @Override
    public View getView() {
        return View.inflate(this, R.layout.activity_db1, null);
    }

    @Override
    public void initView() {
        // Fills the @ViewInject fields xrv and srl; it must run before xrv.setAdapter below, or
        // xrv would still be null.
        ViewUtils.inject(this);
        tv_title.setText("待办事项");
        iv_back.setOnClickListener(backListener);

        adapter = new ChatHistoryAdapter1(this, data);
        xrv.setAdapter(adapter);
        initRecycleView();
        adapter.setMyItemClickListener(new ChatHistoryAdapter1.MyItemClickListener() {
            @Override
            public void myItemClick(int position) {
                // position indexes data directly; the row's id goes to dele, which reloads the
                // list when the server reports success.
                dele(data.get(position).getId());
            }
        });
        adapter.setMyItemClickListener1(new ChatHistoryAdapter1.MyItemClickListener1() {
            @Override
            public void myItemClick(int position) {
                // getContent fetches the row's details and uses its schedule_type to decide what
                // happens next.
                getContent(position);
            }
        });

    }

    @Override
    public void initData() {


    }

    private void initRecycleView() {
        xrv.setRefreshProgressStyle(3);
        xrv.setLoadingMoreProgressStyle(4);

        xrv.setLayoutManager(new LinearLayoutManager(this));
        // Hands touch events on xrv to SwipeItemLayout's listener so swipe rows receive their
        // gestures; the activity itself is the LoadingListener for onRefresh and onLoadMore.
        xrv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        xrv.setLoadingListener(this);
        // The outer SwipeRefreshLayout is switched off, which leaves pull-to-refresh to xrv and
        // its onRefresh below.
        srl.setOnRefreshListener(null);
        srl.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because initData is empty, this is the first load, and it also reloads the list whenever
        // the activity returns from a screen started here.
        getCoins();
    }

    /**
     * 获取待办列表
     */
    private void getCoins() {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_schedules");
                MyHttpUtils.addParams(params, "page_no", page + "");
                // A null result skips the UI update, leaving the current rows on screen.
                final YQInfo info = (YQInfo) MyHttpUtils.getJsonBean(context, params, "api/", "donate", "get_schedules", YQInfo.class, false, false, true, true);
                if (info != null) {
                    System.out.println("获取待办列表" + info);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With page 0 the old rows are cleared first, so the reply replaces
                            // the list; a nonzero page would append to it.
                            if (page == 0) {
                                data.clear();
                            }
                            for (int i = 0; i < info.getResponse().getList().size(); i++) {
                                data.add(info.getResponse().getList().get(i));
                            }
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 获取待办列表内容详情
     */
    private void getContent(final int position) {
        final YQInfo.ResponseBean.ListBean item = data.get(position);
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_details");
                // Uses the row captured on the main thread at tap time, so later list changes do
                // not affect it.
                MyHttpUtils.addParams(params, "id", item.getId() + "");
                MyHttpUtils.addParams(params, "task_id", item.getTask_id() + "");
                MyHttpUtils.addParams(params, "schedule_type", item.getSchedule_type() + "");

                // The raw reply is kept as a string because it is parsed below into DaiBanInfo,
                // not YQInfo; a null string takes the else branch instead.
                final String str = MyHttpUtils.getJsonString(context, params, "api/", "donate", "get_details", false, false, true, false);
                if (str != null) {
                    System.out.println("schedule_type=" + item.getSchedule_type() + "获取待办列表内容" + str);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                DaiBanInfo info=gson.fromJson(str, DaiBanInfo.class);
                                // The schedule_type string picks the action. "1" opens the
                                // returned url in WebViewActivity when it is not empty, "2" opens
                                // ckpz in review mode "0", "3" opens it in mode "2", and "4"
                                // reloads the list; any other value does nothing.
                                if(item.getSchedule_type().equals("1")){
                                    if(info.getResponse().getUrl()!=null&&!info.getResponse().getUrl().equals("")){
                                        //跳转到网页
                                        WebViewActivity.StartWebBrowse(context, info.getResponse().getUrl());
                                    }
                                }else if(item.getSchedule_type().equals("2")){
                                    System.out.println("审核");
                                    //跳转到审核凭证页面
                                    ckpz("0",info);
                                }else if(item.getSchedule_type().equals("3")){
                                    //跳转到查看拒绝原因页面
                                    ckpz("2",info);
                                }else if(item.getSchedule_type().equals("4")){
                                    getCoins();
                                }
                            } catch (Exception e) {
                                // Any exception while parsing the reply or building the dialog
                                // ends in this one generic toast.
                                Toast.makeText(DaiBanActivity1.this,"未知错误",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no reply, only type 4 shows a message; the other types fail
                            // silently.
                            if(item.getSchedule_type().equals("4")) {
                                Toast.makeText(DaiBanActivity1.this, "领取金币失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 删除此条
     */
    private void dele(final String id) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "del_schedule");
                MyHttpUtils.addParams(params, "id", id);
                // A null reply ends the thread without any message to the user.
                final String info = MyHttpUtils.getJsonString(context, params, "api/", "donate", "del_schedule", false, false, true, true);
                if (info == null) {
                    return;
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Response");
                            // result_code "0" counts as success and triggers a reload; any other
                            // code shows the server's message field instead.
                            if(jsonObject1.getString("result_code").equals("0")){
                                Toast.makeText(DaiBanActivity1.this,"删除成功",Toast.LENGTH_SHORT).show();
                                getCoins();
                            }else{
                                Toast.makeText(DaiBanActivity1.this,jsonObject1.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 提交审核结果
     */
    private void submitP(final String id,final String status,final String reason) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // status carries shStatus, "1" for pass or "2" for refuse, and refuse_reason is
                // sent in both cases.
                MyHttpUtils.addParams(params, "cmd", "check_donate");
                MyHttpUtils.addParams(params, "id", id);
                MyHttpUtils.addParams(params, "status", status);
                MyHttpUtils.addParams(params, "refuse_reason", reason);
                // Unlike the other calls in this class, this one goes to the exchange_apply module
                // rather than donate.
                final String info = MyHttpUtils.getJsonString(context, params, "api/", "exchange_apply", "check_donate", false, false, true, true);
                if (info == null) {
                    return;
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Response");
                            // Same reply rule as dele: code "0" shows a toast and reloads the
                            // list, otherwise the server's message is shown.
                            if(jsonObject1.getString("result_code").equals("0")){
                                Toast.makeText(DaiBanActivity1.this,"审核成功",Toast.LENGTH_SHORT).show();
                                getCoins();
                            }else{
                                Toast.makeText(DaiBanActivity1.this,jsonObject1.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    //查看凭证
    private void ckpz(String status, final DaiBanInfo info) {
        shStatus = "1";
        // A new Dialog is created on every call and replaces the one stored in dialog.
        dialog = new Dialog(context, R.style.dialog);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ckpz, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.close);
        TextView view1=(TextView)dialogView.findViewById(R.id.tv_pz) ;
        TextView pz = (TextView) dialogView.findViewById(R.id.pz);
        TextView tv_reason=(TextView)dialogView.findViewById(R.id.reason) ;
        TextView tv_reason_line=(TextView)dialogView.findViewById(R.id.tv_reason_line) ;
        LinearLayout sh=(LinearLayout)dialogView.findViewById(R.id.sh) ;
        final TextView refuse = (TextView) dialogView.findViewById(R.id.refuse);
        final TextView pass = (TextView) dialogView.findViewById(R.id.pass);

        final EditText remark = (EditText) dialogView.findViewById(R.id.remark);
        final TextView submit=(TextView)dialogView.findViewById(R.id.submit) ;
        final TextView re_submit=(TextView)dialogView.findViewById(R.id.re_submit) ;
        MyGridView gd = (MyGridView) dialogView.findViewById(R.id.gd);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // list is also read by the grid's click listener, so it is cleared and refilled with this
        // item's credential_pic entries; an item with no pictures leaves it empty.
        list.clear();
        for(int i=0;i<info.getResponse().getCredential_pic().size();i++){
            list.add(info.getResponse().getCredential_pic().get(i));
        }
        // Mode "0" (review) keeps refuse, pass and submit visible, hides remark until refuse is
        // tapped, and hides re_submit.
        if(status.equals("0")){
            /**
             * 审核
             */
            title.setText("审核兑换赠品");
            tv_reason.setVisibility(View.GONE);
            tv_reason_line.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
            pz.setText(""+info.getResponse().getCredential_info());
            re_submit.setVisibility(View.GONE);
        }else if(status.equals("1")){
            /**
             * 查看凭证
             */
            title.setText("查看凭证");
            // Mode "1" hides the whole sh group and the reason lines, and leaves remark and
            // re_submit as the layout defines them.
            sh.setVisibility(View.GONE);
            tv_reason.setVisibility(View.GONE);
            tv_reason_line.setVisibility(View.GONE);
        }else{
            /**
             * 查看拒绝原因
             */
            title.setText("查看拒绝原因");
            // Any other mode, "2" when called from getContent, shows the refuse reason and hides
            // the review controls; re_submit stays visible.
            refuse.setVisibility(View.GONE);
            pass.setVisibility(View.GONE);
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason_line.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
            tv_reason.setText(""+info.getResponse().getRefuse_reason());
            pz.setText(""+info.getResponse().getCredential_info());
        }
        // This local adapter shadows the list adapter field only inside ckpz.
        GrideViewAdapter adapter = new GrideViewAdapter(list, this, false);
        gd.setAdapter(adapter);
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DaiBanActivity1.this, BigPhotoActivity1.class);
                // The viewer receives every picture URL plus the tapped index, under "url" and
                // "position".
                intent.putStringArrayListExtra("url", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // Refuse shows remark and sets shStatus to "2", while pass hides it and sets "1"; only the
        // last tap counts when submit is pressed.
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remark.setVisibility(View.VISIBLE);
                shStatus="2";
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remark.setVisibility(View.GONE);
                shStatus="1";
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts. The remark text is sent whatever
                // the choice: tapping refuse, typing "blurry" and then tapping pass sends status
                // "1" with reason "blurry".
                dialog.dismiss();
            submitP(info.getResponse().getId(),shStatus,""+remark.getText().toString().trim());
            }
        });
        re_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DaiBanActivity1.this,ChangePZActivity1.class);
                // The id comes from the details reply, not from the list row.
                intent.putExtra("id",info.getResponse().getId());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window is centred and sized after setContentView: its width is ToastUtils.dp2px of
        // 260 and its height wraps the content.
        dialogWindow.setLayout(ToastUtils.dp2px(getApplication(), 260),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    @Override
    public void onRefresh() {
        // Resets to page 0 and reloads. The header spinner stops at once, and the rows change
        // later when the background reply arrives.
        page = 0;
        getCoins();
        xrv.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Load-more only stops the footer spinner; page is not advanced, so no further page is
        // requested.
        xrv.loadMoreComplete();
    }
}
