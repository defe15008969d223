/*
 * Shows the province list and, on a tap, opens CityActivity with the chosen province's code and
 * name as extras, then closes itself. initView puts the ListView built by getContentView into the
 * fl_content frame. initData requests the list on a worker thread and, only after a good response,
 * stores it in dataLists and sets the adapter on the main thread. The adapter shows one text row
 * per province.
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
import com.bellevex.wywy.base.domain.ProvinceInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ProvinceActivity extends MyBaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Empty until a good response arrives, so getCount returns 0 before then.
	 */
	private List<ProvinceInfo.Info> dataLists;
	private ListView listView;
	private ProvinceAdapter adapter;
	/**
	 * Read by the click handler, which takes the code and name of the tapped row from
	 * province_list.
	 */
	private ProvinceInfo provinceInfo;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_back, null);
	}

	@Override
	public void initView() {
		// Injection fills tv_title, which is set just below.
		ViewUtils.inject(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
		frameLayout.addView(getContentView());
		tv_title.setText("省");
		iv_back.setOnClickListener(backListener);
	}

	public View getContentView() {
		listView = new ListView(context);
		dataLists = new ArrayList<ProvinceInfo.Info>();
		adapter = new ProvinceAdapter();
		listView.setDividerHeight(1);
		listView.setDrawingCacheBackgroundColor(getResources().getColor(
				R.color.black2));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extras "provinceId" and "provinceName" are the keys that CountyActivity
				// later reads back from its own intent; tapping row 0 passes
				// province_list.get(0).provinceCode and name.
				context.startActivity(new Intent(context, CityActivity.class)
						.putExtra("provinceId",
								provinceInfo.Response.province_list
										.get(position).provinceCode)
						.putExtra("provinceName",
								provinceInfo.Response.province_list
										.get(position).name));
				// This screen finishes once the city screen starts, so back navigation does not
				// return to the province list.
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
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request carries only the command parameter, and the whole province list is
				// fetched.
				MyHttpUtils.addParams(params, "cmd", "getProvinceList");
				provinceInfo = (ProvinceInfo) MyHttpUtils.getJsonBean(context,
						params, "api/", "territory", "provincelist",
						ProvinceInfo.class, false, false, true, true);
				// A null response, a result_code other than "0" or a missing list leaves the
				// screen without an adapter.
				if (provinceInfo != null
						&& "0".equals(provinceInfo.Response.result_code)
						&& provinceInfo.Response.province_list != null) {
					dataLists = provinceInfo.Response.province_list;
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							// setAdapter must run on the main thread, so it is posted there after
							// the worker thread stores the list.
							listView.setAdapter(adapter);
						}
					});
				}
			}
		}).start();
	}

	private class ProvinceAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return ProvinceActivity.this.dataLists.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; recycled views are ignored.
			TextView tv = (TextView) View.inflate(ProvinceActivity.this.context,
					R.layout.layout_textview4, null);
			tv.setText(ProvinceActivity.this.dataLists.get(position).name);
			return tv;
		}
	}

}
