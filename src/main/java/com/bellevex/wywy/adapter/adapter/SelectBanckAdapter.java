/*
 * Feeds a ListView with InstitutionBean entries, each row showing intName and a check mark that is
 * visible only while isCheckd is true. getView inflates item_select_bank only when no convertView
 * is given, keeps the looked-up views in a ViewHolder stored as the row's tag, and reuses both for
 * recycled rows. The check state is read from the bean on every getView, so changing isCheckd in
 * the list shows on the next redraw.
 */
package com.bellevex.wywy.adapter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.InstitutionBean;

import java.util.List;

public class SelectBanckAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<InstitutionBean> mDatas;

    /**
     * The list is stored through setmDatas, the same path later replacements use.
     */
    public SelectBanckAdapter(Activity context, List<InstitutionBean> datas) {
        this.mContext = context;
        this.setmDatas(datas);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setmDatas(List<InstitutionBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Null when there is no data, which makes setChildViewData leave the row untouched.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_bank, parent, false);
            holder = new ViewHolder();
            // The holder is tagged before setChildView fills its fields, and recycled rows get it
            // back from the tag.
            convertView.setTag(holder);
            this.setChildView(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InstitutionBean data = (InstitutionBean) getItem(position);
        this.setChildViewData(holder, data);
        return convertView;
    }

    private void setChildView(View convertView, ViewHolder holder) {
        if (convertView != null && holder != null) {
            holder.intNameTv = (TextView) convertView.findViewById(R.id.item_select_bank_intName);
            holder.checkBtn = (ImageView) convertView.findViewById(R.id.item_select_bank_check);
        }
    }

    private void setChildViewData(ViewHolder holder, InstitutionBean data) {
        if (data != null && holder != null) {
            holder.intNameTv.setText(data.intName);

            // Visibility is set both ways, so a recycled row never keeps the check mark of an
            // earlier entry.
            if (data.isCheckd) {
                holder.checkBtn.setVisibility(View.VISIBLE);
            } else {
                holder.checkBtn.setVisibility(View.GONE);
            }
        }
    }

    private static class ViewHolder {
        TextView intNameTv;
        ImageView checkBtn;
    }
}
