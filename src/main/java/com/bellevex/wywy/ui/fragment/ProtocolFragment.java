/*
 * Shows the user agreement page in a WebView. The address comes from the constants cache. When the
 * cache has none, a worker thread calls getAbout, reads the cache again, and loads the page on the
 * UI thread. If the address is still missing, a toast is shown instead.
 */
package com.bellevex.wywy.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToastUtils;

import java.io.Serializable;

/**
 * 用户协议页，放在 BackActivity 中显示。地址取缓存的 user_protocol_html，没有时先拉取 get_about_html。
 */
public class ProtocolFragment extends BaseFragment implements Serializable {

    private transient WebView wv_protocol;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protocol, container, false);
        wv_protocol = (WebView) view.findViewById(R.id.wv_protocol);
        // A plain WebViewClient keeps links loading inside this WebView instead of opening an
        // outside browser.
        wv_protocol.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void initData() {
        // A cached address loads at once, with no network call.
        String url = CacheUtils.getConstantsCache(context, "user_protocol_html");
        if (!TextUtils.isEmpty(url)) {
            wv_protocol.loadUrl(url);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Blocking call on this worker thread; its effect is seen only through the cache
                // read that follows.
                new MyHttpUtilsHelp(context).getAbout();
                final String url = CacheUtils.getConstantsCache(context, "user_protocol_html");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the fragment was detached while the request ran.
                        if (!isAdded()) {
                            return;
                        }
                        // Still empty after the request: the toast asks the user to retry, and the
                        // page stays blank.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.showToast(context, "请稍候重试!");
                        } else {
                            wv_protocol.loadUrl(url);
                        }
                    }
                });
            }
        }.start();
    }
}
