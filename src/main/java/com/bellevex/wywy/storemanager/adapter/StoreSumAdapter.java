/*
 * Adapter for the trade summary groups: each row is a vertical block with the group's name above a
 * nested list of its entries. Every row is built anew in getView, ignoring convertView. The nested
 * NoScrollListView in each row gets its own StoreSumItemAdapter over the bean's listi.
 */
package com.bellevex.wywy.storemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.wywy.storemanager.bean.StoreTradeDetailByChannel;
import com.bellevex.wywy.ui.view.myview.NoScrollListView;

import java.util.List;

/**
 * One block per group of the store's trade summary: its name, then its pay channels (count and
 * amount) through StoreSumItemAdapter.
 */
public class StoreSumAdapter extends BaseAdapter {

    private final Context context;
    private final List<StoreTradeDetailByChannel.DataBean.TradeBillListBean> infos;

    public StoreSumAdapter(Context context, List<StoreTradeDetailByChannel.DataBean.TradeBillListBean> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are only reached when the count is above
        // zero.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new block and a new inner adapter.
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        StoreTradeDetailByChannel.DataBean.TradeBillListBean bean = infos.get(position);
        TextView name = new TextView(context);
        // 10 dp in pixels; for example, at density 2 the padding is 20 px, with half of that below
        // the name.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        name.setPadding(pad, pad, pad, pad / 2);
        name.setTextSize(15);
        name.setText(bean.name);
        block.addView(name);
        NoScrollListView list = new NoScrollListView(context);
        list.setAdapter(new StoreSumItemAdapter(context, bean.listi));
        block.addView(list);
        return block;
    }
}
