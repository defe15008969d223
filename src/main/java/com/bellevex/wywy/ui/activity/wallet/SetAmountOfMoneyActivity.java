/*
 * Collects a payment amount and an optional comment, then hands them back to the calling screen.
 * The amount must be greater than 0 and no more than 1000 before the activity returns the values
 * as result extras and closes.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.MyTextWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;

public class SetAmountOfMoneyActivity extends MyBaseActivity implements View.OnClickListener{

	@ViewInject(R.id.et_num)
	private EditText et_num;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	@ViewInject(R.id.bnReg)
	private TextView bnReg;

	private MyTextWatcher watcher;

	@Override
	public View getView() {
		View inflate = View.inflate(context, R.layout.activity_setmoney, null);
		return inflate;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		tv_title.setText("设置金额");
		iv_back.setOnClickListener(backListener);
		// One MyTextWatcher instance is bound to the amount field and the confirm button, and it
		// also supplies the focus listener, so both text changes and focus changes go through it.
		watcher = new MyTextWatcher(et_num, bnReg,context);
		et_num.addTextChangedListener(watcher);
		et_num.setOnFocusChangeListener(watcher.myOnFocusChangeListener);
		bnReg.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the view id is checked.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.bnReg:
			if(TextUtils.isEmpty(et_num.getText().toString().trim())){
				ToastUtils.showToast("请输入金额");
				return;
			}
			// setNum runs before the field is read again, so the parsed value is whatever text the
			// field holds after that call.
			watcher.setNum();
			String number = et_num.getText().toString().trim();

			double value = Double.parseDouble(number);
			// Zero or negative amounts stop here without a toast, and the screen stays open.
			if(value <= 0){
				return;
			}

			// For example, "1000" passes this check, while "1000.01" shows the toast and returns.
			if(value > 1000){
				ToastUtils.showToast("金额不能大于1000");
				return;
			}

			// The amount is returned as the trimmed string the user typed, not as the parsed
			// double, so an entry of "12.50" reaches the caller as "12.50".
			setResult(0, new Intent().putExtra("money",number).putExtra("comments",et_comment.getText().toString().trim()));
			finish();
			break;
		}

	}

}
