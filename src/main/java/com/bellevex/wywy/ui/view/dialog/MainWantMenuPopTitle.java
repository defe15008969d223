/*
 * Shows a drop-down menu of three feed choices under an anchor view; picking one records the
 * choice, refreshes the title and reloads the want list. showPop builds the PopupWindow lazily
 * through initPop on its first call and reuses it afterwards, so the texts, listeners and width
 * are all fixed by that first call. The three click listeners follow one pattern. Each closes the
 * popup, writes its choice to the static MainActivity.type, calls setTitle(), and then runs
 * wantFragment.getPostMsg on a new thread.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.fragment.WantFragment;

/**
 * @描述 ---- 首页求附近弹出框菜单
 */
public class MainWantMenuPopTitle {
    /**
     * Content view inflated in initPop, kept so dismissPop can animate it after closing.
     */
    private View view;
    /**
     * Null until the first showPop; once it is non-null, initPop never runs again.
     */
    private PopupWindow pop;
    private MainActivity mainActivity;
    private WantFragment wantFragment;

    /**
     * Both fields are taken from the context only when it is a MainActivity; otherwise they stay
     * null, and every item click just closes the popup.
     */
    private void initPop(Context context, View viewById) throws Exception {
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            wantFragment = mainActivity.getWantFragment();
        }
        pop = new PopupWindow(context);
        view = View.inflate(context, R.layout.pop_item_main_title_menu, null);

        TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        tv_scan.setText("附近");
        TextView tv_addContact = (TextView) view.findViewById(R.id.tv_addContact);
        tv_addContact.setText("关注");
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_money.setText("推荐");

        // 点击事件
        tv_scan.setOnClickListener(new View.OnClickListener() {// 附近
            @Override
            public void onClick(View v) {
                dismissPop();
                // A non-null wantFragment means mainActivity was set in the same branch of
                // initPop, so setTitle() is never reached with a null activity.
                if (wantFragment != null) {
                    MainActivity.type = "附近";
                    mainActivity.setTitle();
                    // The fetch runs on its own thread and is not awaited, so it starts after the
                    // title update; each click starts a new thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // 获取网络数据
                            wantFragment.getPostMsg(0, true, false, true, true);
                        }
                    }.start();
                }
            }
        });
        tv_addContact.setOnClickListener(new View.OnClickListener() {// 关注
            @Override
            public void onClick(View v) {
                dismissPop();
                if (wantFragment != null) {
                    MainActivity.type = "关注";
                    mainActivity.setTitle();
                    new Thread() {
                        @Override
                        public void run() {
                            // 获取网络数据
                            wantFragment.getPostMsg(0, true, false, true, true);
                        }
                    }.start();
                }
            }
        });
        tv_money.setOnClickListener(new View.OnClickListener() {// 推荐
            @Override
            public void onClick(View v) {
                dismissPop();
                if (wantFragment != null) {
                    MainActivity.type = "推荐";
                    mainActivity.setTitle();
                    new Thread() {
                        @Override
                        public void run() {
                            // 获取网络数据
                            wantFragment.getPostMsg(0, true, false, true, true);
                        }
                    }.start();
                }
            }
        });

        // 控制宽高
        pop.setAnimationStyle(R.style.PopupAnimation2);
        // The width equals the anchor's measured width at the first show and is never updated,
        // because initPop runs once; an anchor not yet measured gives 0.
        pop.setWidth(viewById.getMeasuredWidth());

        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable, the settings
        // the popup's outside-touch closing relies on.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
    }

    /**
     * On the first call viewById serves both as the anchor and as the source of the width; an
     * exception from initPop is only printed.
     */
    public void showPop(Context context, View viewById) {

        if (pop == null) {
            try {
                initPop(context, viewById);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pop.showAsDropDown(viewById);
    }

    /**
     * Closes only when the popup is showing; afterwards the content view gets a 300 ms move from 1
     * px down back to 0.
     */
    private void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();

            if (view != null) {
                TranslateAnimation ra = new TranslateAnimation(0, 0, 1, 0);// 平移
                ra.setDuration(300);
                view.startAnimation(ra);
            }

        }
    }

}
