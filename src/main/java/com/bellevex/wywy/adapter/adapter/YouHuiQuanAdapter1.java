/*
 * Turns a list of PostLists coupon records into RecyclerView rows inflated from the
 * listview_item_kabao_unuse layout. onCreateViewHolder creates a Holder, and onBindViewHolder
 * passes it to setViewData. Every row is filled the same way: the gift name is a link to
 * coupon_info_url, the nick name is the detail, and there is a coupon number, a QR tap and an
 * expiry label. Row taps reach an optional OnItemClickListener, and delete taps reach an optional
 * CouponModel. Either can be set after construction, and taps before that are dropped.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YouHuiQuanInfo.PostLists;
import com.bellevex.wywy.model.CouponModel;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.dialog.QrDialog;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.FormatText4LettersUtils;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class YouHuiQuanAdapter1 extends RecyclerView.Adapter {
    /**
     * Shared by getItemCount and getItem. Replacing it through setMyDataLists does not refresh the
     * list on screen.
     */
    private ArrayList<PostLists> myDataLists;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Picks the row background in setViewData; equals is called on it, so it must be non-null.
     */
    private String type;
    private CouponModel couponModel;
    private String cmd;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCouponModel(CouponModel couponModel) {
        this.couponModel = couponModel;
    }

    /**
     * Zero rows while no list is set.
     */
    public int getItemCount() {
        return myDataLists == null ? 0 : myDataLists.size();
    }

    /**
     * Keeps the caller's reference as is; follow with a notify call so RecyclerView rebinds.
     */
    public void setMyDataLists(ArrayList<PostLists> myDataLists) {
        this.myDataLists = myDataLists;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public YouHuiQuanAdapter1(Context context, String type, ArrayList<PostLists> myDataLists, String cmd) {
        this.context = context;
        this.type = type;
        this.myDataLists = myDataLists;
        this.cmd = cmd;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list yields null; a non-empty list still throws for a position outside its
     * range.
     */
    public PostLists getItem(int position) {
        if (myDataLists == null || myDataLists.isEmpty()) {
            return null;
        }
        return myDataLists.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, since RecyclerView adds it itself; parent only supplies
        // layout params.
        View convertView = layoutInflater.inflate(R.layout.listview_item_kabao_unuse, parent, false);
        return new YouHuiQuanAdapter1.Holder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pholder, final int position) {
        // Safe to cast, since onCreateViewHolder returns only Holder instances.
        Holder holder = (Holder) pholder;
        setViewData(holder, position);
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_detail;
        private TextView tv_youxiaoqi;
        private TextView tv_quanhao;
        private TextView tv_user_name;
        private ImageView iv_qr;
        private View view;
        private RelativeLayout rl;
        private Button deletBtn;

        public Holder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_detail = (TextView) v.findViewById(R.id.tv_detail);
            tv_youxiaoqi = (TextView) v.findViewById(R.id.tv_youxiaoqi);
            tv_quanhao = (TextView) v.findViewById(R.id.tv_quanhao);
            tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
            iv_qr = (ImageView) v.findViewById(R.id.iv_qr);
            view = v.findViewById(R.id.view);
            rl = (RelativeLayout) v.findViewById(R.id.rl);
            deletBtn = (Button) v.findViewById(R.id.layout_delete_button);
        }
    }

    private void setViewData(Holder holder, final int position) {
        if (holder == null) {
            return ;
        }
        // "0" selects quan_un3x; anything else selects quan_user3x.
        if (type.equals("0")) {
            holder.rl.setBackgroundResource(R.drawable.quan_un3x);
        } else {
            holder.rl.setBackgroundResource(R.drawable.quan_user3x);
        }
        // Registered before the item lookup, so even a row with no record forwards taps. It
        // reports the position captured at bind time.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, position);
                }
            }
        });
        // A null record leaves the text fields as the recycled row had them.
        final PostLists postLists = getItem(position);
        if (postLists == null) {
            return ;
        }
        holder.tv_name.setText(postLists.gift_name);
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens coupon_info_url, unlike the store_url link in YouHuiQuanAdapter.
                WebViewActivity.StartWebBrowse(context, postLists.coupon_info_url);
            }
        });
        // A formatting exception is printed and swallowed, and tv_quanhao is then cleared.
        try {
            holder.tv_quanhao.setText(FormatText4LettersUtils.formatText(postLists.coupon_no));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_quanhao.setText("");
        }
        holder.iv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when scan_url is present.
                if (postLists.scan_url != null) {
                    QrDialog.showDialog(context, postLists.scan_url);
                }
            }
        });
        holder.tv_detail.setText(postLists.nick_name);
        holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // DateUtils.getMyDate gets the raw end_time and both patterns, and its result is appended
        // to the fixed label below.
        String end_time = DateUtils.getMyDate(postLists.end_time, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss");

        holder.tv_youxiaoqi.setText("有效期:" + end_time);

        holder.deletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the bound coupon_id and position to deleteCoupon.
                deleteCoupon(postLists.coupon_id, position);
            }
        });
    }

    /**
     * A no-op until setCouponModel supplies a model.
     */
    private void deleteCoupon(String coupon_id, int position) {
        if (couponModel != null) {
            couponModel.deleteCoupon(coupon_id, position);
        }
    }
}
