/*
 * Inflates the error-page layout into this view and allows its message to be replaced. A static
 * helper also toggles an ll_error block and its text inside any parent view.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

public class ErrorPageView extends LinearLayout{
	private ImageView iv_error;
	private TextView tv_error;

	public ErrorPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.error_page, this);
		// Passing null keeps the message from the layout, since empty text is skipped.
		initView(null);
	}

	public ErrorPageView(Context context) {
		this(context,null);
	}

	public void initView(String errorMsg){
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		if (!TextUtils.isEmpty(errorMsg)){
			tv_error.setText(errorMsg);
		}
	}

	public void setErrorMsg(String errorMsg){
		tv_error.setText(errorMsg);
	}
	
	/**
	 * The parent must contain ll_error and, when a message is given, tv_error. A null or empty
	 * message leaves the current text unchanged.
	 */
	public static void setErrorPageVisibility(View parentView,boolean vis,String errorMsg){
		parentView.findViewById(R.id.ll_error).setVisibility(vis ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(errorMsg)){
			((TextView)parentView.findViewById(R.id.tv_error)).setText(errorMsg);
		}
	}
}
