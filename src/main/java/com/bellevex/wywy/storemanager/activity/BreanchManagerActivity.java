/*
 * Shows the store's branch list in a swipe-enabled recycler view and reloads it when the shared
 * CashierManager reports a branch change. getView registers the screen as a CashierManager
 * observer and inflates the layout. initData creates the model and an empty adapter, then sends
 * the first "list_store_branch" request. The model answers through onSuccess or onFailure, which
 * fill the list through setViewData or show the empty view. The "new add" menu opens
 * BreanchNewAddActivity, and onDestroy removes the registration made in getView.
 */
package com.bellevex.wywy.storemanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.model.CashierManagerModel;
import com.bellevex.wywy.storemanager.adapter.BreanchManagerAdapter;
import com.bellevex.wywy.storemanager.bean.StoreBranchBean;
import com.bellevex.wywy.storemanager.bean.StoreBranchList;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 门店管理-->分店管理
 *
 */
@SuppressLint("Registered")
public class BreanchManagerActivity extends MyBaseActivity implements View.OnClickListener, CashierManagerModel.OnResultListener, Observer {

    private XRecyclerView mXRecyclerView;
    private BreanchManagerAdapter mAdapter;
    /**
     * Starts as the empty list handed to the adapter; setViewData replaces it with the list the
     * server returns, so it is not always the adapter's original list.
     */
    private List<StoreBranchBean> mDatas;
    private CashierManagerModel mModel;

    @Override
    public View getView() {
        // Registers on each getView call; onDestroy removes it.
        CashierManager.getInstance().regObserver(this);
        return View.inflate(context, R.layout.activity_branch_manager,null);
    }

    @Override
    public void initView() {
        mXRecyclerView= (XRecyclerView) findViewById(R.id.activity_branch_manager_xrecycleview);
        iv_back.setOnClickListener(backListener);
        tv_title.setText(R.string.cashier_manager);
        tv_menu.setText(R.string.new_add);
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mModel = new CashierManagerModel(this,this);
        mDatas = new ArrayList<>();
        UIUtils.getXRecyclerView(context, mXRecyclerView, false);
        mXRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        // Paging and pull-to-refresh are off, so the list reloads only from initData or from a
        // CashierManager notification.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mAdapter = new BreanchManagerAdapter(context, mDatas);
        mXRecyclerView.setAdapter(mAdapter);
        // First request; the result arrives asynchronously through onSuccess or onFailure.
        loadData();
    }

    private void loadData(){
        mModel.getStoreBranchList("list_store_branch");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_menu:
                Intent intent = new Intent();
                intent.setClass(this,BreanchNewAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFailure(String error) {
        // Any failure shows the empty view with an empty message and 0, the same call made when
        // the server returns no branches.
        UIUtils.setEmpty(this, mXRecyclerView, "", 0);
    }

    @Override
    public void onSuccess(Object object) {
        // Results of any other type are ignored and the list stays as it was.
        if(object instanceof StoreBranchList){
            StoreBranchList list = (StoreBranchList) object;
            setViewData(list);
        }
    }

    /**
     * A null list changes nothing. A non-empty list becomes the adapter data. A null or empty
     * datas list clears the adapter with a fresh empty list and shows the empty view.
     */
    private void setViewData(StoreBranchList list) {
        if(list!=null) {
            mDatas = list.getDatas();
            if (mDatas != null && !mDatas.isEmpty()) {
                if (mAdapter == null) {
                    mAdapter = new BreanchManagerAdapter(BreanchManagerActivity.this, mDatas);
                } else {
                    mAdapter.setmDatas(mDatas);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                if (mAdapter != null) {
                    mAdapter.setmDatas(new ArrayList<StoreBranchBean>());
                    mAdapter.notifyDataSetChanged();
                }
                UIUtils.setEmpty(BreanchManagerActivity.this, mXRecyclerView, "", 0);
            }
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof CashierManager){
            if(data instanceof Map){
                Map<String,Boolean> map =(Map)data;
                if(map.containsKey("storeBranch")){
                    // Unboxing needs a non-null value under "storeBranch"; only true reloads, e.g.
                    // {storeBranch=true} reloads while {storeBranch=false} or {storeCashier=true}
                    // does not.
                    if(map.get("storeBranch")){
                        loadData();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from CashierManager's observers before the base class tears the
        // screen down.
        CashierManager.getInstance().unRegObservier(this);
        super.onDestroy();
    }
}
