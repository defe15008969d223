package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line TextView that always scrolls (marquee) text too long to fit, focused or not.
 */
public class FoucsedTextView extends TextView {

    public FoucsedTextView(Context context) {
        this(context, null);
    }

    public FoucsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
