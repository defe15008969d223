/*
 * Lists VIP membership cards and keeps only records whose isExpire equals the type given to the
 * constructor. The constructor also sets the ListView's item-click handler, which opens
 * ShowVIPCardBigActivity with the chosen record. Each row shows store and card names, an expiry
 * date computed from creation time plus a day count, the formatted card number and the logo. The
 * QR view opens QrDialog with a string built from the card number.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.MyVIPCardInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.cardpackage.ShowVIPCardBigActivity;
import com.bellevex.wywy.ui.view.dialog.QrDialog;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.FormatText4LettersUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class VIPKaBaoAdapter extends MyBaseAdapter {
	private Context context;
	private ArrayList<MyVIPCardInfo.PostLists> myDataLists;
	private Holder holder;
	private String type;

	public VIPKaBaoAdapter(final Context context,String type, ArrayList<MyVIPCardInfo.PostLists> myDataLists, ListView listview) {
		this.context = context;
		this.type = type;
		// The caller's list is filtered into a new list and not kept. type.equals is used, so a
		// null isExpire never matches.
		this.myDataLists = new ArrayList<>();
		for(MyVIPCardInfo.PostLists postLists:myDataLists){
			if(type.equals(postLists.isExpire)){
				this.myDataLists.add(postLists);
			}
		}
		// Replaces any item-click listener already set on the given ListView.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The ListView position is reduced by one before indexing: position 1 opens
					// the first kept card, and position 0 gives index -1, which throws, is caught,
					// and opens nothing.
					context.startActivity(new Intent(context, ShowVIPCardBigActivity.class).putExtra("data",
							VIPKaBaoAdapter.this.myDataLists.get(position-1)));
				}catch (Exception e){e.printStackTrace();}
			}
		});
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myDataLists == null ? 0 : myDataLists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read before the row is prepared, so the position must be valid even for
		// recycled rows.
		final MyVIPCardInfo.PostLists postLists = myDataLists.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listview_item_kabao_vip, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_name.setText(postLists.store_name);
		holder.tv_detail.setText(postLists.card_name);
		Calendar calendar = Calendar.getInstance();
		// Expiry is create_time, parsed with this pattern, plus expiration_date days. Calendar.add
		// carries over month and year ends, for example the last day of a month plus 1 day gives
		// the first of the next month.
		calendar.setTime(DateUtils.getMyDateParseByFormat(postLists.create_time,"yyyy-MM-dd HH:mm:ss"));
		calendar.add(Calendar.DATE,Integer.valueOf(postLists.expiration_date));
		// Calendar months start at zero, hence the +1. The parts are joined with dots and not
		// zero-padded, so month 3 shows as 3, not 03.
		String expiration_date_long = calendar.get(Calendar.YEAR)+"."+
				(calendar.get(Calendar.MONTH)+1)+"."+
				calendar.get(Calendar.DAY_OF_MONTH);
		holder.tv_youxiaoqi.setText(expiration_date_long);
		holder.tv_quanhao.setText(FormatText4LettersUtils.formatText(postLists.card_no));
		BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.logo, holder.iv);
		// A new listener is made per bind so that it captures this row's record; when card_no is
		// null, a tap does nothing.
		holder.qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(postLists.card_no!=null){
					QrDialog.showDialog(context,"http://cards.example/c/"+postLists.card_no);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		@ViewInject(R.id.iv)private ImageView iv;
		@ViewInject(R.id.tv_name)private TextView tv_name;
		@ViewInject(R.id.tv_detail)private TextView tv_detail;
		@ViewInject(R.id.tv_youxiaoqi)private TextView tv_youxiaoqi;
		@ViewInject(R.id.tv_quanhao)private TextView tv_quanhao;
		@ViewInject(R.id.qr)private ImageView qr;
	}
}
