/*
 * Searches stores by keyword and shows the results page by page in a pull-to-refresh list. Store
 * type and manage range come from intent extras and are sent with every query, along with the
 * current keyword and page number. Typing, the keyboard search action, and the list's refresh and
 * load-more callbacks all lead into getDetail. getDetail runs the request on BaseApplication's
 * queue and merges the response into myDataLists on the UI thread. mPage holds the next page to
 * fetch: callers that start a new query reset it to 0, and within getDetail only a non-empty
 * successful response advances it.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.DiscountStoreAdapter;
import com.bellevex.wywy.base.domain.DiscountStoreList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Filename:    DiscountSearchActivity.java
 * Description: 搜索商家
 *
 */
public class DiscountSearchActivity extends MyBaseActivity implements View.OnClickListener, TextWatcher, XListView.IXListViewListener {
    private EditText mSearchEd;
    /**
     * Filter values read from the launching intent; getStringExtra leaves either one null if its
     * extra is absent.
     */
    private String mManage_range, mStore_type;
    /**
     * Next page to request, zero-based; 0 means the matching response replaces the list instead of
     * appending to it.
     */
    private int mPage;
    private String mKeyWord;
    private XListView mXListView;
    private DiscountStoreAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and appended only from UI-thread
     * callbacks and the UI-thread half of getDetail.
     */
    private List<DiscountStoreList.Info> myDataLists = new ArrayList<DiscountStoreList.Info>();

    @Override
    public View getView() {
        getIntentValue();
        return View.inflate(this, R.layout.activity_discount_store_search, null);
    }

    @Override
    public void initView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.query_rl);
        ImageView mBackIv = (ImageView) findViewById(R.id.activity_discount_search_iv_back);
        mSearchEd = (EditText) findViewById(R.id.query);
        mXListView = (XListView) findViewById(R.id.activity_discount_search_xListView);
        mBackIv.setOnClickListener(this);
        mSearchEd.setHint("搜索商家");
        mSearchEd.addTextChangedListener(this);
        mSearchEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a query here: the keyword is read
                // again, the list is emptied and paging restarts at 0. Returning false lets the
                // editor still apply its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyWord = mSearchEd.getText().toString();
                    listIsEmpty();
                    mPage = 0;
                    getDetail(false);
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        setModel();
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mStore_type = intent.getStringExtra("extra_type");
            mManage_range = intent.getStringExtra("extra_manage_range");
        }
    }

    /**
     * Builds and sends the request through BaseApplication's queue, then applies the result on the
     * UI thread. mPage is read once, before the request is queued, and the response uses that page.
     */
    private void getDetail(final boolean showDialog) {
        final int page = mPage;
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();

                MyHttpUtils.addParams(params, "cmd", "get_discount_store_list");
                // An empty or null keyword or manage range is sent as an empty string, while
                // store_type is passed through unchanged.
                MyHttpUtils.addParams(params, "keyWord", TextUtils.isEmpty(mKeyWord) ? "" : mKeyWord);
                MyHttpUtils.addParams(params, "store_type", mStore_type);
                MyHttpUtils.addParams(params, "manage_range", TextUtils.isEmpty(mManage_range) ? "" : mManage_range);
                MyHttpUtils.addParams(params, "page", "" + page);
                final DiscountStoreList useRecord = (DiscountStoreList) MyHttpUtils.getJsonBean(context, params, "api/", "store", "", DiscountStoreList.class,
                        false, false, showDialog, false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page-0 response clears the list before success is checked, so a failed
                        // refresh leaves the list empty.
                        if (page == 0) {
                            myDataLists.clear();
                        }
                        if (useRecord != null) {
                            // Result code "0" marks success; any other code, or a null response,
                            // leaves the list as it is and does not advance the page.
                            if ("0".equals(useRecord.Response.result_code)) {
                                if (useRecord.Response.store_list != null && !useRecord.Response.store_list.isEmpty()) {
                                    setLVBackground(false,false);
                                    myDataLists.addAll(useRecord.Response.store_list);
                                    // The next page is derived from the page that was requested,
                                    // not from the current mPage. For example, page 0 returning
                                    // items sets mPage to 1, so the next load-more asks for page
                                    // 1.
                                    mPage = page + 1;
                                } else {
                                    // An empty page 0 means there are no matches, so the error
                                    // background is shown. An empty later page does not advance
                                    // mPage, so the next load-more requests the same page again.
                                    if (page == 0) {
                                        setLVBackground(true,true);
                                    }
                                }
                            }
                        }
                        // Both loading indicators are stopped after every response, including
                        // failures and empty pages, so neither stays active.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
    /**
     * 设置列表背景
     */
    public void setLVBackground(boolean error,boolean isWhite) {
        // When error is true the error drawable is used; either other combination sets a white
        // background.
        if (mXListView != null) {
            if (error) {
                mXListView.setBackgroundResource(R.drawable.error);
            } else if(isWhite){
                mXListView.setBackgroundColor(getResources().getColor(R.color.white));
            }else{
                mXListView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void setModel() {
        // Connects the paging callbacks and an adapter over myDataLists, then calls activeRefresh
        // on the list.
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        adapter = new DiscountStoreAdapter(context, myDataLists);
        mXListView.setAdapter(adapter);
        mXListView.activeRefresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change empties the list and queues a fresh page-0 query for the new keyword.
        mKeyWord = mSearchEd.getText().toString();
        listIsEmpty();
        mPage = 0;
        getDetail(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the text becomes empty, the keyboard is hidden and a page-0 query with an empty
        // keyword is queued, in addition to the one onTextChanged has already queued.
        if (TextUtils.isEmpty(s.toString())) {
            HideSoftKeyBoard.hideSoftKeyboard(context);
            listIsEmpty();
            mPage = 0;
            getDetail(false);
        }
    }

    private void listIsEmpty() {
        // The list is cleared and the adapter notified only when there is something to clear.
        if (!myDataLists.isEmpty()) {
            myDataLists.clear();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_discount_search_iv_back:
                finish();
                break;
            case R.id.search_clear:
                mSearchEd.getText().clear();
                HideSoftKeyBoard.hideSoftKeyboard(context);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 0 with the current keyword and filters; load-more below reuses
        // mPage as last advanced by a successful response.
        mPage = 0;
        getDetail(false);
    }

    @Override
    public void onLoadMore() {
        getDetail(false);
    }
}
