/*
 * Lists store cashiers in a RecyclerView, showing each name, an online flag and a delete button.
 * Binding colours the status label by onlineStatus and, for online cashiers with an id other than
 * -1, makes it a button that asks the server to set them offline, then updates the bean and, if
 * the row still shows it, the label. Row and delete clicks reach the adapter's onClick through
 * beans stored as view tags; a row opens CasherDetailActivity by id, while delete drops the bean
 * from the list before queuing a status request and restores it on error.
 */
package com.bellevex.wywy.storemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.storemanager.activity.CasherDetailActivity;
import com.bellevex.wywy.storemanager.bean.CashierBean;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CasherAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CashierBean> mDatas;
    /**
     * Set by the last click. The delete Runnable and its error callback use a copy taken when the
     * click happened.
     */
    CashierBean bean = null;

    public CasherAdapter(Context context, List<CashierBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference only; the caller has to call notifyDataSetChanged for the
     * RecyclerView to see it.
     */
    public void setmDatas(List<CashierBean> cashierBeans) {
        mDatas = cashierBeans;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.listview_item_casher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        setViewData(viewHolder, position);
    }

    private void setViewData(final ViewHolder holder, int position) {
        // Declared final so the click listener and server callbacks below can still use this bean
        // after setViewData has returned.
        final CashierBean itemBean = getItemBean(position);
        if (holder == null || itemBean == null) {
            return;
        }

        // 显示 收银员姓名
        holder.name.setText(itemBean.realname);
        // A recycled holder may still carry the listener of an online cashier bound earlier;
        // clearing it first keeps an offline row from sending the offline request.
        holder.statue.setOnClickListener(null);
        // onlineStatus is compared as text, "1" online and "0" offline; any other value changes
        // neither label nor colour, so the holder keeps what it last showed.
        if (TextUtils.equals(itemBean.onlineStatus, "1")) {
            holder.isOnline.setText("[在线]");
            holder.statue.setBackgroundColor(Color.parseColor("#ffef982e"));
            if (itemBean == null) {
                return;
            }
            // An id of -1 gets the online look but no listener, so its label does nothing when
            // tapped.
            if (itemBean.id != -1) {
                holder.statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.addRequest(new Runnable() {
                            @Override
                            public void run() {
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                MyHttpUtils.addParams(params, "cmd", "online_store_cashier");
                                MyHttpUtils.addParams(params, "id", String.valueOf(itemBean.id));
                                MyHttpUtils.addParams(params, "onlineStatus", String.valueOf(0));

                                MyHttpUtils.getJsonString(mContext, params, "api/", "storeCashier", "", false, false,
                                        true, false, new MyHttpUtils.MyRequestCallBack() {
                                            @Override
                                            public void onSuccess(String results) {
                                                try {
                                                    // The reply must parse as JSON and Utils.getResponse
                                                    // picks the part read here; a parse error is only
                                                    // printed, leaving bean and row unchanged.
                                                    JSONObject jsonObject = new JSONObject(results);
                                                    JSONObject response = Utils.getResponse(jsonObject);
                                                    // Success is detected only by the message text
                                                    // matching "操作成功" exactly; any other reply leaves
                                                    // the cashier online.
                                                    if (response.optString("message").equals("操作成功")) {
                                                            // The bean is updated even if its row has scrolled
                                                            // away, so the next bind shows it offline.
                                                            itemBean.onlineStatus = "0";
                                                            // By the time the reply comes the holder may have
                                                            // been recycled for another cashier; the identity
                                                            // check against the row's tag keeps the wrong row
                                                            // from being greyed.
                                                            if (holder.rootView.getTag(R.id.bean_id) == itemBean) {
                                                                holder.isOnline.setText("[不在线]");
                                                                holder.statue.setBackgroundColor(Color.parseColor("#ff8f8f8f"));
                                                            }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(String results) {
                                            }
                                        });
                            }
                        });
                    }
                });
            }


        } else if (TextUtils.equals(itemBean.onlineStatus, "0")) {
            holder.isOnline.setText("[不在线]");
            holder.statue.setBackgroundColor(Color.parseColor("#ff8f8f8f"));
        }

        // 根节点
        holder.rootView.setTag(R.id.bean_id, itemBean);
        holder.rootView.setOnClickListener(this);

        // deleteBtn
        holder.deleteBtn.setTag(R.id.bean_id, itemBean);
        holder.deleteBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so getItemBean is only asked for
        // positions inside the list.
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.size() : 0;
    }


    private CashierBean getItemBean(int position) {
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.get(position) : null;
    }


    @Override
    public void onClick(View view) {
        // The tag is read from the clicked view itself; if that view carries no CashierBean tag,
        // the bean field keeps its last value.
        Object bean_id_obj = view.getTag(R.id.bean_id);
        if (bean_id_obj instanceof CashierBean) {
            bean = (CashierBean) bean_id_obj;
        }
        switch (view.getId()) {
            case R.id.casher_linearlayout: {
                Intent intent = new Intent();
                intent.setClass(mContext, CasherDetailActivity.class);
                // Only the numeric id is passed on, under the key "id".
                intent.putExtra("id", bean.id);
                mContext.startActivity(intent);
                break;
            }
            // The row is removed before the request is sent; onError puts the bean back.
            case R.id.listview_item_casher_button:
                // remove compares with equals, so it drops the first entry equal to this bean.
                final CashierBean deleteBean = bean;
                mDatas.remove(bean);
                notifyDataSetChanged();
                BaseApplication.addRequest(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "status_store_cashier");
                        MyHttpUtils.addParams(params, "id", String.valueOf(deleteBean.id));
                        // The delete is a status_store_cashier update with status 2 for the bean's
                        // id, the same form BreanchManagerAdapter sends for branches.
                        MyHttpUtils.addParams(params, "status", "2");

                        MyHttpUtils.getJsonString(mContext, params, "api/", "storeCashier", "",
                                false, false, true, false, new MyHttpUtils.MyRequestCallBack() {
                                    @Override
                                    public void onSuccess(String results) {
                                        ToastUtils.showToast("删除成功");
                                    }

                                    @Override
                                    public void onError(String results) {
                                        ToastUtils.showToast("删除失败");
                                        // 失败则重新添加到适配器中
                                        mDatas.add(deleteBean);
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
                break;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView name;
        TextView isOnline;
        TextView statue;
        Button deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // rootView is casher_linearlayout, the id onClick switches on to open the detail
            // screen.
            rootView = itemView.findViewById(R.id.casher_linearlayout);
            name = (TextView) itemView.findViewById(R.id.casher_chasername);
            isOnline = (TextView) itemView.findViewById(R.id.casher_isonline);
            statue = (TextView) itemView.findViewById(R.id.casher_chaserstute);
            deleteBtn = (Button) itemView.findViewById(R.id.listview_item_casher_button);
        }
    }
}
