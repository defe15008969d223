/*
 * Binds coupon records into rows of listview_item_kabao_unuse, filling in the number, the owner's
 * nickname, the gift name and the disposal date, with the QR image always hidden. Row views are
 * injected into a Holder by ViewUtils and reused through the view tag. Taps on a row's rl layout
 * are passed, with the row position, to the listener set through setOnItemClickListener.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YouHuiQuanInfo;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;

import java.util.ArrayList;

/**
 * 卡包列表
 */
public class XiaoQuanAdapter extends MyBaseAdapter {
    private Holder holder;
    private Context context;
    private ArrayList<YouHuiQuanInfo.PostLists> myDataLists;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private XiaoQuanAdapter.OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(XiaoQuanAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public XiaoQuanAdapter(Context context, ArrayList<YouHuiQuanInfo.PostLists> dataLists) {
        this.context = context;
        myDataLists = dataLists;
    }

    @Override
    public YouHuiQuanInfo.PostLists getItem(int position) {
        // Throws if the list is null or the position is out of range.
        return myDataLists.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return myDataLists == null ? 0 : myDataLists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context,
                    R.layout.listview_item_kabao_unuse, null);
            ViewUtils.inject(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The background and listener are set again on every bind, so a recycled row reports its
        // new position.
        holder.rl.setBackgroundResource(R.drawable.quan_un3x);
        holder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, position);
                }
            }
        });

        YouHuiQuanInfo.PostLists item = myDataLists.get(position);
        //小票，不显示二维码
        holder.iv_qr.setVisibility(View.GONE);
        //编号
        holder.tv_name.setText(item.coupon_no + "");
        //所属用户
        holder.tv_quanhao.setText("用户：" + item.nick_name);
        //礼品名称
        holder.tv_detail.setText(item.gift_name);

        holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //销毁日期
        holder.tv_youxiaoqi.setText("销毁日期:" + item.dispose_date);

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    private class Holder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_quanhao)
        private TextView tv_quanhao;
        @ViewInject(R.id.tv_detail)
        private TextView tv_detail;
        @ViewInject(R.id.tv_youxiaoqi)
        private TextView tv_youxiaoqi;
        @ViewInject(R.id.view)
        private View view;
        @ViewInject(R.id.iv_qr)
        private ImageView iv_qr;
        @ViewInject(R.id.rl)
        private RelativeLayout rl;
        @ViewInject(R.id.tv_user_name)
        private TextView tv_user_name;
    }
}
