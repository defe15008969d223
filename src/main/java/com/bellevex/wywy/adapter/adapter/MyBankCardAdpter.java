/*
 * Shows a list of BankCardInfos.Info bank cards in a RecyclerView, one listview_bankcard_item row
 * per card. Each bind loads the bank logo, formats the card number, labels the card type from
 * card_category, and picks text colors and a background drawable from isSelected and the category.
 * Each row's delete button forwards the row position to an OnDeleteListener set by the caller.
 * cardInfos is public and read directly, so a caller that changes it has to notify the adapter
 * itself.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.view.myview.CircleImageView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.FormatText4LettersUtils;
import com.bellevex.wywy.utils.newPay.domain.BankCardInfos;

import java.util.List;

public class MyBankCardAdpter extends RecyclerView.Adapter {

    /**
     * 银行卡集合
     */
    public List<BankCardInfos.Info> cardInfos;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Loader obtained from BaseApplication with getImageLoader(true) and reused for every row.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions logoOptions;
    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public MyBankCardAdpter(Context context, List<BankCardInfos.Info> cardInfos) {
        this.cardInfos = cardInfos;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        // White is shown while loading, on failure and for an empty URI; resetting before loading
        // keeps a recycled row from flashing the previous card's logo, and RGB_565 halves bitmap
        // memory against ARGB_8888.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.color.white)
                .showImageForEmptyUri(R.color.white)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Returns the card at positon, or null when the list is empty or that entry is null; positon
     * has to lie within the list.
     */
    public BankCardInfos.Info getCardNum(int positon) {
        if (!CommonUtils.isEmpty(cardInfos)) {
            BankCardInfos.Info info = cardInfos.get(positon);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.listview_bankcard_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        setViewData((Holder) viewHolder, position);
    }

    /**
     * Null for a null or empty list, which makes setViewData skip the row.
     */
    private BankCardInfos.Info getItem(int position) {
        BankCardInfos.Info info = null;
        if (cardInfos != null && !cardInfos.isEmpty()) {
            info = cardInfos.get(position);
        }
        return info;
    }

    private void setViewData(Holder holder, final int position) {
        BankCardInfos.Info cardInfo = getItem(position);
        if (holder != null && cardInfo != null) {
            imageLoader.displayImage(cardInfo.bank_logo, holder.iv_banklogo, logoOptions);
            // The raw card_no is passed through FormatText4LettersUtils.formatBankCardText before
            // display.
            holder.tv_num.setText(FormatText4LettersUtils.formatBankCardText(cardInfo.card_no));
            holder.tv_bankName.setText(cardInfo.bank_name);
            //借记卡/信用卡
            holder.tv_leixing.setText("0".equals(cardInfo.card_category) ? "借记卡" : "信用卡");

            // Category "0" is labelled as a debit card and any other value as a credit card;
            // selected rows use white text on b2 for "0" or b4 otherwise, unselected rows use
            // btn_black2_white_text on b11 or b22.
            if (cardInfo.isSelected) {
                holder.tv_bankName.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_leixing.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.white));
                holder.list.setBackgroundResource("0".equals(cardInfo.card_category)?R.drawable.b2:R.drawable.b4);
            } else {
                holder.tv_bankName.setTextColor(context.getResources().getColor(R.color.btn_black2_white_text));
                holder.tv_leixing.setTextColor(context.getResources().getColor(R.color.btn_black2_white_text));
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.btn_black2_white_text));
                holder.list.setBackgroundResource("0".equals(cardInfo.card_category)?R.drawable.b11:R.drawable.b22);
            }
            // A new listener replaces the old one on each bind; it reports the position captured
            // at bind time and does nothing while no OnDeleteListener is set.
            holder.deletBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteListener!=null){
                        onDeleteListener.onDeleteLlistener(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Zero when the list is null or empty, otherwise its size.
        return cardInfos == null || cardInfos.isEmpty() ? 0 : cardInfos.size();
    }

    private class Holder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_banklogo)
        CircleImageView iv_banklogo;
        @ViewInject(R.id.tv_leixing)
        TextView tv_leixing;
        @ViewInject(R.id.tv_bankName)
        TextView tv_bankName;
        @ViewInject(R.id.tv_num)
        TextView tv_num;
        @ViewInject(R.id.list)
        RelativeLayout list;
        @ViewInject(R.id.layout_delete_button)
        Button deletBtn;

        public Holder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }


    /**
     * Receives the adapter position of the row whose delete button was tapped.
     */
    public interface  OnDeleteListener{
         void onDeleteLlistener(int position);
    }
}
