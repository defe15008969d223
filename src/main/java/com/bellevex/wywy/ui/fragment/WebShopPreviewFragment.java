/*
 * Shows a product preview page whose only action is sharing. It reuses the gift detail layout,
 * relabels the edit button as "分享" and hides the delete button. The four share values come from
 * the constructor and are passed unchanged to ShareUtils when the button is clicked.
 */
package com.bellevex.wywy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ShareUtils;

import java.io.Serializable;

/**
 * 商品预览界面
 */
public class WebShopPreviewFragment extends BaseFragment implements View.OnClickListener,Serializable{

	private View view;

	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	/**
	 * With the no-argument constructor, all four share values stay null and are passed to
	 * ShareUtils as null.
	 */
	private String h5_url;
	private String img_url;
	private String content;
	private String title;

	public WebShopPreviewFragment() {
	};
	@SuppressLint("ValidFragment")
	public WebShopPreviewFragment(String title,String content,String img_url,String h5_url) {
		this.title=title;
		this.content=content;
		this.img_url=img_url;
		this.h5_url=h5_url;
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		// Only the share button gets a listener, so this is the only case that can arrive.
		switch (v.getId()) {
		case R.id.tv_change:
			new ShareUtils(context).showSharePop(title,content,img_url,h5_url);
			break;
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_gift_detail, null);
		ViewUtils.inject(this, view);
		tv_change.setOnClickListener(this);
		tv_change.setText("分享");
		tv_del.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initData() {
	}
}
