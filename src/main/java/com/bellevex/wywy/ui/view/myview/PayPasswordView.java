/*
 * Builds a password pad in code inside a caller-given layout and reports the result through
 * OnPayListener. Typed digits live in the public mList, which onClick grows and shrinks. updateUi
 * redraws the six boxes from that list after every key. Keys carry their label as a view tag, so
 * onClick tells digits, the delete key and the blank key apart by tag, and the cancel label by
 * identity.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

import java.util.ArrayList;

/**
 * Six-digit pay password pad (title, hint, six boxes, digit keyboard), built into the root of the
 * given layout. The sixth digit hands the password to OnPayListener.onSurePay; "取消" calls
 * onCancelPay. mList holds the digits typed.
 */
public class PayPasswordView implements View.OnClickListener {

    private static final String DELETE = "删除";

    public ArrayList<String> mList = new ArrayList<>();
    private final View mView;
    private final TextView[] mBoxes = new TextView[6];
    private final OnPayListener mListener;
    private TextView mCancel;

    public interface OnPayListener {
        void onCancelPay();

        /** isClick is false: the password was completed by its sixth digit */
        void onSurePay(String password, boolean isClick);
    }

    private PayPasswordView(int layoutId, String title, String content, Context context, OnPayListener listener) {
        mListener = listener;
        // The layout's root must be a ViewGroup, because the pad is added to it through a cast.
        // The layout is inflated with no parent.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        float dp = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density. At density 2 the padding is 24px, and each box is 80px square
        // with 8px side margins.
        int pad = (int) (12 * dp);
        // The pad is built here and added to the inflated layout's root.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) mView).addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout bar = new FrameLayout(context);
        mCancel = newText(context, "取消", 16);
        mCancel.setPadding(pad, pad, pad, pad);
        mCancel.setOnClickListener(this);
        bar.addView(mCancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        bar.addView(newText(context, title, 16), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.addView(bar);
        if (!TextUtils.isEmpty(content)) {
            box.addView(newText(context, content, 14));
        }

        LinearLayout boxes = new LinearLayout(context);
        boxes.setGravity(Gravity.CENTER);
        boxes.setPadding(0, pad, 0, pad);
        for (int i = 0; i < 6; i++) {
            mBoxes[i] = newText(context, "", 18);
            GradientDrawable frame = new GradientDrawable();
            // The frame stroke is one dp truncated to whole pixels, for example 1px at density
            // 1.5.
            frame.setStroke((int) dp, ContextCompat.getColor(context, R.color.widgets_ink));
            mBoxes[i].setBackgroundDrawable(frame);
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp));
            blp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            boxes.addView(mBoxes[i], blp);
        }
        box.addView(boxes);

        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundResource(R.color.widgets_divider);
        box.addView(keyboard);
        // Twelve labels make four rows of three. The blank label fills the bottom-left cell and
        // does nothing when pressed.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row is opened at every third key. i = 0 opens the first row, so row is set
            // before it is used.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                keyboard.addView(row);
            }
            TextView key = newText(context, keys[i], 20);
            key.setTag(keys[i]);
            key.setPadding(0, pad, 0, pad);
            key.setBackgroundColor(Color.WHITE);
            key.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // The 1px left and top gaps let the keyboard's background show between the white keys
            // as grid lines.
            lp.setMargins(1, 1, 0, 0);
            row.addView(key, lp);
        }
    }

    private static TextView newText(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public static PayPasswordView getInstance(int layoutId, String title, String content, Context context,
                                              OnPayListener listener) {
        return new PayPasswordView(layoutId, title, content, context, listener);
    }

    public View getView() {
        return mView;
    }

    /** Shows a dot in a box for every digit in mList */
    public void updateUi() {
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i].setText(i < mList.size() ? "●" : "");
        }
    }

    @Override
    public void onClick(View v) {
        // This identity check runs before the tag is read, since the cancel label has no tag.
        if (v == mCancel) {
            mListener.onCancelPay();
            return;
        }
        String key = (String) v.getTag();
        boolean added = false;
        if (DELETE.equals(key)) {
            if (!mList.isEmpty()) {
                mList.remove(mList.size() - 1);
            }
        } else if (!TextUtils.isEmpty(key) && mList.size() < 6) {
            mList.add(key);
            added = true;
        }
        updateUi();
        // Only adding a sixth digit triggers onSurePay. For example, after 1,2,3,4,5 a press of 7
        // passes "123457". Deleting and retyping the sixth digit fires it again.
        if (added && mList.size() == 6) {
            mListener.onSurePay(TextUtils.join("", mList), false);
        }
    }
}
