/*
 * Fills a grid with one cell per gift from a GiftModel1 list, inflating gridview_item_lipin and
 * handing each picture URL to Universal Image Loader, which loads it into the cell's ImageView in
 * the background.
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
import com.bellevex.wywy.base.domain.GiftModel1;

import java.util.List;

/**
 * Home page hot gifts: picture and name per cell.
 */
public class FirstgdAdapter extends BaseAdapter {

    private final List<GiftModel1.ResponseBean.DonateListBean> list;
    private final Context context;

    public FirstgdAdapter(List<GiftModel1.ResponseBean.DonateListBean> list, Context context) {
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
        // Recycled cells are reused as they are, and both the picture and the name are set again
        // below, so nothing of the earlier gift stays.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.gridview_item_lipin, null);
        GiftModel1.ResponseBean.DonateListBean bean = list.get(position);
        // The loader is the app-wide singleton, so it must have been initialised before the first
        // cell is drawn.
        ImageLoader.getInstance().displayImage(bean.getDonate_image(), (ImageView) view.findViewById(R.id.iv_image));
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        return view;
    }
}
