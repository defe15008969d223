/*
 * Lists store branches in a RecyclerView, one row per StoreBranchBean with its name and a delete
 * button. Each bound row stores its bean as a view tag under R.id.bean_id, and the adapter itself
 * is the click listener, reading that tag back to know which branch was tapped. A row tap opens
 * BreanchDetailActivity with the bean; a delete tap removes the bean from the list at once and
 * then queues a status update to the server, putting the bean back if the request reports an
 * error.
 */
package com.bellevex.wywy.storemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.storemanager.activity.BreanchDetailActivity;
import com.bellevex.wywy.storemanager.bean.StoreBranchBean;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BreanchManagerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<StoreBranchBean> mDatas;

    public BreanchManagerAdapter(Context context, List<StoreBranchBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setmDatas(List<StoreBranchBean> storeBranchBeans) {
        mDatas = storeBranchBeans;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_branch_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        setViewData(viewHolder, position);
    }

    private void setViewData(ViewHolder holder, int position) {
        StoreBranchBean itemBean = getItemBean(position);
        // A null bean, from an empty or null list or a null element, leaves the row unbound.
        if (holder == null || itemBean == null) {
            return;
        }

        // 显示 name
        holder.nameTv.setText(itemBean.name);

        // 根节点
        holder.rootView.setTag(R.id.bean_id, itemBean);
        // The tag set just above is how onClick finds this row's bean, since one listener serves
        // every row and recycled views get a fresh tag on each bind.
        holder.rootView.setOnClickListener(this);

        // deleteBtn
        holder.deleteBtn.setTag(R.id.bean_id, itemBean);
        holder.deleteBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.size() : 0;
    }


    private StoreBranchBean getItemBean(int position) {
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.get(position) : null;
    }


    @Override
    public void onClick(View view) {
        // get tag
        StoreBranchBean branchBean = null;
        // A view without a StoreBranchBean tag leaves branchBean null.
        Object bean_id_obj = view.getTag(R.id.bean_id);
        if (bean_id_obj instanceof StoreBranchBean) {
            branchBean = (StoreBranchBean) bean_id_obj;
        }

        switch (view.getId()){
            case R.id.item_branch_manager_rootview: {
                Intent intent = new Intent();
                intent.setClass(mContext, BreanchDetailActivity.class);
                // The bean is passed whole, which compiles only because StoreBranchBean is
                // Serializable or Parcelable.
                intent.putExtra("extra_bean", branchBean);
                mContext.startActivity(intent);
                break;
            }

            case R.id.item_breanch_manager_delete:
            {
                // The row goes before the server answers; notifyDataSetChanged redraws the whole
                // list because no position is tracked here.
                mDatas.remove(branchBean);
                notifyDataSetChanged();

                // post data
                deleteData(branchBean);

                break;
            }
        }
    }


    private void deleteData(final StoreBranchBean bean){

        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Deletion is sent as the status_store_branch command with status 2 for this
                // bean's id.
                MyHttpUtils.addParams(params, "cmd", "status_store_branch");
                MyHttpUtils.addParams(params, "id", String.valueOf(bean.id));
                MyHttpUtils.addParams(params, "status", "2");

                MyHttpUtils.getJsonString(mContext, params, "api/", "storeBranch", "", false,
                        false, true,false, new MyHttpUtils.MyRequestCallBack() {
                            @Override
                            public void onSuccess(String results) {
                                ToastUtils.showToast("删除成功");
                            }

                            @Override
                            public void onError(String results) {
                                ToastUtils.showToast("删除失败");
                                // 失败则重新添加到适配器中
                                if (mDatas != null) {
                                    // add appends, so a restored branch reappears at the end of
                                    // the list rather than at its old position.
                                    mDatas.add(bean);
                                }
                                notifyDataSetChanged();
                            }
                        });
            }
        });
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameTv;
        Button deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_branch_manager_rootview);
            nameTv = (TextView) itemView.findViewById(R.id.item_branch_manager_name);
            deleteBtn = (Button) itemView.findViewById(R.id.item_breanch_manager_delete);
        }
    }

}
