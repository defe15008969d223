/*
 * Collects a merchant's verification details: a business scope chosen from a server-supplied list,
 * three text fields, and four photos (business licence, hand-held ID, ID front and ID back). Each
 * photo slot opens a picker or camera screen and records the slot in the shared `type` field. When
 * the result comes back, the chosen image is compressed into FileUtils.bitmap_temp under a
 * per-user file name. For some cached store statuses, setStore pre-fills the fields and copies the
 * server's pictures into those same files. submitInfo then requires the text fields and all four
 * files before passing everything to AuthenticStore2Activity.
 */
package com.bellevex.wywy.ui.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AuthenStoreBean;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.domain.StoreType;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 商家入驻
 */
public class AuthenticStoreActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * The scope-choice popup, kept so an item click can dismiss it and so the next showTopPopup
	 * call receives the previous instance.
	 */
	private PopupWindow mPop;
	private List<String> dataList = new ArrayList<String>();

	/**
	 * These values serve as `type` values for the two ID-card slots and are also passed to
	 * SelectPhotoPop.initPop.
	 */
	public static final int CAMERA_TYPE_IDCARD_FRACE = 274;
	public static final int CAMERA_TYPE_IDCARD_SIDE = 275;

	@ViewInject(R.id.bnReg)
	private TextView bnReg;
	@ViewInject(R.id.et_faren)
	private EditText et_faren;
	@ViewInject(R.id.et_shenfengzheng)
	private EditText et_shenfengzheng;
	@ViewInject(R.id.et_shopfanwei)
	private TextView et_shopfanwei; // 经营范围
	@ViewInject(R.id.et_gongshang)
	private EditText et_gongshang;

	@ViewInject(R.id.layout_getshop_up_gs)
	private ImageView imgGsBtn;
	@ViewInject(R.id.layout_getshop_up_per_idcard)
	private ImageView imgPerIdCardBtn;
	@ViewInject(R.id.layout_getshop_up_idcard_face)
	private ImageView imgIdCardFaceBtn;
	@ViewInject(R.id.layout_getshop_up_idcard_side)
	private ImageView imgIdCardSideBtn;

	@ViewInject(R.id.iv_gongshang)
	private ImageView iv_gongshang;
	@ViewInject(R.id.iv_shenfenzheng)
	private ImageView iv_shenfenzheng;

	/** 各图片文件名 **/
	private String picNameGs;// 工商执照/营业执照
	private String picNameIdCard;// 身份证手持
	private String picNameIdCardFace;// 身份证正面
	private String picNameIdCardSlide;// 身份证反面

	private DisplayImageOptions addOptions;// 加号图片
	private ImageLoader imageLoader;
	private View view;
	private String store_id;
	private String store_status;

	private SelectPhotoPop pop;// 拍照、相册选择
	private Uri uri;
	/**
	 * Set in onClick before a picker opens and read in onActivityResult and display, so a result
	 * always lands in the slot tapped last.
	 */
	int type = 0;// 0:工商执照 1：手持身份证 274 : 身份证正面 275：身份证反面

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_getshop, null);
		return view;
	}

	@Override
	public void initView() {

		// Prefixing with the user id keeps each user's files apart in the shared temp folder.
		// setStore, display and submitInfo must all use these exact names.
		picNameGs = CacheUtils.getUserId(context) + "_shop_gongshang.jpg";
		picNameIdCard = CacheUtils.getUserId(context) + "_shop_shenfenzheng.jpg";
		picNameIdCardFace = CacheUtils.getUserId(context) + "_shop_idcard_face.jpg";
		picNameIdCardSlide = CacheUtils.getUserId(context) + "_shop_idcard_slide.jpg";

		// These cached values decide in initData whether existing store data is loaded.
		store_id = CacheUtils.getConstantsCache(context,"store_id");
		store_status = CacheUtils.getConstantsCache(context, "store_status");

		imageLoader = BaseApplication.getInstance().getImageLoader(true);
		addOptions = BaseApplication.getInstance().addOptions;

		// Injection must run before setClickListener, because the @ViewInject fields stay null
		// until then.
		ViewUtils.inject(this);
		setClickListener();

		tv_title.setText("商户认证");
		tv_menu.setText("暂不认证");
		tv_menu.setVisibility(View.VISIBLE);

		pop = SelectPhotoPop.getInstance();
	}

	private void setClickListener() {
		iv_back.setOnClickListener(this);
		bnReg.setOnClickListener(this);
		et_shopfanwei.setOnClickListener(this);
		iv_gongshang.setOnClickListener(this);
		iv_shenfenzheng.setOnClickListener(this);
		tv_menu.setOnClickListener(this);

		imgGsBtn.setOnClickListener(this);
		imgPerIdCardBtn.setOnClickListener(this);
		imgIdCardFaceBtn.setOnClickListener(this);
		imgIdCardSideBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Pre-fills for status "5" only when a store id is cached, and for "3" or "4" regardless
		// of the id.
		if(("5".equals(store_status) && !TextUtils.isEmpty(store_id)) || "3".equals(store_status) || "4".equals(store_status)){
			setStore();
		}
		// dataList is filled on the UI thread once this request returns. Until then, tapping the
		// scope field does nothing, because onClick skips an empty list.
		BaseApplication.addRequest(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_store_type");
				// If the response is null or result_code is not "0", dataList stays empty and the
				// scope field never opens a list.
				StoreType storeType = (StoreType) MyHttpUtils.getJsonBean(context, params, "api/", "store", "", StoreType.class, false, false, true, true);
				if(storeType != null && "0".equals(storeType.Response.result_code)){
					final List<String> names = new ArrayList<String>();
					for(StoreType.Info info : storeType.Response.store_type_list){
						names.add(info.type_name);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Appending on the UI thread means the list read by onClick only
							// changes on that thread.
							dataList.addAll(names);
						}
					});
				}
				
			}
		});
		
	}
	
	/**
	 * 获取商户的信息
	 */
	private void setStore() {
		// Runs on its own thread, concurrently with the store-type request started in initData.
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_store");
				MyHttpUtils.addParams(params, "store_id", store_id);
				final StoreInfo storeInfo = (StoreInfo) MyHttpUtils.getJsonBean(context, params, "api/", "store", "get_store", StoreInfo.class, false, true, true, true);
				if(storeInfo != null && "0".equals(storeInfo.Response.result_code)){
					// Views may only be touched on the UI thread, so the text is set through
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							et_shopfanwei.setText(storeInfo.Response.manage_range);
							et_faren.setText(storeInfo.Response.representative);
							et_shenfengzheng.setText(storeInfo.Response.id_number);
							et_gongshang.setText(storeInfo.Response.commerce_account);
							  
						}
					});
					
					// One try covers all four pictures, so an exception on one skips every picture
					// after it.
					try {
						if(!TextUtils.isEmpty(storeInfo.Response.id_picture)){
							
							// The synchronous load puts the remote image into the loader's disk
							// cache, and copyFile reads it from there. The bitmap itself is not
							// needed and is recycled at once. The local copy is what lets
							// submitInfo's exists() check pass without re-picking.
							imageLoader.loadImageSync(storeInfo.Response.id_picture).recycle();
							FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.id_picture), null, FileUtils.bitmap_temp + picNameIdCard);
							iv_shenfenzheng.setTag(1);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									   
									// Shows the local copy rather than the URL, so the preview
									// matches the file that will be submitted.
									imageLoader.displayImage("file://"+ FileUtils.bitmap_temp + picNameIdCard, imgPerIdCardBtn, addOptions);
								}
							});
						}
						
						if(!TextUtils.isEmpty(storeInfo.Response.license_picture)){
							imageLoader.loadImageSync(storeInfo.Response.license_picture).recycle();
							FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.license_picture), null, FileUtils.bitmap_temp +picNameGs );
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									imageLoader.displayImage("file://"+ FileUtils.bitmap_temp + picNameGs, imgGsBtn, addOptions);
								}
							});
						}
						if(!TextUtils.isEmpty(storeInfo.Response.id_pic_front)){
							imageLoader.loadImageSync(storeInfo.Response.id_pic_front).recycle();
							FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.id_pic_front), null, FileUtils.bitmap_temp + picNameIdCardFace);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									imageLoader.displayImage("file://"+ FileUtils.bitmap_temp + picNameIdCardFace, imgIdCardFaceBtn, addOptions);
								}
							});
							
						}
						if(!TextUtils.isEmpty(storeInfo.Response.id_pic_reverse)){
							imageLoader.loadImageSync(storeInfo.Response.id_pic_reverse).recycle();
							FileUtils.copyFile(imageLoader.getDiskCache().get(storeInfo.Response.id_pic_reverse), null, FileUtils.bitmap_temp + picNameIdCardSlide);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									imageLoader.displayImage("file://"+ FileUtils.bitmap_temp + picNameIdCardSlide, imgIdCardSideBtn, addOptions);
								}
							});
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();
		}

	private void submitInfo() {
		// Only existence is checked later, so a file left from an earlier visit counts as chosen.
		final File picGsFile = new File(FileUtils.bitmap_temp + picNameGs);
		final File picIdCardFile = new File(FileUtils.bitmap_temp + picNameIdCard);
		final File picIdCardFaceFile  = new File(FileUtils.bitmap_temp + picNameIdCardFace);
		final File picIdCardSlideFile = new File(FileUtils.bitmap_temp + picNameIdCardSlide);

		// Fields are checked in display order, and only the first missing one is reported. Nothing
		// is sent while any check fails.
		if (TextUtils.isEmpty(et_shopfanwei.getText().toString().trim())) {
			ToastUtils.showToast(context, "请选择经营范围");
		} else if (TextUtils.isEmpty(et_faren.getText().toString().trim())) {
			ToastUtils.showToast(context, "请填写法人代表");
		} else if (TextUtils.isEmpty(et_shenfengzheng.getText().toString().trim())) {
			ToastUtils.showToast(context, "请填写身份证号");
		} else if (TextUtils.isEmpty(et_gongshang.getText().toString().trim())) {
			ToastUtils.showToast(context, "请填写工商账号");
		} else if (!picGsFile.exists() || !picIdCardFile.exists() || !picIdCardFaceFile.exists() || !picIdCardSlideFile.exists()) {
			ToastUtils.showToast(context, "有图片未选择");
		} else {
			// 缓存编辑信息
			final AuthenStoreBean authenStoreBean = new AuthenStoreBean();
			// The keys match the picture field names that StoreInfo returns, pairing each slot
			// with its upload field.
			final HashMap<String, File> fileStringHashMap = new HashMap<>();
			fileStringHashMap.put("license_picture", picGsFile);//营业执照或工商执照
			fileStringHashMap.put("id_picture", picIdCardFile);//手持身份证
			fileStringHashMap.put("id_pic_front", picIdCardFaceFile);//身份证正面
			fileStringHashMap.put("id_pic_reverse", picIdCardSlideFile);//身份证反面
			final ArrayList<Map<String, File>> maps = new ArrayList<>();
			maps.add(fileStringHashMap);
			authenStoreBean.setList(maps);
			authenStoreBean.setCommerce_account(et_gongshang.getText().toString().trim());
			authenStoreBean.setId_number(et_shenfengzheng.getText().toString().trim());
			authenStoreBean.setManage_range(et_shopfanwei.getText().toString().trim());
			authenStoreBean.setRepresentative(et_faren.getText().toString().trim());

			Intent intent = new Intent(this, AuthenticStore2Activity.class);
			// putExtra accepts the bean only if AuthenStoreBean is Serializable or Parcelable.
			// finish() removes this screen, so going back from the next screen does not return
			// here.
			intent.putExtra("bean", authenStoreBean);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		//隐藏软键盘
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.iv_back:
		// Both go through onBackPressed, which shows a dialog instead of closing directly.
		case R.id.tv_menu://返回
			onBackPressed();
			break;
		case R.id.et_shopfanwei:
			if(!CommonUtils.isEmpty(dataList)){
				chooseStoreType(this, dataList);
			}
			break;
		case R.id.bnReg://提交资料
			submitInfo();

			break;
		case R.id.layout_getshop_up_gs:
		case R.id.iv_gongshang://工商执照
			type = 0;
			// Request code 854 is handed to the popup. Results with code 854 are routed by
			// resultCode, so the picker's result code chooses the branch.
			pop.initPop(context, 854, AuthenticStoreActivity.class, false);
			pop.showPop(context, view);
			break;
		// The hand-held ID photo uses a dedicated camera screen with request code 854. For
		// example, a result code of 2 there, with type 1, takes the image from
		// SelectPhotoPop.photoUri.
		case R.id.layout_getshop_up_per_idcard:
			type = 1;
			Intent intent = new Intent();
			intent.setClass(AuthenticStoreActivity.this, IdcardCameraPerActivity.class);
			startActivityForResult(intent, 854);
			break;
		case R.id.layout_getshop_up_idcard_face://请放入身份证正面
			type = CAMERA_TYPE_IDCARD_FRACE;
			// Of the three popup slots, only the ID front passes true as the last argument.
			pop.initPop(context, CAMERA_TYPE_IDCARD_FRACE, AuthenticStoreActivity.class,true);
			pop.showPop(context, view);
			break;
		case R.id.layout_getshop_up_idcard_side://请放入身份证反面
			type = CAMERA_TYPE_IDCARD_SIDE;
			pop.initPop(context, CAMERA_TYPE_IDCARD_SIDE, AuthenticStoreActivity.class,false);
			pop.showPop(context, view);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Dialog.showDialog(AuthenticStoreActivity.this);
	}
	/**
	 * 选择经营范围的类型
	 * @param context
	 * @param data 数据源
	 */
	public void chooseStoreType(Activity context, final List<String> data) {
		// Dims the window behind the popup to 60% opacity.
		UIUtils.setBackgroundAlpha(getWindow(), 0.6f);// 背景透明度设为0.6
		View view = View.inflate(context, R.layout.item_pop_loan, null);
		ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list given to the adapter and is stored as the
				// field's tag. An empty name is ignored and leaves the popup open.
				String string = data.get(position);
				if(!TextUtils.isEmpty(string)){
					et_shopfanwei.setText(string);
					et_shopfanwei.setTag(position);
					
					if(mPop != null && mPop.isShowing()){
						mPop.dismiss();
					}
				}
				
			}
		});
		lv_choose.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview3, data));

		// The previous popup is passed in and the returned one is stored, so later item clicks
		// dismiss the instance on screen.
		mPop = UIUtils.showTopPopup(this, view, et_shopfanwei,
				mPop, DensityUtil.dip2px(getApplication(), 10), 0, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Codes 1, 2 and 161 are handled directly. For 854 the result code becomes the dispatch
		// code, for example 854 with result 161 runs the 161 branch. Any other request code is
		// ignored.
		if (requestCode == 1 || requestCode == 2 || requestCode == 161) {
			onActivityResult(requestCode, intent);
		} else if (requestCode == 854) {
			onActivityResult(resultCode, intent);
		}
	}

	/**
	 * The first parameter is the request code, or the result code when the call comes from the 854
	 * path.
	 */
	private void onActivityResult(int requestCode, Intent intent) {
		switch (requestCode) {

		case 1:// 1相册
		case 2:// 2照相

			if (requestCode == 1) {// 系统相册
				uri = null;
				// From KITKAT on, the returned uri is resolved to a file path and rebuilt as a
				// file uri. Earlier versions use the returned uri as is.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (intent != null) {
						Uri selectedImage = intent.getData();
						String imagePath = ImagePicker.getPath(context, selectedImage);
						if (!TextUtils.isEmpty(imagePath)) {
							uri = Uri.parse("file:///" + imagePath);
						}
					}
				} else {// Build.VERSION.SDK_INT < 19
					if (intent != null) {
						uri = intent.getData();
					}
				}
				display();
			} else {// requestCode == 2
				// For the licence and hand-held slots the camera wrote to SelectPhotoPop.photoUri.
				// The ID-card camera returns its file path in the "imgPath" extra instead.
				if (type == 0 || type == 1) {
					uri = SelectPhotoPop.photoUri;
				} else {
					uri = null;
					if (intent != null) {
						String imagePath = intent.getStringExtra("imgPath");
						if (!TextUtils.isEmpty(imagePath)) {
							uri = Uri.parse("file:///" + imagePath);
						}
					}
				}
				display();
			}
			break;
		case 161:
			// Like the camera branch for types 0 and 1, this reads the uri that SelectPhotoPop
			// stored.
			uri = SelectPhotoPop.photoUri;
			display();
			break;
		default:
			break;
		}
	}

	private void display() {
		// Nothing is shown or saved unless the uri resolves to a path of an existing file.
		String imagePath = ImagePicker.getPath(context, uri);
		if (!TextUtils.isEmpty(imagePath) && FileUtils.fileIsExists(imagePath)) {
			try {
				switch (type) {
				case 0:// 工商执照
					imageLoader.displayImage("file://" + imagePath, imgGsBtn, addOptions);
					// The preview uses the original image. The compressed copy is saved under the
					// slot's temp name, which is the file that submitInfo checks and uploads.
					new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp, picNameGs);
					break;
				case 1:// 手持身份证
					imageLoader.displayImage("file://" + imagePath, imgPerIdCardBtn, addOptions);
					new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp, picNameIdCard);
					break;
				case CAMERA_TYPE_IDCARD_FRACE://请放入身份证正面
					imageLoader.displayImage("file://" + imagePath, imgIdCardFaceBtn, addOptions);
					new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp, picNameIdCardFace);
					break;
				case CAMERA_TYPE_IDCARD_SIDE://请放入身份证反面
					imageLoader.displayImage("file://" + imagePath, imgIdCardSideBtn, addOptions);
					new ImageCompressUtils2().compByPath(imagePath, FileUtils.bitmap_temp,picNameIdCardSlide);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// A failed compression leaves that slot's earlier temp file, if any, in place.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (pop != null) {
			// Dismissing here keeps the popup from outliving the activity, and clearing the field
			// drops this screen's reference to it.
			pop.dismissPop();
			pop = null;
		}
		super.onDestroy();

	}
}
