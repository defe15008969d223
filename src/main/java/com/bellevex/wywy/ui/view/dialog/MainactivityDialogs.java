/*
 * Groups dialogs shown over an Activity. A nickname editor posts the new name to the server. A
 * prompt sends the user to location settings when GPS is off. A centred popup with a dimmed window
 * shows a web page and turns "client" links into screen launches. Network calls run on new
 * threads, and in the gift-change path the UI work returns through UIUtils.runInMainThread. After
 * the nickname or welcome dialog is shown, a cache flag is written to false.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.bank.AddBankCardNumActivity;
import com.bellevex.wywy.ui.activity.coins.ShakeCoinsActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MainactivityDialogs {

    /**
     * It must be an Activity rather than a plain Context, because setbg and showWelcomeDialog use
     * its window.
     */
    private Activity context;

    public MainactivityDialogs(Activity context) {
        this.context = context;
    }

    /*************************************************
     * 填写修改昵称
     *************************************************/
    public void changeNickNameDialog() {
        View view = View.inflate(context, R.layout.layout_dialog_edittext, null);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);

        // The watcher receives 20 and the field it watches; how it applies the limit lives in
        // LimitTextLengthWatcher.
        et_name.addTextChangedListener(new LimitTextLengthWatcher(20, et_name, null));
        // The label shows the nickname cached for the current user id, that is, the last value
        // saved locally.
        tv_name.setText(CacheUtils.getUserNick(context, CacheUtils.getUserId(context)));

        final AlertDialog menuDialog = new AlertDialog.Builder(context).create();
        menuDialog.setView(view);
        // This also blocks the back key, so only the two buttons close the dialog.
        menuDialog.setCancelable(false);// 设置点击外部不能取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked; input that is empty after
                // trimming is dropped without any message.
                menuDialog.dismiss();
                final String nick_name = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(nick_name)) {
                    new Thread() {
                        @Override
                        public void run() {
                            List<NameValuePair> params = new ArrayList<>();
                            MyHttpUtils.addParams(params, "nick_name", nick_name);
                            MyHttpUtils.addParams(params, "cmd", "upd");
                            // This is a blocking request, hence the background thread; it posts
                            // nick_name and cmd=upd to the user/perfectUserDetail endpoint under
                            // "api/".
                            String jsonString = MyHttpUtils
                                    .getJsonString(context, params, "api/", "user", "perfectUserDetail", false, false);

                            String result_code = MyHttpUtils.getStringByStr(jsonString, "result_code");
                            // Only result_code "0" counts as success; any other code leaves the
                            // cache unchanged and shows nothing.
                            if ("0".equals(result_code)) {
                                String userId = CacheUtils.getUserId(context);
                                CacheUtils.saveUserNick(context, userId, nick_name);
                                // Receivers of "have_deatil_position" get the user id after the
                                // new nickname is already cached.
                                context.sendBroadcast(new Intent().setAction("have_deatil_position").putExtra("user_id", userId));
                                ToastUtils.showToast("昵称修改成功");
                            }
                        }
                    }.start();
                }
            }
        });
        menuDialog.show();

        // Written as soon as the dialog is shown, whether or not the user saves a nickname.
        CacheUtils.saveConstantsCache(context, "tips_change_nike_name", false);
    }

    public void openGps() {
        // The prompt appears only while the GPS provider is disabled.
        if (!isOpenGps()) {
            String message = "开启GPS定位更精确，内容更丰富！";
            Dialog.commonOKCancelDialog(context, message, "去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // 系统默认的设置定位服务的界面
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no location settings screen exists, the same intent is retried with the
                    // general settings action; a second failure is ignored.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 找不到定位设置界面时打开系统设置
                        intent.setAction(Settings.ACTION_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (Exception ee) {
                        }
                    }
                }
            });
        }
    }

    //判断GPS是否打开
    public boolean isOpenGps() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location through the network provider alone still
        // reports false.
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); //开启了就是true,没开启是false
        return ok;
    }

    // 以弹窗形式显示欢迎网页，背景变暗
    public void showWelcomeDialog(final String url) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//上下文

        final PopupWindow popupWindow = new PopupWindow(context);

        View view = View.inflate(context, R.layout.layout_webview, null);
        final WebView webView = (WebView) view.findViewById(R.id.webView);

        // 根据屏幕大小 设置 w3 ：h 4.02
        int width = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽

        // The popup takes 80% of the screen width; for example, 1080 px gives 864 px.
        double newWidth = width * 0.8;// 计算出新的宽
        // This keeps a 3:4.02 ratio: 864 / 3 * 4.02 = 1157.76, which the int cast below turns into
        // 1157 px.
        double newHeight = newWidth / 3 * 4.02;// 根据比例计算出新的高

        // The size goes on the WebView's own layout params; the popup itself is WRAP_CONTENT, so
        // it takes this size plus the rest of the layout.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = (int) newHeight;
        layoutParams.width = (int) newWidth;

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through the icon triggers the dismiss listener below, which destroys the
                // WebView and restores the window alpha.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.myI("过滤到请求地址----->" + url);
                // Links beginning with "client" are never loaded. The keywords are checked in the
                // order below, and the first one found picks the screen; a client link with none
                // of them does nothing.
                if (url.startsWith("client")) {
                    //跳转 绑定手机
                    if (url.contains("bind_mobile")) {
                        context.startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd", "mobile_check"));
                    }
                    //跳转 摇一摇
                    else if (url.contains("shake_coin")) {
                        String gold_count = CacheUtils.getConstantsCache(context, "gold_count");
                        // The coin count comes from the cache and passes through getTextNotNull
                        // before being sent.
                        context.startActivity(new Intent(context, ShakeCoinsActivity.class).putExtra("coin_num", TextUtils.getTextNotNull(gold_count)));
                    }
                    //跳转  绑定银行卡
                    else if (url.contains("bind_card")) {
                        context.startActivity(new Intent(context, AddBankCardNumActivity.class));
                    }
                    //跳转 金币兑换
                    else if (url.contains("gift_change")) {
                        new Thread() {
                            @Override
                            public void run() {
                                List<NameValuePair> params = new ArrayList<>();
                                MyHttpUtils.addParams(params, "cmd", "getCoinsSum");
                                // Posts cmd=getCoinsSum to coins/perfectUserDetail;
                                // coin_info.coin_sum and the top-level mall_url are read only when
                                // result_code is "0".
                                String jsonString = MyHttpUtils.getJsonString(context, params, "api/", "coins", "perfectUserDetail", false, false);

                                String result_code = MyHttpUtils.getStringByStr(jsonString, "result_code");
                                if ("0".equals(result_code)) {
                                    final String stringByObj = MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(jsonString, "coin_info"), "coin_sum");
                                    final String mall_url = MyHttpUtils.getStringByStr(jsonString, "mall_url");

                                    // Opening the mall page and saving both cache values happen on
                                    // the main thread, and only when coin_sum is non-empty.
                                    UIUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!android.text.TextUtils.isEmpty(stringByObj)) {
                                                WebViewActivity.StartWebBrowse(context, mall_url);
                                                CacheUtils.saveConstantsCache(context, "gold_count", stringByObj);
                                                CacheUtils.saveConstantsCache(context, "mall_url", mall_url);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                } else {
                    // Every other link loads in this same WebView rather than leaving the app.
                    view.loadUrl(url);
                }

                // Returning true tells the WebView the app has handled the URL itself, for both
                // branches.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 关闭越界滚动效果

        WebSettings setting = webView.getSettings();
        // JavaScript, file access and DOM storage are enabled for the page, while zoom is off and
        // the layout is single-column.
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(false);//设置是否支持缩放
        setting.setSupportZoom(false);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(false);// 设置webview推荐使用的窗口，使html界面自适应屏幕
        setting.setAllowFileAccess(true);// 设置可以访问文件
        setting.setDomStorageEnabled(true);// 设置本地存储
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 加载一个网页
        webView.loadUrl(url);

        popupWindow.setBackgroundDrawable(new ColorDrawable(UIUtils.getResources().getColor(R.color.none_color))); //设置PopupWindow 弹出窗体的背景
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);//设置是否响应touch事件 主要用于dismiss
        // Touches outside the popup do not close it; the close icon does.
        popupWindow.setOutsideTouchable(false);//false 设置控制点击PopupWindow外面消失
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //监听图层消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                //释放缓存 并销毁
                webView.clearCache(true);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();

                setbg(1f);
            }
        });

        // Makes the activity window half transparent before showing the popup; the dismiss
        // listener puts it back to 1f.
        setbg(0.5f);

        popupWindow.update();

        View rootview = context.getWindow().getDecorView();
        // Centred over the activity's decor view with no offset.
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        // Written right after showing; the meaning of the extra false argument lies in CacheUtils.
        CacheUtils.saveConstantsCache(context, "showWelcomeDialog", false, false);
    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND: 0.5f makes the window half
     * transparent and 1f opaque. It returns the same activity, which no caller here uses.
     */
    private Activity setbg(float bg) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bg; // 0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        return context;
    }

}
