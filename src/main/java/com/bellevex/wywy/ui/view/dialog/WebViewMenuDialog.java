/*
 * Builds a drop-down menu that controls a WebView, with back, forward and reload entries and an
 * optional share entry whose listener comes from the caller. The PopupWindow is built on the first
 * showDialog call and reused after that. Each navigation entry closes the menu before acting. Back
 * and forward check canGoBack or canGoForward first and show a toast instead when the page is at
 * either end of its history. ShareListenet is a listener base class that closes this menu before
 * running the subclass's doListener.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.ToastUtils;

public class WebViewMenuDialog {
    private Context context;
    private WebView webView;
    private PopupWindow pop;
    private View view;
    private TextView tv_share;

    public WebViewMenuDialog(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    private void getMenuPop() {
        pop = new PopupWindow(context);
        view = View.inflate(context, R.layout.pop_item_web_menu, null);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        // The labels are set in code, so the layout ids tv_scan, tv_addContact and tv_money act as
        // back, forward and refresh in this menu.
        tv_share.setText("分享");
        TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        tv_scan.setText("后退");
        TextView tv_addContact = (TextView) view.findViewById(R.id.tv_addContact);
        tv_addContact.setText("前进");
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_money.setText("刷新");
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ToastUtils.showToast(context, "当前已经是第一页，不能后退");
                }
            }
        });
        tv_addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    ToastUtils.showToast(context, "当前已经是最后一页，不能前进");
                }
            }
        });
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                webView.reload();
            }
        });


        TranslateAnimation ra = new TranslateAnimation(0, 0, 0, 1);
        ra.setDuration(300);
        view.startAnimation(ra);
        pop.setAnimationStyle(R.style.PopupAnimation4);
        pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
    }

    public void showDialog(View v, View.OnClickListener shareListenet) {
        if (pop == null) {
            getMenuPop();
        }
        // A null listener leaves tv_share as the layout or an earlier call left it; once a
        // listener has been given, the entry stays visible with that listener on later shows.
        if (shareListenet != null) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setOnClickListener(shareListenet);
        }

        // Shows only when not already visible, so a repeated call only replaces the share
        // listener.
        if (!pop.isShowing()) {
            pop.showAsDropDown(v);
        }
    }

    /**
     * Acts only while showing, so both the entry listeners and ShareListenet can call it without
     * checking; the reverse animation follows dismissal.
     */
    private void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            if (view != null) {
                TranslateAnimation ra = new TranslateAnimation(0, 0, 1, 0);
                ra.setDuration(300);
                view.startAnimation(ra);
            }
        }
    }


    /**
     * As a non-static inner class, it must be created through a WebViewMenuDialog instance, and
     * its dismissPop call closes that instance's menu before doListener runs.
     */
    public abstract class ShareListenet implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPop();
            doListener();
        }

        public abstract void doListener();
    }

}
