/*
 * Feeds a ListView with trade totals per payment channel, one row per TradeDetailByChannel.Info
 * showing the channel name, its transaction count, amount and an image. Rows are recycled through
 * convertView, and the xUtils ViewInject annotations on the holder are filled in once per inflated
 * row.
 */
package com.bellevex.wywy.adapter;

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
import com.bellevex.wywy.utils.newPay.domain.TradeDetailByChannel;

import java.util.List;

public class SumAdapter extends BaseAdapter {

	Context context;
	List<TradeDetailByChannel.Info> infos;

	public SumAdapter(Context context, List<TradeDetailByChannel.Info> infos) {
		this.context = context;
		this.infos = infos;
	}

	/**
	 * Replaces the contents in place, so the list given to the constructor stays the one the
	 * adapter reads; the rows on screen update after notifyDataSetChanged.
	 */
	public void setList(List<TradeDetailByChannel.Info> infos) {
		this.infos.clear();
		this.infos.addAll(infos);
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder hoder = null;
		// A new row is inflated and injected only when no recycled view is offered; otherwise the
		// holder stored in its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_trade,
					null);
			hoder = new ViewHoder();
			ViewUtils.inject(hoder, convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		TradeDetailByChannel.Info info = infos.get(position);

		setChildeViewData(hoder, info);

		return convertView;
	}

	private void setChildeViewData(ViewHoder hoder, TradeDetailByChannel.Info info) {
		if (hoder == null || info == null) {
			return;
		}
		// Count and amount are inserted as they are, between fixed label texts, with no number
		// formatting.
		hoder.payChannelcount.setText("笔数  " + info.payChannelCount + " 笔");

		hoder.payChannelamount.setText("金额   " + info.amount + "  元");
		hoder.payChannelName.setText(info.payChannelName);
		ImageLoader.getInstance().displayImage(info.imgurl, hoder.img);
	}

	public class ViewHoder {

		@ViewInject(R.id.listview_item_trade_payChannelCount)
		TextView payChannelcount;

		@ViewInject(R.id.listview_item_trade_payChannelamount)
		TextView payChannelamount;

		@ViewInject(R.id.listview_item_trade_payChannelName)
		TextView payChannelName;

		@ViewInject(R.id.listview_item_trade_iv)
		ImageView img;
	}
}
