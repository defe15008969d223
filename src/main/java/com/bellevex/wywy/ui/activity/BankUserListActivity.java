/*
 * Lists the bank public accounts the current user follows and opens a map marker screen for a
 * tapped entry. Contacts can be shown first from a "data" extra in initData. Every onResume then
 * calls onRefresh, which resets page and runs getData. getData builds a getMyBankFollowList
 * request with the cached user id, runs it through BaseApplication.addRequest off the UI thread
 * and posts the outcome back with runOnUiThread. There, contactsList is updated in place and the
 * adapter is told to redraw.
 */
package com.bellevex.wywy.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.FriendsAdapter2;
import com.bellevex.wywy.base.domain.ContactsList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDMarkerActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BankUserListActivity extends MyBaseActivity implements
        XListView.IXListViewListener {

    @ViewInject(R.id.xListView)
    private XListView xListView;
    /**
     * Passed to the adapter at construction; every change made here is followed by
     * notifyDataSetChanged on the UI thread.
     */
    private List<ContactsList.Info> contactsList = new ArrayList<ContactsList.Info>();
    private FriendsAdapter2 adapter2;
    private boolean isClearData = false;
    /**
     * Counts successful non-empty loads since the last refresh; onRefresh resets it to 0.
     */
    private int page = 0;

    @Override
    public View getView() {

        View view = View.inflate(context, R.layout.activity_list, null);
        return view;
    }

    @Override
    public void initView() {

        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        tv_title.setText("银行公众号");
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setDividerHeight(0);
        adapter2 = new FriendsAdapter2(context, contactsList, baseView);
        xListView.setAdapter(adapter2);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The adapter index is the list position minus one, e.g. a tap at position 1 reads
                // contact 0. The tapped account's user_id is sent on as "account_id".
                ContactsList.Info info = adapter2.getItem(position - 1);
                context.startActivity(new Intent(context,
                        BDMarkerActivity.class).putExtra("account_id",
                        info.user_id));

            }
        });
    }

    @Override
    public void initData() {

        if (getIntent().hasExtra("data")) {
            // The extra must hold a serialized List of ContactsList.Info; the cast is unchecked.
            contactsList.addAll((List<ContactsList.Info>) getIntent()
                    .getSerializableExtra("data"));
            if (contactsList != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads from the server each time the screen returns to the foreground, after any data
        // shown from the Intent.
        onRefresh();
    }

    public void getData() {

        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils
                        .addParams(params, "cmd", "getMyBankFollowList");
                MyHttpUtils.addParams(params, "user_id",
                        CacheUtils.getUserId(context));
                final ContactsList data = (ContactsList) MyHttpUtils.getJsonBean(
                        context, params, "api/", "userRelation", "",
                        ContactsList.class, false,
                        false, false, true);

                // List and view updates are posted back because the request ran on another thread.
                // data can be null when the request yields nothing.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (data != null) {
                            // "0" in result_code marks success; any other code leaves the list as
                            // it was.
                            if ("0".equals(data.Response.result_code)) {
                                if (page == 0) {
                                    // Clears on a refresh only when isClearData is true.
                                    if (isClearData) {
                                        contactsList.clear();
                                    }
                                }

                                // A non-empty user_list replaces everything shown, because the
                                // list is emptied first. The screen then holds only the latest
                                // response, while an empty user_list keeps the previous contents.
                                if (!CommonUtils.isEmpty(data.Response.user_list)) {
                                    page++;
                                    if(contactsList.size() != 0){
                                        contactsList.clear();
                                    }
                                    contactsList.addAll(data.Response.user_list);
                                }
                            }
                        }

                        // Runs whatever the response was, so the refresh and load-more indicators
                        // are stopped even on failure.
                        adapter2.notifyDataSetChanged();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
            }
        });

    }

    @Override
    public void onRefresh() {

        // Resetting page to 0 before fetching makes the page == 0 branch in getData apply.
        page = 0;
        getData();
    }

    @Override
    public void onLoadMore() {

        getData();
    }

}
