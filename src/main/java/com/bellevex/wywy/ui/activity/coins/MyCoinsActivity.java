/*
 * Shows the user's coin balance and routes taps to the coin-related screens. initData first shows
 * the cached "gold_count" value. Each onResume then fetches the balance on a background thread and
 * posts the result to the main thread. That result updates the balance and frozen-coin labels and
 * caches "gold_count" and "mall_url". The gift button later reads "mall_url". Several buttons are
 * gated by GoToDo.isMobileCheck, login state, or a cached "store_status".
 */
package com.bellevex.wywy.ui.activity.coins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.view.dialog.GoToDo;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金币
 */
public class MyCoinsActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.view)
    private View view;

    @ViewInject(R.id.tv_getCoins)
    private TextView tv_getCoins;
    @ViewInject(R.id.tv_coinNum)
    private TextView tv_coinNum;
    @ViewInject(R.id.tv_exchange)
    private TextView tv_exchange;
    @ViewInject(R.id.tv_lipin)
    private TextView tv_lipin;

    @ViewInject(R.id.tv_shouzhi)
    private TextView tv_shouzhi;

    @ViewInject(R.id.tv_getcoin)
    private TextView tv_getcoin;
    /**
     * Balance string from the cache, replaced by "0" when the cache holds nothing.
     */
    private String coin_num;
    @ViewInject(R.id.ydj)
    private TextView ydj;

    @ViewInject(R.id.tv_duihuan)
    private TextView tv_duihuan;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.fragment_coin, null);
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_primary), 0);
        // Must run before the listeners below are attached, since the @ViewInject fields stay null
        // until injection.
        ViewUtils.inject(this);
        tv_title.setText("我的金币");
        iv_back.setOnClickListener(backListener);
        tv_getCoins.setOnClickListener(this);
        tv_lipin.setOnClickListener(this);
        tv_shouzhi.setOnClickListener(this);
        tv_getcoin.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
        tv_duihuan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        coin_num = CacheUtils.getConstantsCache(context, "gold_count");
        // A null or empty cache shows "0" instead of a blank label until the server result
        // arrives.
        if (TextUtils.isEmpty(coin_num)) {
            coin_num = "0";
        }
        tv_coinNum.setText(coin_num);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again each time the screen becomes
        // visible, not only on first open.
        getCoinNum();
        // The badge on the income/expense entry is driven by the "coins_shouzhi_unread" key.
        badgeViewNum.setBadgeViewShow(tv_shouzhi, "coins_shouzhi_unread");
    }

    private void getCoinNum() {
        // The blocking request runs off the main thread, and views are touched only inside
        // runInMainThread.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "getCoinsSum");
                String str = MyHttpUtils.getJsonString(context, params, "api/",
                        "coins", "perfectUserDetail", false, false);
                // Only result_code "0" updates anything; any other code leaves the cached balance
                // on screen with no message.
                if ("0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                System.out.println(str);
                                // Expects Response.coin_info.coin_sum,
                                // Response.coin_info.fozen_coins and Response.mall_url. A missing
                                // key throws JSONException, caught below, and the steps stop
                                // partway. For example, if mall_url is absent, the balance is
                                // shown and cached, but the frozen label keeps its old text.
                                JSONObject jsonObject = new JSONObject(str).getJSONObject("Response");
                                tv_coinNum.setText(jsonObject.getJSONObject("coin_info").getString("coin_sum"));
                                // Cached so the next initData shows this balance before the next
                                // fetch completes.
                                CacheUtils.saveConstantsCache(context, "gold_count", jsonObject.getJSONObject("coin_info").getString("coin_sum"));
                                // Read by the gift click handler; until one fetch succeeds, that
                                // handler finds it empty.
                                CacheUtils.saveConstantsCache(context,"mall_url",jsonObject.getString("mall_url"));
                                ydj.setText("已冻结：" + jsonObject.getJSONObject("coin_info").getString("fozen_coins") + "枚");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.tv_exchange:
                if(GoToDo.isMobileCheck(context)){
                    // Cash exchange opens only when the cached store_status is exactly "6". The
                    // trimmed balance text is passed as "num", which may still be the cached value
                    // if the fetch has not returned.
                    if("6".equals(CacheUtils.getConstantsCache(context,"store_status"))){
                        //兑换现金
                        startActivity(new Intent(context, CoinsExchangeCashOrGetCashActivity.class)
                                .putExtra("title", getString(R.string.coins_exchange_cash))
                                .putExtra("num", tv_coinNum.getText().toString().trim()));
                    }else{
                        ToastUtils.showToast("请开通店铺并认证通过后才可以兑换现金！");
                    }
                }
                break;
            case R.id.tv_lipin:
                //兑换礼品
                if(GoToDo.isMobileCheck(context)){
                    // A logged-out user is sent to LoginActivity, and this screen is finished
                    // rather than kept in the back stack.
                    if(CacheUtils.getIsLogin(context)){
                        String mall_url = CacheUtils.getConstantsCache(context, "mall_url");
                        // An empty or absent URL shows a toast instead of opening the browser.
                        if(!TextUtils.isEmpty(mall_url)){
                            WebViewActivity.StartWebBrowse(context, mall_url);
                        }else{
                            ToastUtils.showToast("商城地址为空，请稍候刷新!");
                        }
                    }else{
                        ((Activity) context).startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                }
                break;
            case R.id.tv_shouzhi://金币收支
                startActivity(new Intent(context, CoinDetailActivity.class));
                break;
            case R.id.tv_getCoins://获取金币
                // Passes the displayed balance text, so it matches whatever tv_coinNum currently
                // shows.
                startActivity(new Intent(context, ShakeCoinsActivity.class)
                        .putExtra("coin_num", tv_coinNum.getText().toString().trim()));
                break;
            case R.id.tv_getcoin://购买金币
                if(GoToDo.isMobileCheck(context)) {
                    // Uses the same login gate as the gift button.
                    if(CacheUtils.getIsLogin(context)){
                        startActivity(new Intent(context, BuyCoinActivity.class));
                    }else{
                        ((Activity) context).startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                }
                break;
            case R.id.tv_duihuan://兑换记录
                startActivity(new Intent(context, CoinsExchangeListActivity.class));
                break;
        }
    }
}
