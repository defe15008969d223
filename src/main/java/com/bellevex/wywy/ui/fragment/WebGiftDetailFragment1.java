/*
 * Shows the action bar for one donated gift, letting the user delete it, put it on shelves or take
 * it off. It reuses the gift detail layout: the edit button is hidden, and the other buttons are
 * shown or left alone according to the record's status. Each action sends one command with
 * donate_id to the "donate" endpoint on a new thread. Only when the reply's result_code is "0"
 * does it post a toast and finish the host activity on the main thread.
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo1;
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
 * 赠品详情界面 可删除、上架、下架赠品
 */
public class WebGiftDetailFragment1 extends BaseFragment implements View.OnClickListener,Serializable{

	private View view;

	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@ViewInject(R.id.tv_reason)
	private TextView tv_reason;//查看原因
	@ViewInject(R.id.tv_xiajia)
	private TextView tv_xiajia;//下架
	/**
	 * Set only through the one-argument constructor; every network action reads data.id from it.
	 */
	private GiftInfo1.Info1 data;

	public WebGiftDetailFragment1() {
	};
	@SuppressLint("ValidFragment")
	public WebGiftDetailFragment1(GiftInfo1.Info1 data) {
		if(data != null){
			this.data = data;
		}
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.tv_change:
			startActivity(new Intent(context, AddGiftActivity1.class).putExtra("id", data.id));
			((Activity) context).finish();
			break;
		case R.id.tv_del: // 删除赠品
			new Thread(){
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "delete_donate");
					MyHttpUtils.addParams(params, "donate_id", data.id);
					// The command name is passed both as the cmd parameter and as the fifth
					// argument; the shelf actions below follow the same pattern with their own
					// command.
					String result = MyHttpUtils.getJsonString(context,params, "api/", "donate", "delete_donate", false, false, true,true);
					if("0".equals(MyHttpUtils.getStringByStr(result, "result_code"))){
						// The toast and finish touch the UI, so they are posted to the main
						// thread; a failed reply leaves the screen open without a message.
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "赠品删除成功", Toast.LENGTH_SHORT).show();
								((Activity)context).finish();
							}
						});
					}
				};
			}.start();
			
			break;
		case R.id.tv_submit://上架
			// Puts the gift on shelves; initView shows this button for status "3".
			new Thread(){
				public void run() {
				List<NameValuePair>	params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "on_shelves");
					MyHttpUtils.addParams(params, "donate_id", data.id);
					String resultString = MyHttpUtils.getJsonString(context, params, "api/", "donate", "on_shelves", false, false, true, true);
					if("0".equals(MyHttpUtils.getStringByStr(resultString, "result_code"))){
						UIUtils.runInMainThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.showToast("赠品上架成功");
								((Activity)context).finish();
							}
						});
					}
				};
			}.start();
			break;
		case R.id.tv_xiajia://下架
			// Takes the gift off shelves; initView shows this button for status "2".
			new Thread(){
				public void run() {
				List<NameValuePair>	params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "off_shelves");
					MyHttpUtils.addParams(params, "donate_id", data.id);
					String resultString = MyHttpUtils.getJsonString(context, params, "api/", "donate", "off_shelves", false, false, true, true);
					if("0".equals(MyHttpUtils.getStringByStr(resultString, "result_code"))){
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "赠品下架成功", Toast.LENGTH_SHORT).show();
								((Activity)context).finish();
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
		System.out.println("赠品信息"+data);
		// The edit action has no role here, so its button is hidden and gets no listener.
		tv_change.setVisibility(View.GONE);
		tv_del.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_reason.setOnClickListener(this);
		tv_xiajia.setOnClickListener(this);
		// Status "0" shows delete; "1" shows delete and hides the reason button; "2" shows
		// off-shelf; "3" shows delete and re-listing. Any view a branch does not touch keeps the
		// visibility set in the layout, as does every view when data is null or the status is null
		// or unknown.
		if(data != null){
			String status = data.status;
			if("0".equals(status)){
				tv_del.setVisibility(View.VISIBLE);//可删除
			}else if("1".equals(status)){
				tv_del.setVisibility(View.VISIBLE);//可删
				tv_reason.setVisibility(View.GONE);//没有原因
			}else if("2".equals(status)){
				tv_xiajia.setVisibility(View.VISIBLE);//可下架
			}else if("3".equals(status)){
				tv_del.setVisibility(View.VISIBLE);
				tv_submit.setVisibility(View.VISIBLE);//可重新上架
			}
		}
		return view;
	}

	@Override
	public void initData() {
	}

}
