/*
 * Collects the fields of a gift or coupon posting on one form: name, coin amount, quantity,
 * validity dates, coupon type, business category, a redemption password, a location and up to a
 * set number of photos. Views are injected in initView, click handling runs through onClick, and
 * onActivityResult brings back the coupon type (request 999), the map location (request 4) and
 * camera or album photos. Photos live in the shared static list Bimp.tempSelectBitmap, which the
 * grid adapter reads on each update. Dates are shown as "yyyy年MM月dd日" but stored on info as
 * "yyyy-MM-dd". upLoaderHeader compresses the photos and posts them with the location fields.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.GridAlumAdapter;
import com.bellevex.wywy.base.domain.LipinInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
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
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImageItem;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.bellevex.wywy.utils.imageUtils.PublicWay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class ReleaseInformationActivity1 extends MyBaseActivity implements View.OnClickListener {
    private Receiver receiver;
    public static boolean wx = false;
    public static boolean wb = false;
    public static boolean qq = false;
    public static int ACTIVITY_RESULT = 291;
    private String path;
    private GridAlumAdapter adapter;
    @ViewInject(R.id.et_type)
    private TextView et_type;
    @ViewInject(R.id.et_number)
    private TextView et_number;
    @ViewInject(R.id.tv_end_time)
    private EditText tv_end_time;
    @ViewInject(R.id.tv_start_time)
    private EditText tv_start_time;
    @ViewInject(R.id.et_yewu)
    private TextView et_yewu;
    @ViewInject(R.id.et_pwd)
    private TextView et_pwd;
    @ViewInject(R.id.et_lipinName)
    private EditText et_lipinName;
    @ViewInject(R.id.et_jinbi)
    private EditText et_jinbi;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    /**
     * Holds the form values in the stored format: dates as "yyyy-MM-dd" and business_type as a
     * 1-based code. It is built through an outer LipinInfo instance because Info is an inner
     * class.
     */
    private LipinInfo.Info info = (new LipinInfo()).new Info();
    /**
     * Coupon type labels. Their order fixes the 1-based code each label maps to, so reordering
     * changes the stored codes.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    /**
     * Business category labels, filled in initData. choose stores position + 1 as the tag, so the
     * second entry becomes code 2.
     */
    private ArrayList<String> yewuList = new ArrayList<>();
    private DialogWidget mDialogWidget;


    private TextView et_address;


    private View parentView;
    /**
     * A LinkedHashMap, so files keep the order they were added, 0.jpg first, when handed to the
     * upload.
     */
    private LinkedHashMap<File, String> files;
    private DateTimePickDialogUtil dateTimePicKDialog;
    // 百度地图相关
    private double longitude;
    private double latitude;
    private String content;
    private String locationAddress;
    private String province;
    private String city;
    private String district;

    /**
     * Wraps upLoaderHeader so it can be handed to whatever runs Runnables.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            upLoaderHeader();
        }
    };

    /**
     * Restores the last cached location before the view is built, so initView can show
     * locationAddress in et_address.
     */
    @Override
    public View getView() {


        // The steps run in order inside one try. If the longitude or latitude string is missing or
        // not a number, parseDouble throws and every later field keeps its default (0 or null).
        try {
            longitude = Double.parseDouble(CacheUtils.getCache(context, "longitude"));
            latitude = Double.parseDouble(CacheUtils.getCache(context, "latitude"));
            province = CacheUtils.getCache(context, "province");
            city = CacheUtils.getCache(context, "city");
            district = CacheUtils.getCache(context, "district");
            locationAddress = CacheUtils.getConstantsCache(context, "address");
//   此处取到的为String  转型时注意不可造成null异常
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Directory where upLoaderHeader writes the compressed copies of the selected photos.
        path = getExternalCacheDir() + "/wywy/bitmap_cache/";
        parentView = getLayoutInflater().inflate(R.layout.activity_add_gift3, null);
        return parentView;
    }

    /**
     * Runs after getView, because ViewUtils.inject needs the inflated layout. It wires every
     * clickable field to onClick and binds the photo grid to the shared selection list.
     */
    @Override
    public void initView() {

        ViewUtils.inject(this);
        tv_title.setText("发布赠品");

        tv_menu.setText("提交");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        iv_back.setOnClickListener(backListener);

        et_pwd.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        et_type.setOnClickListener(this);
        et_yewu.setOnClickListener(this);
        et_address = (TextView) findViewById(R.id.et_address);
        et_address.setText(locationAddress);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A ColorDrawable with colour 0 is fully transparent, so tapping a grid cell shows no
        // highlight.
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new GridAlumAdapter(this);
        // Loads any photos already in Bimp.tempSelectBitmap before the grid is first drawn.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(listener);
        iv_back.setOnClickListener(backListener);
        findViewById(R.id.ll_address).setOnClickListener(this);
        sent_Message();
        selectPhotoPop = new SelectPhotoPop(context, 564, ReleaseInformationActivity1.class);
        findViewById(R.id.ll_address).setOnClickListener(this);

    }

    /**
     * Only fills the label lists. List positions are the codes the form stores, so new entries
     * must be appended, not inserted.
     */
    @Override
    public void initData() {
        yewuList.add("餐饮美食");
        yewuList.add("休闲娱乐");
        yewuList.add("消费购物");
        yewuList.add("生活服务");
        yewuList.add("其他");

        typeList.add("兑换券");
        typeList.add("抵值券");
        typeList.add("折扣券");


    }

    /**
     * Fills the form from info. The stored codes are turned back into list indexes by subtracting
     * one: business_type "2" gives index 1, "休闲娱乐". A non-numeric code or an out-of-range index
     * throws, and the catch then leaves the remaining fields unset.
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
                int i = Integer.parseInt(info.coupon_type) - 1;
                et_type.setText(typeList.get(i));
                et_type.setTag(i);
                int yw = Integer.parseInt(info.business_type) - 1;
                et_yewu.setText(yewuList.get(yw));
                et_yewu.setTag(yw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Every branch ends by hiding the soft keyboard, including clicks that fall to the default
     * case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_type:
                // The coupon type comes back from DuiHuanTJActivity under request code 999 and is
                // written to et_type in onActivityResult.
                Intent intent1 = new Intent(this, DuiHuanTJActivity.class);

                startActivityForResult(intent1, 999);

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
            case R.id.et_pwd:
                // mDialogWidget is assigned before show, so the password view's callbacks can
                // dismiss it. The hint asks for a 6-digit password.
                mDialogWidget = new DialogWidget((Activity) context, getDecorViewDialog("", "请输入6位消券密码", "完成", "取消", et_pwd));
                mDialogWidget.show();
                break;
            case R.id.ll_address:
                Intent intent = new Intent(this, BDGetLocationByTypeActivity.class);
                // The previous location is passed only when both coordinates are non-zero and an
                // address exists. Otherwise the map screen starts with just the activity_type
                // extra.
                if (latitude != 0 && longitude != 0 && !TextUtils.isEmpty(locationAddress)) {
                    intent.putExtra("latitude", latitude)
                            .putExtra("longitude", longitude)
                            .putExtra("locationAddress", locationAddress)
                            .putExtra("province", province)
                            .putExtra("city", city)
                            .putExtra("district", district);
                }
                intent.putExtra("activity_type", "ReleaseInformationActivity");
                // Request code 4 is the one handled as the map result in onActivityResult.
                startActivityForResult(intent, 4);
                break;


            case R.id.tv_menu:

                // Reads every field into info. Dates are converted back to "yyyy-MM-dd", which
                // overwrites what the date pickers stored.
                info.name = et_lipinName.getText().toString().trim();
                info.coin_count = et_jinbi.getText().toString().trim();
                info.start_time = toInfoDate(tv_start_time.getText().toString().trim());
                info.end_time = toInfoDate(tv_end_time.getText().toString().trim());
                info.gift_count = et_num.getText().toString().trim();
                info.coupon_type = et_type.getText() + "";

                // The tag is set only after a choice in choose. With no tag the Integer cast
                // yields null, intValue throws, and business_type keeps its previous value.
                try {
                    info.business_type = ((Integer) et_yewu.getTag()).intValue() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.password = et_pwd.getText().toString().trim();
                // All eight values must be non-empty. If any one is missing, the toast asks the
                // user to complete the form.
                if (!com.bellevex.wywy.utils.TextUtils.isEmpty(info.name) && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.coin_count)
                        && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.gift_count) && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.start_time)
                        && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.end_time) && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.coupon_type)
                        && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.business_type) && !com.bellevex.wywy.utils.TextUtils.isEmpty(info.password)) {

                } else {
                    ToastUtils.showToast(context, "请完善信息");
                }
                break;
            default:
                break;
        }


        HideSoftKeyBoard.hideSoftKeyboard(context);
    }

    /**
     * Converts a shown date such as "yyyy年03月05日" to "yyyy-03-05". Text that does not parse,
     * including an empty field, is returned unchanged, so an empty date stays empty and fails the
     * completeness check.
     */
    private String toInfoDate(String shown) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd日").parse(shown));
        } catch (Exception e) {
            return shown;
        }
    }

    /**
     * Opens a date picker for the start date. It starts at the date already shown, or today, and
     * is limited so the start stays strictly before any chosen end date.
     */
    private void setStartTime() {
        final Calendar c = Calendar.getInstance();
        Calendar mCalendar = Calendar.getInstance();

        // A shown date that does not parse throws before the dialog is built, so no picker
        // appears.
        try {
            String time = tv_start_time.getText().toString().trim();
            if (!TextUtils.isEmpty(time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date d = sdf.parse(time);
                mCalendar.setTime(d);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    context,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                            // month is 0-based, so month 2 with day 5 produces "-03-05" here and
                            // "03月05日" on screen. The padding keeps both formats two digits wide.
                            info.start_time = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            tv_start_time.setText(year + "年" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "月" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日");
                        }
                    }, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH)
            );
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Dates before the current moment cannot be picked.
            datePicker.setMinDate(c.getTime().getTime());
            // With an end date set, the latest allowed start is one day before it. An end on day N
            // allows a start up to day N-1.
            if (!com.bellevex.wywy.utils.TextUtils.isEmpty(info.end_time)) {
                Date maxD = DateUtils.getMyDateParseByFormat(info.end_time, "yyyy-MM-dd");
                c.setTime(maxD);
                c.add(Calendar.DAY_OF_YEAR, -1);
                datePicker.setMaxDate(c.getTime().getTime());
            }
            datePickerDialog.setCancelable(true);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors setStartTime for the end date. The earliest allowed end is today, or one day after
     * the stored start date if there is one.
     */
    private void setEndTime() {
        final Calendar c = Calendar.getInstance();
        Calendar mCalendar = Calendar.getInstance();

        try {
            String time = tv_end_time.getText().toString().trim();
            if (!TextUtils.isEmpty(time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date d = sdf.parse(time);
                mCalendar.setTime(d);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    context,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                            info.end_time = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            tv_end_time.setText(year + "年" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "月" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日");
                        }
                    }, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH)
            );
            DatePicker datePicker = datePickerDialog.getDatePicker();
            if (com.bellevex.wywy.utils.TextUtils.isEmpty(info.start_time)) {
                datePicker.setMinDate(c.getTime().getTime());
            } else {
                Date maxD = DateUtils.getMyDateParseByFormat(info.start_time, "yyyy-MM-dd");
                c.setTime(maxD);
                // A start on day N makes day N+1 the first selectable end day.
                c.add(Calendar.DAY_OF_YEAR, 1);
                datePicker.setMinDate(c.getTime().getTime());
            }
            datePickerDialog.setCancelable(true);
            datePickerDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows dataList in a plain dialog list. A tap on a non-empty entry writes its label into et
     * and closes the dialog.
     */
    public void choose(final TextView et, final ArrayList<String> dataList) {

        final ListView view = new ListView(context);

        final AlertDialog menuDialog = new AlertDialog.Builder(context).create();

        view.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview, dataList));

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = dataList.get(position);
                if (!TextUtils.isEmpty(s)) {
                    et.setText(s);
                    // The tag is the 1-based code that onClick later reads as business_type.
                    et.setTag(position + 1);
                    if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    }
                }
            }
        });

        menuDialog.setView(view);
        menuDialog.setCancelable(true);
        menuDialog.show();
    }


    /**
     * Builds the content view for the password dialog. On confirm the entered password is written
     * into et and ok is toasted. On cancel the field is left unchanged and cancel is toasted.
     */
    protected View getDecorViewDialog(String title, String content, final String ok, final String cancel, final TextView et) {
        return PayPasswordView.getInstance(R.layout.item_paypassword, title, content, getApplicationContext(),
                new PayPasswordView.OnPayListener() {
                    @Override
                    public void onSurePay(String password, boolean isClick) {
                        // Both callbacks rely on mDialogWidget being the dialog opened in onClick,
                        // and they clear it after dismissing.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        et.setText(password);
                        Toast.makeText(getApplicationContext(), ok, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancelPay() {
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        Toast.makeText(getApplicationContext(), cancel, Toast.LENGTH_SHORT).show();
                    }
                }).getView();
    }


    private SelectPhotoPop selectPhotoPop;

    //  UI控件相关
    private EditText word_message;
    private TextView word_sheng;
    /**
     * The limit applied to the description box by LimitTextLengthWatcher.
     */
    private static final int maxLength = 70;
    private GridView noScrollgridview;


    public void sent_Message() {

        word_message = (EditText) findViewById(R.id.word_message);
        word_message.setHint("您能提供什么产品或服务，请输入");
        word_sheng = (TextView) findViewById(R.id.word_sheng);
        // Input is capped at maxLength characters. word_sheng shows the count.
        word_message.addTextChangedListener(new LimitTextLengthWatcher(maxLength, word_message, word_sheng));

    }

    /**
     * Compresses each selected photo into path and sends the photos with the location as one
     * multipart post. If any compressed file is missing, it stops before anything is sent.
     */
    private void upLoaderHeader() {
        files = new LinkedHashMap<>();
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            // Files are named by index, so three photos become 0.jpg, 1.jpg and 2.jpg, all sent
            // under the part name "imgs".
            String name = i + ".jpg";
            String file = path + name;
            ImageCompressUtils2 util = new ImageCompressUtils2();
            util.compByPath(Bimp.tempSelectBitmap.get(i).getImagePath(), path, name);
            File files1 = new File(file);
            // Returning here skips Bimp.clearCache, so the user's selection is kept when a photo
            // fails.
            if (!files1.exists()) {
                ToastUtils.showToast("图片有误");
                return;
            }
            files.put(files1, "imgs");
        }
        // The shared selection is cleared only once every photo has a compressed file.
        Bimp.clearCache();
        LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
        paramts.put("title", "");
        paramts.put("content", content);
        // Coordinates go out as decimal strings. An unset location sends "0.0".
        paramts.put("Longitude", "" + longitude);
        paramts.put("Latitude", "" + latitude);
        String address = et_address.getText().toString().trim();
        paramts.put("address", address);
        // The typed address is cached for the next visit, where getView reads it back. An empty
        // address leaves the cache as it was.
        if (!TextUtils.isEmpty(address)) {
            CacheUtils.saveConstantsCache(context, "address", address);
        }
        // String concatenation turns a null city, district or province into the text "null".
        paramts.put("city", city + "");
        paramts.put("area", district + "");
        paramts.put("province", province + "");

        HttpMultipartPost post = new HttpMultipartPost(context, files, paramts, "post", "add", "api", "image/png", "updatehave", false);
        post.execute();

    }

    public String getString(String s) {
        String st = null;
        if (s == null) {
            st = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }

        return st;
    }

    /**
     * Refreshes the grid from the shared photo list when the screen comes back from the camera,
     * album or gallery.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBoard.hideSoftKeyboard(this);

        adapter.update();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Grid cells below the image count open GalleryActivity at that index. The cell at the count
     * opens the photo source popup.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The cell after the last image is the "add photo" button
            if (position == Bimp.tempSelectBitmap.size()) {
                HideSoftKeyBoard.hideSoftKeyboard(context);
                selectPhotoPop.showPop(context, parentView);
            } else {
                Intent intent = new Intent(ReleaseInformationActivity1.this, GalleryActivity.class);
                intent.putExtra("position", "1");
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        }
    };

    /**
     * Photo requests share one branch. Request 4 carries the map location and request 999 carries
     * the coupon type label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case SelectPhotoPop.REQUEST_ALBUM:
            case SelectPhotoPop.REQUEST_CAMERA:
            case 161:
                try {
                    // Nothing is added once the selection reaches PublicWay.num, or when the user
                    // cancelled.
                    if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
                        String imagePath;
                        // The picked or captured image is located through the static
                        // SelectPhotoPop.photoUri, not through data.
                        imagePath = ImagePicker.getPath(context, SelectPhotoPop.photoUri);
                        ImageItem takePhoto = new ImageItem();
                        ImageCompressUtils2 util = new ImageCompressUtils2();
                        Bitmap bit = util.getimage(imagePath);
                        // Images that cannot be decoded are dropped without a message.
                        if (bit != null) {
                            takePhoto.setBitmap(bit);
                            takePhoto.setImagePath(imagePath);
                            takePhoto.setImageName("");
                            Bimp.tempSelectBitmap.add(takePhoto);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //地图返回
            case 4:
                // A null result, for example after backing out of the map, keeps the previous
                // location.
                if (data != null) {
                    try {
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        locationAddress = data.getStringExtra("address");
                        city = data.getStringExtra("city");
                        province = data.getStringExtra("province");
                        district = data.getStringExtra("district");
                        // Missing region names become empty strings, so the upload sends "" for
                        // them rather than "null".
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
                            String nodata = getResources().getString(R.string.unable_to_get_location);
                            Toast.makeText(this, nodata, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;

            // The label from DuiHuanTJActivity is what onClick later stores as coupon_type.
            case 999:
                if (data != null) {
                    et_type.setText(data.getStringExtra("result"));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen and is consumed here. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes this screen when it receives a broadcast with the action "add_gift".
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_gift")) {
                finish();
            }
        }
    }
}
