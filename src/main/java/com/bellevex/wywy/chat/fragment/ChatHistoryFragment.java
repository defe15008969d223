/*
 * Shows the current user's chat history as a list and keeps it up to date. Every reload goes
 * through ChatManager.findMsgHistoryAll, using the user id from CacheUtils. Text typed in the
 * search box goes through findMsgHistoryLike instead. Both results land in setViewData, which
 * reverses the rows and swaps them into ChatHistoryAdapter. Reloads fire on view creation, on each
 * resume, on refresh and load-more, on any ChatManager notification and on a true
 * MessageUpdateManager notification. Observers registered in onViewCreated are removed in
 * onDestroy.
 */
package com.bellevex.wywy.chat.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.chat.adapter.ChatHistoryAdapter;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.chat.obser.MessageUpdateManager;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatHistoryFragment extends BaseFragment implements Observer, XRecyclerView.LoadingListener {

    private RelativeLayout errorItem;
    private TextView errorText;
    private XRecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * setViewData replaces this reference with each query result, so treat it as the latest result
     * and not a stable list.
     */
    private List<MessageForHistory> mDatas = new ArrayList<>();
    public static Boolean flag = false;
    private ChatHistoryAdapter mAdapter;
    private EditText query;
    private ImageButton clearSearch;

    /**
     * Attaches an empty Bundle, so getArguments() is non-null even though no keys are read.
     */
    public static ChatHistoryFragment newInstance() {
        ChatHistoryFragment fragment = new ChatHistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_history, container,false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before registering, because a notification calls loadData and its
        // result touches mRecycleView.
        initView(view);
        ChatManager.getInstance().regObserver(this);
        MessageUpdateManager.getInstance().regObserver(this);
        loadData();
    }
    private void initView(View view) {
        errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
        errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
        mRecycleView = (XRecyclerView) view.findViewById(R.id.fragment_chat_history_recyclerview);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_chat_history_swipe_refresh);
        initRecycleView();

        query = (EditText) view.findViewById(R.id.query);
        // The escaped backslash displays as a single \ between the two hint words.
        query.setHint("昵称\\ID");
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        queryUser();
    }

    private void initRecycleView() {
        mRecycleView.setRefreshProgressStyle(3);
        mRecycleView.setLoadingMoreProgressStyle(4);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecycleView.setLoadingListener(this);

        // The SwipeRefreshLayout is switched off, so refresh and load-more come only from
        // XRecyclerView through setLoadingListener(this).
        mSwipeLayout.setOnRefreshListener(null);
        mSwipeLayout.setEnabled(false);
    }

    private void queryUser() {
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke runs a search. When the text becomes empty, searchUser("") and
            // loadData both run, and each result replaces the list when it arrives.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchUser(s.toString());
                if(s.length() > 0){
                    clearSearch.setVisibility(View.VISIBLE);
                }else {
                    loadData();
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which reloads the
                // full list and hides this button.
                query.getText().clear();
                HideSoftKeyBoard.hideSoftKeyboard(context);
            }
        });
    }

    @Override
    public void initData() {
        mAdapter = new ChatHistoryAdapter(mActivity,mDatas);
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * A ChatManager notification always reloads. A MessageUpdateManager notification needs arg to
     * be a non-null Boolean, because it is unboxed, and false skips the reload.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o != null) {
            if (o instanceof ChatManager) {
                loadData();
            }
            if (o instanceof MessageUpdateManager) {
                boolean isUpdate = (Boolean) arg;
                if (isUpdate) {
                    loadData();
                }
            }
        }
    }

    public void searchUser(String keyWord){

        // The same keyword fills both query arguments, so one box searches by either field.
        ChatManager.getInstance().findMsgHistoryLike(mActivity, CacheUtils.getUserId(BaseApplication.getContext()), keyWord, keyWord, new ChatManager.OnReslutForQuery() {
            @Override
            public void onReslut(String uid, Object result) {
                setViewData(result);
            }
        });
    }

    public void loadData() {
            ChatManager.getInstance().findMsgHistoryAll(mActivity, CacheUtils.getUserId(BaseApplication.getContext()), new ChatManager.OnReslutForQuery() {
                @Override
                public void onReslut(String uid, Object result) {
                    setViewData(result);
                }
            });
    }
    /**
     * A null or non-List result is ignored, and the refresh and load-more indicators are then left
     * running.
     */
    private void setViewData(Object result){
        if (result != null) {
            if (result instanceof List) {
                mDatas = (List<MessageForHistory>) result;
                if (mDatas != null && !mDatas.isEmpty()) {
                    //消息降序排列
                    mRecycleView.setVisibility(View.VISIBLE);
                    // Reverses the query's order in place, so rows returned as [A, B, C] are shown
                    // C, B, A.
                    Collections.reverse(mDatas);
                    if (mAdapter != null) {
                        if(mAdapter.getmDatas()!=null){
                            // Empties the adapter's previous list before handing it the new one.
                            mAdapter.getmDatas().clear();
                        }
                        mAdapter.setmDatas(mDatas);
                    } else {
                        // Covers a result arriving before initData; this adapter is not attached
                        // to mRecycleView here.
                        mAdapter = new ChatHistoryAdapter(mActivity, mDatas);
                    }
                    // Both indicators are stopped, because onRefresh and onLoadMore both end up
                    // here.
                    mRecycleView.loadMoreComplete();
                    mRecycleView.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result hides the list and passes the empty case to setBackground;
                    // the adapter keeps its old rows.
                    setBackground(true, false);
                    mRecycleView.setVisibility(View.GONE);
                    mRecycleView.loadMoreComplete();
                    mRecycleView.refreshComplete();
                }
            }

        }
    }
    @Override
    public void onDestroy() {
        // Removes the registrations made in onViewCreated, so neither manager calls back into a
        // destroyed fragment.
        ChatManager.getInstance().unregObserver(this);
        MessageUpdateManager.getInstance().unregObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the first display queries twice: once from onViewCreated and
        // once here.
        loadData();

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There is no paging; load-more re-queries the whole history, just like refresh.
        loadData();
    }
}
