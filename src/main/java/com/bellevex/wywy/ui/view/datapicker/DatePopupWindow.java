/*
 * Builds its content in code: a white vertical layout holding the title, a DatePicker set to the
 * parsed date, and an OK text. The Calendar and format are shared between the constructor and the
 * OK click, which writes the picked fields back into that Calendar and formats it. The listener is
 * read at click time, so it may be set after construction; the popup does not dismiss itself on
 * OK.
 */
package com.bellevex.wywy.ui.view.datapicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup with a title, a date picker starting on the given "yyyy-MM-dd" date and a "确定" button
 * that hands the picked date, as "yyyy-MM-dd", to OnItemClick.
 */
public class DatePopupWindow extends PopupWindow {

    /**
     * Null until setOnItemClick is called; OK clicks before that do nothing.
     */
    private OnItemClick mOnItemClick;

    public interface OnItemClick {
        void onItemClick(String date);
    }

    public DatePopupWindow(Context context, String date, String title) {
        super(context);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        try {
            // An unparsable date leaves the Calendar at the current time, so the picker opens on
            // today.
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 12dp converted to pixels.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(16);
        tvTitle.setPadding(pad, pad, pad, 0);
        layout.addView(tvTitle);
        final DatePicker picker = new DatePicker(context);
        // Calendar.MONTH is zero-based, which is what DatePicker expects. No change listener is
        // needed because the values are read on OK.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(picker);
        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextSize(16);
        ok.setPadding(pad, pad, pad, pad);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's month is zero-based like Calendar.set, so month index 4 is
                // formatted as "05".
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(format.format(calendar.getTime()));
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
