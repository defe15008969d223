/*
 * Shows the owner's store home page, where each entry is allowed or refused by the store's status
 * code. `onResume` calls `setStoreStatus`, which first takes the cached code and then replaces it
 * with the server's reply, also updating the status label. `onClick` checks that shared
 * `store_status` field before opening a screen or showing a toast. `initView` injects the views
 * and finds the cashier shortcuts; `initData` attaches their click handlers. The top-right menu
 * icon starts the QR scanner, and its result is passed to `ScanQR`.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.storemanager.activity.BreanchManagerActivity;
import com.bellevex.wywy.storemanager.activity.CashierMangerActivity;
import com.bellevex.wywy.storemanager.activity.StoreTradeBillActivity;
import com.bellevex.wywy.storemanager.activity.SummaryAndTrend;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.gift.GiftListActivity;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的店铺首页
 *
 */
public class MyStoreActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Menu icon; `initView` makes it visible, gives it a screen image and uses it to start the QR
     * scanner.
     */
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.tv_lipin)
    private TextView tv_lipin;
    @ViewInject(R.id.tv_huiyuanka)
    private TextView tv_huiyuanka;
    @ViewInject(R.id.ll_renzheng)
    private LinearLayout ll_renzheng;
    @ViewInject(R.id.tv_stroe_status)
    private TextView tv_stroe_status;
    @ViewInject(R.id.tv_set_vip)
    private TextView tv_set_vip;
    @ViewInject(R.id.tv_xiaoquan)
    private TextView tv_xiaoquan;

    /**
     * Status code as a string, read by every gated branch of `onClick`; it holds the cached value
     * until the server reply overwrites it.
     */
    private String store_status;
    /**
     * Written from the background thread started for the preview button.
     */
    private StoreInfo storeInfo;
    @ViewInject(R.id.tv_storeqr)
    private TextView tv_storeqr;
    //消息提示
    private BadgeViewNum badgeViewNum;

    /**
     * The base activity uses this inflated layout as the screen's content.
     */
    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_myshopinfo,null);
    }

    @Override
    public void initView() {
        // The annotated fields stay null until this injection runs, so it must come before any
        // `setOnClickListener` call below.
        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        iv_menu.setOnClickListener(this);
        tv_yulan.setOnClickListener(this);
        tv_zhuangxiu.setOnClickListener(this);
        tv_lipin.setOnClickListener(this);
        tv_huiyuanka.setOnClickListener(this);
        ll_renzheng.setOnClickListener(this);
        tv_storeqr.setOnClickListener(this);
        tv_set_vip.setOnClickListener(this);
        tv_xiaoquan.setOnClickListener(this);

        tv_title.setText("我的店铺");
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setImageResource(R.drawable.btn_screen_selector);

        // Created once here; `onResume` reuses it for the gift entry's badge.
        badgeViewNum = new BadgeViewNum(context);
        setCashierView();
    }

    /**
     * Cashier shortcuts are looked up with `findViewById` instead of injection.
     */
    TextView  breanchManager,banlanceBtn,summaryBtn,cachierBtn;

    private void setCashierView(){
        breanchManager = (TextView)findViewById(R.id.layout_cashier_manager_breanch);
        banlanceBtn = (TextView)findViewById(R.id.layout_cashier_manager_banlance);
        summaryBtn = (TextView)findViewById(R.id.layout_cashier_manager_summary);
        cachierBtn = (TextView)findViewById(R.id.layout_cashier_manager_cachier);
    }

    /**
     * Needs `setCashierView` to have filled the four fields first, or these calls throw a
     * NullPointerException.
     */
    private void setClicker(){
        breanchManager.setOnClickListener(this);
        banlanceBtn.setOnClickListener(this);
        summaryBtn.setOnClickListener(this);
        cachierBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a status changed elsewhere is fetched again.
        setStoreStatus();
        //消息提示
        badgeViewNum.setBadgeViewShow(tv_lipin, "store_lipin_shenhe_unread");
        // Sets the unread count for the certification key back to 0.
        BadgeViewNum.setUnreadNum(context, "store_renzheng_unread",0);
    }

    private void setStoreStatus() {
        // Keeps the gates in `onClick` working with the last cached code while the request is
        // still pending.
        store_status = CacheUtils.getConstantsCache(context, "store_status");
        MyHttpUtilsHelp.setShopShow(context,new ResponseCallBack<String>() {
            @Override
            public void callback(final String result) throws Exception {
                // The reply arrives on a worker thread, so the label is set on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Overwrites the field even with an empty value; an empty value blanks the
                        // label and fails every `"6"` check.
                        store_status = MyHttpUtils.getStringByStr(result, "status");
                        if (!TextUtils.isEmpty(store_status)) {
                            // Several codes share a label: "0" and "3" both show the same review
                            // text.
                            if ("-2".equals(store_status)) {
                                tv_stroe_status.setText("已关闭");
                            } else if ("-1".equals(store_status)) {
                                tv_stroe_status.setText("已拒绝");
                            } else if ("0".equals(store_status)) {
                                tv_stroe_status.setText("审核中");
                            } else if ("1".equals(store_status)) {
                                tv_stroe_status.setText("未认证");
                            } else if ("2".equals(store_status)) {
                                tv_stroe_status.setText("未开通");
                            } else if ("3".equals(store_status)) {
                                tv_stroe_status.setText("审核中");
                            } else if ("4".equals(store_status)) {
                                tv_stroe_status.setText("认证中");
                            } else if ("5".equals(store_status)) {
                                tv_stroe_status.setText("认证未通过");
                            } else if ("6".equals(store_status)) {
                                tv_stroe_status.setText("认证通过");
                            }else{
                                tv_stroe_status.setText("");
                            }
                        }else{
                            tv_stroe_status.setText("");
                        }
                    }
                });
            }
        });
    }

    @ViewInject(R.id.tv_yulan)
    private TextView tv_yulan;
    @ViewInject(R.id.tv_zhuangxiu)
    private TextView tv_zhuangxiu;

    @Override
    public void initData() {

        // Only the cashier shortcuts are wired here; all other click handlers were set in
        // `initView`.
        setClicker();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any button's action runs.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.tv_yulan:
                // Declared final so the anonymous thread below can read it.
                final String store_id = CacheUtils.getConstantsCache(context, "store_id");
                // Preview is blocked only for codes -1, 0, 2 and 3. "-2", "1", "4", "5", "6" and
                // an empty status all pass. For example, status "5" with a stored store id goes on
                // to the request.
                if (!TextUtils.isEmpty(store_id) && !"-1".equals(store_status) && !"0".equals(store_status) && !"2".equals(store_status) && !"3".equals(store_status)) {
                    // The blocking HTTP call runs on a new thread, off the main thread.
                    new Thread() {
                        public void run() {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            MyHttpUtils.addParams(params, "cmd", "get_store");
                            MyHttpUtils.addParams(params, "store_id", store_id);
                            storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context, params, "api/" , "store", "get_store", StoreInfo.class, false, true, true, true);
                            if (storeInfo != null && !TextUtils.isEmpty(storeInfo.Response.store_url)) {
                                String store_url = storeInfo.Response.store_url;
                                // Caches the returned store URL under "store_url" before opening
                                // the page.
                                CacheUtils.saveConstantsCache(context, "store_url", store_url);
                                // Packs the page URL and the four share fields into the object
                                // that `WebViewActivity` receives.
                                WebViewNeedMsg webInfo = new WebViewNeedMsg(storeInfo.Response.store_url,
                                        storeInfo.Response.title_transmit, storeInfo.Response.content_transmit,
                                        storeInfo.Response.url_transmit, storeInfo.Response.img_url_transmit);
                                WebViewActivity.StartWebBrowse(context,webInfo);
                            } else {
                                ToastUtils.showToast("店铺信息获取失败");
                            }
                        }
                    }.start();
                } else {
                    ToastUtils.showToast("审核通过后才可以预览店铺！");
                }
                break;
            case R.id.tv_zhuangxiu:
                String store_id2 = CacheUtils.getConstantsCache(context, "store_id");
                // Decorating the store needs a cached store id and status "6".
                if (!TextUtils.isEmpty(store_id2) &&  "6".equals(store_status)) {
                    startActivity(new Intent(context, SettingMyStore.class));
                } else {
                    ToastUtils.showToast("认证通过后才可以装修店铺！");
                }
                break;

            case R.id.ll_renzheng:
                // Certification opens for codes 1, 5, 0, 3 and 4. Code 6 gets an "already passed"
                // toast, and any other code, including empty, is told to wait for review.
                if("1".equals(store_status)|| "5".equals(store_status)  ||"0".equals(store_status)|| "3".equals(store_status)||"4".equals(store_status)){
                    startActivity(new Intent(context, AuthenticStoreActivity.class));
                }else if("6".equals(store_status)){
                    ToastUtils.showToast("您的店铺认证已通过！");
                }else{
                    ToastUtils.showToast("请等待店铺审核通过后再进行认证！");
                }
                break;
            case R.id.tv_storeqr:
                // The QR code, gift, discount and membership-card entries all open only at status
                // "6".
                if( "6".equals(store_status)){
                    startActivity(new Intent(context, StoreQrActivity.class));
                }else{
                    ToastUtils.showToast("认证通过后才可以查看二维码！");
                }
                break;
            case R.id.tv_lipin:
                if( "6".equals(store_status)){
                    Intent intent = new Intent(context, GiftListActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast("认证通过后才可以查看或新增赞助优惠券！");
                }
                break;
            // Opens without any status check.
            case R.id.tv_xiaoquan://跳转校圈
                Intent intent = new Intent(this,XiaoQuanActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set_vip:
                if( "6".equals(store_status)){
                    Intent intent1 = new Intent(context,VipDiscountSettingActivity.class);
                    startActivity(intent1);
                }else{
                    ToastUtils.showToast("认证通过后才可以设置优惠信息！");
                }
                break;
            case R.id.tv_huiyuanka:
                if( "6".equals(store_status)){
                    Intent intent1 = new Intent(context,VIPCardManageActivity.class);
                    startActivity(intent1);
                }else{
                    ToastUtils.showToast("认证通过后才可以查看或新增会员卡！");
                }
                break;

            case R.id.layout_cashier_manager_breanch://分店管理
                startActivity(new Intent(this, BreanchManagerActivity.class));
                break;
            case R.id.layout_cashier_manager_banlance://流水账单
                // Every cashier shortcut passes branch id "0". The bill and summary screens also
                // get different `collectionType` values, "2" and "1".
                startActivity(new Intent(this, StoreTradeBillActivity.class).putExtra("storeBranchId","0").putExtra("collectionType","2"));
                break;
            case R.id.layout_cashier_manager_summary://汇总
                startActivity(new Intent(this, SummaryAndTrend.class).putExtra("storeBranchId","0").putExtra("collectionType","1"));
                break;
            case R.id.layout_cashier_manager_cachier://收银员管理
                startActivity(new Intent(this, CashierMangerActivity.class).putExtra("storeBranchId","0"));
                break;
            case R.id.iv_menu:
                Intent intent2 = new Intent();
                intent2.setClass(context, MipcaActivityCapture.class);
                // If a scanner instance is already in the task, the activities above it are
                // cleared instead of stacking a new one.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Constants.SCANNIN_GREQUEST_CODE is the one handled in onActivityResult.
                startActivityForResult(intent2, Constants.SCANNIN_GREQUEST_CODE);
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//扫描二维码回来，请求码为22
        // Every result is passed to `ScanQR` unfiltered, including its request code and result
        // code.
        new ScanQR().showData(requestCode,resultCode,data,context);
    }
}
