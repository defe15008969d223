/*
 * Hosts a WebView page opened through one of the StartWebBrowse overloads, which put the URL or a
 * serialized WebViewNeedMsg into the Intent and reset the static poster fields. onCreate takes
 * webInfo from the Intent. initView injects the annotated views, sets up the optional poster menu,
 * embedded fragment and share menu, then configures the WebView. initData picks the URL, and
 * fillData loads it and shows the signature strip. Static fields carry listeners, the share user
 * id and poster data between callers and this screen, and onDestroy clears the listeners and tears
 * the WebView down.
 */
package com.bellevex.wywy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;
import com.bellevex.wywy.ui.activity.gift.ChangePZActivity;
import com.bellevex.wywy.ui.activity.gift.SearchZPActivity;
import com.bellevex.wywy.ui.activity.loan.LoanSignActivity;
import com.bellevex.wywy.ui.activity.loginreg.SplashActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.JavaScriptInterface;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.WebViewSettings;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.shotScreen.ScreenShot;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class WebViewActivity extends MyBaseActivity implements View.OnClickListener{
    @ViewInject(R.id.desc)
    TextView desc;

    private String detailUrl;

    private ProgressDialog dialog;

    /**
     * These listeners are static: a caller sets them before starting the screen, initView and
     * shareWebView read them, and onDestroy sets them back to null.
     */
    public static PlatformActionListener shareListener = null;
    public static View.OnClickListener ivMenuClickListener = null;
    public static View.OnClickListener tvMenuClickListener = null;

    @ViewInject(R.id.tv_close)
    public TextView tv_close;

    private RelativeLayout singrl;
    private ImageView signImage;
    private TextView signText;

    @ViewInject(R.id.fl_content)
    public FrameLayout fl_content;

    public static final String WEBVIEWNEEDINFO = "webViewNeedInfo";

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.view)
    private View v;

    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.tv_menu)
    public TextView tv_menu;
    @ViewInject(R.id.img1)
    ImageView img1;
    @ViewInject(R.id.hb)
    LinearLayout hb;
    @ViewInject(R.id.pb)
    public ProgressBar pb;
    private WebViewNeedMsg webInfo;

    /**
     * The static share and poster values are shared by every instance; pingzheng sends shareUserId
     * and id on, and initView decides poster mode from posterImageUrl and posterQrUrl.
     */
    public static String  shareUserId="";
    public static String  id="";
    public static String  posterImageUrl="";
    public static String posterQrUrl="";
    public static String posterGiftName="";

    /**
     * Each non-null poster argument goes both into the Intent and into the static fields that
     * initView reads, after those fields are first cleared so values from an earlier launch do not
     * carry over.
     */
    public static void StartWebBrowse(Context context, String url, String url1, String url2, String name) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (url != null) {
            intent.putExtra("deatilUrl", url);
        }
        posterImageUrl="";
        posterQrUrl="";
        posterGiftName="";
        if (url1 != null) {
            intent.putExtra("url1", url1);
            posterImageUrl = url1;
        }
        if (url2 != null) {
            intent.putExtra("url2", url2);
            posterQrUrl = url2;
        }
        if (name != null) {
            intent.putExtra("name", name);
            posterGiftName=name;
        }
        context.startActivity(intent);
    }

    /**
     * Clears the poster image and QR URLs, so initView hides the poster menu for this launch.
     */
    public static void StartWebBrowse(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (url != null) {
            intent.putExtra("deatilUrl", url);
        }
        posterImageUrl="";
        posterQrUrl="";
        context.startActivity(intent);
    }
    public static void StartWebBrowse(Context context, String url,String status) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (url != null) {
            intent.putExtra("deatilUrl", url);
        }
        posterImageUrl="";
        posterQrUrl="";
        context.startActivity(intent);
    }

    /**
     * 启动网页，包含网页所需要的信息
     *
     * @param context
     * @param webInfo
     */
    public static void StartWebBrowse(Context context, WebViewNeedMsg webInfo) {
        // A null webInfo adds no extra, so the screen then relies on a "deatilUrl" extra that this
        // overload never sets.
        Intent intent = new Intent(context, WebViewActivity.class);
        if (webInfo != null) {
            intent.putExtra(WEBVIEWNEEDINFO, webInfo);
        }
        posterImageUrl="";
        posterQrUrl="";
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // webInfo is read before super.onCreate, so it is already set for anything that runs
        // during the base class's creation.
        if (getIntent().hasExtra(WEBVIEWNEEDINFO)) {
            webInfo = (WebViewNeedMsg) getIntent().getSerializableExtra(WEBVIEWNEEDINFO);
        }

        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, so the page history saved in
        // onSaveInstanceState is put back into the WebView.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the WebView's state next to the activity state, so the page history can be
        // restored on recreation.
        webView.saveState(outState);
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_web, null);
    }

    @Override
    public void initData() {
        //获取分享参数
        if(!SplashActivity.url.equals("")) {
            System.out.println("唤醒APP" + SplashActivity.url);
            // Takes the text between "shareUserId=" and "&sid="; for example
            // "...?shareUserId=42&sid=7" gives "42". If either marker is missing, or they are out
            // of order, shareUserId keeps its previous value.
            int start = SplashActivity.url.indexOf("shareUserId=");
            int end = SplashActivity.url.indexOf("&sid=");
            if (start >= 0 && end >= start + "shareUserId=".length()) {
                shareUserId = SplashActivity.url.substring(start + "shareUserId=".length(), end);
            }
            // The wake-up URL is cleared, so it is parsed only once.
            SplashActivity.url="";
        }
        try {
            if (getIntent().hasExtra("deatilUrl")) {
                detailUrl = getIntent().getStringExtra("deatilUrl");
            }
            // A webInfo URL takes precedence over the "deatilUrl" extra when both are present.
            if(webInfo != null){
                detailUrl = webInfo.url;
            }
            LogUtils.myI("准备加载------>" + detailUrl);

            // Any exception while loading is printed and swallowed, leaving the screen open.
            fillData();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initView() {
        ViewUtils.inject(this);

        // Poster mode needs both the image URL and the QR URL; if either is empty the menu is
        // hidden below.
        if (!posterImageUrl.equals("") && !posterQrUrl.equals("")) {
            tv_menu.setText("生成海报");
            tv_menu.setVisibility(View.VISIBLE);
            System.out.println("生成海报生成海报" + posterImageUrl + posterQrUrl);
            desc.setText("\"" +CacheUtils.getUserNick(context, CacheUtils.getUserId(context))+"\"邀请您兑换\""+posterGiftName+"\"");
            Glide.with(context).load(posterImageUrl).into(img);
            // The QR bitmap is drawn at the width set in img1's layout params, in opaque dark grey
            // on white.
            final int width = img1.getLayoutParams().width;
            Bitmap mBitmap = new ScanQR().getQRBitmap(posterQrUrl, width, 0xff333333, 0xffFFFFFF, 2);
            img1.setImageBitmap(mBitmap);
            dialog = Dialog.getDialog(context,"","正在生成...");
            tv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();

                    // The capture waits 2000 ms after showing the dialog, giving the poster image
                    // time to load before the hb layout is turned into a bitmap.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Bitmap bitmap = ScreenShot.getViewBitmap(hb);
                            if (bitmap == null || bitmap.isRecycled()) {
                                ToastUtils.showToast("生成失败，请重新生成");
                            } else {
                                // The bitmap is recycled only after a successful save; if the save
                                // fails no toast is shown.
                                if(FileUtils.savePicBySystem(context, bitmap)){
                                    ToastUtils.showToast("生成成功，请到相册中查看");
                                    bitmap.recycle();
                                }
                            }
                        }
                    }, 2000);
                }
            });
        } else{
            tv_menu.setText("");
            tv_menu.setVisibility(View.GONE);
        }

        try {
            if(webInfo != null){
                Fragment fragment = webInfo.fragment;
                // The fragment is tagged with type + "", so a null typeFrom gives the tag "null".
                type = webInfo.typeFrom;
                if(fragment != null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, type + "").commit();
                    fl_content.setVisibility(View.VISIBLE);

                    v.setVisibility(View.VISIBLE);
                }

                // The share menu appears only when all four share fields are non-empty. The later
                // menuText and static tvMenuClickListener checks can override its text and its
                // listener, and in poster mode the poster click handler as well.
                if(!TextUtils.isEmpty(webInfo.share_title)
                        && !TextUtils.isEmpty(webInfo.share_content)
                        && !TextUtils.isEmpty(webInfo.share_img_url)
                        && !TextUtils.isEmpty(webInfo.share_url)
                        ){
                    tv_menu.setText("分享");
                    tv_menu.setVisibility(View.VISIBLE);
                    tv_menu.setOnClickListener(advertShareListener);
                }
                if (webInfo.menuText != null) {
                    tv_menu.setText(webInfo.menuText);
                    tv_menu.setVisibility(View.VISIBLE);
                }
                if (tvMenuClickListener != null) {
                    tv_menu.setOnClickListener(tvMenuClickListener);
                }
                if (ivMenuClickListener != null) {
                    iv_menu.setOnClickListener(ivMenuClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WebView is configured after the menus, and before initTitleBar replaces the back
        // listener set by the base class.
        setWebView();

        initTitleBar();
    }

    private void fillData() {

       // Loads the chosen URL; a null detailUrl reaches loadUrl as is.
       webView.loadUrl(detailUrl);

        singrl = ((RelativeLayout) findViewById(R.id.activity_web_signrl));
        signImage = (ImageView) findViewById(R.id.activity_web_signview);
        signText = (TextView) findViewById(R.id.activity_web_signtext);
        signText.setOnClickListener(this);

        // The signature strip is shown only when the "type" extra is "1". The saved signature
        // image is looked for whenever the extra exists.
        if (getIntent().hasExtra("type")) {
            if (TextUtils.equals("1", getIntent().getStringExtra("type"))) {
                singrl.setVisibility(View.VISIBLE);
                signText.setOnClickListener(this);
                tv_title.setText("个人征信授权书");
            } else {
                singrl.setVisibility(View.GONE);
            }

            // A signature saved earlier as sign.png in the temp bitmap folder is shown in the
            // strip if the file exists.
            String path2 = FileUtils.bitmap_temp + "/sign.png";
            File file = new File(path2);
            if (file.exists()) {
                signImage.setImageBitmap(BitmapFactory.decodeFile(path2));
            }


        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // ENTER is always consumed here: it only hides the soft keyboard and never reaches the
        // page or the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View view = (((Activity) context).getCurrentFocus());
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back first steps through the WebView history and consumes the key. With no history
            // it calls finish and then falls through to default, so the base class still receives
            // the key.
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                    ret = true;
                    break;
                } else {
                    finish();
                }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    private void initTitleBar() {
        tv_close.setVisibility(View.GONE);
        iv_menu.setImageResource(R.drawable.title_btn_san);
        iv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_signtext:
                Intent signintent = new Intent(this, LoanSignActivity.class);
                // LoanSignActivity returns with request code SIGNNUMBER (100), which
                // onActivityResult checks.
                startActivityForResult(signintent, SIGNNUMBER);
                break;
            case R.id.tv_close:
                finish();
                break;
        }
    }

    private View.OnClickListener advertShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareWebView(webInfo);
        }
    };

    public void shareWebView(final WebViewNeedMsg info) {
        if (info != null) {
            // Uses the static shareListener, which may be null, as the share callback.
            new ShareUtils(context).showSharePop(info.share_title,info.share_content,info.share_img_url,info.share_url,false,shareListener);
        }
    }

    public void pingzheng(){
        startActivity(new Intent(this,ChangePZActivity.class).putExtra("shareUserId",shareUserId).putExtra("id",id));
    }
    public void zenpin(){
        startActivity(new Intent(this,SearchZPActivity.class));
    }
    public void kabao(){
        startActivity(new Intent(this,MyCouponActivity.class));
    }
    /**
     * Any empty argument falls back to the matching webInfo field; without webInfo the arguments
     * are used unchanged.
     */
    public void shareWebView(String share_title, String share_content, String share_img_url, String share_url) {
        if (webInfo != null) {
            if (TextUtils.isEmpty(share_title)) {
                share_title = webInfo.share_title;
            }
            if (TextUtils.isEmpty(share_content)) {
                share_content = webInfo.share_content;
            }
            if (TextUtils.isEmpty(share_img_url)) {
                share_img_url = webInfo.share_img_url;
            }
            if (TextUtils.isEmpty(share_url)) {
                share_url = webInfo.share_url;
            }
        }
        final String finalShare_url = share_url;
        new ShareUtils(context).showSharePop(share_title,share_content,share_img_url,share_url,false,new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // After a completed share, a background thread reports it with cmd
                // get_transmit_coins and an article_id taken from the share URL.
                new Thread() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "get_transmit_coins");
                        String article_id = "";
                        if(!TextUtils.isEmpty(finalShare_url)){
                            int start = finalShare_url.lastIndexOf("/")+1;
                            int end = finalShare_url.lastIndexOf(".");
                            // article_id is the last path segment without its extension. For
                            // example "a/b/123.html" gives "123", and "x.y/a/123" gives "123",
                            // because its only dot comes before the last slash and the substring
                            // then runs to the end.
                            article_id = finalShare_url.substring(start, end < start ? finalShare_url.length() : end);
                        }
                        MyHttpUtils.addParams(params, "article_id", article_id);
                        MyHttpUtils.getJsonString(context, params, "api/", "officialAccounts", "", false, false);
                    }
                }.start();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }


    private WebViewSettings setWebSettings;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cookies, cache and history are cleared, and the WebView is detached from baseView before
        // it is destroyed.
        CacheUtils.removeCookie(this);
        webView.clearCache(true);
        webView.clearHistory();

        ((RelativeLayout)baseView).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        // The static listeners are reset, so they are not reused by the next launch of this
        // screen.
        shareListener = null;
        ivMenuClickListener = null;
        tvMenuClickListener = null;
    }

    private int SIGNNUMBER = 100;
    private String type;

    @SuppressLint("JavascriptInterface")
    private void setWebView() {

        // WebViewSettings receives webInfo and the static id and supplies the WebViewClient and
        // WebChromeClient used here.
        setWebSettings = new WebViewSettings(this, webInfo, id);
        setWebSettings.setWebSettings(webView);
        webView.setWebViewClient(setWebSettings.getWebClient());
        webView.setWebChromeClient(setWebSettings.getWebChromeClient());
        // Page JavaScript can reach the JavaScriptInterface object under the name "wywy".
        webView.addJavascriptInterface(new JavaScriptInterface(), "wywy");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful signature is passed on to this screen's caller as RESULT_OK, and the page
        // closes.
        if (requestCode == SIGNNUMBER && resultCode == this.RESULT_OK) {

            setResult(this.RESULT_OK);
            finish();

        }
    }

}
