/*
 * Second step of a region picker. It reads "provinceId" and "provinceName" from its Intent and
 * fetches that province's cities with "getCityList" on a background thread. The city names are
 * then listed in a ListView added to the fl_content frame. The adapter is attached only after the
 * data arrives. A tap starts CountyActivity with the province extras plus the chosen city's code
 * and name, then closes this screen.
 */
package com.bellevex.wywy.ui.activity.address;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.CityInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 二级地址
 *
 */
public class CityActivity extends MyBaseActivity {

    private ListView listView;
    private CityAdapter adapter;
    /**
     * Starts empty and is replaced by the response list on the background thread before the
     * adapter is attached.
     */
    private List<CityInfo.Info> dataLists;
    /**
     * Kept so the click handler can read the city at the tapped position; it is the same list as
     * dataLists.
     */
    private CityInfo cityInfo;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_back, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        // The list has no layout of its own and is added into the container of the shared
        // activity_back layout.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
        frameLayout.addView(getContentView());
        tv_title.setText("市");
    }

    public View getContentView() {
        listView = new ListView(context);
        dataLists = new ArrayList<>();
        adapter = new CityAdapter();
        listView.setDividerHeight(1);
        listView.setDrawingCacheBackgroundColor(getResources().getColor(
                R.color.black2));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cityCode is forwarded as "cityId", and the province extras are passed on
                // unchanged so the next step has both levels.
                context.startActivity(new Intent(context, CountyActivity.class)
                        .putExtra("provinceName", getIntent().getStringExtra("provinceName")).putExtra("provinceId", getIntent().getStringExtra("provinceId"))
                        .putExtra("cityId", cityInfo.Response.city_list.get(position).cityCode).putExtra("cityName", cityInfo.Response.city_list.get(position).name));
                // Finishing removes this screen from the back stack, so going back from
                // CountyActivity does not return here.
                finish();
            }
        });
        return listView;
    }

    @Override
    public void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getCityList");
                MyHttpUtils.addParams(params, "province_id", getIntent().getStringExtra("provinceId"));
                cityInfo = (CityInfo) MyHttpUtils.getJsonBean(context, params, "api/", "territory", "citylist", CityInfo.class, false, false, true, true);
                // The data is used only when the result code is "0" and the list is present;
                // otherwise no adapter is set and the screen stays blank.
                if (cityInfo != null && "0".equals(cityInfo.Response.result_code) && cityInfo.Response.city_list != null) {
                    dataLists = cityInfo.Response.city_list;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Attaching the adapter here is what first shows the rows, since none
                            // is set in getContentView.
                            listView.setAdapter(adapter);
                        }
                    });
                }
            }
        }).start();
    }

    private class CityAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is inflated for every row; convertView is not reused.
            TextView tv = (TextView) View.inflate(CityActivity.this.context, R.layout.layout_textview4, null);
            tv.setText(dataLists.get(position).name);
            return tv;
        }
    }

}
