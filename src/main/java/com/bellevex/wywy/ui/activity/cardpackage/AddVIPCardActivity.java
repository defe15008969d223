/*
 * Form for creating a member card, or editing one passed in as the `data` extra. The form holds a
 * name, number, gold amount, validity in days, phone, description, a logo image, and a card
 * template picked from a pager. In edit mode the fields are prefilled and the existing logo is
 * copied into the local temp file that the upload reads. `getModle` fetches the templates on a
 * worker thread, then builds the pager and one indicator per template, and paging updates the
 * chosen template in `modle`. The logo comes from picking a photo, cropping it and compressing it
 * into the same temp file, and a tag of 1 on `iv_logo` marks it ready. Submit validates every
 * field, then `upLoaderHeader` posts the fields and logo as a multipart request with an add or
 * update command.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ModleInfo;
import com.bellevex.wywy.base.domain.VipCardManageInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.myview.RoundImageView;
import com.bellevex.wywy.ui.widget.BankTextWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 新建会员卡
 * 
 */
public class AddVIPCardActivity extends MyBaseActivity implements
		View.OnClickListener {
	private MyViewPagerAdapter adapter;
	private ModleInfo modleInfo;
	private String modle;
	/**
	 * This flag is static, so it is shared by every instance of the screen and passed to
	 * `getJsonBean` on each template fetch. It becomes true after the first fetch that returns
	 * templates.
	 */
	private static boolean isOld = false;
	@ViewInject(R.id.view_pager)
	private ViewPager view_pager;

	@ViewInject(R.id.et_card_name)
	private EditText et_card_name;
	@ViewInject(R.id.et_num)
	private EditText et_num;
	@ViewInject(R.id.et_coin)
	private EditText et_coin;
	@ViewInject(R.id.et_time)
	private EditText et_time;
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	@ViewInject(R.id.et_phone)
	private TextView et_phone;
	@ViewInject(R.id.et_shuoming)
	private EditText et_shuoming;
	@ViewInject(R.id.ll_time)
	private RelativeLayout ll_time;
	@ViewInject(R.id.iv_logo)
	private ImageView iv_logo;

	private View view;
	private SelectPhotoPop selectPhotoPop;
	private String pic_name;// 图片名字
	private AlertDialog dialog;
	private String time;
	private String cmd;// 请求服务的参数
	/**
	 * Holds the text fields for the multipart upload, filled at submit time. It is reused on every
	 * submit, so later values overwrite the same keys.
	 */
	private LinkedHashMap<String, String> paramts;

	private DisplayImageOptions addOptions;
	private ImageLoader imageLoader;
	private VipCardManageInfo.VipCardInfo vipCardinfo;
	/**
	 * Set when a card is passed in. It makes submit send the update command together with that
	 * card's `model_id`.
	 */
	private boolean isChange=false;

	@Override
	public View getView() {
		view = View.inflate(this, R.layout.activity_add_vipcard, null);
		return view;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		imageLoader = BaseApplication.getInstance().getImageLoader(true);
		addOptions = BaseApplication.getInstance().addOptions;

		tv_title.setText("新增会员卡");
		iv_back.setOnClickListener(backListener);

		tv_menu.setText("提交");

		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		paramts = new LinkedHashMap<String, String>();

		vipCardinfo= (VipCardManageInfo.VipCardInfo) getIntent().getSerializableExtra("data");
		// Per-user file name under `FileUtils.bitmap_temp`. The cropped photo and the copied
		// existing logo are both written here, and the upload reads this file.
		pic_name = CacheUtils.getUserId(context) + "_vip_card.jpg";

		et_num.addTextChangedListener(new BankTextWatcher(et_num, null));

		if (vipCardinfo!=null){
			isChange=true;
			et_card_name.setText(vipCardinfo.card_name);
			et_num.setText(vipCardinfo.number);
			et_coin.setText(vipCardinfo.gold);
			et_time.setText(vipCardinfo.expiration_date);
			// `time` is prefilled so an edited card passes validation without re-picking a period.
			time=vipCardinfo.expiration_date;
			modle=vipCardinfo.card_model;
			et_phone.setText(vipCardinfo.telephone);
			et_shuoming.setText(vipCardinfo.instruction);

			if(!TextUtils.isEmpty(vipCardinfo.logo)){
				// Runs off the UI thread because `loadImageSync` blocks. The bitmap is loaded only
				// to fill the disk cache, then recycled, and the cached file is copied to the temp
				// logo path.
				new Thread(){
					@Override
					public void run() {
						try {
							imageLoader.loadImageSync(vipCardinfo.logo).recycle();
							File file = imageLoader.getDiskCache().get(vipCardinfo.logo);
							FileUtils.copyFile(file,null,FileUtils.bitmap_temp+pic_name);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									File file = new File(FileUtils.bitmap_temp+pic_name);
									if(file.exists()){
										imageLoader.displayImage("file://" + FileUtils.bitmap_temp
												+ pic_name, iv_logo, addOptions);
										// Tag 1 means a local logo file exists, and submit refuses
										// to proceed without it.
										iv_logo.setTag(1);
									}
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	@Override
	public void initData() {
		getModle();
	}

	/**
	 * 获得会员卡模板
	 */
	private void getModle() {

		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_cardModel_img");

				modleInfo = (ModleInfo) MyHttpUtils.getJsonBean(context,
						params, "api/", "memberCard", "get_cardModel_img",
						ModleInfo.class, isOld,true,true,false);

				// 判空
				if (modleInfo != null && "0"
						.equals(modleInfo.Response.result_code)) {
					if (!CommonUtils.isEmpty(modleInfo.Response.get_cardModel_img)) {
						isOld = true;
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {
								adapter = new MyViewPagerAdapter();
								view_pager.setAdapter(adapter);
								// The first template is the default, unless a card_model was
								// pre-filled from the card being edited.
								if (TextUtils.isEmpty(modle)) {
									modle=modleInfo.Response.get_cardModel_img.get(0).front_img;
								}
								// Adds one indicator image per template to `radioGroup`. The first
								// indicator is then marked selected, matching `lastIndex`, which
								// starts at 0.
								for (int i = 0; i < modleInfo.Response.get_cardModel_img.size(); i++) {
									ImageView radioButton = new ImageView(context);
									radioButton.setImageResource(R.drawable.radio_button);
									radioGroup.addView(radioButton);
								}
								radioGroup.getChildAt(0).setSelected(true);
								view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									@Override
									public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

									}

									@Override
									public void onPageSelected(int position) {
										if(modleInfo != null){
											modle=modleInfo.Response.get_cardModel_img.get(position).front_img;
											// `lastIndex` remembers the previously selected page
											// so its indicator can be cleared. For example, paging
											// from 0 to 2 deselects child 0, selects child 2 and
											// sets `lastIndex` to 2.
											radioGroup.getChildAt(lastIndex).setSelected(false);
											radioGroup.getChildAt(position).setSelected(true);
											lastIndex=position;
										}
									}

									@Override
									public void onPageScrollStateChanged(int state) {

									}
								});
							}
						});
					}

				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before every click on this screen is handled.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.ll_time:
			showDialog();
			break;
		case R.id.iv_logo:
			// The photo popup is created once and reused on later taps.
			if (selectPhotoPop == null) {
				selectPhotoPop = new SelectPhotoPop(context, 0x356,
						AddVIPCardActivity.class);
			}
			selectPhotoPop.showPop(context, view);
			break;
		case R.id.tv_menu:
			// Submit is blocked with a toast if any trimmed text field is empty, no logo is ready
			// (tag not 1), no period is chosen, or no template is set.
			if(TextUtils.isEmpty(et_card_name.getText().toString().trim())
					|| TextUtils.isEmpty(et_num.getText().toString().trim())
					|| TextUtils.isEmpty(et_coin.getText().toString().trim())
					|| TextUtils.isEmpty(et_phone.getText().toString().trim())
					|| !Integer.valueOf(1).equals(iv_logo.getTag())
					|| TextUtils.isEmpty(et_shuoming.getText().toString().trim())
					|| TextUtils.isEmpty(time)
					|| TextUtils.isEmpty(modle)){

				ToastUtils.showToast(context,"请完善信息");
				return;
			}
			if(isChange){
				cmd="update_cardModel";
				paramts.put("model_id",vipCardinfo.model_id);
			}else {
				cmd="add_cardModel";
			}

			// The upload starts on a worker thread, so network and file work stay off the UI
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {

					upLoaderHeader();
				}
			}).start();
			break;

		default:
			break;
		}
	}
	/**
	 * A single listener handles all four period choices in the dialog.
	 */
	private PopListener listener = new PopListener();
	/**
	 * A new dialog is built on each tap, and `dialog` always refers to the latest one so the
	 * listener can dismiss it.
	 */
	private void showDialog() {
			dialog = new AlertDialog.Builder(context).create();
			View view = UIUtils.getLayout(R.layout.dialog_time);
			dialog.setView(view, 0, 0, 0, 0);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);
			TextView textView3 = (TextView) view.findViewById(R.id.textView3);
			TextView textView4 = (TextView) view.findViewById(R.id.textView4);
			textView1.setOnClickListener(listener);
			textView2.setOnClickListener(listener);
			textView3.setOnClickListener(listener);
			textView4.setOnClickListener(listener);
		dialog.show();
	}

	private class PopListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.textView1:
				// `time` holds the period as a day count in text. For example, `textView3` sets
				// "180", and the field shows "180天".
				time="30";
				break;
			case R.id.textView2:
				time="60";
				break;
			case R.id.textView3:
				time="180";
				break;
			case R.id.textView4:
				time="365";
				break;
			}
			if (dialog != null && dialog.isShowing()) {
				// A click on any of the four choices dismisses the dialog, since none of them is
				// `tv_time`.
				if (v.getId() != R.id.tv_time) {
					dialog.dismiss();
				}
			}
			et_time.setText(time+"天");
		}
	}

	/**
	 * 上传图片方法
	 */
	private void upLoaderHeader() {
		try {
			// 只有本地已有图片时才提交
			boolean isHeaderChange = false;
			// The upload needs the logo at the temp path. Without that file it shows "图片有误" and
			// sends nothing.
			File file = new File(FileUtils.bitmap_temp + pic_name);
			// 以文件的形式上传图片
			if (file.exists()) {
				isHeaderChange = true;
			}

			if (isHeaderChange) {

				LinkedHashMap<File, String> files = new LinkedHashMap<File, String>();
				files.put(file, "logo");

				// The fields are read at upload time, so they reflect the form as it stood when
				// submit passed validation.
				paramts.put("card_model",modle);
				paramts.put("card_name",et_card_name.getText().toString().trim());
				paramts.put("card_num",et_num.getText().toString().trim());
				paramts.put("gold",et_coin.getText().toString().trim());
				paramts.put("expiration_date",time);
				paramts.put("telephone",et_phone.getText().toString().trim());
				paramts.put("instruction",et_shuoming.getText().toString().trim());

				// The `cmd` value chosen in `onClick` decides whether the server adds or updates
				// the card.
				HttpMultipartPost post = new HttpMultipartPost(context, files,
						paramts, "memberCard", cmd, "api",
						"image/png", "add_cardModel");
				post.execute();
			}else {
				ToastUtils.showToast(context,"图片有误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择图片结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SelectPhotoPop.REQUEST_ALBUM) {

			if (data != null) {
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// 以KitKat为界，小于KitKat和大于等于KitKat两种情况处理方式，
					// 选择后返回图库的结果的映射方式不同

					// 拿到的图片路径
					Uri selectedImage = data.getData();

					String imagePath = ImagePicker.getPath(context,
							selectedImage);
					uri = Uri.parse("file:///" + imagePath);
				} else {
					uri = data.getData();
				}
				if (uri != null) {
					ImagePicker.startPhotoZoom((Activity) context, uri);
				}
			}
		} else if (requestCode == SelectPhotoPop.REQUEST_CAMERA
				|| requestCode == 161) {
			try {
				ImagePicker.startPhotoZoom((Activity) context,
						SelectPhotoPop.photoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == ImagePicker.REQUEST_CROP && resultCode == RESULT_OK) {
			// The crop result is compressed into the temp logo file, replacing any earlier logo.
			// It is then shown and tagged 1 so submit accepts it.
			ImageCompressUtils2 imageCompress = new ImageCompressUtils2();
			imageCompress.compByPath(ImagePicker.cropPicPath,
					FileUtils.bitmap_temp, pic_name);

			imageLoader.displayImage("file://" + FileUtils.bitmap_temp
					+ pic_name, iv_logo, addOptions);
			iv_logo.setTag(1);

		}
	}

	/**
	 * Index of the indicator currently selected, used by `onPageSelected` to clear the previous
	 * one.
	 */
	int lastIndex = 0;

	@Override
	protected void onDestroy() {
		// Deletes the temp image directory, which includes the logo file written for this screen.
		FileUtils.delDirTemp();
		super.onDestroy();
	}

	/**
	 * Reads the template list straight from `modleInfo`. It is only attached after a fetch that
	 * returned a non-empty list, so `getCount` always has data when the pager asks for it.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return modleInfo.Response.get_cardModel_img.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			RoundImageView imageView = new RoundImageView(context);
			BaseApplication.getInstance()
					.getImageLoader(true)
					.displayImage(
							modleInfo.Response.get_cardModel_img.get(position).img_template,
							imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	}

}
