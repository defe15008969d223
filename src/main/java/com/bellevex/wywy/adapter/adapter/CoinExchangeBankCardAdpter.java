/*
 * Shows a list of bank cards in listview_bankcard_item rows. Each row has the bank logo, the
 * formatted card number, the bank name and a debit or credit label taken from card_category.
 * Selected cards are drawn with white text and a background chosen by card type. When a row is
 * inflated, its holder captures the layout's default text colours, so an unselected bind can
 * restore them after the row was shown as selected.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.myview.CircleImageView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.FormatText4LettersUtils;
import com.bellevex.wywy.utils.newPay.domain.BankCardInfos;

import java.util.List;

/**
 * 银行卡列表的适配器
 */
public class CoinExchangeBankCardAdpter extends MyBaseAdapter {
    /**
     * Shared by all rows and overwritten on each getView, so it only points at the row bound last.
     */
    private Holder holder;
    private Context context;
    public List<BankCardInfos.Info> cardInfos;
    private ImageLoader imageLoader;
    private DisplayImageOptions logoOptions;

    public CoinExchangeBankCardAdpter(Context context,
                                       List<BankCardInfos.Info> cardInfos) {
        this.cardInfos = cardInfos;
        this.context = context;
        this.imageLoader = BaseApplication
                .getInstance().getImageLoader(true);
        // Uses a white placeholder while loading, on failure and for an empty URI.
        // resetViewBeforeLoading clears a recycled logo before the new one arrives, and RGB_565
        // uses half the bitmap memory of ARGB_8888.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.color.white)
                .showImageForEmptyUri(R.color.white).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public int getCount() {
        // A null list gives no rows, so getView is never asked for an index in it.
        return cardInfos == null ? 0 : cardInfos.size();
    }

    /**
     * Passing a null convertView always inflates a fresh row, independent of list recycling.
     */
    public View getItemView(int position) {
        return getView(position, null, null);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BankCardInfos.Info cardInfo = cardInfos.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.listview_bankcard_item,
                    null);
            // ViewUtils fills the @ViewInject fields of Holder from the inflated view.
            ViewUtils.inject(holder, convertView);
            // Colours are read right after inflation, before any selected bind can turn them
            // white.
            holder.numColors = holder.tv_num.getTextColors();
            holder.bankNameColors = holder.tv_bankName.getTextColors();
            holder.leixingColors = holder.tv_leixing.getTextColors();
            holder.list.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        imageLoader.displayImage(cardInfo.bank_logo, holder.iv_banklogo, logoOptions);
        holder.tv_num.setText(FormatText4LettersUtils.formatBankCardText(cardInfo.card_no));
        holder.tv_bankName.setText(cardInfo.bank_name);
        // A card_category of "0" is a debit card (借记卡); any other value, null included, is
        // labelled a credit card (信用卡).
        holder.tv_leixing.setText("0".equals(cardInfo.card_category) ? "借记卡"
                : "信用卡");
        // Selected rows get white text and a background by card type; unselected rows get the
        // layout's original text colours back and their own background.
        if (cardInfo.isSelected) {
            holder.tv_bankName.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_leixing.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.white));
            holder.list.setBackgroundResource("0".equals(cardInfo.card_category) ? R.drawable.b2 : R.drawable.b4);
        } else {
            holder.tv_bankName.setTextColor(holder.bankNameColors);
            holder.tv_leixing.setTextColor(holder.leixingColors);
            holder.tv_num.setTextColor(holder.numColors);
            holder.list.setBackgroundResource("0".equals(cardInfo.card_category) ? R.drawable.b11 : R.drawable.b22);
        }


        return convertView;
    }


    /**
     * Returns the card at the index, or null when CommonUtils.isEmpty reports the list empty or
     * the entry is null; an index outside the list throws.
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

    /**
     * numColors, bankNameColors and leixingColors are not injected; getView sets them from the
     * views once per inflated row.
     */
    private class Holder {
        @ViewInject(R.id.iv_banklogo)
        public CircleImageView iv_banklogo;
        @ViewInject(R.id.tv_num)
        public TextView tv_num;
        @ViewInject(R.id.tv_bankName)
        public TextView tv_bankName;
        @ViewInject(R.id.tv_leixing)
        public TextView tv_leixing;
        @ViewInject(R.id.list)
        public RelativeLayout list;
        public ColorStateList numColors;
        public ColorStateList bankNameColors;
        public ColorStateList leixingColors;
    }
}
