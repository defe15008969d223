/*
 * Shows ZPJLInfo1.Info1 exchange records as zpdhju_item rows with gift image, gift name, user name
 * and apply time, plus a status text and an action text chosen from the record's status code. Taps
 * on the action text (status1) are handed to MyItemClickListener with the row position; what the
 * action does is left to that listener. Row views are cached in a ViewHolder kept in the row's
 * tag.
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

public class ZPDHJLAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this default, so the list passed in must be non-null for getCount
     * and getView to work.
     */
    List<ZPJLInfo1.Info1> data = new ArrayList<>();
    Context context;
    String type;
    LayoutInflater layoutInflater;
    private ZPDHJLAdapter.MyItemClickListener myItemClickListener;

    public void setMyItemClickListener(ZPDHJLAdapter.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public ZPDHJLAdapter(List<ZPJLInfo1.Info1> data, Context context) {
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
        // Only a fresh row is inflated and has its six views looked up; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.zpdhju_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.status1 = (TextView) view.findViewById(R.id.status1);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ZPJLInfo1.Info1 zp = data.get(position);

        // Uses the global ImageLoader singleton, which must be initialised before the first row is
        // bound.
        ImageLoader.getInstance().displayImage(zp.gift_image, holder.img);
        holder.title.setText(zp.gift_name);
        // Name and time are prefixed with fixed labels, e.g. a user named Li shows the name label
        // followed by Li.
        holder.name.setText("兑换人:" + zp.user_name);
        holder.time.setText("时间:" + zp.apply_time);

        // status must be non-null, since equals is called on it. Codes "0", "1" and "2" each set
        // the status text, its colour and the action text; only "1" uses the green colour, the
        // other two use color_primary.
        if (zp.status.equals("0")) {
            holder.status.setText("待审核");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_primary));
            holder.status1.setText("立即审核");
        } else if (zp.status.equals("1")) {
            holder.status.setText("已审核");
            holder.status.setTextColor(context.getResources().getColor(R.color.btn_green_pressed));
            holder.status1.setText("查看凭证");
        } else if (zp.status.equals("2")) {
            holder.status.setText("已拒绝");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_primary));
            holder.status1.setText("查看原因");
        }

        // Set again on every bind, so the captured position matches the row now shown; with no
        // listener registered, taps do nothing.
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
        TextView status1;
    }

    /**
     * Receives the position of the row whose action text was tapped.
     */
    public interface MyItemClickListener {
        public void myItemClick(int position);
    }

}
