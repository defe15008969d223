/*
 * Activity screen that edits a store's profile: a sign image, a logo, up to three cover images, a
 * summary text and a map location, all sent together as one multipart upload. initData fetches the
 * current store on a background thread, copies the sign and logo from the image loader's disk
 * cache into temp files, and fills the views on the UI thread. Each image slot is a file at
 * FileUtils.bitmap_temp plus a slot digit 0–4 plus pic_name; the type field records which slot the
 * next picker result fills, and a view tag of 1 marks a slot as holding an image. save collects
 * the slot files whose tags and delete icons mark them as set, adds the location fields, and hands
 * everything to HttpMultipartPost; onDestroy runs FileUtils' temp cleanup.
 */
package com.bellevex.wywy.ui.activity.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.bellevex.wywy.utils.imageUtils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class SettingMyStore extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_dianzhao)
	private ImageView iv_dianzhao;
	
	@ViewInject(R.id.iv_fengmian1)
	private ImageView iv_fengmian1;
	@ViewInject(R.id.iv_fengmian2)
	private ImageView iv_fengmian2;
	@ViewInject(R.id.iv_fengmian3)
	private ImageView iv_fengmian3;
	
	@ViewInject(R.id.iv_logo)
	private ImageView iv_logo;
	@ViewInject(R.id.tv_shopName)
	private EditText tv_shopName;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.et_shopJianjie)
	private TextView et_shopJianjie;
	@ViewInject(R.id.tv_dianzhao)
	private TextView tv_dianzhao;
	
	@ViewInject(R.id.iv_del1)
	private ImageView iv_del1;
	@ViewInject(R.id.iv_del2)
	private ImageView iv_del2;
	@ViewInject(R.id.iv_del3)
	private ImageView iv_del3;
	@ViewInject(R.id.tv_yulan)
	private TextView tv_yulan;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_fenxiang)
	private TextView tv_fenxiang;
	@ViewInject(R.id.iv_menu)
	private ImageView iv_menu;
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address;

	
	/**
	 * Root of the inflated layout, kept so the photo popup can be shown over it.
	 */
	private View parentView;
	private ImageLoader imageLoader;
	private DisplayImageOptions addOptions;
	/**
	 * Per-screen file suffix built in initView from the user id and the current time; for example
	 * user id "42" at millis 1700000000000 gives "421700000000000_shop_pic.png", so cover slot 2
	 * lives at bitmap_temp + "2421700000000000_shop_pic.png".
	 */
	private String pic_name = "";
	private SelectPhotoPop selectPhotoPop;
	private Uri uri; // 照片的Uri
	/**
	 * Values 2, 3 and 4 select the three cover slots, and the value doubles as the digit in the
	 * slot's file name.
	 */
	int type = 0; // 照的类型 0代表店招 ，1代表LOGO
	public PopupWindow pop;
	/**
	 * Stays 0 until initData parses the stored coordinates or a map result arrives; save sends it
	 * as text.
	 */
	private double latitude = 0; // 纬度
	private double longitude = 0; // 经度
	/**
	 * These four location strings come from initData or onBDMapResult and are sent by save as they
	 * stand.
	 */
	private String locationAddress = "";// 地址
	private String city = "";// 城市
	private String province = "";// 省
	private String district = "";// 区县(无则传空值)
	
	
	/**
	 * Inflates the layout and keeps its root in parentView for the photo popup.
	 */
	@Override
	public View getView() {
		parentView = getLayoutInflater().inflate(R.layout.activity_settingmyshop, null);
		return parentView;
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field, so it must run before any of those views is touched.
		ViewUtils.inject(this);
		imageLoader = BaseApplication.getInstance().getImageLoader(true);
		addOptions = BaseApplication.getInstance().addOptions;
		// Fixed once per screen instance; every slot file read or written later reuses this
		// suffix.
		pic_name = CacheUtils.getUserId(context) + System.currentTimeMillis()
				+ "_shop_pic.png";
		// 标题
		tv_title.setText("\u5e97\u94fa\u88c5\u4fee");
		// Every image slot, delete icon and action button below routes to onClick.
		iv_back.setOnClickListener(backListener);
		
		iv_logo.setOnClickListener(this);
		tv_dianzhao.setOnClickListener(this);
		iv_fengmian1.setOnClickListener(this);
		iv_fengmian2.setOnClickListener(this);
		iv_fengmian3.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		tv_yulan.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_fenxiang.setOnClickListener(this);
		iv_del1.setOnClickListener(this);
		iv_del2.setOnClickListener(this);
		iv_del3.setOnClickListener(this);
		
		selectPhotoPop = new SelectPhotoPop(context, 854,
				SettingMyStore.class);

	}

	/**
	 * Returns without a request when no store id is cached or it is "0", leaving the location
	 * fields empty and the coordinates at 0. Otherwise the fetch runs on a plain thread and all
	 * view work is posted back through runOnUiThread; the progress dialog is dismissed on both the
	 * failure and the success path.
	 */
	@Override
	public void initData() {
		final String store_id = CacheUtils.getConstantsCache(context, "store_id");
		if (TextUtils.isEmpty(store_id) || "0".equals(store_id)) {
			return;
		}
		final ProgressDialog dialog = Dialog.getDialog(context);
		dialog.show();
		new Thread()
		{
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params,"cmd","get_store");
				MyHttpUtils.addParams(params, "store_id", store_id);
				final StoreInfo storeInfo= (StoreInfo) MyHttpUtils.getJsonBean(context, params,"api/","store","get_store",StoreInfo.class,false,true,false,true);
				// On a failed or non-zero result the dialog is dismissed and the thread
				// returns.
				if(storeInfo==null||!"0".equals(storeInfo.Response.result_code))
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					return;
				}
				// Unparsable coordinates are only logged; a value that fails keeps what it held
				// before (0 on first load).
				try {
					latitude = Double.parseDouble(storeInfo.Response.latitude);
					longitude = Double.parseDouble(storeInfo.Response.longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				locationAddress = storeInfo.Response.address;
				city = storeInfo.Response.city;
				province = storeInfo.Response.province;
				district = storeInfo.Response.area;
				
				// loadImageSync fetches the remote image so its disk-cache file can be read next;
				// the bitmap is recycled at once because only that cached file is needed, and it
				// is copied into slot 0 (sign) or slot 1 (logo).
				try {
					if (!TextUtils.isEmpty(storeInfo.Response.store_signs)) {
						Bitmap bm0 = imageLoader.loadImageSync(storeInfo.Response.store_signs);
						if (bm0 != null) {
							bm0.recycle();
							File file0 = imageLoader.getDiskCache().get(storeInfo.Response.store_signs);
							FileUtils.copyFile(file0, null, FileUtils.bitmap_temp
									+ "0" + pic_name);
						}
					}
					if (!TextUtils.isEmpty(storeInfo.Response.logo)) {
						imageLoader.loadImageSync(storeInfo.Response.logo).recycle();
						File file1 = imageLoader.getDiskCache().get(storeInfo.Response.logo);
						FileUtils.copyFile(file1, null, FileUtils.bitmap_temp
								+ "1" + pic_name);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each slot is shown, and tagged 1, only when its temp file exists. Nothing in
				// this method writes slots 2–4, so their delete icons are visible only when such
				// files already exist.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (new File(FileUtils.bitmap_temp + "0" + pic_name)
								.exists()) {
							imageLoader.displayImage("file://" + FileUtils.bitmap_temp+ "0" + pic_name,
									iv_dianzhao, addOptions);
							iv_dianzhao.setTag(1);
						}

						if (new File(FileUtils.bitmap_temp + "1" + pic_name)
								.exists()) {
							imageLoader.displayImage("file://" + FileUtils.bitmap_temp+ "1" + pic_name,
									iv_logo, addOptions);
							iv_logo.setTag(1);
						}
						
						if (new File(FileUtils.bitmap_temp + "2" + pic_name)
								.exists()) {
							imageLoader.displayImage("file://" + FileUtils.bitmap_temp+ "2" + pic_name,
									iv_fengmian1, addOptions);
							iv_fengmian1.setTag(1);
							iv_del1.setVisibility(View.VISIBLE);
						}else {
							iv_del1.setVisibility(View.GONE);
						}
						
						if (new File(FileUtils.bitmap_temp + "3" + pic_name)
								.exists()) {
							imageLoader.displayImage("file://" + FileUtils.bitmap_temp+ "3" + pic_name,
									iv_fengmian2, addOptions);
							iv_fengmian2.setTag(1);
							iv_del2.setVisibility(View.VISIBLE);
						}else {
							iv_del2.setVisibility(View.GONE);
						}
						
						if (new File(FileUtils.bitmap_temp + "4" + pic_name)
								.exists()) {
							imageLoader.displayImage("file://" + FileUtils.bitmap_temp+ "4" + pic_name,
									iv_fengmian3, addOptions);
							iv_fengmian3.setTag(1);
							iv_del3.setVisibility(View.VISIBLE);
						}else {
							iv_del3.setVisibility(View.GONE);
						}
						
						tv_shopName.setText(storeInfo.Response.store_name);
						address.setText(locationAddress);
						et_shopJianjie.setText(storeInfo.Response.store_summary);//summary
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before the id is dispatched.
		HideSoftKeyBoard.hideSoftKeyboard(context);//动态隐藏软键盘
		switch (v.getId()) {
		case R.id.iv_logo:
			// Image slots set type before opening the popup so the later activity result lands in
			// the right slot and crop shape.
			type = 1;
			selectPhotoPop.showPop(context, parentView);
			break;
		case R.id.rl_address:
			// Request code 4 is the map branch in onActivityResult.
			startActivityForResult(new Intent(this, BDGetLocationByTypeActivity.class), 4);
			break;
		case R.id.tv_yulan:
			// The preview button sends request type "1"; the save and share buttons both send "2",
			// each with its own save URL.
			save("1", "decorate_store1");
			break;
		case R.id.tv_save:
			save("2", "decorate_store2");
			break;
		case R.id.tv_fenxiang:
			save("2", "decorate_store3");
			break;
		case R.id.tv_dianzhao:
			type = 0;
			selectPhotoPop.showPop(context, parentView);
			break;
		case R.id.iv_fengmian1:
			type = 2;
			selectPhotoPop.showPop(context, parentView);
			break;
		case R.id.iv_fengmian2:
			type = 3;
			selectPhotoPop.showPop(context, parentView);
			break;
		case R.id.iv_fengmian3:
			type = 4;
			selectPhotoPop.showPop(context, parentView);
			break;
		case R.id.iv_del1:
			delFile("2",iv_fengmian1,v);
			break;
		case R.id.iv_del2:
			delFile("3",iv_fengmian2,v);
			break;
		case R.id.iv_del3:
			delFile("4",iv_fengmian3,v);
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the slot's file, points the view at the now-deleted path, hides the delete icon and
	 * sets tag 0 so save skips this slot. The index string must match the digit the file was
	 * written with.
	 */
	private void delFile(String index ,ImageView iv_fengmian,View iv_del) {
		File file3 = new File(FileUtils.bitmap_temp + index + pic_name);
		if(file3.exists()){
			file3.delete();
		}
		imageLoader.displayImage("file://"+FileUtils.bitmap_temp + index + pic_name,
				iv_fengmian, addOptions);
		iv_del.setVisibility(View.GONE);
		iv_fengmian.setTag(0);
	}

	/**
	 * The type parameter is the request flag "1" or "2" sent to the server and shadows the slot
	 * field. Files are keyed in a LinkedHashMap so the upload order is sign, logo, then covers;
	 * all three covers share the form name "store_cover". Any exception is printed and no request
	 * is sent.
	 */
	private void save(String type, String saveUrl) {
		try {
			File file0 = new File(FileUtils.bitmap_temp + "0" + pic_name);
			File file1 = new File(FileUtils.bitmap_temp + "1" + pic_name);
			File file2 = new File(FileUtils.bitmap_temp + "2" + pic_name);
			File file3 = new File(FileUtils.bitmap_temp + "3" + pic_name);
			File file4 = new File(FileUtils.bitmap_temp + "4" + pic_name);
			LinkedHashMap<File, String> files = new LinkedHashMap<File, String>();
			// Sign and logo need an existing file and a tag of 1.
			if (file0.exists()&&1==(int)iv_dianzhao.getTag()) {
				files.put(file0, "store_signs");
			}
			if (file1.exists()&&1==(int)iv_logo.getTag()) {
				files.put(file1, "logo");
			}
			if(files.size()<3)
			{
			}
			
			// A cover additionally needs its delete icon visible; for example after picking only
			// the second cover, file3 is the single "store_cover" entry.
			if (file2.exists()&&iv_del1.getVisibility()==View.VISIBLE&&1==(int)iv_fengmian1.getTag()) {
				files.put(file2, "store_cover");
			}
			if (file3.exists()&&iv_del2.getVisibility()==View.VISIBLE&&1==(int)iv_fengmian2.getTag()) {
				files.put(file3, "store_cover");
			}
			if (file4.exists()&&iv_del3.getVisibility()==View.VISIBLE&&1==(int)iv_fengmian3.getTag()) {
				files.put(file4, "store_cover");
			}

			LinkedHashMap<String, String> paramts = new LinkedHashMap<String, String>();
			// The store id is read again from the cache rather than kept from initData.
			paramts.put("store_id", CacheUtils.getConstantsCache(context, "store_id"));
			paramts.put("store_summary", et_shopJianjie.getText().toString()
					.trim());
			paramts.put("longitude", "" + longitude);
			paramts.put("latitude", "" + latitude);
			paramts.put("province", province);
			paramts.put("city", city);
			paramts.put("area", district);
			paramts.put("address", locationAddress);
			paramts.put("type", type);

			// The collected files and fields go out with the content type "image/png" and the URL
			// name chosen by the clicked button.
			HttpMultipartPost post = new HttpMultipartPost(context, files,paramts,
					"store", "decorate_store", "api", "image/png", saveUrl);
			post.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		float x = 0;
		float y = 0;
		int outputY_a = 0;
		int outputX_a = 0;
		switch (type) {
		case 0:
			x = 2;
			y = 1;
			outputX_a = 720;
			outputY_a = 300;
			break;
		case 1:
			x = 1;
			y = 1;
			outputX_a = 120;
			outputY_a = 120;
			break;
		case 2:
		case 3:
		case 4:
			x = 1;
			y = 1.5f;
			outputX_a = 640;
			outputY_a = 960;
			break;

		default:
			break;
		}

		// 1: album, 2/161: camera, 3: crop, 4: map location
		if (requestCode == SelectPhotoPop.REQUEST_ALBUM) {
			onAlbumResult(data, x, y, outputX_a, outputY_a);
		} else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA
				|| requestCode == 161) && resultCode == RESULT_OK) {
			onCameraResult(x, y, outputX_a, outputY_a);
		} else if (requestCode == ImagePicker.REQUEST_CROP && resultCode == RESULT_OK) {
			onCropResult();
		}else if(requestCode == 4) {
			if(data!=null){
					onBDMapResult(data);
			}
		}
	}

	/**
	 * On KitKat and later the returned content Uri is turned into a file Uri through
	 * ImagePicker.getPath; older versions use the returned Uri directly. Because the condition
	 * covers every slot from 0 to 4, each album pick goes to the crop screen, and compression
	 * happens in onCropResult.
	 */
	private void onAlbumResult(Intent data, float x, float y, int outputX_a,
			int outputY_a) {
		if (data != null) {
			uri = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Uri selectedImage = data.getData();//获取系统返回的照片的Uri
				String imagePath = ImagePicker.getPath(context,
						selectedImage);//从系统表中查询指定Uri对应的照片
				uri = Uri.parse("file:///" + imagePath);
			}else {
				uri = data.getData();
			}

			if (uri != null) {
				if (type == 0 || type == 1 || type == 2 || type == 3
						|| type == 4) {
					ImagePicker.startPhotoZoom((Activity) context, uri, x, y, outputX_a,
							outputY_a);
				} else {
					if (type == 2) {
						imageLoader.displayImage("file://"+ImagePicker.getPath(context, uri), iv_fengmian1, addOptions);
						iv_del1.setVisibility(View.VISIBLE);
						iv_fengmian1.setTag(1);
					} else if (type == 3) {
						imageLoader.displayImage("file://"+ImagePicker.getPath(context, uri), iv_fengmian2, addOptions);
						iv_del2.setVisibility(View.VISIBLE);
						iv_fengmian2.setTag(1);
					} else if (type == 4) {
						imageLoader.displayImage("file://"+ImagePicker.getPath(context,  uri), iv_fengmian3, addOptions);
						iv_del3.setVisibility(View.VISIBLE);
						iv_fengmian3.setTag(1);
					}
					new ImageCompressUtils2().compByPath(ImagePicker.getPath(context, uri), FileUtils.bitmap_temp, type+pic_name);
				}
			}
		}
	}

	/**
	 * Reads the Uri the popup stored statically for the camera shot. Sign and logo go to the crop
	 * screen; a cover skips cropping, gets the photo's EXIF rotation applied to its view, is shown
	 * from the camera file and then compressed into its slot file, for example type 3 into
	 * bitmap_temp + "3" + pic_name.
	 */
	private void onCameraResult(float x, float y, int outputX_a, int outputy_a) {
		uri = SelectPhotoPop.photoUri;
		if (uri != null) {
			if (type == 0 || type == 1) {
				ImagePicker.startPhotoZoom((Activity) context, uri, x, y, outputX_a,
						outputy_a);
			} else {
				String imagePath = ImagePicker.getPath(context, uri);
				int degree = ImageUtils.readPictureDegree(imagePath);
				if (type == 2) {
					 iv_fengmian1.setRotation(degree);
					 imageLoader.displayImage("file://"+imagePath, iv_fengmian1, addOptions);
					 iv_del1.setVisibility(View.VISIBLE);
					 iv_fengmian1.setTag(1);
				} else if (type == 3) {
					 iv_fengmian2.setRotation(degree);
					 imageLoader.displayImage("file://"+imagePath, iv_fengmian2, addOptions);
					 iv_del2.setVisibility(View.VISIBLE);
					 iv_fengmian2.setTag(1);
				} else if (type == 4) {
					 iv_fengmian3.setRotation(degree);
					 imageLoader.displayImage("file://"+imagePath, iv_fengmian3, addOptions);
					 iv_del3.setVisibility(View.VISIBLE);
					 iv_fengmian3.setTag(1);
				}
				new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp, type+pic_name);
			}
		}
	}

	/**
	 * Compresses the cropped picture into the slot file for the current type. Sign and logo then
	 * display that compressed file, e.g. type 0 shows bitmap_temp + "0" + pic_name in iv_dianzhao,
	 * while a cover displays the source image at uri.
	 */
	private void onCropResult() {
		new ImageCompressUtils2().compByPath(ImagePicker.cropPicPath, FileUtils.bitmap_temp, type+pic_name);

		if (type == 0) {
			imageLoader.displayImage("file://" + FileUtils.bitmap_temp + type+pic_name,
					iv_dianzhao, addOptions);
			iv_dianzhao.setTag(1);
		} else if (type == 1) {
			imageLoader.displayImage("file://" + FileUtils.bitmap_temp + type+pic_name, iv_logo,
					addOptions);
			iv_logo.setTag(1);
		} else if (type == 2) {
			imageLoader.displayImage("file://"+ImagePicker.getPath(context, uri), iv_fengmian1, addOptions);
			iv_del1.setVisibility(View.VISIBLE);
			iv_fengmian1.setTag(1);
		} else if (type == 3) {
			imageLoader.displayImage("file://"+ImagePicker.getPath(context, uri), iv_fengmian2, addOptions);
			iv_del2.setVisibility(View.VISIBLE);
			iv_fengmian2.setTag(1);
		} else if (type == 4) {
			imageLoader.displayImage("file://"+ImagePicker.getPath(context,  uri), iv_fengmian3, addOptions);
			iv_del3.setVisibility(View.VISIBLE);
			iv_fengmian3.setTag(1);
		}

	}
	/**
	 * Missing coordinates default to 0, and empty or null district, city and province become "" so
	 * save never sends null for them; the address itself is not normalised.
	 */
	private void onBDMapResult(Intent data) {
		try {
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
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
			// The coordinates are cached and the address shown only when an address came back;
			// otherwise a toast appears, though the new values assigned above are kept.
			if (!TextUtils.isEmpty(locationAddress)) {
				CacheUtils.saveConstantsCache(context, "latitude", latitude
						+ "");
				CacheUtils.saveConstantsCache(context, "longitude", longitude
						+ "");
				address.setText(locationAddress);
			} else {
				String st = getResources().getString(
						R.string.unable_to_get_location);
				Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		/**
		 * Runs FileUtils' temp cleanup, which covers where this screen writes its slot files,
		 * before the base class is destroyed.
		 */
		@Override
	protected void onDestroy() {
		FileUtils.delDirTemp();
		super.onDestroy();
	}


}
