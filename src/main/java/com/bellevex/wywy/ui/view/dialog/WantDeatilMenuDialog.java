/*
 * Shows a drop-down menu on a post detail screen, with a like entry and an entry that hands off to
 * JubaoUtils.showJubaoPop. showDialog stores the support flag, post id and user id, builds the
 * PopupWindow on first use and shows it under the anchor. The listeners read those fields at click
 * time, so they act on the values from the latest showDialog call. The like entry sends a
 * "support" request on a background thread. On success it records the post id as liked in
 * CacheUtils and, if the context is a WantDeatilActivity, calls its initDataZan.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.want.WantDeatilActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.JubaoUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WantDeatilMenuDialog {
    private Context context;
    private PopupWindow pop;
    private View view;
    private TextView tv_scan;   //点赞
    private TextView tv_addContact; //举报

    /**
     * Blocks repeated like requests: it is cleared when a request starts and set again only if
     * that request fails, so after a success this instance stays blocked.
     */
    private boolean showZan = true;
    private String post_id;
    private String user_id;
    /**
     * Only the value "0" lets the like entry send a request.
     */
    private String is_support;

    public WantDeatilMenuDialog(Context context) {
        this.context = context;
    }

    private void getMenuPop() {
        pop = new PopupWindow(context);
        view = View.inflate(context, R.layout.pop_item_want_deatil_menu, null);
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        tv_addContact = (TextView) view.findViewById(R.id.tv_addContact);
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                // A request is sent only if this instance has no pending or successful like,
                // is_support is "0" and no success is cached for this post_id; every other case
                // shows the already-liked toast.
                if (showZan && "0".equals(is_support) && !CacheUtils.getConstantsBooleanCache(context, post_id)) {
                    new Thread() {
                        @Override
                        public void run() {
                            showZan = false;
                            List<NameValuePair> params = new ArrayList<>();
                            MyHttpUtils.addParams(params, "cmd", "support");
                            MyHttpUtils.addParams(params, "post_id", post_id);
                            String str = MyHttpUtils.getJsonString(context, params, "api/", "post", "wantzan", false, false);
                            // A null response or any other result_code sets the flag back so the
                            // user can retry.
                            if (str != null && "0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                                CacheUtils.saveConstantsCache(context, post_id, true);
                                if (context != null && context instanceof WantDeatilActivity) {
                                    ((WantDeatilActivity) context).initDataZan();
                                }
                            } else {
                                showZan = true;
                            }
                        }
                    }.start();
                } else {
                    ToastUtils.showToast("您已赞过!");
                }

            }
        });
        tv_addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                new JubaoUtils().showJubaoPop(context, post_id, user_id, "1");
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

    /**
     * The fields are replaced on every call, even while the menu is showing; the popup is shown
     * only if it is not already visible, so a repeat call while open just updates the fields.
     */
    public void showDialog(View v, String is_support, String post_id, String user_id) {
        this.post_id = post_id;
        this.user_id = user_id;
        this.is_support = is_support;
        if (pop == null) {
            getMenuPop();
        }
        if (!pop.isShowing()) {
            pop.showAsDropDown(v);
        }
    }

    /**
     * Acts only while showing; after dismissal the reverse 1-to-0 pixel animation runs on the
     * content view.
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

}
