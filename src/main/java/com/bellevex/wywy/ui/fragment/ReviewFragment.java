/*
 * Shows the user's saved evaluation score and lets them submit a new one. initView inflates and
 * injects the views, locks ratingBar2 as a display, copies each change of ratingBar into num, and
 * routes clicks on the host BackActivity's tv_menu to onClick. initData fetches the stored
 * evaluation on a worker thread and posts its score to tv_pinfen and ratingBar2 on the main
 * thread. A tv_menu click runs review(), which sends num with the device IP and closes the host
 * activity when result_code is "0". The host activity must be a BackActivity, because initView
 * casts to it.
 */
package com.bellevex.wywy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.utils.IPUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ReviewFragment extends BaseFragment implements Serializable,View.OnClickListener {
	/**
	 * Display-only bar for the score loaded by initData; it is disabled in initView.
	 */
	@ViewInject(R.id.ratingBar2)private RatingBar ratingBar2;
	@ViewInject(R.id.ratingBar)private RatingBar ratingBar;
	@ViewInject(R.id.tv_pinfen)private TextView tv_pinfen;
	/**
	 * Text form of the user's latest rating, sent as "score" by review(); it stays null until
	 * ratingBar first reports a change.
	 */
	public String num;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_review, container, false);
		ViewUtils.inject(this, view);
		ratingBar2.setEnabled(false);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// getRating returns a float, so a rating of 3.5 is stored as "3.5" and a whole
				// rating of 4 as "4.0".
				num = String.valueOf(ratingBar.getRating());
			}
		});
		((BackActivity)mActivity).tv_menu.setOnClickListener(this);
		return view;
	}
	private void review() {
		// The HTTP call runs on its own thread so the UI thread is not blocked while waiting for
		// the reply.
		new Thread(){
			public void run() {
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd","save_evaluation");
				MyHttpUtils.addParams(params, "score",num);
				MyHttpUtils.addParams(params, "ip",new IPUtils().getIP(context));
				MyHttpUtils.addParams(params, "description","");
				String jsonString = MyHttpUtils.getJsonString(context, params, "api/","appEvaluation", "save_evaluation",false,false);
				String result_code = MyHttpUtils.getStringByStr(jsonString, "result_code");
				// A result_code of "0" counts as success and closes the host activity; any other
				// code, including a missing one, shows the failure toast.
				if ("0".equals(result_code)) {
					((Activity) context).finish();
				} else {
					ToastUtils.showToast(context, "评论失败");
				}
			}
		}.start();
	}
	@Override
	public void initData() {
		new Thread(){
			public void run() {
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd","get_evaluation");
				String jsonString = MyHttpUtils.getJsonString(context, params, "api/","appEvaluation", "get_evaluation",false,false);
				String result_code = MyHttpUtils.getStringByStr(jsonString, "result_code");
				if ("0".equals(result_code)) {
					JSONObject objectByStr = MyHttpUtils.getObjectByStr(jsonString, "evaluation_info");
					final String score = MyHttpUtils.getStringByObj(objectByStr, "score");
					MyHttpUtils.getStringByObj(objectByStr, "description");
					// An empty or missing score skips the update, so Float.parseFloat is never
					// handed an empty string.
					if (!TextUtils.isEmpty(score)) {
						UIUtils.runInMainThread(new Runnable() {
							public void run() {
								// For example, a score of "4" is shown as "评分：4/5", and ratingBar2
								// is then set to 4.0.
								tv_pinfen.setText("评分："+score+"/5");
								ratingBar2.setRating(Float.parseFloat(score));
							}
						});
						ToastUtils.showResMsg(context, jsonString);
					}
				}
			}
		}.start();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_menu:
			review();
			break;

		default:
			break;
		}
	}
}
