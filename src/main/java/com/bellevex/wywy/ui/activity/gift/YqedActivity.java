/*
 * Lists the friends the user has invited successfully in a pull-to-refresh grid, fetched page by
 * page with the server's invite_success_users command. The pull listeners reset or advance the
 * shared page field. getData's background thread sends page as page_no, and its main-thread
 * callback clears data when page is 0. initView does all the setup and the first load, so initData
 * is empty.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YQInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.YQAdapter;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.ILoadingLayout;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class YqedActivity extends MyBaseActivity {
    @ViewInject(R.id.gd)
    PullToRefreshGridView gd;
    YQAdapter adapter;
    ArrayList<YQInfo.ResponseBean.ListBean> data = new ArrayList<>();
    int page = 0 ;
    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_yq, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        // tv_title, iv_back and backListener are inherited from MyBaseActivity.
        tv_title.setText("\u6210\u529f\u9080\u8bf7\u7684\u597d\u53cb");
        iv_back.setOnClickListener(backListener);
        adapter = new YQAdapter(data,YqedActivity.this);
        gd.setAdapter(adapter);
        initIndicator();
        gd.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                page =0;
                // The adapter is not notified here, so the old cells stay drawn until the reply's
                // notifyDataSetChanged.
                data.clear();
                getData();
                // Stops the indicator at once; the request goes on in its own thread.
                gd.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //上拉加载更多
                page++;
                // page is not copied here; getData reads whatever value page holds when its thread
                // and callback run.
                getData();
                gd.onRefreshComplete();
            }
        });
        getData();
    }

    private void initIndicator() {
        ILoadingLayout startLabels = gd.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("\u60a8\u53ef\u52b2\u62c9,\u62c9...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u5237\u65b0...");// 刷新时
        startLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u5237\u65b0...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = gd.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("\u60a8\u53ef\u52b2\u626f,\u626f...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u52a0\u8f7d...");// 加载时
        endLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u52a0\u8f7d...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void initData() {

    }

    private void getData() {
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params,"cmd","invite_success_users");
                // Read inside the worker thread, e.g. after two pull-ups from a refresh it sends
                // page_no 2.
                MyHttpUtils.addParams(params,"page_no",page+"");
                final YQInfo  info  = (YQInfo) MyHttpUtils.getJsonBean(context,
                        params, "api/","invite","invite_success_users", YQInfo.class,false,false,true,true);
                // The reply is posted to the main thread even when it is null; the null check
                // happens there.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求失败时 info 为 null，没有可显示的消息
                        if(info!=null){
                            System.out.println("\u9080\u8bf7\u6210\u529f\u7684\u597d\u53cb"+String.valueOf(info));
                            // Page 0 replaces the list; any later page adds after the existing
                            // items.
                            if(page==0){
                                data.clear();
                            }
                            // Any non-null reply is shown; no result code is checked before
                            // getResponse().getList() is read.
                            for (int i = 0; i < info.getResponse().getList().size(); i++) {
                                data.add(info.getResponse().getList().get(i));
                            }
                            System.out.println("\u9080\u8bf7\u6210\u529f\u7684\u597d\u53cb"+data.size());
                            adapter.notifyDataSetChanged();

                        }

                    }
                });
            }
        }.start();
    }
}
