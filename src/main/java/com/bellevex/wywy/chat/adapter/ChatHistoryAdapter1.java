/*
 * Binds a list of YQInfo.ResponseBean.ListBean entries into a RecyclerView, one row_chat_history1
 * row per entry showing its title. Each row wires two separate callbacks: the del button reports
 * the row position to MyItemClickListener, and a tap on the row layout reports it to
 * MyItemClickListener1. The list is held by reference, can be swapped through setmDatas, and is
 * never changed by the adapter itself.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YQInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.util.List;

public class ChatHistoryAdapter1 extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInfalter;
    /**
     * Backing rows, held by reference; it may be null, which getItemCount treats as zero rows.
     */
    private List<YQInfo.ResponseBean.ListBean> mDatas;
    private MyItemClickListener myItemClickListener;
    private MyItemClickListener1 myItemClickListener1;
    @SuppressWarnings("deprecation")
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    private DisplayImageOptions optionsHeader;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setMyItemClickListener1(MyItemClickListener1 myItemClickListener1) {
        this.myItemClickListener1 = myItemClickListener1;
    }

    public List<YQInfo.ResponseBean.ListBean> getmDatas() {
        return mDatas;
    }

    /**
     * Only replaces the reference and makes no notify call, so the RecyclerView shows the new list
     * only after the caller triggers a refresh.
     */
    public void setmDatas(List<YQInfo.ResponseBean.ListBean> mDatas) {
        this.mDatas = mDatas;
    }

    @SuppressWarnings("deprecation")
    public ChatHistoryAdapter1(Context context, List<YQInfo.ResponseBean.ListBean> apps) {
        mContext = context;
        mDatas = apps;
        mInfalter = LayoutInflater.from(context);
        this.imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.row_chat_history1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when rows are inserted or removed above a
        // given row.
        return position;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0, so onBindViewHolder is never asked to read from a
        // missing list.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        setViewData((ViewHolder) holder, mDatas.get(position), position);


    }

    /**
     * Both click listeners are rebuilt on every bind and capture the position passed in, so a
     * recycled holder reports the row it was last bound to. A null holder or null entry makes the
     * bind do nothing.
     */
    private void setViewData(ViewHolder holder, YQInfo.ResponseBean.ListBean msg, final int position) {
        if (holder != null && msg != null) {
            holder.desc.setText(msg.getTitle());
            // The null check lets a screen register only one of the two callbacks; a tap with no
            // listener set is ignored.
            holder.deletBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //响应删除按钮被点击了，记得响应哦
                    if (null != myItemClickListener)
                        myItemClickListener.myItemClick(position);
                }
            });
            holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != myItemClickListener1)
                        myItemClickListener1.myItemClick(position);
                }
            });


        }
    }


    /**
     * Looks up the three row views once per inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        RelativeLayout list_item_layout;
        Button deletBtn;


        public ViewHolder(View convertView) {
            super(convertView);
            desc = (TextView) convertView.findViewById(R.id.desc);
            list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
            deletBtn = (Button) convertView.findViewById(R.id.del);


        }
    }


    //定义一个接口-删除按钮被点击
    public interface MyItemClickListener {
        public void myItemClick(int position);
    }

    //定义一个接口-条目被点击
    public interface MyItemClickListener1 {
        public void myItemClick(int position);
    }


}
