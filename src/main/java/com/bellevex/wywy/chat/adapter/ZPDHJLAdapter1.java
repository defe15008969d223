/*
 * Shows ZPJLInfo1.Info1 records as zpdhju_item1 rows: gift image and name, price in coins,
 * exchange date, end time and a review status. The status code picks the label and its colour and
 * decides whether the action text status1 is visible. Taps on status1 reach MyItemClickListener
 * with the row position, and since the text is hidden for two of the codes, only the remaining
 * rows can fire it.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ZPJLInfo1;

import java.util.ArrayList;
import java.util.List;

public class ZPDHJLAdapter1 extends BaseAdapter {
    /**
     * The constructor replaces this default with its argument, which must then be non-null for
     * getCount.
     */
    List<ZPJLInfo1.Info1> data = new ArrayList<>();
    Context context;
    String type;
    LayoutInflater layoutInflater;
    private MyItemClickListener myItemClickListener;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public ZPDHJLAdapter1(List<ZPJLInfo1.Info1> data, Context context) {
        super();
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A fresh row is inflated and its seven views are looked up once; a reused row reads the
        // cached holder from its tag.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.zpdhju_item1, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.time1 = (TextView) view.findViewById(R.id.time1);
            holder.status1 = (TextView) view.findViewById(R.id.status1);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ZPJLInfo1.Info1 zp = data.get(position);
        // Depends on the ImageLoader singleton having been initialised before rows are bound.
        ImageLoader.getInstance().displayImage(zp.gift_image, holder.img);
        holder.title.setText(zp.gift_name);
        // coins is concatenated between fixed text, e.g. 30 shows the price label, 30, then the
        // coin unit.
        holder.name.setText("兑换价格:" + zp.coins + "枚金币");
        holder.time.setText("时间:" + zp.exchange_date);
        // end_time is shown as given, after a fixed validity prefix, with no date formatting.
        holder.time1.setText("有效期至:" + zp.end_time);

        // status must be non-null, since equals is called on it. Codes "0" and "1" hide status1;
        // every other value, e.g. "2" or "5", falls into the last branch, which shows status1 with
        // the reason text.
        if (zp.status.equals("0")) {
            holder.status.setText("审核中");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_primary));
            // Hiding status1 on every bind matters because a recycled row may have been made
            // visible by the last branch.
            holder.status1.setVisibility(View.GONE);
            holder.status1.setTextColor(context.getResources().getColor(R.color.color_primary));
        } else if (zp.status.equals("1")) {
            holder.status.setText("审核通过");
            holder.status.setTextColor(context.getResources().getColor(R.color.btn_green_pressed));
            holder.status1.setVisibility(View.GONE);

        } else {
            holder.status.setText("审核拒绝");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_primary));
            holder.status1.setVisibility(View.VISIBLE);
            holder.status1.setText("查看原因");
            holder.status1.setTextColor(context.getResources().getColor(R.color.color_primary));
        }
        // Attached even when status1 is GONE; a GONE view receives no touches, so in practice only
        // rows in the last branch fire the callback.
        holder.status1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != myItemClickListener)
                    myItemClickListener.myItemClick(position);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        TextView status;
        TextView name;
        TextView time;
        TextView time1;
        TextView status1;
    }

    public interface MyItemClickListener {
        public void myItemClick(int position);
    }

}
