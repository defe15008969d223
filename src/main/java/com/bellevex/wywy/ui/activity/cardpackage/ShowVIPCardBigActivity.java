/*
 * Shows a membership card full-screen as two faces. The front carries the card's images, number,
 * validity range and a QR code, and the back carries the card's instructions. Both layouts are
 * inflated in onCreate from the serialized card passed as the "data" extra, but only one is the
 * content view at a time. Tapping the start or end image flips between them with a two-stage 3D
 * rotation whose direction follows isBack. Any touch the views don't consume closes the screen,
 * releasing the QR bitmap on the way out.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.MyVIPCardInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.view.anim.Rotate3dAnimation;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.FormatText4LettersUtils;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToChat;

import java.util.Calendar;

public class ShowVIPCardBigActivity extends Activity {

	/**
	 * Front face, the content view while isBack is false.
	 */
	private View view;
	/**
	 * Back face, the content view while isBack is true; it is inflated up front but only attached
	 * once the first flip completes.
	 */
	private View view2;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;


	@ViewInject(R.id.iv)
	private ImageView iv;
	private MyVIPCardInfo.PostLists postLists;
	@ViewInject(R.id.tv_guoqi)
	private TextView tv_guoqi;
	@ViewInject(R.id.tv_youxiaoqi)
	private TextView tv_youxiaoqi;
	@ViewInject(R.id.iv_qr)
	private ImageView iv_qr;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_use)
	private TextView tv_use;
	@ViewInject(R.id.tv_store)
	private TextView tv_store;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_jianjie)
	private TextView tv_jianjie;
	@ViewInject(R.id.start)
	private ImageView start;
	@ViewInject(R.id.iv_bg2)
	private ImageView iv_bg2;
	@ViewInject(R.id.chat)
	private ImageView chat;
	@ViewInject(R.id.end)
	private ImageView end;



	/**
	 * Which face is showing: false for view, true for view2. It is toggled only at the end of
	 * SwapViews, so during both stages of a flip it still names the face being turned away.
	 */
	private boolean isBack = false;
	/**
	 * The face the current animation stage runs on; written by both applyRotation and SwapViews.
	 */
	private View parentView;
	/**
	 * QR bitmap, kept in a field so finish can recycle it.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while reading the extra or filling either face, such as a missing extra or
		// a non-numeric expiration_date, is printed and the screen closes.
		try {

			postLists = (MyVIPCardInfo.PostLists) getIntent().getSerializableExtra("data");
			// Both faces are inflated and filled once here; a flip later only swaps which one is
			// the content view.
			view = View.inflate(this,R.layout.listview_item_manage_vip2,null);
			view2 = View.inflate(this,R.layout.listview_item_manage_vip3,null);
			setContentView(view);
			fillView();
			fillView2();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}


	}

	private void fillView() {
		// Binds the annotated fields whose ids are found in view; fields for the back face are
		// bound when fillView2 injects view2.
		ViewUtils.inject(this, view);
		tv_use.setVisibility(View.GONE);
		tv_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowVIPCardBigActivity.this,VIPCardUseRecordListActivity.class));
			}
		});
		tv_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowVIPCardBigActivity.this,DiscountStoreListActivity.class));
			}
		});
		tv_status.setVisibility(View.GONE);
		BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.card_model, iv_bg);
		BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.logo, iv);
		tv_detail.setText(postLists.store_name);
		tv_username.setText(postLists.card_name);


		tv_num.setText(FormatText4LettersUtils.formatText(postLists.card_no));


		// Start date is create_time reparsed from yyyy-MM-dd HH:mm:ss and printed with dots as
		// yyyy.MM.dd.
		String starttime = DateUtils.getMyDate(postLists.create_time, "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.getMyDateParseByFormat(postLists.create_time, "yyyy-MM-dd HH:mm:ss"));
		// End of validity is create_time plus expiration_date days, with Calendar rolling over
		// into later months and years.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.valueOf(postLists.expiration_date));
		// Calendar months are zero-based, hence the +1; month and day are not zero-padded here, so
		// March prints as 3 while the start date shows 03.
		String endtime = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
		tv_youxiaoqi.setText("有效期：" + starttime + "--" + endtime);
		if ("2".equals(postLists.isExpire)) {

		}

		// The QR text is a fixed prefix followed by card_no, drawn at 300dp converted to pixels
		// for this screen; a null result leaves iv_qr unchanged.
		bitmap = new ScanQR().getQRBitmap("http://cards.example/c/"+postLists.card_no, DensityUtil.dip2px(this, 300), -1, -1, -1);
		if (bitmap != null) {
			iv_qr.setImageBitmap(bitmap);
		}
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ToChat().tochat(ShowVIPCardBigActivity.this, postLists.seller_id);
			}
		});

		// The front's start and the back's end both run the same 0 to 90 degree first stage;
		// applyRotation picks which face turns from isBack.
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyRotation(0, 90);
			}
		});
	}

	private void fillView2() {
		ViewUtils.inject(this, view2);
		BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.card_model_back, iv_bg2);
		tv_jianjie.setText("使用说明");
		tv_content.setText(postLists.instruction);
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyRotation(0, 90);
			}
		});

	}

	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 * @param start    the start angle at which the rotation must begin
	 * @param end      the end angle of the rotation
	 */
	private void applyRotation(float start, float end) {
		// The first stage runs on the face that is showing now.
		if (isBack) {
			parentView = view2;
		} else {
			parentView = view;
		}
		// 在容器视图上设置一个新的3D旋转
		final float centerX = parentView.getWidth() / 2.0f;
		final float centerY = parentView.getHeight() / 2.0f;
		// 创建一个新的3D旋转，并在它的中心旋转容器。
		final Rotate3dAnimation rotation =
				new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		// Lasts 500 ms and keeps its end pose through fillAfter until DisplayNextView swaps the
		// content view.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		parentView.startAnimation(rotation);
	}

	/**
	 * Ends the first stage by making the other face the content view and then starting the second
	 * stage on it.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			if (isBack) {
				setContentView(view);
				// SwapViews is posted to the newly set view rather than run here, so it runs later
				// on the UI thread after the content change, which is when it reads that view's
				// size for the rotation centre.
				view.post(new SwapViews());
			} else {
				setContentView(view2);
				view2.post(new SwapViews());
			}

		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		public void run() {
			// isBack has not been toggled yet, so false here means the back face was just put on
			// screen.
			if (isBack) {
				parentView = view;
			} else {
				parentView = view2;
			}
			final float centerX = parentView.getWidth() / 2.0f;
			final float centerY = parentView.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			parentView.requestFocus();
			// The second stage turns the new face from 270 to 360 degrees to complete the turn;
			// with fillAfter off it is left untransformed afterwards.
			rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);

			rotation.setDuration(500);
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());

			parentView.startAnimation(rotation);
			isBack = isBack ? false : true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Activity.onTouchEvent only receives touches no view consumed, so touching outside the
		// clickable views closes the screen; this can run for several events of one gesture.
		finish();

		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		iv_qr.setImageBitmap(null);
		// The isRecycled check lets repeated finish calls pass without recycling twice; iv_qr is
		// cleared first so it no longer holds the bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.finish();
	}
}
