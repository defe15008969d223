/*
 * Shows a coupon detail page with one "立即使用" button that opens a password dialog and, on
 * confirmation, asks the server to mark the coupon used. initData builds the dialog, wrapping a
 * PayPasswordView whose callbacks close it and then either start the request or show the cancel
 * text. startDestory checks the coupon id and password, sends them on a new thread with cmd
 * dispose_coupon, and closes the host activity when result_code is "0".
 */
package com.bellevex.wywy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.view.myview.DialogWidget;
import com.bellevex.wywy.ui.view.myview.PayPasswordView;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/** 优惠券详情界面*/
public class WebYHQFragment extends BaseFragment implements Serializable, View.OnClickListener{

	private View view;
	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	private String coupon_id;
	private DialogWidget mDialogWidget;
	private String scan;

	public WebYHQFragment(){};
	@SuppressLint("ValidFragment")
	public WebYHQFragment( String coupon_id) {
		this.coupon_id = coupon_id;
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.tv_del://立即使用
			// Until initData has built the dialog, the click does nothing.
			if(mDialogWidget != null){
				mDialogWidget.show();
			}
			break;
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_gift_detail, null);
		ViewUtils.inject(this, view);
		tv_change.setVisibility(View.GONE);
		tv_del.setOnClickListener(this);
		tv_del.setVisibility(View.VISIBLE);
		tv_del.setText("立即使用");
		return view;
	}

	@Override
	public void initData() {
		mDialogWidget = new DialogWidget((Activity)context, getDecorViewDialog("", "请输入6位消券密码", "完成", "取消"));
	}
	
	/** 生成密码输入对话框的视图 */
	protected View getDecorViewDialog(String title, String content, String ok,final String cancel) {
		return PayPasswordView.getInstance(R.layout.item_paypassword, title, content, context, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password, boolean isClick) {
				// mDialogWidget is read when the callback fires; initData assigns it only after
				// this view is built, so it is set by the time the user can confirm.
				mDialogWidget.dismiss();
				startDestory(password);
			}
			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				// Shows the cancel label passed in by initData as the toast text.
				ToastUtils.showToast(context, cancel);
			}
		}).getView();
	}
	
	/** 消除优惠券*/
	private void startDestory(final String password) {
		// An empty coupon id or password stops here with a toast and no request.
		if(TextUtils.isEmpty(coupon_id) || TextUtils.isEmpty(password)){
			ToastUtils.showToast("券号或密码为空");
		}else{
			new Thread(){
				public void run() {
					List<NameValuePair>	params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "dispose_coupon");
					MyHttpUtils.addParams(params, "coupon_id", coupon_id);
					MyHttpUtils.addParams(params, "password", password);
					String resultString = MyHttpUtils.getJsonString(context, params, "api/", "coupon", "get_memberCard_list", false, false, true, true);
					// An empty reply, or a result_code other than "0", ends the thread silently.
					if(!TextUtils.isEmpty(resultString)){
						if("0".equals(MyHttpUtils.getStringByStr(resultString, "result_code"))){
							ToastUtils.showToast("消券成功");
							((Activity)context).finish();
						}
					}
				};
			}.start();
		}
	}
}
