/*
 * Lists the cashiers of one branch, whose id arrives as the "storeBranchId" extra, and reloads the
 * list when CashierManager reports a "storeCashier" change. initData builds the empty adapter and
 * sends "list_store_cashier" for that branch. Results come back through onSuccess or onFailure and
 * are drawn by setViewData. The "new add" menu opens AddCasherActvitiy with the same branch id,
 * and onDestroy removes the observer registered in getView.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.model.CashierManager;
import com.bellevex.wywy.model.CashierManagerModel;
import com.bellevex.wywy.storemanager.adapter.CasherAdapter;
import com.bellevex.wywy.storemanager.bean.CashierBean;
import com.bellevex.wywy.storemanager.bean.CashierBeanList;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 门店管理-->收银员管理
 *
 */
public class CashierMangerActivity extends MyBaseActivity implements View.OnClickListener, Observer, CashierManagerModel.OnResultListener {
    private XRecyclerView mXRecyclerView;
    private CasherAdapter mAdapter;
    private List<CashierBean> mDatas;
    private CashierManagerModel mModel;
    /**
     * Null if the extra is missing; it is passed unchanged to the list request and to the add
     * screen.
     */
    private String storeBranchId;
    @Override
    public View getView() {
        getValue();
        View view = View.inflate(this,R.layout.actvity_cashermanger,null);
        // Registers on each getView call; onDestroy removes it.
        CashierManager.getInstance().regObserver(this);
        return view;
    }

    public void getValue(){
        storeBranchId=getIntent().getStringExtra("storeBranchId");
    }

    @Override
    public void initView() {
        mXRecyclerView= (XRecyclerView) findViewById(R.id.activity_cashermanger_xrecycleview);
        iv_back.setOnClickListener(backListener);
        tv_title.setText(R.string.cashiermanger);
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
        // Paging and pull-to-refresh are off, so reloads come only from initData and
        // CashierManager notifications.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mAdapter = new CasherAdapter(context, mDatas);
        mXRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_menu:
               Intent intent = new Intent(this,AddCasherActvitiy.class);
                // The add screen needs the branch id to attach the new cashier to this branch.
                intent.putExtra("storeBranchId",storeBranchId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof CashierManager){
            if(data instanceof Map){
                Map<String,Boolean> map =(Map)data;
                if(map.containsKey("storeCashier")){
                    // Unboxing needs a non-null value under "storeCashier"; only true reloads the
                    // list.
                    if(map.get("storeCashier")){
                        loadData();
                    }
                }
            }
        }
    }

    private void loadData(){
        mModel.getCashierList("list_store_cashier",storeBranchId);
    }

    @Override
    public void onFailure(String error) {
        // Failure shows the same prompt to add a cashier as an empty result does.
        UIUtils.setEmpty(this, mXRecyclerView, "还没有添加收银员，请点击进行新增", 0);
    }

    @Override
    public void onSuccess(Object object) {
        if(object instanceof CashierBeanList){
            CashierBeanList list = (CashierBeanList) object;
            setViewData(list);
        }
    }

    /**
     * A null list object leaves the screen unchanged; otherwise the server list replaces mDatas.
     */
    private void setViewData(CashierBeanList list) {
        if(list!=null) {
            mDatas = list.getDatas();
            // A non-empty result becomes the adapter data and the list is redrawn.
            if (mDatas != null && !mDatas.isEmpty()) {
                if (mAdapter == null) {
                    mAdapter = new CasherAdapter(CashierMangerActivity.this, mDatas);
                } else {
                    mAdapter.setmDatas(mDatas);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty result keeps the server's own empty list, and only a null one is
                // replaced by a new ArrayList before it goes to the adapter.
                if (mDatas == null) {
                    mDatas = new ArrayList<>();
                }
                if (mAdapter != null) {
                    mAdapter.setmDatas(mDatas);
                    mAdapter.notifyDataSetChanged();
                }
                // The empty view shows the prompt to add a cashier, after the adapter has been
                // cleared.
                UIUtils.setEmpty(CashierMangerActivity.this, mXRecyclerView, "还没有添加收银员，请点击进行新增", 0);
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
