/*
 * Renders a ranking of ZJBInfo.ResponseBean.ListBean users in zjb1_item rows: a rank marker, a
 * round avatar, the user name and a coin total. The rank comes only from the row position, so the
 * order of data decides who is shown first. The first three rows show a drawable marker and later
 * rows show a text rank.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ZJBInfo;
import com.bellevex.wywy.ui.activity.gift.GlideCircleTransform;

import java.util.ArrayList;

public class ZjbAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this default, so the list passed in must be non-null for
     * getCount.
     */
    ArrayList<ZJBInfo.ResponseBean.ListBean> data = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    String url;
    private ZjbAdapter.MyItemClickListener myItemClickListener;

    public void setMyItemClickListener(ZjbAdapter.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    boolean gone;

    public ZjbAdapter(ArrayList<ZJBInfo.ResponseBean.ListBean> data, Context context) {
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
        // Only a fresh row is inflated and has its views looked up; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.zjb1_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.touxiang = (ImageView) view.findViewById(R.id.touxiang);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.coins = (TextView) view.findViewById(R.id.coins);
            holder.line = (TextView) view.findViewById(R.id.line);
            holder.line1 = (TextView) view.findViewById(R.id.line1);


            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Each branch sets the visibility of number, img and line1, so a recycled row never keeps
        // the previous row's marker. Only position 0 shows line1; positions 0 to 2 pick the no_1,
        // no_2 or no_3 drawable, and from 3 on the text is one-based, e.g. position 3 gives
        // "NO.4".
        if (position == 0) {
            holder.number.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.no_1);
            holder.line1.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.number.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.no_2);
            holder.line1.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.number.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.no_3);
            holder.line1.setVisibility(View.GONE);
        } else {
            holder.number.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.number.setText("NO." + (position + 1));
            holder.line1.setVisibility(View.GONE);
        }

        // Glide loads the avatar asynchronously into touxiang, cropped to a circle by
        // GlideCircleTransform, and shows defaultimg while loading and when the load fails.
        Glide.with(context)
                .load(data.get(position).getUser_avatar())
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.defaultimg)
                .error(R.drawable.defaultimg)
                .into(holder.touxiang);
        holder.name.setText(data.get(position).getUser_name());
        // The total is concatenated with a space and the unit, e.g. 120 shows as "120 枚".
        holder.coins.setText(data.get(position).getUser_coins() + " 枚");

        return view;
    }

    class ViewHolder {
        ImageView img;
        ImageView touxiang;
        TextView name;
        TextView number;
        TextView coins;
        TextView line;
        TextView line1;
    }

    public interface MyItemClickListener {
        public void myItemClick(int position);
    }

}
