/*
 * Sets up an embedded web page for WebViewActivity: it tunes a WebView's settings and user agent,
 * and builds a WebViewClient and WebChromeClient that drive the activity's progress bar, title,
 * close and menu buttons and native JavaScript dialogs. Links whose URL starts with the CILENT
 * prefix are never loaded. They are URL-decoded and routed by client() to native actions such as
 * login, store application, following an account or sharing. Both clients and the activity
 * reference are held by this object, so callers must create it, call setWebSettings and install
 * the two clients returned by the getters.
 */
package com.bellevex.wywy.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.activity.store.FastApplyStoreActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.dialog.GoToDo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewSettings {

    /**
     * URL prefix that marks a link as a native command instead of a page to load.
     */
    public static final String CILENT = "client";
    private WebViewClient webClient;
    private WebViewActivity mContext;
    private WebViewNeedMsg mWebInfo;
    private WebChromeClient webChromeClient;
    private String status;

    public WebViewSettings(WebViewActivity context,
                           WebViewNeedMsg webViewInfo) {

        // Both clients are built before mContext is assigned at the end of the constructor. Their
        // callbacks only read mContext when the WebView invokes them, which happens after
        // construction.
        this.webClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {

                // Every URL is handled here and true is always returned. Command URLs are
                // dispatched natively, and any other URL is reloaded in this same WebView rather
                // than handed to another app.
                if (url.startsWith(CILENT)) {

                    // Escapes any '%' not followed by two hex digits, so URLDecoder does not
                    // reject the string. For example "50%off" becomes "50%25off", which decodes
                    // back to "50%off".
                    String str = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");

                    String str1 = null;
                    try {
                        str1 = URLDecoder.decode(str, "UTF-8");
                        LogUtils.myI("过滤到请求地址url----->" + str1);
                        if(str1.contains("go_credentialinfo_page")&& str1.contains("id")){
                            int idEnd = str1.indexOf("&share_user_id=");
                            WebViewActivity.id = str1.substring(str1.indexOf("id=")+"id=".length(), idEnd >= 0 ? idEnd : str1.length());
                            WebViewActivity.shareUserId = idEnd >= 0 ? str1.substring(str1.indexOf("share_user_id=")+"share_user_id=".length(),str1.length()) : "";
                        }

                        // Only reached when decoding succeeds. If the charset is rejected, the
                        // exception is printed and the link does nothing.
                        client(str1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mContext.pb != null) {
                    mContext.pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mContext.pb != null
                        && mContext.pb.getVisibility() == View.VISIBLE) {
                    mContext.pb.setVisibility(View.GONE);
                }
                // When the WebView has history, the close button replaces the menu button; on the
                // first page the menu button is shown instead.
                if (view.canGoBack()) {
                    mContext.tv_close.setVisibility(View.VISIBLE);
                    mContext.tv_menu.setVisibility(View.GONE);
                } else {
                    mContext.tv_close.setVisibility(View.GONE);
                    mContext.tv_menu.setVisibility(View.VISIBLE);
                }
            }
        };

        this.webChromeClient = new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    // A title equal to this fixed text hides the activity's content frame.
                    if("找不到页面".equals(title)){
                        mContext.fl_content.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Titles longer than ten characters are cut to their first ten plus "...", so a
                // 14-character title is shown as 13 characters.
                if (title.length() > 10) {
                    title = title.substring(0,10) + "...";
                }
                if(mContext!=null){
                    mContext.tv_title.setText(title);
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mContext.pb != null) {
                    mContext.pb.setProgress(newProgress);
                    // The bar is hidden once loading reaches 100, in addition to the hide in
                    // onPageFinished.
                    if (newProgress == 100) {
                        mContext.pb.setVisibility(View.GONE);
                    }
                }
            }

            // Returning true means the app shows the dialog itself. The page's script only resumes
            // once result.confirm() or cancel() is called from a button.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {

                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                b.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, final JsPromptResult result) {

                // Works like onJsConfirm, but with an input field prefilled with the page's
                // default value. Confirming returns the edited text to the script.
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("提示");
                b.setMessage(message);

                final EditText etName = new EditText(mContext);
                etName.setText(defaultValue);

                b.setView(etName);

                b.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm(etName.getText().toString());
                            }
                        });

                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                b.show();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When a page asks to close its window, the WebView steps back in its history
                // instead.
                window.goBack();
            }

        };
        this.mWebInfo = webViewInfo;
        this.mContext = context;
    }

    /**
     * Same setup as the two-argument constructor, and also stores the given status string.
     */
    public WebViewSettings(WebViewActivity context, WebViewNeedMsg webInfo, String status) {
        this(context, webInfo);
        this.status = status;
    }



    /**
     * Only configures the WebView and its download and long-click handling. The clients from
     * getWebClient and getWebChromeClient must still be set on the view by the caller.
     */
    public WebSettings setWebSettings(WebView mWebView) {
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //是否使用内置的缩放工具类
        webSettings.setBuiltInZoomControls(false);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否自适应屏幕宽
        webSettings.setLoadWithOverviewMode(true);
        //设置和页面的自适应屏幕宽
        webSettings.setUseWideViewPort(true);
        //是否允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        //UA协议
        String ua = webSettings.getUserAgentString();
        PhoneInfo localInfo = BaseApplication.getInstance().getPhoneInfo();
        StringBuffer sb = new StringBuffer();
        sb.append(ua)
                .append("/")
                .append(localInfo.getClient_agent())
                .append("/")
                .append(localInfo.getCopyRightId())
                .append("/tzqdz");
        webSettings.setUserAgentString(sb.toString());
        //加载模式：不使用缓存，只从网络获取数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不使用应用缓存
        webSettings.setAppCacheEnabled(false);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Starts the page at 60 percent zoom.
        mWebView.setInitialScale(60);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press stops the WebView's default long-press behaviour,
                // such as text selection.
                return true;
            }
        });

        return webSettings;
    }

    public WebViewClient getWebClient() {
        return webClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }


    /**
     * Routes a decoded command URL by substring, checking keywords in this order. The first match
     * wins, and a URL with no known keyword shares the current page info.
     */
    private void client(String url) {
        if (url.contains("bind_mobile")) {
            mContext.startActivity(new Intent(mContext,
                    SelectBankActivity.class).putExtra("cmd", "mobile_check"));
        } else if (url.contains("register_store")) {
            // Nothing happens here unless GoToDo.isMobileCheck passes. A logged-in user with
            // store_status "0" or "1" only gets a toast; any other status opens the store
            // application screen. A user who is not logged in is sent to login, and this activity
            // is finished.
            if (GoToDo.isMobileCheck(mContext)) {
                if (CacheUtils.getIsLogin(mContext)) {
                    String store_status = CacheUtils.getConstantsCache(mContext, "store_status");
                    if ("0".equals(store_status)) {
                        ToastUtils.showToast(mContext, "您的店铺正在审核中");
                    } else if ("1".equals(store_status)) {
                        ToastUtils.showToast(mContext, "您已开通店铺");
                    } else {
                        mContext.startActivity(new Intent(mContext, FastApplyStoreActivity.class));
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    mContext.finish();
                }

            }
        } else if (url.contains("follow_account")) {
            BaseApplication.addRequest(new Runnable() {
                @Override
                public void run() {
                    MyHttpUtilsHelp bhh = new MyHttpUtilsHelp(mContext);
                    boolean isOK = bhh.startAddUser(url.substring(url.lastIndexOf("/") + 1));
                    if (isOK) {
                        ToastUtils.showToast("关注成功!");
                        mContext.sendBroadcast(new Intent().setAction("UPDATECONTACTS"));
                    }
                }
            });

        } else if (url.contains("share_add_coins")) {
            // 分享
            String share_url = Utils.getValueByName(url, "share_url");
            String share_title = Utils.getValueByName(url, "share_title");
            String share_img = Utils.getValueByName(url, "share_img");
            String share_content = Utils.getValueByName(url, "share_content");
            // Shares with the page's own title, content, image and URL parameters when share_url
            // is present; otherwise it falls back to the stored page info.
            if(mContext!=null){
                if(!TextUtils.isEmpty(share_url)){
                    mContext.shareWebView(share_title ,share_content,share_img,share_url);
                }else {
                    mContext.shareWebView(mWebInfo);
                }
            }
        } else if (url.contains("go_credentialinfo_page")){
          mContext.pingzheng();
        } else if(url.contains("go_exchange")){
            mContext.zenpin();
        } else if(url.contains("go_cardpackage")){
            mContext.kabao();
        } else {
            if(mContext!=null){
                mContext.shareWebView(mWebInfo);
            }
        }
    }



    /**
     * Turns any download the page starts into an ACTION_VIEW intent for the URL, so another app
     * performs the download. The user agent, MIME type and length are not used.
     */
    private class MyWebViewDownLoadListener implements
            DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri i_d = Uri.parse(url);
            Intent i_download = new Intent(Intent.ACTION_VIEW, i_d);
            mContext.startActivity(i_download);
        }

    }
}
