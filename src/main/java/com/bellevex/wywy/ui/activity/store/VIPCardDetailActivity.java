/*
 * Shows one member-card template that arrives in the intent under "data", and offers delete, edit
 * and a list of users who claimed it. initView reads the card and wires the clicks. initData fills
 * the texts and maps the status code to a label. onClick routes each action, and each one is
 * guarded by a null check on info. del sends del_cardModel on a new thread, and only on
 * result_code "0" does it broadcast "add_cardModel" and close the screen.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.VipCardManageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.cardpackage.AddVIPCardActivity;
import com.bellevex.wywy.ui.activity.cardpackage.VIPUserActivity;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 会员卡管理
 */
public class VIPCardDetailActivity extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_lipinName)
	private TextView tv_lipinName;
	@ViewInject(R.id.tv_coin)
	private TextView tv_coin;
	@ViewInject(R.id.tv_tijiao)
	private TextView tv_tijiao;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_shuoming)
	private TextView tv_shuoming;
	@ViewInject(R.id.iv)
	private ImageView iv;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.tv_youxiaoqi)
	private TextView tv_youxiaoqi;
	@ViewInject(R.id.iv_qr)
	private ImageView iv_qr;
	@ViewInject(R.id.tv_status1)
	private TextView tv_status1;
	@ViewInject(R.id.tv_time2)
	private TextView tv_time2;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	@ViewInject(R.id.tv_xiugai)
	private TextView tv_xiugai;
	@ViewInject(R.id.tv_num1)
	private TextView tv_num1;
	@ViewInject(R.id.tv_menu)
	private TextView tv_menu;

	/**
	 * Null when the "data" extra is missing or has another type; every action then shows a toast
	 * instead of proceeding.
	 */
	private VipCardManageInfo.VipCardInfo info;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_vip_detail_manage, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		try {
			// A wrong extra type throws ClassCastException, which is caught here and leaves info
			// null.
			info = (VipCardManageInfo.VipCardInfo) getIntent().getSerializableExtra("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_menu.setText("领取用户");
		tv_menu.setVisibility(View.VISIBLE);
		tv_title.setText("会员卡");
		iv_back.setOnClickListener(backListener);
		tv_menu.setOnClickListener(this);
		// Hidden by default; initData shows it again only for status "1".
		tv_tijiao.setVisibility(View.GONE);
		tv_del.setOnClickListener(this);
		tv_xiugai.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (info != null) {
			// The count row becomes clickable only when card data is present.
			tv_num1.setOnClickListener(this);
			tv_lipinName.setText("卡片名称：" + info.card_name);
			// For example, number 100 and drawing_num 3 show as "发放数量：100  已领取3张".
			tv_num1.setText("发放数量：" + info.number + "  已领取" + info.drawing_num + "张");
			tv_coin.setText("兑换金币：" + info.gold);
			tv_time2.setText("有效期：" + info.expiration_date);
			tv_phone.setText("联系电话：" + info.telephone);
			tv_shuoming.setText(info.instruction);
			// The constant-first equals makes a null or unknown status set no label, so tv_status1
			// keeps its layout text.
			if ("0".equals(info.status)) {
				// 0：待审核
				tv_status1.setText("待审核");
			} else if ("1".equals(info.status)) {
				// 1：审核通过
				tv_status1.setText("审核通过");
				tv_tijiao.setVisibility(View.VISIBLE);
			} else if ("2".equals(info.status)) {
				// 2：上架
				tv_status1.setText("上架");
			} else if ("3".equals(info.status)) {
				// 3：下架
				tv_status1.setText("下架");
			} else if ("-1".equals(info.status)) {
				// -1：删除
				tv_status1.setText("删除");
			} else if ("-2".equals(info.status)) {
				// -2：审核拒绝
				tv_status1.setText("审核拒绝");
			}
			BaseApplication.getInstance().getImageLoader(true)
					.displayImage(info.card_model, iv_bg);
			BaseApplication.getInstance().getImageLoader(true).displayImage(info.logo, iv);
			tv_detail.setText(info.card_name);
			// The same expiration_date is shown twice: here with a "天" suffix, and in tv_time2
			// without it.
			tv_youxiaoqi.setText("有效期：" + info.expiration_date + "天");
			// A fixed bundled image, not a code generated from this card.
			iv_qr.setImageResource(R.drawable.qr);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_del:
				if (info != null) {
					del();
				} else {
					ToastUtils.showToast(context, "会员卡信息获取失败");
				}
				break;
			case R.id.tv_xiugai:
				if (info != null) {
					// The edit screen receives the same card object, and this screen closes so it
					// is not left with outdated details.
					startActivity(new Intent(context, AddVIPCardActivity.class).putExtra(
							"data", this.info));
					finish();
				} else {
					ToastUtils.showToast(context, "会员卡信息获取失败");
				}
				break;
			// The menu button and the count row both open the claimed-users list for this
			// model_id.
			case R.id.tv_menu:
			case R.id.tv_num1:
				if (info != null) {
					startActivity(new Intent(context, VIPUserActivity.class).putExtra(
							"model_id", info.model_id));
				} else {
					ToastUtils.showToast(context, "会员卡信息获取失败");
				}
				break;
		}
	}

	private void del() {
		new Thread() {
			public void run() {
				List<NameValuePair> lp = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(lp, "cmd", "del_cardModel");
				// info is read on the worker thread; onClick has already checked it is non-null
				// before calling del.
				MyHttpUtils.addParams(lp, "model_id", info.model_id);
				String result = MyHttpUtils.getJsonString(context, lp, "api/",
						"memberCard", "del_cardMode", false, false);
				String result_code = MyHttpUtils.getStringByStr(result, "result_code");
				// Any other code, including a null result, leaves the screen open with no message.
				if ("0".equals(result_code)) {
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							// The broadcast and finish run on the main thread, and the
							// "add_cardModel" broadcast goes out before this screen closes.
							context.sendBroadcast(new Intent()
									.setAction("add_cardModel"));
							finish();
						}
					});
				}
			};
		}.start();
	}
}
