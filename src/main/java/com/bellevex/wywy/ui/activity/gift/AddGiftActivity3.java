/*
 * Runs the form screen that publishes a giveaway item, which the server calls a "donate". It
 * uploads the form fields, a chosen location and up to nine images as one multipart request.
 * getView reads the last cached location and inflates the layout, initView wires the widgets to
 * onClick, and initData fills the two pick lists. Clicks open pickers, dialogs or other screens,
 * and their results come back through onActivityResult into the fields, pathList and the location
 * fields. The submit button runs upLoaderHeader on a new thread, and its callbacks switch to the
 * main thread to reset the form or show the server message.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.LipinInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.myview.DateTimePickDialogUtil;
import com.bellevex.wywy.ui.view.myview.DialogWidget;
import com.bellevex.wywy.ui.view.myview.PayPasswordView;
import com.bellevex.wywy.ui.view.photo.Bimp;
import com.bellevex.wywy.ui.view.photo.ui.GalleryActivity;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGiftActivity3 extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Holds start_time and end_time as zero-padded yyyy-MM-dd strings written by the date pickers.
	 * setStartTime and setEndTime each read the other's value to bound their own range.
	 */
	private LipinInfo.Info info = new LipinInfo().new Info();

	@ViewInject(R.id.et_lipinName)
	private EditText et_lipinName;
	@ViewInject(R.id.et_jinbi)
	private EditText et_jinbi;
	@ViewInject(R.id.et_type)
	private TextView et_type;
	@ViewInject(R.id.et_pwd)
	private TextView et_pwd;
	@ViewInject(R.id.tv_start_time)
	private EditText tv_start_time;
	@ViewInject(R.id.tv_end_time)
	private EditText tv_end_time;
	@ViewInject(R.id.et_number)
	private TextView et_number;
	@ViewInject(R.id.et_num)
	private EditText et_num;
	@ViewInject(R.id.et_yewu)
	private TextView et_yewu;
	private TextView et_address;
	@ViewInject(R.id.add)
	private ImageView add;

	private DialogWidget mDialogWidget;
	private DateTimePickDialogUtil dateTimePicKDialog;

	private TextView iv_fb_sub;
	private ImageView iv_log_qzone;
	private ImageView iv_log_wb;
	private ImageView iv_log_wx;

	private TextView word_sheng;
	private EditText word_message;
	private String content;

	/**
	 * Passed to LimitTextLengthWatcher in sent_Message, which caps word_message at 70 characters
	 * and reports the count in word_sheng.
	 */
	private static final int maxLength = 70;

	public static boolean wx = false;
	public static boolean wb = false;
	public static boolean qq = false;
	public static int ACTIVITY_RESULT = 3 * 97;
	String pwd1;
	private GridView noScrollgridview;
	private GrideViewAdapter adapter;
	private String path;
	private View parentView;
	private SelectPhotoPop selectPhotoPop;
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * The order of these lists is significant: upLoaderHeader sends a business_type of index + 1,
	 * so "休闲娱乐" at index 1 goes out as "2", and setData subtracts 1 to map back.
	 */
	private ArrayList<String> yewuList = new ArrayList<String>();

	private double latitude;
	private double longitude;
	private String province; // 省
	private String city; // 市
	private String district; // 区
	private String Location;
	private String locationAddress;
	/**
	 * Maps each image file to the multipart field name "imgs". A LinkedHashMap keeps the files in
	 * the order of pathList.
	 */
	private LinkedHashMap<File, String> files;

	/**
	 * Read from the intent in initView. When it is "zp", the "查看我的赠品" button after a successful
	 * publish only closes this screen and does not open GiftListActivity1.
	 */
	private String mark = "";

	/**
	 * Position equal to Bimp.tempSelectBitmap.size() is the trailing add tile, so tapping it opens
	 * the photo pop anchored on parentView, while other positions open GalleryActivity at that
	 * index.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 最后一项为添加图片
			if (position == Bimp.tempSelectBitmap.size()) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				selectPhotoPop.showPop(context, parentView);
			} else {
				Intent intent = new Intent(AddGiftActivity3.this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}
	};

	/**
	 * Keeps the upload off the main thread. Each submit click starts a new Thread running this
	 * task.
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			upLoaderHeader();
		}
	};

	@Override
	public View getView() {
		// Longitude is parsed first, so a missing or non-numeric cached value throws before the
		// other fields are read, and they stay at 0 or null.
		try {
			longitude = Double.parseDouble(CacheUtils.getConstantsCache(context, "longitude"));
			latitude = Double.parseDouble(CacheUtils.getConstantsCache(context, "latitude"));
			province = CacheUtils.getConstantsCache(context, "province");
			city = CacheUtils.getConstantsCache(context, "city");
			district = CacheUtils.getConstantsCache(context, "district");
			locationAddress = CacheUtils.getConstantsCache(context, "address");

		} catch (Exception e) {
			e.printStackTrace();
		}
		path = getExternalCacheDir() + "/wywy/bitmap_cache/";

		// The root view is also kept as parentView, the anchor for selectPhotoPop.
		parentView = getLayoutInflater().inflate(R.layout.activity_add_gift3, null);
		return parentView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field. It must run before any of them are touched below;
		// et_address has no annotation and is looked up by hand.
		ViewUtils.inject(this);
		mark = getIntent().getStringExtra("mark");
		tv_title.setText("发布赠品");
		tv_menu.setText("提交");
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setOnClickListener(this);

		iv_back.setOnClickListener(backListener);
		et_pwd.setOnClickListener(this);
		add.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		et_type.setOnClickListener(this);
		et_yewu.setOnClickListener(this);
		et_address = (TextView) findViewById(R.id.et_address);
		// Shows the cached address loaded in getView, so the location is prefilled before the user
		// picks one.
		et_address.setText(locationAddress);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// Opens the full-size viewer with the whole pathList and the tapped index.
				startActivity(new Intent(AddGiftActivity3.this, BigPhotoActivity2.class).putStringArrayListExtra("url", pathList).putExtra("position", position));
			}
		});

		iv_back.setOnClickListener(backListener);
		findViewById(R.id.ll_address).setOnClickListener(this);
		sent_Message();

		// The pop created here is the one the item listener shows when the add tile is tapped.
		selectPhotoPop=new SelectPhotoPop(context, 564,AddGiftActivity3.class);
		findViewById(R.id.ll_address).setOnClickListener(this);
	}

	@Override
	public void initData() {
		yewuList.add("餐饮美食");
		yewuList.add("休闲娱乐");
		yewuList.add("消费购物");
		yewuList.add("生活服务");
		yewuList.add("其他");

		// setData picks from this list with coupon_type - 1, so a coupon_type of "1" shows "兑换券".
		typeList.add("兑换券");
		typeList.add("抵值券");
		typeList.add("折扣券");
	}

	/**
	 * Copies info into the form. A coupon_type of "2" becomes index 1, which is "抵值券". A
	 * non-numeric or out-of-range code throws, the exception is caught, and the fields after that
	 * point are left unset.
	 */
	private void setData() {
		try {
			if (info != null) {
				et_pwd.setText(info.password);
				et_lipinName.setText(info.name);
				et_jinbi.setText(info.gift_count);
				tv_start_time.setText(DateUtils.getMyDate(info.start_time, "yyyy年MM月dd日", "yyyy-MM-dd"));
				tv_end_time.setText(DateUtils.getMyDate(info.end_time, "yyyy年MM月dd日", "yyyy-MM-dd"));
				et_num.setText(info.gift_count);

				int coupon_type = Integer.parseInt(info.coupon_type) - 1;
				et_type.setText(typeList.get(coupon_type));
				et_type.setTag(coupon_type);

				int yewu = Integer.parseInt(info.business_type) - 1;
				et_yewu.setText(yewuList.get(yewu));
				et_yewu.setTag(yewu);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Hides the keyboard first so it does not cover the dialog or screen that each branch
		// opens.
		HideSoftKeyBoard.hideSoftKeyboard(context);

		Intent intent;
		switch (v.getId()) {
			case R.id.et_type:
				intent = new Intent(AddGiftActivity3.this, DuiHuanTJActivity.class);
				// Request code 999 is handled in onActivityResult, which writes the returned text
				// into et_type.
				startActivityForResult(intent, 999);
				break;
			case R.id.et_yewu:
				choose(et_yewu, yewuList);
				break;
			case R.id.tv_start_time:
				setStartTime();
				break;
			case R.id.tv_end_time:
				setEndTime();
				break;
			case R.id.et_pwd:// 设置密码
				// num 0 starts the two-step password entry in getDecorViewDialog.
				mDialogWidget = new DialogWidget((Activity) context, getDecorViewDialog("", "请输入6位消券密码", "完成", "取消", et_pwd, 0));
				mDialogWidget.show();
				break;
			case R.id.add:// 增加图片
				imgSelect();
				break;

			case R.id.ll_address:// 选择地址
				intent = new Intent(this, BDGetLocationByTypeActivity.class);
				// The previous location is passed only when both coordinates are non-zero and an
				// address exists, so coordinates of exactly 0 count as unknown.
				if (latitude != 0 && longitude != 0 && !TextUtils.isEmpty(locationAddress)) {
					intent.putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("locationAddress", locationAddress).putExtra("province", province)
							.putExtra("city", city).putExtra("district", district);
				}
				intent.putExtra("activity_type", "ReleaseInformationActivity");
				// Request code 4 brings the picked location back through onActivityResult.
				startActivityForResult(intent, 4);

				break;

			case R.id.tv_menu:
				new Thread(networkTask).start();
				break;
			default:
				break;
		}
	}

	private void setStartTime() {
		// min starts as now, which sets the earliest allowed date, and is then reused to compute
		// the latest allowed date.
		Calendar min = Calendar.getInstance();
		Calendar date = Calendar.getInstance();

		try {
			String oldTime = tv_start_time.getText().toString().trim();
			if (!TextUtils.isEmpty(oldTime)) {
				// The start field holds text in the "yyyy年MM月dd日" form written by onDateSet, so it
				// is parsed with the same pattern to reopen the dialog on the chosen day.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
				java.util.Date dt = sf.parse(oldTime);
				date.setTime(dt);
			}
			DatePickerDialog startDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					int month = monthOfYear + 1;
					// monthOfYear is 0-based, so 2 becomes month 3, stored as "03". Days below 10
					// get the same zero padding.
					info.start_time = year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
					tv_start_time.setText(year + "年" + (month < 10 ? "0" + month : month) + "月" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日");
				}
			}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			DatePicker minDatePicker = startDatePickerDialog.getDatePicker();
			minDatePicker.setMinDate(min.getTime().getTime());
			// When an end date exists, the latest start is the day before it, so the start always
			// falls strictly before the end.
			if (!com.bellevex.wywy.utils.TextUtils.isEmpty(info.end_time)) {
				java.util.Date endDate = DateUtils.getMyDateParseByFormat(info.end_time, "yyyy-MM-dd");
				min.setTime(endDate);
				min.add(Calendar.DAY_OF_YEAR, -1);
				minDatePicker.setMaxDate(min.getTime().getTime());
			}
			startDatePickerDialog.setCancelable(true);
			startDatePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEndTime() {
		Calendar min = Calendar.getInstance();
		Calendar date = Calendar.getInstance();

		try {
			String oldTime = tv_end_time.getText().toString().trim();
			if (!TextUtils.isEmpty(oldTime)) {
				// The end field holds the yyyy-MM-dd text written by this dialog, so it is parsed
				// with that pattern.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date dt = sf.parse(oldTime);
				date.setTime(dt);
			}
			DatePickerDialog endDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					int month = monthOfYear + 1;
					info.end_time = year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
					tv_end_time.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "");

				}
			}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

			DatePicker minDatePicker = endDatePickerDialog.getDatePicker();
			// With no start date the earliest end is today. Otherwise it is the day after the
			// start, so the end is always strictly after the start.
			if (com.bellevex.wywy.utils.TextUtils.isEmpty(info.start_time)) {
				minDatePicker.setMinDate(min.getTime().getTime());
			} else {
				java.util.Date startDate = DateUtils.getMyDateParseByFormat(info.start_time, "yyyy-MM-dd");
				min.setTime(startDate);
				min.add(Calendar.DAY_OF_YEAR, 1);
				minDatePicker.setMinDate(min.getTime().getTime());
			}
			endDatePickerDialog.setCancelable(true);
			endDatePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list in a dialog and writes the picked text into tv. The tag is the 1-based
	 * position, so the first item is tagged 1. An empty entry is ignored and the dialog stays
	 * open.
	 */
	public void choose(final TextView tv, final ArrayList<String> list) {
		ListView lv = new ListView(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		ArrayAdapter<String> ad = new ArrayAdapter<String>(context, R.layout.layout_textview, list);
		lv.setAdapter(ad);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				String type = list.get(index);

				if (!TextUtils.isEmpty(type)) {
					tv.setText(type);
					tv.setTag(index + 1);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			}
		});

		dialog.setView(lv);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shared image state: onActivityResult replaces it with the selector's result, the grid
	 * adapter displays it, the delete callback removes from it, imgSelect passes it to the
	 * selector, and upLoaderHeader uploads it.
	 */
	ArrayList<String> pathList = new ArrayList<String>();

	/**
	 * Two passes share this builder. num 0 stores the entry in pwd1 and opens a second dialog with
	 * num 1, and any other num compares the new entry with pwd1. Each callback dismisses and
	 * clears mDialogWidget before a new one is made.
	 */
	protected View getDecorViewDialog(String titlestr, String messagestr, final String Positive, final String Negative, final TextView view, final int num) {
		return PayPasswordView.getInstance(R.layout.item_paypassword, titlestr, messagestr, getApplicationContext(), new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password, boolean hasnfc) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// 第一次输入后弹出确认输入
				if (num == 0) {
					pwd1 = password;
					mDialogWidget = new DialogWidget((Activity) context, getDecorViewDialog("", "请再次输入6位消券密码", "完成", "取消", et_pwd, 1));
					mDialogWidget.show();
				}
				if (num != 0) {
					// On a match the password is written to the target view and Positive is shown.
					// On a mismatch et_pwd is left unchanged and the user must tap it again to
					// restart.
					if (pwd1.equals(password)) {
						view.setText(password);
						Toast.makeText(getApplicationContext(), Positive, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// Cancelling either pass drops the entry and shows Negative.
				Toast.makeText(getApplicationContext(), Negative, Toast.LENGTH_SHORT).show();

			}
		}).getView();
	}

	public void sent_Message() {
		// 字数统计
		word_message = (EditText) this.findViewById(R.id.word_message);
		word_sheng = (TextView) this.findViewById(R.id.word_sheng);

		word_message.addTextChangedListener(new LimitTextLengthWatcher(maxLength, word_message, word_sheng));
	}

	/* 上传赠品信息及图片 */

	private void upLoaderHeader() {
		// A new map is built for each submit. Any path whose file no longer exists stops the whole
		// submit with a toast before any request is made.
		files = new LinkedHashMap<File, String>();
		for (int i = 0; i < pathList.size(); i++) {
			File file = new File(pathList.get(i));
			if (!file.exists()) {
				ToastUtils.showToast("图片有误");
				return;
			}
			files.put(file, "imgs");//多图
		}


		// Runs after every file check has passed and before the request is built.
		Bimp.clearCache();

		LinkedHashMap<String, String> paramts = new LinkedHashMap<String, String>();

		paramts.put("donate_name", et_lipinName.getText().toString().trim());
		paramts.put("address", et_address.getText().toString().trim());
		paramts.put("lon", longitude + "");
		paramts.put("lat", latitude + "");
		paramts.put("coin_count", et_jinbi.getText().toString().trim() + "");
		// The condition is 0 only when the type text is exactly "无条件", and 1 for any other text,
		// including empty.
		if (et_type.getText().toString().trim().equals("无条件")) {
			paramts.put("condition", 0 + "");
		} else {
			paramts.put("condition", 1 + "");
		}
		paramts.put("donate_end_time", tv_end_time.getText().toString().trim());
		paramts.put("donate_count", et_number.getText().toString().trim() + "");
		paramts.put("reward_coins", et_num.getText().toString().trim() + "");
		paramts.put("password", et_pwd.getText().toString().trim() + "");
		paramts.put("descriptions", et_type.getText().toString().trim() + "");

		String location_address = et_address.getText().toString().trim();

		// A non-empty address is cached so that the next getView prefills it.
		if (!TextUtils.isEmpty(location_address)) {
			CacheUtils.saveConstantsCache(context, "address", location_address);
		}

		// Sends index + 1 when the text matches exactly. If et_yewu matches no entry,
		// business_type is left out.
		for (int i = 0; i < yewuList.size(); i++) {
			if (et_yewu.getText().toString().trim().equals(yewuList.get(i))) {
				paramts.put("business_type", (i + 1) + "");
			}
		}

		paramts.put("donate_summary", word_message.getText().toString().trim() + "");

		// Both callbacks switch to the main thread through runInMainThread before they touch any
		// view.
		HttpMultipartPost post = new HttpMultipartPost(context, files, paramts, "donate", "add_donate", "api", "image/png", "add_donate", "请稍候...", true, new HttpMultipartPost.OnSuccessCallBack() {

			@Override
			public void callBack(final String result) {
				System.out.println("新增新增新增新增新增" + result);
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						try {
							System.out.println("新增新增新增新增新增"+result);
							JSONObject jsonObject = new JSONObject(result);
							System.out.println("");
							// getJSONObject throws when "Response" is missing, and the
							// JSONException is caught. A result_code of "0" means success; any
							// other code shows the server's message.
							JSONObject response = jsonObject.getJSONObject("Response");
							if (response != null) {
								String code = response.getString("result_code");
								if (TextUtils.equals("0", code)) {
									// Success clears the images and resets the fields. et_type is
									// set twice and ends empty, and et_num is reset to "0".
									pathList.clear();
									adapter.notifyDataSetChanged();
									et_lipinName.setText("");
									et_jinbi.setText("");
									et_type.setText("无条件");
									tv_end_time.setText("");
									et_number.setText("");
									et_num.setText("0");
									et_pwd.setText("");
									et_type.setText("");
									et_yewu.setText("");
									word_message.setText("");
									word_message.setHint("填写赠品描述......");
									// The "继续发布" listener is empty, so the cleared form stays on
									// screen for another entry.
									Dialog.commonOKCancelDialog1(AddGiftActivity3.this, "提醒", "发布成功，等待审核。", "继续发布", "查看我的赠品", new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// When mark is "zp", this screen only finishes;
											// otherwise GiftListActivity1 is opened first.
											if ("zp".equals(mark)) {

												finish();
												return;
											}
											startActivity(new Intent(AddGiftActivity3.this, GiftListActivity1.class));
											finish();
										}
									});

								} else {
									Toast.makeText(AddGiftActivity3.this, response.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(final String error) {
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(context, error);
					}
				});
			}
		});

		post.execute();

	}

	public String getString(String cardNo) {
		String path = null;
		if (cardNo == null) {
			path = "";
		} else {
			for (int i = cardNo.length() - 1; i > 0; i--) {
				cardNo.charAt(i);
			}
		}
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the keyboard each time the screen returns to the front, for example after a picker
		// closes.
		HideSoftKeyBoard.hideSoftKeyboard(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

			private void imgSelect() {
				// Allows up to nine images with the camera option and passes the current pathList.
				// The selection returns under ImageSelector.IMAGE_REQUEST_CODE.
				ImageConfig imageConfig
					= new ImageConfig.Builder(this, new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.blue)).titleBgColor(getResources().getColor(R.color.blue)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white))//设置多选
					.mutiSelect().mutiSelectMaxSize(9).pathList(pathList).filePath("/ImageSelector/Pictures") // 图片存放路径
					.showCamera().build();
					ImageSelector.open(imageConfig);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			switch (requestCode) {
			case 4:// 跳转到map获取地址

				// Missing coordinates fall back to 0.0, and missing district, city or province
				// become "". An empty address keeps the old text and shows the
				// unable-to-get-location message.
				if (data != null) {
					try {
						latitude = data.getDoubleExtra("latitude", 0.0);
						longitude = data.getDoubleExtra("longitude", 0.0);
						locationAddress = data.getStringExtra("address");
						city = data.getStringExtra("city");
						province = data.getStringExtra("province");
						district = data.getStringExtra("district");
						if (TextUtils.isEmpty(district)) {
							district = "";
						}
						if (TextUtils.isEmpty(city)) {
							city = "";
						}
						if (TextUtils.isEmpty(province)) {
							province = "";
						}
						if (!TextUtils.isEmpty(locationAddress)) {
							et_address.setText(locationAddress);
						} else {
							String locationAddress = getResources().getString(R.string.unable_to_get_location);
							Toast.makeText(this, locationAddress, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 999:
				// Updates the type only when data came back and its result is not "".
				if (data != null && !"".equals(data.getStringExtra("result"))) {
					et_type.setText(data.getStringExtra("result"));
				}
				break;
			case ImageSelector.IMAGE_REQUEST_CODE:
				try {
					// Replaces pathList and builds a new adapter each time. Its delete callback
					// removes the tapped position and refreshes the grid. A null data throws here,
					// is caught, and returns without changes.
					pathList = data.getStringArrayListExtra("select_result");


					adapter = new GrideViewAdapter(pathList, this, true);

					adapter.setMyItemClickListener(new GrideViewAdapter.MyItemClickListener() {
						@Override
						public void myItemClick(int tag) {
							pathList.remove(tag);

							adapter.notifyDataSetChanged();
						}
					});
					noScrollgridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					for (String string : pathList) {
						System.out.println(string);
					}

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen directly, and the key is consumed so the superclass does
			// not handle it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);

		}
}
