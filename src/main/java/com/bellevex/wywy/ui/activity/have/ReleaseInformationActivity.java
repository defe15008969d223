/*
 * Lets the user compose a post from text, up to nine selected pictures, a picked location and
 * share toggles, then submits it to the server. getView loads the last cached coordinates and
 * address before initView builds the screen, so the address field starts filled. The picture and
 * location pickers return through onActivityResult, which replaces pathList or the location
 * fields, and the grid shows pathList. On submit the text and address are checked, the screen
 * finishes with ACTIVITY_RESULT, and a background thread uploads the files in pathList with the
 * text and location fields as one multipart request.
 */
package com.bellevex.wywy.ui.activity.have;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.gift.BigPhotoActivity2;
import com.bellevex.wywy.ui.activity.gift.GlideLoader;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.photo.Bimp;
import com.bellevex.wywy.ui.view.photo.ui.GalleryActivity;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 发布我有活动
 * (photo)
 */
public class ReleaseInformationActivity extends MyBaseActivity implements View.OnClickListener{

	/**
	 * Created anew each time the image selector returns, around the pathList it delivered.
	 */
	private GrideViewAdapter adapter;
	private GridView noScrollgridview;
	
	/**
	 * These flags are static; each new instance of this screen resets them to off in initView.
	 */
	public static boolean qq = false;
	public static boolean wb = false;
	public static boolean wx = false;

	private ImageView iv_log_qzone;
	private ImageView iv_log_wb;
	private ImageView iv_log_wx;
	private TextView iv_fb_sub;

	private String content;

	/**
	 * Passed to LimitTextLengthWatcher with the message box and the remaining-count label.
	 */
	private static final int maxLength = 70;

	private EditText word_message;

	private TextView word_sheng;
	
	private View parentView;

	private String path;
	
	/**
	 * Sent through setResult only on a successful submit; the back key finishes without it.
	 */
	public static int ACTIVITY_RESULT = 0x123;
	
	@ViewInject(R.id.add)
	private ImageView add;

	/**
	 * Zero until read from the cache or the location picker; onClick treats a zero latitude or
	 * longitude as no known position.
	 */
	private double longitude;
	private double latitude;
	private String locationAddress;
	private String city, district, province;
	private TextView et_address;
	
	/**
	 * Holds the address field's text at submit time; only its emptiness is checked.
	 */
	private String Location;//具体位置
	
	private SelectPhotoPop selectPhotoPop;

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 最后一项为添加图片
			if (position == Bimp.tempSelectBitmap.size()) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				selectPhotoPop.showPop(context, parentView);
			} else {
				Intent intent = new Intent(ReleaseInformationActivity.this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void initData() {
	}

	@Override
	public  View getView() {
		
		// The first failure, such as a missing or non-numeric value for parseDouble, skips every
		// later read; for example, if latitude fails to parse, province, city, district and the
		// address stay null.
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
		
		// Kept as parentView so the photo popup has a parent view to attach to.
		parentView = getLayoutInflater().inflate(R.layout.activity_release_information, null);
		return parentView;
	}
	
	@Override
	public void initView() {
		// Fills the @ViewInject fields such as add, so it must run before add.setOnClickListener
		// below.
		ViewUtils.inject(this);
		iv_fb_sub = (TextView) findViewById(R.id.tv_menu);
		iv_fb_sub.setText("提交");
		tv_title.setText("发布我有");
		iv_fb_sub.setVisibility(View.VISIBLE);

		et_address = (TextView)findViewById(R.id.et_address);
		et_address.setText(locationAddress);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

		// 分享
		qq = wb = wx = false;
		iv_log_qzone = (ImageView) findViewById(R.id.iv_log_qzone);
		iv_log_wb = (ImageView) findViewById(R.id.iv_log_wb);
		iv_log_wx = (ImageView) findViewById(R.id.iv_log_wx);
		iv_log_qzone.setOnClickListener(this);
		iv_log_wb.setOnClickListener(this);
		iv_log_wx.setOnClickListener(this);

		// A ColorDrawable of 0 is fully transparent, so pressed grid cells show no highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));


		add.setOnClickListener(this);

		iv_back.setOnClickListener(backListener);
		findViewById(R.id.ll_address).setOnClickListener(this);

		sent_Message();//监听输入框

		selectPhotoPop = new SelectPhotoPop(context, 564,
				ReleaseInformationActivity.class);

		findViewById(R.id.ll_address).setOnClickListener(this);

		// Opens the large-photo screen with the whole current pathList and the tapped index.
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ReleaseInformationActivity.this, BigPhotoActivity2.class)
								.putStringArrayListExtra("url", pathList)
								.putExtra("position", position)
				);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		// Every branch falls through to hiding the soft keyboard after the switch.
		switch (v.getId()) {
		case R.id.add:
			imgSelect();
			break;
		case R.id.ll_address:
			Intent intent = new Intent(this,BDGetLocationByTypeActivity.class);
			// Coordinates and address are passed only when both coordinates are nonzero and an
			// address is known; otherwise the picker gets only activity_type.
			if(latitude != 0 && longitude != 0 && !TextUtils.isEmpty(locationAddress)){
                intent .putExtra("latitude",latitude)
                        .putExtra("longitude",longitude)
                        .putExtra("locationAddress",locationAddress)
                        .putExtra("province",province)
                        .putExtra("city",city)
                        .putExtra("district",district);
			}
			intent.putExtra("activity_type","ReleaseInformationActivity");
			// Request code 4 is the one handled by case 4 in onActivityResult.
			startActivityForResult(intent,4);
			break;
		case R.id.iv_log_qzone:
			// Each share toggle flips its static flag and swaps the icon between the plain and the
			// _over drawable.
			if (qq) {
				qq = false;
				((ImageView) v).setImageResource(R.drawable.bb18);
			} else {
				qq = true;
				((ImageView) v).setImageResource(R.drawable.bb18_over);
			}
			break;
		case R.id.iv_log_wb:
			if (wb) {
				wb = false;
				((ImageView) v).setImageResource(R.drawable.bb19);
			} else {
				wb = true;
				((ImageView) v).setImageResource(R.drawable.bb19_over);
			}
			break;
		case R.id.iv_log_wx:
			if (wx) {
				wx = false;
				((ImageView) v).setImageResource(R.drawable.bb20);
			} else {
				wx = true;
				((ImageView) v).setImageResource(R.drawable.bb20_over);
			}
			break;
		}
		
		HideSoftKeyBoard.hideSoftKeyboard(context);
	}
	/**
     * 图片选择器
     */
	ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Passing the current pathList makes earlier choices show as selected; the result comes back
	 * under ImageSelector.IMAGE_REQUEST_CODE.
	 */
	private void imgSelect() {
		ImageConfig imageConfig
				= new ImageConfig.Builder(// GlideLoader 可用自己用的缓存库
				this, new GlideLoader())
				// 状态栏颜色
				.steepToolBarColor(getResources().getColor(R.color.blue))
				// 标题的背景颜色
				.titleBgColor(getResources().getColor(R.color.blue))
				// 提交按钮字体的颜色
				.titleSubmitTextColor(getResources().getColor(R.color.white))
				// 标题颜色
				.titleTextColor(getResources().getColor(R.color.white))
				// 开启多选
				.mutiSelect()
				// 多选时的最大数量
				.mutiSelectMaxSize(9)
				// 已选择的图片路径
				.pathList(pathList)
				// 拍照后存放的图片路径
				.filePath("/ImageSelector/Pictures")
				// 开启拍照功能
				.showCamera()
				.build();
		ImageSelector.open(imageConfig);   // 开启图片选择器
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read; each case acts only on what data contains.
		switch (requestCode) {
			case 4: //定位
				if(data != null) {
					try {
                        // Missing extras give 0, which onClick later treats as no known position.
                        latitude = data.getDoubleExtra("latitude", 0f);
                        longitude = data.getDoubleExtra("longitude", 0f);
                        locationAddress = data.getStringExtra("address");
                        city = data.getStringExtra("city");
                        province = data.getStringExtra("province");
                        district = data.getStringExtra("district");
                        // Null or empty parts become "" so the upload, which builds strings with
                        // "" + value, sends an empty field instead of the text null.
                        if (TextUtils.isEmpty(district)) district = "";
                        if (TextUtils.isEmpty(city)) city = "";
                        if (TextUtils.isEmpty(province)) province = "";
                        // The address field changes only when a non-empty address came back;
                        // otherwise it keeps its old text and a toast is shown.
                        if (!TextUtils.isEmpty(locationAddress)) {
                            et_address.setText(locationAddress);
                        }else {
                            String st = getResources().getString(R.string.unable_to_get_location);
                            Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
					    e.printStackTrace();
                    }
				}
				break;
			case ImageSelector.IMAGE_REQUEST_CODE:  //选中 图片
				try {
					// If data is null this call throws before the assignment, the exception is
					// caught and the old list stays in place.
					pathList = data.getStringArrayListExtra("select_result");
					//初始化 适配器
					adapter = new GrideViewAdapter(pathList, this, true);
					adapter.setMyItemClickListener(new GrideViewAdapter.MyItemClickListener() {
						@Override
						public void myItemClick(int position) {
							// Removes from the same list that the large-photo view and the upload
							// read, so a deleted picture is dropped from both.
							pathList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
					noScrollgridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					//测试打印
					for (String path : pathList) {
						System.out.println(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 监听输入框
	 */
	public void sent_Message(){
		word_message = (EditText) findViewById(R.id.word_message);
		word_message.setHint("您能提供什么产品或服务，请输入");

		word_sheng = (TextView) findViewById(R.id.word_sheng);
		word_message.addTextChangedListener(new LimitTextLengthWatcher(maxLength,word_message, word_sheng));
		// 提交信息
		iv_fb_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 内容
				content = word_message.getText().toString();
				// Checks run in order: empty text, fewer than two characters (a single character
				// such as "a" fails), then an empty address.
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(ReleaseInformationActivity.this, "内容不能为空");
				} else if (content.length() < 2){
					ToastUtils.showToast(ReleaseInformationActivity.this, "您输入的字数过少");
				}else {
					Location = et_address.getText().toString();
					if(TextUtils.isEmpty(Location)){
						ToastUtils.showToast(ReleaseInformationActivity.this,"请选择位置");
					}else{
						// MainActivity's static state is set before finishing so the main screen
						// switches to the HAVE tab and shows its toast.
						MainActivity.currentTabIndex = MainActivity.HAVE_FRAGMENT_INDEX;
						MainActivity.isVisible = true;
						if (MainActivity.mainActivity != null) {
							MainActivity.mainActivity.setToastVisible();
						}
						setResult(ACTIVITY_RESULT);
						finish();
						// The upload starts after finish() and reads this activity's fields and
						// address view from the background thread.
						new Thread(networkTask).start();
					}
				}
			}
		});
	}
	
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			upLoaderHeader();
		}
	};
	private LinkedHashMap<File, String> files;
private void upLoaderHeader() {
        files = new LinkedHashMap<File, String>();
        //图片 url 集合
        files = new LinkedHashMap<File, String>();
        // The first path with no file on disk shows a toast and returns, so nothing is uploaded;
        // the map is keyed by File, so a path listed twice becomes one entry.
        for (int i=0; i<pathList.size();i++){
            File file = new File(pathList.get(i));
            if (file.exists()) {
                files.put(file, "imgs");
            } else {
                ToastUtils.showToast("图片有误");
                return;
            }
        }
		
		// Reached only after every picture file has been found on disk.
		Bimp.clearCache();
		
		LinkedHashMap<String, String> paramts = new LinkedHashMap<String, String>();
		paramts.put("title", "");
		paramts.put("content", content);
		// The doubles are turned into text, giving "0.0" when no position was ever set.
		paramts.put("Longitude", "" + longitude);//经
		paramts.put("Latitude", "" + latitude);//纬

		String address = et_address.getText().toString().trim();
		paramts.put("address", address);
		if (!TextUtils.isEmpty(address)){
			// Saved to the constants cache so the next getView prefills the address field with it.
			CacheUtils.saveConstantsCache(context,"address",address);
		}
		paramts.put("city", "" + city);
		paramts.put("area", "" + district);
		paramts.put("province", "" + province);

		// Each file in the map is paired with the value imgs; the call gets the files and the text
		// parameters built above.
		HttpMultipartPost post = new HttpMultipartPost(context, files, paramts,
				"post", "add", "api", "image/png", "updatehave", false);
		post.execute();
	}

	public String getString(String s) {
	  String path = null;
	  if (s == null) {
	  	return "";
	  }
	  for (int i = s.length()-1; i > 0; i--){
	  	s.charAt(i);
	  }
	  return path;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes without setResult, so the caller gets the default
		// result. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
