package com.bellevex.wywy.ui.activity.gift;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ZPJLInfo1;
import com.bellevex.wywy.base.domain.ZPJLInfo1.Info1;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.chat.adapter.ZPDHJLAdapter;
import com.bellevex.wywy.chat.adapter.ZPDHJLAdapter1;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.ILoadingLayout;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠品兑换记录
 */
public class ZenPinDuiHuanJiLu extends MyBaseActivity implements
        OnClickListener {
    @ViewInject(R.id.recieve)
    TextView recieve;
    @ViewInject(R.id.apply)
    TextView apply;
    @ViewInject(R.id.gd)
    PullToRefreshGridView gd;
    /**
     * data holds the received tab (wait_deal_log), and data1 holds the apply tab (my_apply_log).
     */
    List<Info1> data = new ArrayList<Info1>();
    List<Info1> data1 = new ArrayList<Info1>();
    ZPDHJLAdapter adapter;
    ZPDHJLAdapter1 adapter1;
    /**
     * One page counter is shared by both tabs. Every tab switch or pull-down sets it back to 0,
     * and page 0 makes the next response replace the list instead of appending to it.
     */
    int page = 0;
    @ViewInject(R.id.line1)
    TextView line1;
    @ViewInject(R.id.lin2)
    TextView lin2;
    private Dialog dialog;
    ArrayList<String> list = new ArrayList<String>();
    /**
     * Review result sent by submit. Each dialog starts it at "1"; it is changed only by the
     * refuse button ("2") and the pass button ("1").
     */
    String shStatus = "1";
    String push;

    @Override
    public View getView() {
        View view = View.inflate(this, R.layout.activity_zpdhjl, null);
        return view;
    }

    /**
     * Resets both tab headers, so onClick can then highlight only the chosen one.
     */
    private void clear() {
        recieve.setTextColor(getResources().getColor(R.color.black));
        apply.setTextColor(getResources().getColor(R.color.black));
        line1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
    }

    /**
     * This is either "recieve" or "apply". It chooses the list, endpoint and tap behaviour for the
     * shared grid.
     */
    String type = "recieve";

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("赠品兑换申请记录");
        iv_back.setOnClickListener(backListener);
        recieve.setOnClickListener(this);
        apply.setOnClickListener(this);
        initIndicator();
        adapter = new ZPDHJLAdapter(data, this);
        adapter1 = new ZPDHJLAdapter1(data1, this);
        adapter.setMyItemClickListener(new ZPDHJLAdapter.MyItemClickListener() {

            @Override
            public void myItemClick(int position) {
                // Statuses "0", "1" and "2" all open the dialog in mode "1". Any other status
                // ignores the tap.
                if (data.get(position).status.equals("0")) {
                    ckpz(position, data.get(position).status, data, "1");
                } else if (data.get(position).status.equals("1")) {
                    ckpz(position, data.get(position).status, data, "1");
                } else if (data.get(position).status.equals("2")) {
                    ckpz(position, data.get(position).status, data, "1");
                }
            }
        });
        adapter1.setMyItemClickListener(new ZPDHJLAdapter1.MyItemClickListener() {
            @Override
            public void myItemClick(int position) {
                // On the apply tab only refused records (status "2") open the dialog.
                if (data1.get(position).status.equals("2")) {
                    ckpz(position, data1.get(position).status, data1, "2");
                }
            }
        });
        gd.setAdapter(adapter);
        gd.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                if (type.equals("recieve")) {
                    page = 0;
                    data.clear();
                    getGift();
                } else {
                    page = 0;
                    data1.clear();
                    getGift1();
                }
                // This runs straight after the fetch thread starts, so the refresh indicator stops
                // before the data arrives.
                gd.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (type.equals("recieve")) {
                    page++;
                    getGift();
                } else {
                    page++;
                    getGift1();
                }
                gd.onRefreshComplete();
            }
        });
        gd.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // On the received tab a tap always opens the gift page. On the apply tab, status
                // "1" opens the coupon list and any other status opens the gift page.
                if (type.equals("recieve")) {

                    WebViewActivity.StartWebBrowse(context,
                            data.get(position).gift_info_url);
                } else if (data1.get(position).status.equals("1")) {
                    startActivity(new Intent(ZenPinDuiHuanJiLu.this,
                            MyCouponActivity.class));
                } else {
                    WebViewActivity.StartWebBrowse(context, data1.get(position).gift_info_url);
                }
            }
        });
        // A "push" extra opens the screen on the apply tab. onStart then loads my_apply_log
        // instead of wait_deal_log.
        if (getIntent().getStringExtra("push") != null) {
            push = getIntent().getStringExtra("push");
            if (push.equals("push")) {
                clear();
                apply.setTextColor(getResources().getColor(R.color.color_primary));
                lin2.setVisibility(View.VISIBLE);
                type = "apply";
                page = 0;
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        // Refetches the current tab every time the activity becomes visible. This includes
        // returning from ChangePZActivity1 or the photo viewer, so changes made there show up.
        super.onStart();
        if (type.equals("recieve")) {
            getGift();
        } else {
            getGift1();
        }
    }

    /**
     * Loads one page of wait_deal_log into data. The network call runs on a worker thread, and the
     * list is changed on the main thread because the adapter reads it there.
     */
    private void getGift() {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "wait_deal_log");
                MyHttpUtils.addParams(params, "page_no", page + "");

                final ZPJLInfo1 Info = (ZPJLInfo1) MyHttpUtils.getJsonBean(
                        context, params, "api/", "exchange_apply",
                        "wait_deal_log", ZPJLInfo1.class, false, false,
                        true, true);
                // If the response is missing or result_code is not "0", nothing happens and the
                // current list stays as it is.
                if (Info != null
                        && "0".equals(Info.Response.result_code)) {
                    UIUtils.runInMainThread(new Runnable() {

                        @Override
                        public void run() {
                            System.out.println("我的赠品" + Info.Response.list);
                            // Both tabs share one grid, so each response attaches its own adapter
                            // before changing that adapter's list.
                            gd.setAdapter(adapter);
                            if (page == 0) {
                                // The list is cleared here on the main thread as well as on
                                // pull-down, because a tab click resets page without clearing.
                                data.clear();
                            }
                            for (int i = 0; i < Info.Response.list.size(); i++) {
                                data.add(Info.Response.list.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            ;
        }.start();
    }

    /**
     * Loads one page of my_apply_log into data1, following the same threading rule as getGift.
     */
    private void getGift1() {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "my_apply_log");
                MyHttpUtils.addParams(params, "page_no", page + "");

                final ZPJLInfo1 Info = (ZPJLInfo1) MyHttpUtils.getJsonBean(
                        context, params, "api/", "exchange_apply",
                        "my_apply_log", ZPJLInfo1.class, false, false,
                        true, true);
                if (Info != null
                        && "0".equals(Info.Response.result_code)) {
                    UIUtils.runInMainThread(new Runnable() {

                        @Override
                        public void run() {
                            System.out.println("我的赠品" + Info.Response.list);
                            gd.setAdapter(adapter1);
                            if (page == 0) {
                                data1.clear();
                            }
                            for (int i = 0; i < Info.Response.list.size(); i++) {
                                data1.add(Info.Response.list.get(i));
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
                }
            }

            ;
        }.start();
    }

    @Override
    public void onClick(View v) {
        clear();
        switch (v.getId()) {
            case R.id.recieve:
                recieve.setTextColor(getResources().getColor(R.color.color_primary));
                line1.setVisibility(View.VISIBLE);
                type = "recieve";
                page = 0;
                getGift();
                break;
            case R.id.apply:
                apply.setTextColor(getResources().getColor(R.color.color_primary));
                lin2.setVisibility(View.VISIBLE);
                type = "apply";
                page = 0;
                getGift1();
                break;
            default:
                break;
        }

    }

    /**
     * Header labels belong to pull-down refresh, and footer labels belong to pull-up loading of
     * the next page.
     */
    private void initIndicator() {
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
     * Builds and shows the voucher dialog for one record. A status of "0" shows the pass and
     * refuse review controls. "1" only shows the voucher. Any other status shows the refusal
     * reason. A type of "1" means the record came from data and "2" means it came from data1.
     * Re-submit is hidden for type "1", and for type "2" when apply_again_flag is "1".
     */
    private void ckpz(final int position, String status, final List<Info1> data,
                      final String type) {
        shStatus = "1";
        dialog = new Dialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ckpz, null);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        ImageView img = (ImageView) dialogView.findViewById(R.id.close);
        TextView view1 = (TextView) dialogView.findViewById(R.id.tv_pz);
        TextView pz = (TextView) dialogView.findViewById(R.id.pz);
        TextView tv_reason = (TextView) dialogView.findViewById(R.id.reason);
        final TextView tv_reason_line = (TextView) dialogView
                .findViewById(R.id.tv_reason_line);
        LinearLayout sh = (LinearLayout) dialogView.findViewById(R.id.sh);
        final TextView refuse = (TextView) dialogView.findViewById(R.id.refuse);
        final TextView pass = (TextView) dialogView.findViewById(R.id.pass);
        final EditText remark = (EditText) dialogView.findViewById(R.id.remark);
        TextView submit = (TextView) dialogView.findViewById(R.id.submit);
        final TextView re_submit = (TextView) dialogView
                .findViewById(R.id.re_submit);
        // This local gd hides the gd field. It is the voucher picture grid inside the dialog, not
        // the record grid.
        final MyGridView gd = (MyGridView) dialogView.findViewById(R.id.gd);
        tv_reason.setText(data.get(position).refuse_reason);
        pz.setText(data.get(position).credential_info);

        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // list is a shared field, refilled each time a dialog opens. The photo viewer is handed
        // this same list, so it always shows the pictures of the most recently opened record.
        list.clear();
        for (int i = 0; i < data.get(position).credential_pic.size(); i++) {
            list.add(data.get(position).credential_pic.get(i));
        }
        if (status.equals("0")) {
            title.setText("审核兑换赠品");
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
            if (type.equals("1")) {
                re_submit.setVisibility(View.GONE);
            } else {
                if (data.get(position).apply_again_flag.equals("1")) {
                    re_submit.setVisibility(View.GONE);
                }
            }
            title.setText("查看拒绝原因");
            refuse.setVisibility(View.GONE);
            pass.setVisibility(View.GONE);
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason_line.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
        }
        // This local adapter hides the adapter field and shows the shared list.
        GrideViewAdapter adapter = new GrideViewAdapter(this.list, ZenPinDuiHuanJiLu.this, false);
        gd.setAdapter(adapter);
        gd.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the viewer at the tapped picture. This position is the picture index, not
                // the record index of ckpz.
                startActivity(new Intent(ZenPinDuiHuanJiLu.this,
                        BigPhotoActivity1.class)
                        .putStringArrayListExtra("url", list).putExtra(
                        "position", position));
            }
        });
        refuse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                remark.setVisibility(View.VISIBLE);
                shStatus = "2";
            }
        });

        pass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                remark.setVisibility(View.GONE);
                shStatus = "1";
            }
        });
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request is sent. The trimmed remark goes out as
                // refuse_reason whatever shStatus is, including any text typed before pass hid the
                // field.
                submitP(data.get(position).id, shStatus, remark.getText()
                        .toString().trim() + "", type);
            }
        });
        re_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenPinDuiHuanJiLu.this, ChangePZActivity1.class);
                intent.putExtra("id", data.get(position).id);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog is 260dp wide, and its height follows its content.
        dialogWindow.setLayout(
                ToastUtils
                        .dp2px(
                                ZenPinDuiHuanJiLu.this
                                        .getApplication(),
                                260.0F), LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Sends the review result. type picks which list is reloaded on success: "1" reloads data,
     * anything else reloads data1.
     */
    private void submitP(final String id, final String status,
                         final String reason, final String type) {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "check_donate");
                MyHttpUtils.addParams(params, "id", id);
                MyHttpUtils.addParams(params, "status", status);
                MyHttpUtils.addParams(params, "refuse_reason", reason);
                final String info = MyHttpUtils.getJsonString(context,
                        params, "api/", "exchange_apply", "check_donate",
                        false, false, true, true);
                System.out.println(type + "=type审核审核审核" + info);
                if (info != null) {
                    UIUtils.runInMainThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Expects {"Response": {"result_code", "message"}}. A parse error
                                // is only printed, and a null response gives the user no feedback.
                                JSONObject jsonObject1 = new JSONObject(
                                        info).getJSONObject("Response");
                                System.out.println();
                                if ("0".equals(jsonObject1.getString("result_code"))) {
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(ZenPinDuiHuanJiLu.this, "审核成功",
                                            0).show();
                                    if (type.equals("1")) {
                                        getGift();
                                    } else {
                                        getGift1();
                                    }
                                } else {
                                    Toast.makeText(ZenPinDuiHuanJiLu.this,
                                            jsonObject1.getString("message"),
                                            0).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            ;
        }.start();
    }
}
