/*
 * Lists the user's card usage records page by page through the use_record_list command, each row
 * showing a store logo, name and savings. getDetail sends pageIndex as the page number. When
 * result_code is "0" it appends the returned records to myDataLists and advances pageIndex. The
 * inner adapter reads that same list. Refresh empties the list and starts again at page 0,
 * load-more asks for the next page, and only the first load from initData passes true for
 * showDialog.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.UseRecord;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VIPCardUseRecordListActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Records shown by the adapter in page order; only refresh removes entries, every response
     * otherwise appends.
     */
    private List<UseRecord.Info> myDataLists = new ArrayList<UseRecord.Info>();
    /**
     * Next page to request; it advances only after a successful response.
     */
    private int pageIndex = 0;
    /**
     * A single holder field, reassigned on every getView call to the row being bound.
     */
    private Holder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHeader;
    @ViewInject(R.id.xListView)
    private XListView listView;
    private CoinDetailAdapter adapter;


    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_list, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("使用记录");
        iv_back.setOnClickListener(backListener);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new CoinDetailAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // getView relies on the loader and options set here, and rows only exist after a response,
        // which always follows this assignment.
        this.imageLoader = BaseApplication.getInstance().getImageLoader(true);
        this.optionsHeader = BaseApplication.getInstance().optionsHeader;
        getDetail(true);
    }

    private void getDetail(final boolean showDialog) {
        BaseApplication.addRequest(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "use_record_list");
                MyHttpUtils.addParams(params, "page", pageIndex + "");
                final UseRecord useRecord = (UseRecord) MyHttpUtils.getJsonBean(context, params, "api/", "pay", "", UseRecord.class, false,
                        false, showDialog, false);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null response or any other result_code leaves the list and pageIndex
                        // unchanged, so the next load-more asks for the same page again.
                        if (useRecord != null && "0".equals(useRecord.Response.result_code)) {
                            myDataLists.addAll(useRecord.Response.record_list);
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                        }
                        // Both indicators stop whatever the outcome.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                });

            }
        });

    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter refreshed before the request is sent.
        myDataLists.clear();
        adapter.notifyDataSetChanged();
        // With the list empty and pageIndex at 0, the response becomes the new first page.
        pageIndex = 0;
        getDetail(false);
    }

    @Override
    public void onLoadMore() {
        // Requests pageIndex as it stands, which already points past the last page received.
        getDetail(false);
    }

    private class CoinDetailAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return myDataLists == null ? 0 : myDataLists.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated and injected once, then reused through the view tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.listview_item_same_peopel, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            UseRecord.Info mydata = myDataLists.get(position);
            // The logo uses the header display options fetched in initData.
            imageLoader.displayImage(mydata.logo, holder.iv_tx_same, optionsHeader);
            holder.tv_name.setText("" + mydata.store_name);
            holder.tv_time.setText(DateUtils.getMyDate(mydata.callbackTime, "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
            holder.tv_time.setText(mydata.actualAmount);
            holder.tv_time.setTextColor(getResources().getColor(R.color.blue1));
            holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            // Joins two fields into one line; for example, discountAmount 5 and return_coins 2
            // give 节省5元，获得2枚金币.
            holder.tv_location.setText("节省"+mydata.discountAmount+"元，获得"+mydata.return_coins+"枚金币");
            return convertView;
        }
    }

    /**
     * Row view references, bound by ViewInject from the inflated row layout.
     */
    private class Holder {
        @ViewInject(R.id.iv_tx_same)
        public ImageView iv_tx_same;
        @ViewInject(R.id.tv_content)
        public TextView tv_content;
        @ViewInject(R.id.tv_name)
        public TextView tv_name;
        @ViewInject(R.id.tv_time)
        public TextView tv_time;
        @ViewInject(R.id.tv_location)
        public TextView tv_location;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
