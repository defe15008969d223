/*
 * Shows a paged, pull-to-refresh list of bank points of one type, with the type taken from the
 * arguments set by newInstance. initView inflates the layout and wires the XListView.
 * onActivityCreated then creates the backing list and adapter and starts the first load, so the
 * view must already exist at that step. onRefresh and onLoadMore move the shared page counter and
 * call getData, which fetches in the background and merges the result into datas on the UI thread.
 */
package com.bellevex.wywy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.BankNetAdapter;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BankNetFragment extends BaseFragment implements XListView.IXListViewListener {

    private View mView;
    private XListView xListView;
    /**
     * Defaults to 1 and keeps that value when the fragment has no arguments.
     */
    private int pageType = 1;
    /**
     * Page currently wanted; getData rolls it back after an empty or failed load past page 1, so
     * the next load more retries the same page.
     */
    private int page = 1;
    private List<PointLists> datas;
    private BankNetAdapter mAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_banknet, null);
        getArguement();

        setUpview();
        return mView;
    }

    public static BankNetFragment newInstance(int type) {
        BankNetFragment fragment = new BankNetFragment();
        Bundle bundle = new Bundle();
        // Read back by getArguement under the same key.
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguement() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("extra_type");
        }
    }

    private void setUpview() {
        xListView = mView.findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter shows this list; getData changes it in place and then notifies the adapter,
        // so it must not be replaced.
        datas = new ArrayList<>();
        mAdapter = new BankNetAdapter(context, datas);
        xListView.setAdapter(mAdapter);
        onRefresh();
    }

    /**
     * The request runs through BaseApplication.addRequest and results are applied on the UI
     * thread. page is read when getData is called, and that value is used for the request and its result.
     */
    private void getData() {
        final int requestPage = page;
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getBankPointList");
                MyHttpUtils.addParams(params, "page", String.valueOf(requestPage));
                MyHttpUtils.addParams(params, "type", String.valueOf(pageType));
                final PostMessageInfo wantInfo = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "bank", "getBankPointList", PostMessageInfo.class, false, false, false, true);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a result that a newer refresh has made stale: while a page-3 load
                        // is running, onRefresh sets page to 1, so the late page-3 result has 3 >
                        // 1 and is ignored.
                        if (requestPage > page) {
                            return;
                        }
                        if (wantInfo != null) {
                            LogUtils.e("url+" + wantInfo.Response.point_list);
                            List<PointLists> currentDatas = wantInfo.Response.point_list;

                            xListView.setVisibility(View.VISIBLE);
                            if (currentDatas != null && !currentDatas.isEmpty()) {
                                setBackground(false, false);
                                // Page 1 replaces the list so a refresh never keeps old rows;
                                // later pages append.
                                if (requestPage == 1) {
                                    datas.clear();
                                    datas.addAll(currentDatas);
                                } else {
                                    datas.addAll(currentDatas);
                                }
                            } else if (requestPage == 1) {
                                // An empty first page hides the list and shows the empty
                                // background instead.
                                xListView.setVisibility(View.GONE);
                                setBackground(true, true);
                            } else {
                                // An empty later page undoes the increment from onLoadMore: if
                                // page 2 comes back empty, page returns to 1 and the next load
                                // more asks for 2 again.
                                page--;
                            }
                        } else if (requestPage > 1) {
                            // A failed later page is rolled back the same way; a failed first page
                            // leaves the current rows as they are.
                            page--;
                        }
                        // Both loading indicators are stopped whichever gesture started the
                        // request.
                        mAdapter.notifyDataSetChanged();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 also makes any older page still in flight stale for the check in getData.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
}
