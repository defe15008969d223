/*
 * Backs a ListView with per-channel trade totals, one row per ListiBean showing channel name,
 * count, amount and an icon loaded by ImageLoader. getView reuses rows through a ViewHoder kept as
 * the row's tag, whose fields xUtils fills from the layout by their @ViewInject ids.
 */
package com.bellevex.wywy.storemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.storemanager.bean.StoreTradeDetailByChannel;

import java.util.List;

public class StoreSumItemAdapter extends BaseAdapter {
    Context context;
    List<StoreTradeDetailByChannel.DataBean.TradeBillListBean.ListiBean> infos;

    public StoreSumItemAdapter(Context context, List<StoreTradeDetailByChannel.DataBean.TradeBillListBean.ListiBean> infos) {
        this.context = context;
        this.infos = infos;
    }

    /**
     * Refills the list given to the constructor in place, so the caller's list changes too; infos1
     * must not be that same list, since clear runs first, and the caller still has to call
     * notifyDataSetChanged.
     */
    public void setList(List<StoreTradeDetailByChannel.DataBean.TradeBillListBean.ListiBean> infos1) {
        infos.clear();
        infos.addAll(infos1);
    }

    @Override
    public int getCount() {
        // Only getCount allows a null list; getItem and getView index it directly.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_trade, null);
            hoder = new ViewHoder();
            // Injection runs once per inflated row; recycled rows take the holder back from the
            // tag.
            ViewUtils.inject(hoder, convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        StoreTradeDetailByChannel.DataBean.TradeBillListBean.ListiBean listiBean = infos.get(position);
        setChildeViewData(hoder, listiBean);
        return convertView;
    }

    private void setChildeViewData(ViewHoder hoder, StoreTradeDetailByChannel.DataBean.TradeBillListBean.ListiBean info) {
        if (hoder == null||info==null ) {
            return;
        }
        // With payChannelCount 3 and amount 12.5 the two lines read "笔数  3 笔" and "金额   12.5  元".
        hoder.payChannelcount.setText("笔数  " + info.payChannelCount + " 笔");
        hoder.payChannelamount.setText("金额   " + info.amount + "  元");
        hoder.payChannelName.setText(info.payChannelName);
        ImageLoader.getInstance().displayImage(info.imgurl, hoder.img);
    }

    public class ViewHoder {
        @ViewInject(R.id.listview_item_trade_payChannelName)
        TextView payChannelName;

        @ViewInject(R.id.listview_item_trade_payChannelCount)
        TextView payChannelcount;

        @ViewInject(R.id.listview_item_trade_payChannelamount)
        TextView payChannelamount;

        @ViewInject(R.id.listview_item_trade_iv)
        ImageView img;
    }
}
