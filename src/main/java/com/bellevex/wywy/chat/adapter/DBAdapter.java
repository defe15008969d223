/*
 * Shows YQInfo entries as plain text rows built in code, with no layout file, and picks each row's
 * suffix from the entry's schedule_type through the TYPES table.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevex.wywy.base.domain.YQInfo;

import java.util.List;

/**
 * One line per entry: its title, followed by what tapping it does for the to-do types 1 to 4.
 */
public class DBAdapter extends BaseAdapter {

    /**
     * Indexed by schedule type 1 to 4; slot 0 is empty and never shown, because type 0 means the
     * title stands alone.
     */
    private static final String[] TYPES = {"", "查看", "审核", "重新提交", "领取金币"};

    private final List<YQInfo.ResponseBean.ListBean> data;
    private final Context context;

    public DBAdapter(List<YQInfo.ResponseBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is one of these TextViews.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp in pixels: at density 2.0 this is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(15);
        YQInfo.ResponseBean.ListBean bean = data.get(position);
        String type = bean.getSchedule_type();
        // Only a single digit 1 to 4 picks a label; null, "0", "5" or "12" all fall to 0. Example:
        // "3" gives the title, two spaces and TYPES[3] in brackets.
        int t = type == null || !type.matches("[1-4]") ? 0 : Integer.parseInt(type);
        tv.setText(t == 0 ? bean.getTitle() : bean.getTitle() + "  【" + TYPES[t] + "】");
        return tv;
    }
}
