/*
 * Fills a grid with gift search results from GiftInfo1.Info1 items, using the same
 * gridview_item_lipin cell as the home page grid and also writing the coin price into its
 * tv_coin_num text.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo1;

import java.util.List;

/**
 * Gift search results: picture, name and coin price per cell.
 */
public class FirstgdAdapter1 extends BaseAdapter {

    private final List<GiftInfo1.Info1> list;
    private final Context context;

    public FirstgdAdapter1(List<GiftInfo1.Info1> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells get every field written again below, so nothing of the earlier result
        // remains.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.gridview_item_lipin, null);
        GiftInfo1.Info1 info = list.get(position);
        // The fields are read directly from Info1, not through getters.
        ImageLoader.getInstance().displayImage(info.donate_image, (ImageView) view.findViewById(R.id.iv_image));
        ((TextView) view.findViewById(R.id.tv_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.tv_coin_num)).setText(info.coin_count + "金币");
        return view;
    }
}
