/*
 * Shows the districts of a city picked on an earlier screen and, on a tap, caches the full
 * province, city and district selection. initView puts the ListView built by getContentView into
 * the fl_content frame of the inflated layout. initData fetches the list on a worker thread using
 * the cityId extra, swaps in dataLists and attaches the adapter on the main thread only after a
 * good response. The click handler reads province and city values from the intent extras and the
 * district from the response, saves six values, broadcasts "updateCity" and finishes.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.CountyInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CountyActivity extends MyBaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Starts as an empty list so getCount works before any response arrives; initData's worker
	 * thread replaces it with the response's county list.
	 */
	private List<CountyInfo.Info> dataLists;
	private ListView listView;
	private CountyAdapter adapter;
	/**
	 * Kept for the click handler, which indexes county_list by row position; after a good response
	 * it is the same list as dataLists.
	 */
	private CountyInfo countyInfo;
	private View view;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_back, null);
		return view;
	}

	@Override
	public void initView() {
		// Injection fills tv_title from its annotation, so it must run before tv_title is used
		// below.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(backListener);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
		frameLayout.addView(getContentView());
		tv_title.setText("区");
	}

	public View getContentView() {
		listView = new ListView(context);
		dataLists = new ArrayList<CountyInfo.Info>();
		adapter = new CountyAdapter();
		listView.setDividerHeight(1);
		listView.setDrawingCacheBackgroundColor(getResources().getColor(
				R.color.black2));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Province and city names and ids come from the extras given by the launching
				// screen, and district values from the tapped row; tapping row 2 stores
				// county_list.get(2).name and county_list.get(2).countyCode.
				CacheUtils.saveConstantsCache(context, "provinceName",
						getIntent().getStringExtra("provinceName"));
				CacheUtils.saveConstantsCache(context, "cityName",
						getIntent().getStringExtra("cityName"));
				CacheUtils.saveConstantsCache(context, "countyName",
						countyInfo.Response.county_list.get(position).name);
				CacheUtils.saveConstantsCache(context, "provinceId",
						getIntent().getStringExtra("provinceId"));
				CacheUtils.saveConstantsCache(context, "cityId",
						getIntent().getStringExtra("cityId"));
				CacheUtils.saveConstantsCache(context, "countyId",
						countyInfo.Response.county_list.get(position).countyCode);
				// Sent after all six saves, so any receiver of "updateCity" that reads the cache
				// sees the whole selection.
				sendBroadcast(new Intent().setAction("updateCity"));
				finish();
			}
		});
		return listView;
	}

	@Override
	public void initData() {
		// The request runs off the UI thread; only setting the adapter is posted back to the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "getCountyList");
				MyHttpUtils.addParams(params, "city_id",
						getIntent().getStringExtra("cityId"));
				countyInfo = (CountyInfo) MyHttpUtils.getJsonBean(context,
						params, "api/", "territory", "provincelist",
						CountyInfo.class, false, false, true, true);
				// The adapter is attached only when a response exists, result_code is "0" and the
				// list is non-null; otherwise the list has no adapter and shows no rows.
				if (countyInfo != null
						&& "0".equals(countyInfo.Response.result_code)
						&& countyInfo.Response.county_list != null) {
					dataLists = countyInfo.Response.county_list;
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							// Because the adapter is set only here, getCount is first asked after
							// dataLists holds the server list.
							listView.setAdapter(adapter);
						}
					});
				}
			}
		}).start();
	}

	private class CountyAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return CountyActivity.this.dataLists.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not reused.
			TextView tv = (TextView) View.inflate(CountyActivity.this.context,
					R.layout.layout_textview5, null);
			tv.setText(CountyActivity.this.dataLists.get(position).name);
			return tv;
		}
	}

}
