/*
 * Shows the user's pending items as a paged grid, loaded from the server's get_schedules command.
 * Pulling down reloads from page 0, and pulling up appends the next page. Tapping an item fetches
 * its details and, depending on its schedule_type, opens a web page, a review dialog or a refusal
 * dialog, or claims coins and reloads. Every request runs on a new worker thread and posts its
 * result back through UIUtils.runInMainThread, so page and data are only changed on the main
 * thread. A review submitted from the dialog goes through submitP, which reloads page 0 on
 * success.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YQInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.DBAdapter;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.ILoadingLayout;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiBanActivity extends MyBaseActivity {
    /**
     * Filled by ViewUtils.inject in initView, so it is null until that call; pull-to-refresh works
     * in both directions.
     */
    @ViewInject(R.id.gd)
    PullToRefreshGridView gd;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    DBAdapter adapter;
    /**
     * Zero-based number of the page most recently requested; getCoins snapshots it and uses it to
     * reject stale replies.
     */
    int page = 0;
    /**
     * Backing list shared with the grid's DBAdapter; every change is followed by
     * notifyDataSetChanged on the main thread.
     */
    ArrayList<YQInfo.ResponseBean.ListBean> data = new ArrayList<>();
    /**
     * Holds the most recently built dialog; the close, submit and re_submit handlers dismiss
     * whatever instance is stored here.
     */
    private Dialog dialog;
    /**
     * Image URLs for the current dialog, refilled in place by ckpz; the same instance goes to the
     * dialog's grid adapter and to the photo viewer.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Review choice sent by submit: "1" passes, "2" refuses. It is reset to "1" each time a dialog
     * is built, and then keeps the last tapped choice until pass or refuse is tapped again.
     */
    String shStatus = "1";

    @Override
    public View getView() {
        return View.inflate(this, R.layout.activity_db, null);
    }

    @Override
    public void initView() {
        // Must run before gd is touched, since the annotated fields are only set by this call;
        // tv_title, iv_back and backListener come from the base class.
        ViewUtils.inject(this);
        tv_title.setText("待办事项");
        iv_back.setOnClickListener(backListener);
        adapter = new DBAdapter(data, this);
        gd.setAdapter(adapter);
        initIndicator();
        // Both handlers call onRefreshComplete right after starting the request, so the indicator
        // closes before the reply arrives.
        gd.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resets to page 0 and empties the grid at once; getCoins clears the list again
                // when the page-0 reply arrives.
                page = 0;
                data.clear();
                adapter.notifyDataSetChanged();
                getCoins();
                gd.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is advanced before the request, so the reply is appended: at page 0 a
                // pull-up sends page_no=1.
                page++;
                getCoins();
                gd.onRefreshComplete();
            }
        });
        // Types "1" to "4" all fetch details through getContent; any other type does nothing on
        // tap.
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (data.get(i).getSchedule_type().equals("1")) {//网页
                    getContent(i);
                } else if (data.get(i).getSchedule_type().equals("2")) {//审核
                    getContent(i);

                } else if (data.get(i).getSchedule_type().equals("3")) {//重新提交礼品信息

                    getContent(i);
                } else if (data.get(i).getSchedule_type().equals("4")) {//领取金币

                    getContent(i);

                }
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * Reloads page 0 each time the activity becomes visible, including on return from the web view
     * or ChangePZActivity1; old rows stay until the page-0 reply replaces them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        page = 0;
        getCoins();
    }

    /**
     * Requests one page of pending items on a worker thread; a null result leaves the list
     * unchanged and shows nothing.
     */
    private void getCoins() {
        // Snapshot taken before the thread starts, so the request and the later staleness check
        // use the same number. Example: page is 3, onStart sets it to 0, and the late page-3 reply
        // is dropped.
        final int requestPage = page;
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "get_schedules");
                MyHttpUtils.addParams(params, "page_no", requestPage + "");
                final YQInfo info =
                        (YQInfo) MyHttpUtils.getJsonBean(context, params, "api/",
                                "donate", "get_schedules", YQInfo.class, false, false,
                                true, true);
                if (info != null) {
                    System.out.println("获取待办列表" + info);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page-0 response replaces the list; any later page is appended. A
                            // response for a page other than the current one is dropped.
                            if (requestPage != page) {
                                return;
                            }
                            if (requestPage == 0) {
                                data.clear();
                            }

                            // Appends the reply's items in server order after any rows already
                            // shown.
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

    private void initIndicator() {
        // The flags select the header layout (true, false) for pull-down labels and the footer
        // layout (false, true) for pull-up labels.
        ILoadingLayout startLabels = gd.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("您可劲拉,拉...");
        startLabels.setRefreshingLabel("好勒,正在刷新...");
        startLabels.setReleaseLabel("您敢放手,我敢刷新...");
        ILoadingLayout endLabels = gd.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("您可劲扯,扯...");
        endLabels.setRefreshingLabel("好勒,正在加载...");
        endLabels.setReleaseLabel("您敢放手,我敢加载...");
    }

    /**
     * Fetches the details of one item with get_details, sending its id, task_id and schedule_type.
     * The item is read on the main thread before the worker starts, so later list changes cannot
     * alter which item is queried.
     */
    private void getContent(final int position) {

        final YQInfo.ResponseBean.ListBean item = data.get(position);
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "get_details");
                MyHttpUtils.addParams(params, "id", item.getId() + "");
                MyHttpUtils.addParams(params, "task_id", item.getTask_id() + "");
                MyHttpUtils.addParams(params, "schedule_type", item.getSchedule_type() + "");
                final String str =
                        MyHttpUtils.getJsonString(context, params, "api/",
                                "donate", "get_details", false, false,
                                true, true);


                if (str != null) {
                    System.out.println("schedule_type=" + item.getSchedule_type() + "获取待办列表内容" + str);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                // Any failure here, from parsing or from a null field in the
                                // reply, falls to the catch below and shows a generic error toast.
                                final DaiBanInfo info = gson.fromJson(str, DaiBanInfo.class);

                                // Type "1" opens the URL only when it is non-null and non-empty;
                                // otherwise the tap has no visible effect.
                                if (item.getSchedule_type().equals("1")) {//网页
                                    if (null != info.getResponse().getUrl() && !info.getResponse().getUrl().equals(""))
                                        WebViewActivity.StartWebBrowse(context, info.getResponse().getUrl());
                                } else if (item.getSchedule_type().equals("2")) {//审核
                                    System.out.println("审核");
                                    // Type "2" opens the dialog in review mode "0" and type "3" in
                                    // refusal mode "2"; mode "1" is not requested anywhere in this
                                    // class.
                                    ckpz("0", info);

                                } else if (item.getSchedule_type().equals("3")) {//重新提交礼品信息
                                    ckpz("2", info);
                                } else if (item.getSchedule_type().equals("4")) {//领取金币
                                    // For type "4" success is judged only by a non-null reply; the
                                    // list is reloaded from page 0 before the toast.
                                    page = 0;
                                    getCoins();
                                    Toast.makeText(DaiBanActivity.this, "领取金币成功", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(DaiBanActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // A null reply is only reported for type "4"; the other types fail without
                    // feedback.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (item.getSchedule_type().equals("4")) {
                                Toast.makeText(DaiBanActivity.this, "领取金币失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sends the review decision with check_donate; refuse_reason is sent for both outcomes and may
     * be empty.
     */
    private void submitP(final String id, final String status, final String reason) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "check_donate");
                MyHttpUtils.addParams(params, "id", id);
                MyHttpUtils.addParams(params, "status", status);
                MyHttpUtils.addParams(params, "refuse_reason", reason);
                final String info =
                        MyHttpUtils.getJsonString(context, params, "api/",
                                "exchange_apply", "check_donate", false, false,
                                true, true);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            return;
                        }
                        try {
                            // Expects a top-level "Response" object holding result_code and
                            // message; a missing key throws JSONException, which is only printed.
                            JSONObject jsonObject = new JSONObject(info).getJSONObject("Response");
                            // result_code "0" means success and triggers a reload of page 0; any
                            // other code shows the server's message.
                            if (jsonObject.getString("result_code").equals("0")) {
                                Toast.makeText(DaiBanActivity.this, "审核成功", Toast.LENGTH_SHORT).show();
                                page = 0;
                                getCoins();
                            } else {
                                Toast.makeText(DaiBanActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Builds a new dialog on each call and stores it in dialog. status "0" shows the pass, refuse
     * and submit controls; "1" hides the sh container; any other value shows the refusal reason
     * and the re_submit button.
     */
    private void ckpz(String status, final DaiBanInfo info) {
        dialog = new Dialog(context, R.style.dialog);
        shStatus = "1";
        View views = LayoutInflater.from(context).inflate(
                R.layout.dialog_ckpz, null);

        TextView title = (TextView) views.findViewById(R.id.title);
        ImageView img = (ImageView) views.findViewById(R.id.close);
        TextView view1 = (TextView) views.findViewById(R.id.tv_pz);
        TextView pz = (TextView) views.findViewById(R.id.pz);
        TextView tv_reason = (TextView) views.findViewById(R.id.reason);
        TextView tv_reason_line = (TextView) views.findViewById(R.id.tv_reason_line);
        LinearLayout sh = (LinearLayout) views.findViewById(R.id.sh);
        TextView refuse = (TextView) views.findViewById(R.id.refuse);
        TextView pass = (TextView) views.findViewById(R.id.pass);
        final EditText remark = (EditText) views.findViewById(R.id.remark);
        TextView submit = (TextView) views.findViewById(R.id.submit);
        TextView re_submit = (TextView) views.findViewById(R.id.re_submit);
        final MyGridView gd = (MyGridView) views.findViewById(R.id.gd);

        // The empty-string prefix makes a null value show as the text "null" instead of throwing.
        tv_reason.setText("" + info.getResponse().getRefuse_reason());
        pz.setText("" + info.getResponse().getCredential_info());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Refilled in place, not replaced, because the same list instance is handed to the adapter
        // and to the photo viewer.
        list.clear();
        for (int i = 0; i < info.getResponse().getCredential_pic().size(); i++) {
            list.add(info.getResponse().getCredential_pic().get(i));
        }
        if (status.equals("0")) {
            title.setText("审核兑换赠品");
            // Review mode: the reason is hidden, and remark stays hidden until refuse is tapped.
            tv_reason.setVisibility(View.GONE);
            tv_reason_line.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
            re_submit.setVisibility(View.GONE);
        } else if (status.equals("1")) {
            title.setText("查看凭证");
            sh.setVisibility(View.GONE);
            tv_reason.setVisibility(View.GONE);
            tv_reason_line.setVisibility(View.GONE);
        } else {
            // Refusal mode: only the reason, the images and re_submit remain usable, so nothing
            // here calls submitP.
            title.setText("查看拒绝原因");
            refuse.setVisibility(View.GONE);
            pass.setVisibility(View.GONE);
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason_line.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
        }

        // The local adapter and gd shadow the fields of the same names; the activity's main grid
        // is not touched.
        GrideViewAdapter adapter = new GrideViewAdapter(list, this, false);
        gd.setAdapter(adapter);

        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DaiBanActivity.this, BigPhotoActivity1.class);
                // The photo viewer gets the full URL list and the tapped index, so it can start on
                // that image.
                intent.putStringArrayListExtra("url", list);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing reveals the remark box for a reason; pass hides it again but keeps its
                // text.
                remark.setVisibility(View.VISIBLE);
                shStatus = "2";
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remark.setVisibility(View.GONE);
                shStatus = "1";
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The remark text is sent even when passing. Example: tap refuse, type a reason,
                // tap pass, then submit, and status "1" goes out with that reason.
                submitP(info.getResponse().getId(), shStatus, remark.getText().toString().trim() + "");
            }
        });
        re_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the detail id to ChangePZActivity1; on return, onStart reloads the list.
                Intent intent = new Intent(DaiBanActivity.this, ChangePZActivity1.class);
                intent.putExtra("id", info.getResponse().getId());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(views);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Centres the dialog at 260dp wide, converted to pixels by ToastUtils.dp2px, with its
        // height wrapping the content.
        dialogWindow.setLayout(ToastUtils.dp2px(getApplication(), 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
