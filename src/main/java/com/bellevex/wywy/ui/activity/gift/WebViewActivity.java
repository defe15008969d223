package com.bellevex.wywy.ui.activity.gift;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewActivity extends MyBaseActivity  {
	WebView mWebView;
	String url ;
	@Override
	public View getView() {
		return View.inflate(context, R.layout.webview, null);
	}
	@Override
	public void initView() {
		mWebView = (WebView)findViewById(R.id.mWebView);
		WebSettings webSettings = mWebView.getSettings();
		url = getIntent().getStringExtra("url");

		System.out.println("\u7f51\u9875url"+url);
		webSettings.setJavaScriptEnabled(true);//设置开启JS功能
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		mWebView.loadUrl(url);

		mWebView.setWebViewClient(new WebViewClient() {
			//当从mWebView的页面点击了链接的时候回调这里的方法表示交互
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				System.out.println("js\u4ea4\u4e92\u4fe1\u606f"+uri);
				boolean flag = false;
				//如果是JS的调用方式，则自行处理
				if(uri.getScheme().equals("client")){
					if(uri.getAuthority().equals("share_add_coins")){
						System.out.println("js\u8c03\u7528\u4e86Android\u7684\u65b9\u6cd5");
						Map<String ,String> getUriQueryParameterMap = new HashMap<String, String>();
						Set<String> names = uri.getQueryParameterNames();
						System.out.println(""+names+uri.getQueryParameters("share_title")+uri.getQueryParameters("share_img")+uri.getQueryParameters("share_content"));
					}
					// Returning true marks the client link as handled, so the WebView does not try
					// to load it.
					flag = true;
				}else{
					// The base WebViewClient returns false, so the WebView loads ordinary links
					// itself.
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}
		});
	}

	/**
	 * Nothing to load here; initView already loads the page.
	 */
	@Override
	public void initData() {

	}
}
