package com.bellevex.wywy.ui.activity.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.bellevex.wywy.ui.view.myview.NoScrollListView;

/**
 * List as tall as all its rows, for use inside a scrolling page (the app's NoScrollListView).
 */
public class MyListView extends NoScrollListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
