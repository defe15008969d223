/*
 * Builds a drop-down PopupWindow from item views the caller supplies and shows or hides it under
 * an anchor. The constructor stores the context, initMenuPop must run before showPop has any
 * effect, and each method catches and prints its own exceptions.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bellevex.tzhdd.R;

/**
 * @描述 ---- 由传入的条目视图组成的下拉菜单
 */
public class MenuPop {
    /**
     * Set only by the constructor and used to create the popup and inflate its layout.
     */
    private Context context;
    private PopupWindow pop;

    /**
     * Items are appended in argument order to the inflated container; a second call replaces pop
     * with a new window.
     */
    public void initMenuPop(View... itemView) {
        try {
            pop = new PopupWindow(context);
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.pop_item_right_menu, null);
            for (View item : itemView) {
                view.addView(item);
            }

            // Moves the container from 0 to 1 px down over 300 ms, started before the view is in
            // any window.
            TranslateAnimation ra = new TranslateAnimation(0, 0, 0, 1);// 平移
            ra.setDuration(300);
            view.startAnimation(ra);

            //控制宽高
            pop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            pop.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initMenuPop has created pop, or when v is null.
     */
    public void showPop(View v) {
        try {
            if (pop != null && v != null) {
                pop.showAsDropDown(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void dismissPop() {
        try {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public MenuPop(Context context) {
        this.context = context;
    }

}
