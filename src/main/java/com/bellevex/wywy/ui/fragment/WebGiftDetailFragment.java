/*
 * Shows the action bar for one gift's detail page, letting the user edit the gift, delete it or
 * submit it for review. The gift record comes in through the constructor. initView inflates the
 * shared detail layout, binds the three buttons through xUtils injection and sets the submit
 * button's visibility from the gift's status. Each click first hides the soft keyboard, then
 * either opens the edit screen or sends a request on a new thread, acting only when the reply's
 * result_code is "0".
 */
package com.bellevex.wywy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.gift.AddGiftActivity1;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 赠品详情界面 可修改、删除赠品或提交审核
 */
public class WebGiftDetailFragment extends BaseFragment implements View.OnClickListener,Serializable{

	private View view;

	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	/**
	 * Set only by the one-argument constructor; onClick reads data.id, so any click needs this to
	 * be non-null.
	 */
	private GiftInfo.Info data;

	public WebGiftDetailFragment() {
	};
	@SuppressLint("ValidFragment")
	public WebGiftDetailFragment(GiftInfo.Info data) {
		if(data != null)
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		HideSoftKeyBoard.hideSoftKeyboard(context);
		// Ids other than the three buttons fall through and do nothing.
		switch (v.getId()) {
		case R.id.tv_change:
			// Passes the gift id as the "id" extra and finishes the host activity, which the cast
			// requires to be an Activity.
			startActivity(new Intent(context, AddGiftActivity1.class).putExtra("id", data.id));
			((Activity) context).finish();
			break;
		case R.id.tv_del: // 删除赠品
			new Thread(){
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "delete_gift");
					MyHttpUtils.addParams(params, "gift_id", data.id);
					// Blocks this worker thread until the reply arrives; any result_code other
					// than "0" leaves the screen as it is, with no message.
					String result = MyHttpUtils.getJsonString(context,params, "api/", "gift", "", false, false, true,true);
					if("0".equals(MyHttpUtils.getStringByStr(result, "result_code"))){
						context.sendBroadcast(new Intent().setAction("add_gift"));
						((Activity)context).finish();
					}
				};
			}.start();
			
			break;
		case R.id.tv_submit:// 提交审核
			new Thread(){
				public void run() {
				List<NameValuePair>	params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "submit_check");
					MyHttpUtils.addParams(params, "gift_id", data.id);
					String resultString = MyHttpUtils.getJsonString(context, params, "api/", "gift", "", false, false, true, true);
					if("0".equals(MyHttpUtils.getStringByStr(resultString, "result_code"))){
						// View changes must run on the main thread, so the toast and the hiding of
						// the button are posted there.
						UIUtils.runInMainThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.showToast("提交审核成功");
								tv_submit.setVisibility(View.GONE);
							}
						});
					}
				};
			}.start();
			break;
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_gift_detail, null);
		ViewUtils.inject(this, view);
		tv_change.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// Status "0" hides submit and "1" or "3" shows it; any other status, or a null one, keeps
		// the layout's own visibility.
		if(data != null){
			String status = data.status;
			if("0".equals(status)){
				tv_submit.setVisibility(View.GONE);
			}else if("1".equals(status) || "3".equals(status)){
				tv_submit.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public void initData() {
	}

}
