/*
 * Shows a store's QR code with the store logo and name, and saves the framed QR layout as a
 * picture to the system gallery. initData reads the cached store id and fetches the store info
 * through BaseApplication.addRequest, optionally overriding it with intent extras. It then loads
 * the logo on the main thread and draws the QR bitmap. The fields bitmap and logo hold the
 * generated images until onDestroy recycles them. The save action screenshots qrContainer on a
 * worker thread while a progress dialog is shown, and dismisses the dialog back on the UI thread.
 */
package com.bellevex.wywy.ui.activity.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.myview.RoundImageView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.shotScreen.ScreenShot;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 店铺二维码
 */
public class StoreQrActivity extends MyBaseActivity {
	@ViewInject(R.id.iv_qr)
	private ImageView iv_qr;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_tx)
	private RoundImageView iv_tx;
	/**
	 * 二维码的根布局
	 */
	@ViewInject(R.id.activity_storeqr_box)
	private RelativeLayout qrContainer;
	/**
	 * Written inside the queued request and read later inside the image loader callbacks on the
	 * main thread.
	 */
	private StoreInfo storeInfo;
	/**
	 * Created once in initView; the save click shows it and the worker thread dismisses it through
	 * runOnUiThread.
	 */
	private ProgressDialog dialog;
	/**
	 * The generated QR code image, kept only so onDestroy can recycle it; the save thread's local
	 * bitmap is a different object with the same name.
	 */
	private Bitmap bitmap;
	/**
	 * Either the loaded logo or the R.drawable.user fallback; recycled in onDestroy.
	 */
	private Bitmap logo;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_store_qr, null);
	}

	@Override
	public void initView() {
		// Must run before any @ViewInject field is touched, or those fields are still null.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(backListener);
		tv_title.setText("店铺二维码");
		iv_menu.setVisibility(View.GONE);
		iv_menu.setImageResource(R.drawable.btn_screen_selector);
		tv_menu.setText("保存到手机");
		tv_menu.setVisibility(View.VISIBLE);
		// Opens the scanner screen for a result, using request code
		// Constants.SCANNIN_GREQUEST_CODE and FLAG_ACTIVITY_CLEAR_TOP.
		iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);
			}
		});
		dialog = Dialog.getDialog(context, "", "正在保存...");
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A dialog can only be shown on a live activity window, so it is skipped when
					// the activity is finishing or destroyed.
					if (!StoreQrActivity.this.isDestroyed()
							&& !StoreQrActivity.this.isFinishing()) {
						dialog.show();
					}
					new Thread() {
						public void run() {
							// 保存图片
							Bitmap bitmap = ScreenShot.getViewBitmap(qrContainer);
							if (bitmap != null && !bitmap.isRecycled()) {
								boolean flag = FileUtils.savePicBySystem(context, bitmap);
								if (flag) {
									ToastUtils.showToast("已保存至系统相册");
									// Recycled only after a successful save; when the save fails,
									// this local bitmap is not recycled here, and onDestroy only
									// recycles the field.
									bitmap.recycle();
								}
							}
							// Posted to the UI thread because the dialog belongs to it; this runs
							// whether or not the save succeeded.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});

						}
					}.start();
				} catch (Exception e) {
					// Only exceptions thrown while showing the dialog or starting the thread land
					// here; errors inside the worker's run() are not caught by this block.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}
		};
		tv_menu.setOnClickListener(onClickListener);
	}

	@Override
	public void initData() {
		final String storeId = CacheUtils.getConstantsCache(context, "store_id");
		// With no cached store id, no request is made and the QR view stays empty.
		if (TextUtils.isEmpty(storeId))
			return;
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> lp = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(lp, "cmd", "get_store");
				MyHttpUtils.addParams(lp, "store_id", storeId);
				storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context, lp, "api/",
						"store", "get_store", StoreInfo.class, false, true, true, true);
				// A missing response or an empty store_url ends here, so no QR is drawn even when
				// a pay code exists.
				if (storeInfo == null
						|| TextUtils.isEmpty(storeInfo.Response.store_url)) {
					return;
				}
				// A branch's detail (extra_type) passes the branch's name, pay code and logo.
				if (getIntent().getBooleanExtra("extra_type", false)) {
					// getStringExtra returns null for a missing extra, so with extra_type true but
					// no qrcode extra, pay_qrcode_url becomes null and the QR falls back to
					// store_url.
					storeInfo.Response.store_name = getIntent().getStringExtra("extra_type_store_name");
					storeInfo.Response.pay_qrcode_url = getIntent().getStringExtra("extra_type_qrcode_url");
					storeInfo.Response.logo = getIntent().getStringExtra("extra_type_logo_url");
				}
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						BaseApplication app = BaseApplication.getInstance();
						ImageLoader imageLoader = app.getImageLoader(true);
						// Both success and failure end in showQr, so a QR is drawn either way;
						// cancellation draws nothing.
						imageLoader.loadImage(storeInfo.Response.logo,
								app.optionsHeader, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										showQr(null);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										showQr(loadedImage);
									}

									private void showQr(Bitmap loadedImage) {
										logo = loadedImage;
										// A failed load passes null, which is replaced by the
										// bundled user drawable so the QR still gets a center
										// image.
										if (logo == null) {
											logo = BitmapFactory.decodeResource(
													getResources(), R.drawable.user);
										}
										iv_tx.setImageBitmap(logo);
										String value = "";
										// The pay code wins when present: for example, an empty
										// pay_qrcode_url with store_url set encodes store_url.
										if (TextUtils
												.isEmpty(storeInfo.Response.pay_qrcode_url)) {
											value = storeInfo.Response.store_url;
										} else {
											value = storeInfo.Response.pay_qrcode_url;
										}
										// The encoded text is cached under "store_url" whichever
										// of the two URLs was chosen.
										CacheUtils.saveConstantsCache(context,
												"store_url", value);
										bitmap = new ScanQR().getQRBitmapWithLogo(value,
												500, 0xFF333333, 0xFFFFFFFF, 15, logo);
										// A null result leaves iv_qr unchanged.
										if (bitmap != null) {
											iv_qr.setImageBitmap(bitmap);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
						// Set outside the loader callback, so the name appears before the logo
						// finishes loading.
						if (!TextUtils.isEmpty(storeInfo.Response.store_name)) {
							tv_name.setText(storeInfo.Response.store_name);
						}
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		// The isRecycled checks avoid recycling twice, and both images are released before
		// super.onDestroy.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (logo != null && !logo.isRecycled()) {
			logo.recycle();
		}
		super.onDestroy();
	}

}
