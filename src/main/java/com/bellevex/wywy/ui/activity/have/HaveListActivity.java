/*
 * Shows a list of posts fetched by their ids. initView reads three optional intent extras. A title
 * sets the header. A list of ids is sent to the server by getHaveList on a background thread. An
 * index has its cached message entries cleared. The fetched posts come back on the main thread
 * through a ResponseCallBack, replace the contents of haveDataList, and the HaveAdapter bound to
 * that same list is told to redraw. Paging and pull-to-refresh are switched off, so the list is
 * filled once when the screen opens.
 */
package com.bellevex.wywy.ui.activity.have;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.adapter.adapter.HaveAdapter;
import com.bellevex.wywy.adapter.db.help.MyDbHelper;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 消息处：有结果的信息列表
 *
 */

public class HaveListActivity extends MyBaseActivity implements View.OnClickListener , XListView.IXListViewListener{



    private XListView listView;
    private HaveAdapter adapter ;
    /**
     * Passed as this same instance to HaveAdapter and only cleared and refilled in place, never
     * reassigned, so the adapter always sees the current rows.
     */
    private ArrayList<PostLists> haveDataList = new ArrayList<>();

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_list,null);
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        //标题
        if(getIntent().hasExtra("title")){
            String title = getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title))
                tv_title.setText(title);
        }

        if(getIntent().hasExtra("have_data_list")){
            ArrayList<String> pids = (ArrayList<String>)getIntent().getSerializableExtra("have_data_list");
            // The callback uses adapter, which is only assigned further down in initView. It
            // relies on the result being delivered later on the main thread, after initView has
            // returned.
            getHaveList(context, pids, new ResponseCallBack<List<PostLists>>() {
                @Override
                public void callback(List<PostLists> postLists) throws Exception {
                    haveDataList.clear();
                    haveDataList.addAll(postLists);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        //清缓存：某条信息
        if(getIntent().hasExtra("index")){
            String index = getIntent().getStringExtra("index");
            //某条信息中pid1
            String indexs = CacheUtils.getConstantsCache(context, "have_message_index").replace(index, "");
            CacheUtils.saveConstantsCache(context, "have_message_index", indexs);
            CacheUtils.saveConstantsCache(context,"match_have_message"+index,"");
            CacheUtils.saveConstantsIntCache(context,"match_have_num"+index,0);
            CacheUtils.saveConstantsCache(context,"have_message_pids"+index,"");
        }








        //初始化listview
        listView = (XListView)findViewById(R.id.xListView);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setPageSize(5);
        adapter = new HaveAdapter(context,haveDataList,false);
        listView.setAdapter(adapter);


    }

    @Override
    public void initData() {

    }

    //------------------------------根据id获取其有结果的信息列表-------------------------
    public static void getHaveList(final Context context, final ArrayList<String>pids,final ResponseCallBack<List<PostLists>> callBack){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pid = new Gson().toJson(pids,new TypeToken<ArrayList<String>>(){}.getType());
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params,"cmd","getPostInfoById");
                MyHttpUtils.addParams(params,"pid",pid);
               final List<PostLists> post_list = MyHttpUtils.getJsonArrBean(context, params, "api/", "post", "", PostLists.class,
                       "post_list",new MyDbHelper<PostLists>(context,PostLists.class,"post_id","table_have_msg")
                       ,"table_have_msg",false,false,true,true,false);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.callback(post_list);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
