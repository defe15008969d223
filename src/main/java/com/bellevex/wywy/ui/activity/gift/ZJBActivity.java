/*
 * Shows an invite-reward screen. initView wires the click handlers, then getData fetches invite
 * page info on a worker thread and posts the result to the main thread. That result fills the text
 * views, renders one QR bitmap into two image views and passes up to five ranking entries to the
 * adapter. The menu action saves a capture of the ll layout to the gallery behind a progress
 * dialog. Sharing returns through onActivityResult, which hands the result to UMShareAPI.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.domain.ZJBInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.ZjbAdapter;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.shotScreen.ScreenShot;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 赚金币
 */

public class ZJBActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.sv)
    ScrollView sv;
    @ViewInject(R.id.yqm1)
    TextView yqm1;
    @ViewInject(R.id.desc)
    TextView desc;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.img1)
    ImageView img1;
    @ViewInject(R.id.hdgz)
    TextView hdgz;
    @ViewInject(R.id.send)
    ImageView send;
    @ViewInject(R.id.fired)
    ImageView fired;
    @ViewInject(R.id.lv)
    MyListView lv;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.friend)
    TextView friend;
    @ViewInject(R.id.yqm)
    TextView yqm;
    @ViewInject(R.id.getCoins)
    TextView getCoins;
    /**
     * Written by the worker thread in getData and read only inside the runnable that thread then
     * posts to the main thread.
     */
    ZJBInfo info;
    private ProgressDialog dialog;
    private RelativeLayout rlll;
    private StoreInfo storeInfo;
    ZjbAdapter adapter;
    /**
     * Backing list shared with ZjbAdapter; getData appends at most five entries to it and then
     * notifies the adapter.
     */
    ArrayList<ZJBInfo.ResponseBean.ListBean> list = new ArrayList<>();
    /**
     * Filled from the response's share info; the rules link opens whatever this holds, so it stays
     * empty until getData succeeds.
     */
    private String activity_rule_html = "";
    private String  mark="";
    /**
     * Invite code that the yqm click handler copies to the clipboard; it is set only after data
     * loads.
     */
    private String yqmStr="";

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_zjb, null);
    }

    @Override
    public void initView() {
        // Must run first, since every @ViewInject field used below is null until injection fills
        // it.
        ViewUtils.inject(this);

        yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(yqmStr);
                Toast.makeText(ZJBActivity.this, "已复制推荐码到剪切板", Toast.LENGTH_SHORT).show();
            }
        });
        tv_title.setText("赚金币");
        iv_back.setOnClickListener(backListener);
        tv_menu.setText("保存海报");
        tv_menu.setVisibility(View.VISIBLE);
        send.setOnClickListener(this);
        fired.setOnClickListener(this);
         // One dialog instance, shown and dismissed by every save tap.
         dialog = Dialog.getDialog(context, "", "正在保存...");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // The Handler is created on the main thread, so the capture runs there one second
                // after the dialog is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ScreenShot.getViewBitmap(ll);

                        // Only a successful save shows the success toast and recycles the bitmap;
                        // if savePicBySystem returns false, no toast appears.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (FileUtils.savePicBySystem(context, bitmap)) {
                                ToastUtils.showToast("保存成功，请到相册中查看");
                                bitmap.recycle();
                            }
                        } else {
                            ToastUtils.showToast("保存失败，请重新保存");
                        }

                        // Reached on every path, so the dialog closes whether or not the save
                        // worked.
                        dialog.dismiss();


                    }
                }, 1000);
            }
        };
        tv_menu.setOnClickListener(listener);
        // The adapter must exist before getData starts, because the posted runnable calls
        // notifyDataSetChanged on it.
        adapter = new ZjbAdapter(list, this);
        lv.setAdapter(adapter);
        getData();

        hdgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bellevex.wywy.ui.activity.WebViewActivity.StartWebBrowse(context,activity_rule_html);
            }
        });
    }
    /**
     * Measures the view with no size limit, lays it out at its measured size and returns its
     * drawing cache as the bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }
    @Override
    protected void onStart() {
        super.onStart();
        lv.setFocusable(false);
    }

    /**
     * The network call stays off the main thread, and every view update goes through
     * runInMainThread. If getJsonBean returns null, the screen is left as inflated.
     */
    private void getData() {
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpUtils.addParams(list, "cmd", "invite_page_info");
                info = (ZJBInfo) MyHttpUtils.getJsonBean(context, list,
                        "api/", "invite",
                        "invite_page_info", ZJBInfo.class, false, false, true, true);

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            yqmStr=info.getResponse().getInvite_code();
                            desc.setText("邀请好友扫码注册，您和好友各奖励" + info.getResponse().getDonate_coins() + "金币");
                            yqm.setText("复制你的推荐码：" + info.getResponse().getInvite_code());
                            yqm1.setText(info.getResponse().getInvite_code());
                            activity_rule_html=info.getResponse().getShare_info().getActivity_rule_html();
                            // The QR code is sized to img's current width, with dark grey modules
                            // on a white background; the height is read only for the log line.
                            int width = img.getWidth();
                            int heigh = img.getHeight();
                            Bitmap bitmap = new ScanQR().getQRBitmap(info.getResponse().getQr_code_url(), width, 0xff333333, 0xffffffff, 10);
                            System.out.println("" + width + heigh+"生成二维码图片"+bitmap);
                            img.setImageBitmap(bitmap);
                            // Both image views share the same bitmap instance.
                            img1.setImageBitmap(bitmap);
                            friend.setText("您已成功邀请" + info.getResponse().getInvite_success_num() + "位好友，共获得" + info.getResponse().getInvite_get_coins() + "金币。");
                            getCoins.setText("可以获得" + info.getResponse().getDonate_coins() + "枚金币奖励。");

                            // Copies only indices 0–4. A list of 8 entries adds 5, and a list of 3
                            // adds all 3. Nothing is cleared first, and getData is only called
                            // from initView.
                            for (int i = 0; i < info.getResponse().getList().size(); i++) {
                                if (i < 5) {
                                    ZJBActivity.this.list.add(info.getResponse().getList().get(i));
                                }
                            }
                            System.out.println("金币排行榜" + ZJBActivity.this.list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the two views that initView registered with this listener.
        switch (v.getId()) {
            case R.id.send:
                MyHttpUtilsHelp.showShareButton(this);
                break;
            case R.id.fired:
                startActivity(new Intent(this, YqedActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the UMeng share started from the send button receives its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
