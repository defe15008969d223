/*
 * Feeds a list of GiftInfo1.Info1 gift records into a BaseAdapter, one gridview_item_lipin cell
 * each, showing the donate_image picture, the coin count with a fixed suffix, the name and a
 * status label. Holder fields are filled by xUtils annotation injection, and the holder is stored
 * as the cell's tag so recycled cells skip the lookup.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo1;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.util.List;

public class CoinDetailAdapter extends BaseAdapter {
	/**
	 * Must be non-null: getCount, getItem and getView read it with no check.
	 */
	private List<GiftInfo1.Info1> list;
	Context context;
	LayoutInflater layoutInflater;
	
	public CoinDetailAdapter(List<GiftInfo1.Info1> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		Holder holder = null;
		// New cell: inflate, let ViewUtils fill the @ViewInject fields, then tag the view with the
		// holder; a recycled cell just reads the holder back from its tag.
		if (convertView == null) {
			holder = new Holder();//优化listview
			convertView = View.inflate(context,R.layout.gridview_item_lipin, null);
			com.lidroid.xutils.ViewUtils.inject(holder, convertView);
			holder.iv_image.setTag(new Integer(position));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final GiftInfo1.Info1 postLists = list.get(position);
		// Taken from the application on every call instead of being kept in a field.
		ImageLoader imageLoader = BaseApplication.getInstance().getImageLoader(true);
		imageLoader.displayImage(postLists.donate_image, holder.iv_image);
		// The count is joined by string concatenation, so a count of 50 shows as 50 followed by
		// the suffix.
		holder.tv_coin_num.setText(postLists.coin_count + "金币");
		holder.tv_name.setText(postLists.name);
		// Maps status codes "0" to "4" to five labels. The literal is the receiver of equals, so a
		// null status is handled and, like any other unknown code, gives an empty label. The label
		// is set on every call, so a recycled cell never keeps an old status.
		String status = "";
		if ("0".equals(postLists.status)) {
			status = "待审核";
		} else if ("1".equals(postLists.status)) {
			status = "审核未通过";
		} else if ("2".equals(postLists.status)) {
			status = "上架";
		} else if ("3".equals(postLists.status)) {
			status = "下架";
		}else if ("4".equals(postLists.status)) {
			status = "删除";
		}
		holder.tv_zhuangtai.setText(status);
		return convertView;
	}

	/**
	 * The ids in these annotations must exist in gridview_item_lipin for injection to fill the
	 * fields.
	 */
	class Holder {
		@ViewInject(R.id.iv_image)
		public ImageView iv_image;
		@ViewInject(R.id.tv_coin_num)
		public TextView tv_coin_num;
		@ViewInject(R.id.tv_name)
		public TextView tv_name;
		@ViewInject(R.id.tv_zhuangtai)
		public TextView tv_zhuangtai;
	}
}
