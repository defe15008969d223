/*
 * Shows a bank card information form: it inflates the layout, injects its views, wires the back
 * arrow and sets the title; initData does nothing.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**
 * 填写银行卡信息
 * 
 *
 */
public class BankCardInfoActivity extends MyBaseActivity {
	/**
	 * Bound to the et_card_num view ID, whatever the field name says.
	 */
	@ViewInject(R.id.et_card_num)
	private EditText et_phone_num;

	@ViewInject(R.id.et_card_bank)
	private TextView et_card_bank;

	@ViewInject(R.id.et_card_modle)
	private TextView et_card_modle;

	/**
	 * Injected as a CheckBox even though its ID is tv_reg.
	 */
	@ViewInject(R.id.tv_reg)
	private CheckBox tv_reg;

	@ViewInject(R.id.bnReg)
	private TextView bnReg;

	@ViewInject(R.id.cb_reg)
	private CheckBox cb_reg;

	@Override
	public View getView() {

		return View.inflate(context, R.layout.activity_bankcardinfo, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		iv_back.setOnClickListener(backListener);
		tv_title.setText("填写银行信息");
	}

	@Override
	public void initData() {

	}
}
