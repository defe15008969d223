package com.bellevex.wywy.ui.activity.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.bellevex.wywy.ui.view.myview.NoScrollGridView;

/**
 * Grid as tall as all its cells, for use inside a scrolling page (the app's NoScrollGridView).
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
