/*
 * Shows a drop-down popup menu under a given view with scan, add-contact and payment-code entries.
 * Each entry dismisses the popup before navigating. The instance keeps the popup and its content
 * view in fields so that dismissPop can close it and play the reverse slide. The context passed to
 * showMenuPop must be an Activity, because the click handlers cast it.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.user.AddContactActivity;
import com.bellevex.wywy.ui.activity.wallet.MoneyQrActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.Constants;

public class MainWantMenuPop {
    /**
     * Both fields are overwritten by each showMenuPop call; the earlier popup is not dismissed
     * first.
     */
    private View view;
    private PopupWindow pop;

    public void showMenuPop(final Context context, View v){
        pop = new PopupWindow(context);

        view = View.inflate(context, R.layout.pop_item_main_want_menu, null);
        TextView tv_scan, tv_addContact, tv_money;
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        tv_addContact = (TextView) view.findViewById(R.id.tv_addContact);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        // The scan entry is hidden, so its listener below only runs if the view is made visible
        // again.
        tv_scan.setVisibility(View.GONE);
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                Intent intent = new Intent();
                intent.putExtra("type", "wantFragment");
                intent.setClass(context, MipcaActivityCapture.class);
                // The scan screen is started for a result with Constants.SCANNIN_GREQUEST_CODE, so
                // the scan result goes to the hosting Activity's onActivityResult.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);
            }
        });
        tv_addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                ((Activity) context).startActivity(new Intent(context, AddContactActivity.class));
            }
        });
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                // The payment code needs a bound phone; when isMobileCheck returns false, its own
                // dialog is the only response. When the user is not logged in, the login screen
                // opens and the current Activity finishes.
                if(GoToDo.isMobileCheck(context)){
                    if (CacheUtils.getIsLogin(context)) {
                        ((Activity)context).startActivity(new Intent(context, MoneyQrActivity.class));
                    } else {
                        ((Activity) context).startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // TranslateAnimation with plain floats uses absolute pixels, so the content moves 1 pixel
        // down over 300 ms. The popup's own entry animation comes from PopupAnimation4.
        TranslateAnimation ra = new TranslateAnimation(0, 0, 0, 1);
        ra.setDuration(300);
        view.startAnimation(ra);

        pop.setAnimationStyle(R.style.PopupAnimation4);
        pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets an outside touch or the back key close a PopupWindow
        // on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.showAsDropDown(v);
    }

    /**
     * Does nothing unless the popup is showing. After dismiss(), the reverse 1-pixel slide starts
     * on the stored content view.
     */
    public void dismissPop(){
        if(pop != null && pop.isShowing()){
            pop.dismiss();
            if(view != null){
                TranslateAnimation ra = new TranslateAnimation(0, 0, 1, 0);
                ra.setDuration(300);
                view.startAnimation(ra);
            }
        }
    }


}
