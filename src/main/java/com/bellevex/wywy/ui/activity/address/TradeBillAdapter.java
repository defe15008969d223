/*
 * Fills item_trade_bill rows from a list of TradeBill.Info records: icon, channel name, amount,
 * time, order number and status. getView inflates a row only when there is no recycled view,
 * attaches a ViewHolder whose child views setChildView looks up once, and then setChildViewData
 * fills them on every call. A status of "-1" greys the amount and status text, and any other value
 * uses the primary color. A null or empty list gives no rows.
 */
package com.bellevex.wywy.ui.activity.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.newPay.domain.TradeBill;

import java.util.List;

/**
 * 功能描述： 我的交易记录listview数据填充
 */

public class TradeBillAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference; null and empty are treated alike by getCount and getItem.
     */
    private List<TradeBill.Info> infos;
    private LayoutInflater mInflater;

    public TradeBillAdapter(Context pContext, List<TradeBill.Info> pMerchantEntities) {
        mContext = pContext;
        infos = pMerchantEntities;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0, so the ListView requests no rows.
        return (infos != null && !infos.isEmpty()) ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null or empty list; otherwise it calls get(position) without checking
        // the range.
        return (infos != null && !infos.isEmpty()) ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating against parent without attaching lets the row's layout params resolve for
            // the list.
            convertView = mInflater.inflate(R.layout.item_trade_bill, parent, false);
            holder = new ViewHolder();
            // The holder stored in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

            setChildView(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item makes setChildViewData return early, so a recycled row would keep its
        // previous values.
        setChildViewData(holder, (TradeBill.Info) getItem(position));
        return convertView;
    }

    private void setChildView(ViewHolder holder, View pConvertView) {
        if (holder == null || pConvertView == null)
            return;

        holder.icon = (ImageView) pConvertView.findViewById(R.id.item_trade_bill_icon);
        holder.titleTv = (TextView) pConvertView.findViewById(R.id.item_trade_bill_type);
        holder.moneyTv = (TextView) pConvertView.findViewById(R.id.item_trade_bill_money);
        holder.dateTv = (TextView) pConvertView.findViewById(R.id.item_trade_bill_date);
        holder.orderNumTv = (TextView) pConvertView.findViewById(R.id.item_trade_bill_order);
        holder.stateTv = (TextView) pConvertView.findViewById(R.id.item_trade_bill_state);
    }

    private void setChildViewData(ViewHolder holder, TradeBill.Info pInfo) {
        if (holder == null || pInfo == null)
            return;

        // ImageLoader loads imgurl into the icon view, which is reused from the holder.
        ImageLoader.getInstance().displayImage(pInfo.imgurl, holder.icon);

        holder.titleTv.setText(pInfo.payChannelName);
        holder.dateTv.setText(pInfo.trade_time);
        // The order number is formatted into the trade_orde string resource with trade_no as its
        // argument.
        holder.orderNumTv.setText(mContext.getString(R.string.trade_orde, pInfo.trade_no));

        // TextUtils.equals accepts null, so a null status is not "-1" and takes the primary color.
        if (TextUtils.equals(pInfo.status, "-1")) {
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
            holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
        } else {
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_primary));
            holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.color_primary));
        }

        // The amount is inserted into the trade_money format string as given, with no numeric
        // conversion.
        holder.moneyTv.setText(mContext.getString(R.string.trade_money, pInfo.amount));

        holder.stateTv.setText(pInfo.statusName);
    }

    /**
     * Static, so each holder keeps only its row's child views and no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView titleTv;
        TextView moneyTv;
        TextView dateTv;
        TextView orderNumTv;
        TextView stateTv;
    }
}
