/*
 * Single-field text editor that returns the entered text to its caller. The Intent may supply a
 * "title" (used as title and input hint), a "maxLength" enforced by LimitTextLengthWatcher with
 * word_sheng, and initial "data" text. Submitting trims the input, rejects empty text with a
 * toast, and finishes with the text in the "msg" extra.
 */
package com.bellevex.wywy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;

public class EditInforActivity extends MyBaseActivity {

	private EditText et_word;
	private TextView iv_fb_sub;
	private String data;
	private TextView word_sheng;

	@Override
	public View getView() {
		return View.inflate(context,R.layout.activity_editinfor, null);
	}

	@Override
	public void initView() {
		iv_back.setOnClickListener(backListener);
		et_word= (EditText) findViewById(R.id.et_word);
		word_sheng=(TextView) findViewById(R.id.word_sheng);
		try {
			String title = getIntent().getStringExtra("title");
			// Default title, replaced when a non-empty "title" extra is present.
			tv_title.setText("编辑");
			if (!(TextUtils.isEmpty(title))) {
				tv_title.setText(title);
				et_word.setHint("请输入"+title);
			}
			if(getIntent().hasExtra("maxLength")){
				int maxLength=getIntent().getIntExtra("maxLength",-1);
				// -1 is both the default for a missing value and the value that skips the limit.
				if(maxLength!=-1)
					et_word.addTextChangedListener(new LimitTextLengthWatcher(maxLength,et_word,word_sheng));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tv_menu.setText("提交");
		// Looks up the view with id tv_menu to show it and attach the submit handler.
		iv_fb_sub=(TextView)findViewById(R.id.tv_menu);
		iv_fb_sub.setVisibility(View.VISIBLE);
		iv_fb_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg=et_word.getText().toString().trim();
				if(TextUtils.isEmpty(msg)){
					ToastUtils.showToast(EditInforActivity.this, "内容不能为空");
				}else{
					HideSoftKeyBoard.hideSoftKeyboard(EditInforActivity.this);
					// The result code is RESULT_CANCELED, so callers must read the "msg" extra
					// instead of testing for RESULT_OK.
					setResult(RESULT_CANCELED, new Intent().putExtra("msg",msg));
					finish();
				}
			}
		});
		try {
			// Prefilled after the length watcher is attached, so the watcher also counts the
			// initial text.
			data = getIntent().getStringExtra("data");
			// 判断此EditText是否需要赋值
			if (!(TextUtils.isEmpty(data))) {
				et_word.setText(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		
	}

}
