/*
 * Turns a list of PostLists coupon records into RecyclerView rows, each inflated from the
 * listview_item_kabao_unuse layout. onCreateViewHolder builds a Holder that caches the row's
 * views, and onBindViewHolder hands it to setViewData, which fills the row from the record at that
 * position. The cmd string chooses which record fields fill the name and number slots. The type
 * string chooses the background. Row taps go to an optional OnItemClickListener, and delete taps
 * go to an optional CouponModel. Both can be attached after construction; taps made before that
 * are ignored.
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
public class YouHuiQuanAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read directly by getItemCount and getItem. setMyDataLists swaps the reference,
     * so the caller must notify the adapter after changing it.
     */
    private ArrayList<PostLists> myDataLists;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Background selector: "0" gives quan_un3x and any other value gives quan_user3x. It is
     * compared with equals on the field itself, so it must not be null when a row binds.
     */
    private String type;
    private CouponModel couponModel;
    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in
     * setViewData.
     */
    private String cmd;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCouponModel(CouponModel couponModel) {
        this.couponModel = couponModel;
    }

    /**
     * A null list counts as zero rows, so nothing binds until a list is supplied.
     */
    public int getItemCount() {
        return myDataLists == null ? 0 : myDataLists.size();
    }

    /**
     * Stores the given reference without refreshing; call a notify method afterwards so
     * RecyclerView rebinds.
     */
    public void setMyDataLists(ArrayList<PostLists> myDataLists) {
        this.myDataLists = myDataLists;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public YouHuiQuanAdapter(Context context, String type, ArrayList<PostLists> myDataLists, String cmd) {
        this.context = context;
        this.type = type;
        this.myDataLists = myDataLists;
        this.cmd = cmd;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for a null or empty list. Otherwise a position outside the list still throws
     * from ArrayList.get.
     */
    public PostLists getItem(int position) {
        if (myDataLists == null || myDataLists.isEmpty()) {
            return null;
        }
        return myDataLists.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View convertView = layoutInflater.inflate(R.layout.listview_item_kabao_unuse, parent, false);
        return new YouHuiQuanAdapter.Holder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pholder, final int position) {
        // The cast holds because onCreateViewHolder creates nothing but Holder.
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
        if (type.equals("0")) {
            holder.rl.setBackgroundResource(R.drawable.quan_un3x);
        } else {
            holder.rl.setBackgroundResource(R.drawable.quan_user3x);
        }
        // The background and this listener are set before the item check, so a row whose item is
        // missing still reports taps. The position sent is the one captured when the row was
        // bound.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, position);
                }
            }
        });
        final PostLists postLists = getItem(position);
        if (postLists == null) {
            return ;
        }
        // With get_coupon_list_byuser, the title shows the store name and opens store_url. With
        // get_coupon_list_bygift, the QR icon is hidden and the coupon number and nick name take
        // the two text slots. Any other cmd shows the seller name, with the same link and QR tap
        // as the first branch.
        if ("get_coupon_list_byuser".equals(cmd)) {
            holder.tv_name.setText(postLists.store_name);
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.StartWebBrowse(context, postLists.store_url);
                }
            });
            // A formatting exception is printed and swallowed. The row still binds, and tv_quanhao
            // is cleared.
            try {
                holder.tv_quanhao.setText(FormatText4LettersUtils.formatText(postLists.coupon_no));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_quanhao.setText("");
            }
            holder.iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null scan_url makes the QR tap do nothing.
                    if (postLists.scan_url != null) {
                        QrDialog.showDialog(context, postLists.scan_url);
                    }
                }
            });
        } else if ("get_coupon_list_bygift".equals(cmd)) {
            holder.iv_qr.setVisibility(View.GONE);
            // Concatenating with an empty string turns the value into text; a null coupon_no
            // becomes the word null.
            holder.tv_name.setText("" + postLists.coupon_no);
            holder.tv_quanhao.setText("用户：" + postLists.nick_name);
        } else {
            holder.tv_name.setText(postLists.seller_name);
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.StartWebBrowse(context, postLists.store_url);
                }
            });
            try {
                holder.tv_quanhao.setText(FormatText4LettersUtils.formatText(postLists.coupon_no));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_quanhao.setText("");
            }
            holder.iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postLists.scan_url != null) {
                        QrDialog.showDialog(context, postLists.scan_url);
                    }
                }
            });
            // Only this branch sets the detail text colour.
            holder.tv_detail.setTextColor(context.getResources().getColor(R.color.black));
        }
        // All three branches end here: the gift name, then the validity label built from end_time.
        holder.tv_detail.setText(postLists.gift_name);
        holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Both patterns go to DateUtils.getMyDate, and its result follows the fixed label on the
        // next line.
        String end_time = DateUtils.getMyDate(postLists.end_time, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss");

        holder.tv_youxiaoqi.setText("有效期:" + end_time);

        holder.deletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the coupon_id and position captured at bind time.
                deleteCoupon(postLists.coupon_id, position);
            }
        });
    }

    /**
     * Does nothing until setCouponModel has been called. Otherwise the model receives both the
     * coupon id and the row position.
     */
    private void deleteCoupon(String coupon_id, int position) {
        if (couponModel != null) {
            couponModel.deleteCoupon(coupon_id, position);
        }
    }
}
