/*
 * Shows the signed-in user's profile and sends each edit to the server. Each time the screen
 * resumes, getUser fetches the profile on a background thread, caches selected fields, broadcasts
 * "updateheader" and posts fillData to the main thread to fill the labels. Text fields are edited
 * in EditInforActivity; the result goes through onActivityResult to the handler, which updates the
 * label and calls upLoaderMsg. Gender, birthday, address and avatar use a dialog, a date picker,
 * an "updateCity" broadcast and a pick–crop–compress–upload chain. Shared state is userInfo
 * (replaced by the fetch thread), requestCode (the pending edit) and split (set by fillData, read
 * by the vip click). The receiver is registered in initView and unregistered in onDestroy.
 */
package com.bellevex.wywy.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ImageListAdapter;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.EditInforActivity;
import com.bellevex.wywy.ui.activity.address.AddressListsActivity;
import com.bellevex.wywy.ui.activity.address.ProvinceActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.activity.setting.ChangePhoneActivity;
import com.bellevex.wywy.ui.fragment.QRFragment;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.myview.DateTimePickDialogUtil;
import com.bellevex.wywy.ui.view.myview.HorizontalListView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的信息
 *
 */
public class MyselfInforActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Root view inflated by getView, used as the anchor for the photo popup.
     */
    private View view;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.ll_pic)
    private RelativeLayout ll_pic;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more;
    @ViewInject(R.id.iv_av)
    private ImageView iv_av;
    @ViewInject(R.id.hlv)
    private HorizontalListView hlv;
    @ViewInject(R.id.tv_nick)
    private TextView tv_nick;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.tv_qianming)
    private TextView tv_qianming;
    @ViewInject(R.id.tv_home)
    private TextView tv_home;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_shuoming)
    private TextView tv_shuoming;
    @ViewInject(R.id.tv_profession)
    private TextView tv_profession;
    @ViewInject(R.id.tv_yaoqingma)
    private TextView tv_yaoqingma;
    @ViewInject(R.id.ll_ewm)
    private LinearLayout ll_ewm;

    /**
     * Album URLs shown in the horizontal list; the adapter holds this same list, so fillData
     * changes its contents in place rather than replacing it.
     */
    private ArrayList<String> imageList;
    private ImageListAdapter adapter;
    /**
     * Starts as an empty object so getInfo and the handler can read Response before the first
     * fetch; getUser's thread later replaces it while the main thread reads it.
     */
    private UserInfo userInfo = new UserInfo();
    private Receiver receiver;
    private String birthday;
    private AlertDialog menuDialog;
    /**
     * Code of the editor screen last started; onActivityResult matches against it, and the handler
     * uses this field, not the code in the message, to pick the field to update.
     */
    int requestCode;
    @ViewInject(R.id.vip)
    private LinearLayout vip;
    @ViewInject(R.id.vip_status)
    private TextView vip_status;
    /**
     * Parts of vip_status split on "_"; stays null until fillData runs, which the vip click
     * checks.
     */
    String[] split;
    /**
     * Result code returned to the caller when the tv_have branch finishes this screen.
     */
    public static int FRAGMENTHAVE = 99;
    private Uri uri;
    private SelectPhotoPop photoPop;
    private ProgressDialog dialog;

    @Override
    public View getView() {
        // Keeps the inflated root in view so later popups have an anchor.
        view = View.inflate(context, R.layout.activity_myinformation, null);
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        // Refetches on every resume, so changes saved by the screens this activity opens show up
        // when the user returns.
        super.onResume();
        //再次获取用户信息
        getUser(CacheUtils.getUserId(context));
    }

    /**
     * 获取用户信息
     *
     * @param user_id 用户id
     */
    public void getUser(final String user_id) {
        // The network call runs off the main thread; all view updates are posted back through
        // UIUtils.runInMainThread.
        new Thread() {
            public void run() {
                try {
                    // The field is replaced before the checks below, so a response without
                    // Response leaves userInfo holding that empty result and upLoaderMsg skips its
                    // uploads.
                    userInfo = MyHttpUtilsHelp.getUserInfo(context, user_id, false, true);
                    final UserInfo.Responses response = userInfo.Response;
                    // Returning here means fillData is not posted, so the screen keeps its
                    // previous values.
                    if (response == null) return;
                    final UserInfo.Info info = response.info;
                    if (userInfo != null && info != null) {
                        // The server's target_user_id is saved as the cached user id, which
                        // fillData later shows in tv_id.
                        CacheUtils.saveUserId(context, info.target_user_id);
                        //保存用户名称
                        CacheUtils.saveUserNick(context, user_id, info.nick_name);
                        //保存用户头像
                        CacheUtils.saveUserAvatar(context, user_id, info.avatar);
                        //保存个性签名
                        CacheUtils.saveConstantsCache(context, "autograph", info.autograph);
                        //保存手机
                        CacheUtils.saveConstantsCache(context, "mobile_check", info.mobile_check);
                        //保存邀请码
                        CacheUtils.saveConstantsCache(context, "invite_code", info.invite_code);
                        // Sent after the avatar is cached, so this activity's Receiver reloads the
                        // header from the new cached value.
                        context.sendBroadcast(new Intent().setAction("updateheader"));
                    }
                    // Posted even when info is null; fillData then throws on its first read of
                    // info and the catch below drops it, leaving the labels unchanged.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fillData(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * 赋值
     */
    private void fillData(UserInfo.Info info) {
        BaseApplication baseApplication = BaseApplication.getInstance();
        // Avatar loaded with the application's shared header display options.
        baseApplication.getImageLoader(true).displayImage(info.avatar, iv_av, baseApplication.optionsHeader);
        // An empty or missing album leaves the previous images in place; only a non-empty list
        // replaces them.
        if (!CommonUtils.isEmpty(info.personal_album_url)) {
            imageList.clear();
            imageList.addAll(info.personal_album_url);
            // Reversed so the last URL in the server's list is shown first.
            Collections.reverse(imageList);
            adapter.notifyDataSetChanged();
        }
        tv_qianming.setText(info.autograph);

        // The home label is set only when all three parts exist, e.g. "A", "B", "C" shows "A/B/C";
        // otherwise it keeps its old text.
        if (!TextUtils.isEmpty(info.province) && !TextUtils.isEmpty(info.city) && !TextUtils.isEmpty(info.county)) {
            tv_home.setText(info.province + "/" + info.city + "/" + info.county);
        }
        // Expects "flag_text": the text after the underscore is shown, but flag "1" shows
        // vip_level instead. Without an underscore split[1] throws and the remaining fields are
        // not filled. The value is read from the userInfo field, not the info parameter.
        split = userInfo.Response.info.vip_status.split("_");
        vip_status.setText(split[1]);
        if (split[0].equals("1")) {
            vip_status.setText(userInfo.Response.info.vip_level);
        }
        // At least 11 characters keeps both substring indexes in range. Characters 3 to 6 are
        // masked, e.g. "13812345678" becomes "138****5678", and a tap opens the change-phone
        // screen.
        if (!TextUtils.isEmpty(info.mobile) && info.mobile.length() >= 11) {
            tv_phone.setText(info.mobile.substring(0, 3) + "****" + info.mobile.substring(7, info.mobile.length()));
            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChangePhoneActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // With no usable number, the label asks the user to bind a phone, and a tap opens
            // SelectBankActivity with cmd "mobile_check".
            tv_phone.setText("绑定手机号");
            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd", "mobile_check"));
                }
            });
        }
        if (info.invite_code != null) {
            tv_yaoqingma.setText(info.invite_code);
        }
        tv_shuoming.setText(info.comments);
        tv_profession.setText(info.career);
        // Taken from the cache, which getUser filled with target_user_id before posting this
        // method.
        tv_id.setText(CacheUtils.getUserId(context));
        // 性别
        if ("0".equals(info.sex)) {
            tv_gender.setText("未知");
        } else if ("1".equals(info.sex)) {
            tv_gender.setText("男");
        } else if ("-1".equals(info.sex)) {
            tv_gender.setText("女");
        }
        tv_nick.setText(info.nick_name);
        // 生日
        this.birthday = info.birthday;
        try {
            if (!TextUtils.isEmpty(birthday)) {
                // Shows age as the current year minus the birth year, ignoring month and day. For
                // birth year Y and current year Y+30 it shows 30, even before the birthday has
                // passed that year.
                tv_birthday.setText("" + (new GregorianCalendar().get(Calendar.YEAR) - Integer.parseInt(DateUtils.getMyDate(info.birthday, "yyyy", "yyyy-MM-dd"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Injection has to run first, since every @ViewInject field is null until then.
        ViewUtils.inject(this);
        tv_title.setText("编辑信息");

        // Three actions share one receiver; it must be unregistered in onDestroy or the activity
        // leaks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateAlbum");
        filter.addAction("updateCity");
        filter.addAction("updateheader");
        receiver = new Receiver();
        context.registerReceiver(receiver, filter);

        iv_more.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
        iv_av.setOnClickListener(this);
        iv_back.setOnClickListener(backListener);
        vip.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_ewm.setOnClickListener(this);
        // Created here, before any fillData call, because fillData clears and refills this list.
        imageList = new ArrayList<String>();
        adapter = new ImageListAdapter(context, imageList);
        hlv.setAdapter(adapter);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opens the full-screen pager at the tapped album image.
                imageBrower(position, imageList);
            }
        });
        photoPop = new SelectPhotoPop(context, 854, MyselfInforActivity.class, true);
    }

    /**
     * 显示大图片
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片的路径数组
        intent.putExtra("image_urls", imageUrls);
        // 点中的图片位置
        intent.putExtra("image_index", position);
        intent.putExtra("frag_type", 1);
        startActivity(intent);
        // Zoom transition applied to the pager launch.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
    }

    @Override
    @OnClick({R.id.ll_pic, R.id.iv_more, R.id.iv_av, R.id.ll_qianming, R.id.vip, R.id.ll_address, R.id.ll_ewm})
    public void onClick(View v) {
        // Hides the keyboard before any branch opens another screen or dialog.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.ll_address:
                Intent intent1 = new Intent(context, AddressListsActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_pic:// 个人相册
            case R.id.iv_more:
            case R.id.iv_av://选择头像
                // Album, more and avatar all open the same photo popup, anchored to the root view;
                // the chosen image comes back in onActivityResult.
                photoPop.showPop(context, view);
                break;
            case R.id.ll_ewm://我的二维码
                Intent intent = new Intent(context, BackActivity.class);
                intent.putExtra("fragment", new QRFragment());
                intent.putExtra("frag_title", "我的二维码");
                intent.putExtra("frag_type", 7);
                startActivity(intent);
                break;
            case R.id.vip://会员等级
                // 用户信息尚未加载
                if (split == null) {
                    break;
                }
                // Only flags "2" and "-1" open the VIP application screen; "1" and any other flag
                // do nothing.
                switch (split[0]) {
                    case "2":
                    case "-1":
                        Intent intent2 = new Intent(this, ApplyVipActivity.class);
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ll_nick://昵称
                // The field is set before the launch so onActivityResult can tell which editor
                // answered; code 0 means nickname, limited to 20 characters.
                requestCode = 0;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("title", "昵称").putExtra("maxLength", 20).putExtra("data", tv_nick.getText().toString().trim()), requestCode);
                break;
            case R.id.ll_gender://性别
                // Gender is picked in a two-item list dialog instead of an editor screen.
                showJubaoPop(view);
                break;
            case R.id.ll_birthday://生日
                try {
                    // With no birthday on file, the picker starts from a fixed default converted
                    // to yyyy-MM-dd; getMyDate takes the value, then the output format, then the
                    // input format.
                    if (TextUtils.isEmpty(birthday))
                        birthday = DateUtils.getMyDate("1988年08月08日", "yyyy-MM-dd", "yyyy年MM月dd日");
                    // The picker is given the date in the 年月日 format.
                    final DateTimePickDialogUtil timeDialog = new DateTimePickDialogUtil(this, DateUtils.getMyDate(birthday, "yyyy年MM月dd日", "yyyy-MM-dd"));
                    timeDialog.dateTimePicKDialog(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 选择时间
                            birthday = DateUtils.getMyDate(timeDialog.getTime(), "yyyy-MM-dd", "yyyy年MM月dd日");
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            MyHttpUtils.addParams(params, "birthday", birthday);
                            try {
                                // The age label is updated right away, before the upload thread
                                // runs.
                                tv_birthday.setText("" + (new GregorianCalendar().get(Calendar.YEAR) - Integer.parseInt(DateUtils.getMyDate(birthday, "yyyy", "yyyy-MM-dd"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            upLoaderMsg(params);
                        }
                    }, new DialogInterface.OnClickListener() {

                        // Cancel keeps the old birthday and sends nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_qianming:// 个性签名
                // Code 2 means signature, limited to 30 characters.
                requestCode = 2;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("maxLength", 30).putExtra("title", "个性签名").putExtra("data", tv_qianming.getText().toString().trim()), requestCode);
                break;
            case R.id.ll_profession://职业
                // Code 3 means career, limited to 20 characters.
                requestCode = 3;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("maxLength", 20).putExtra("title", "职业").putExtra("data", tv_profession.getText().toString().trim()), requestCode);
                break;
            case R.id.ll_home://选择地址
                // No result is read back from this screen; the address label changes only through
                // upLoaderCity.
                startActivity(new Intent(context, ProvinceActivity.class));
                break;
            case R.id.ll_shuoming://个人说明
                // Code 1 means personal description, limited to 100 characters.
                requestCode = 1;
                startActivityForResult(new Intent(context, EditInforActivity.class).putExtra("code", requestCode).putExtra("title", "个人说明").putExtra("maxLength", 100).putExtra("data", tv_shuoming.getText().toString().trim()), requestCode);
                break;
            case R.id.tv_have:
                // Hands FRAGMENTHAVE back to the caller and closes the screen.
                setResult(FRAGMENTHAVE, new Intent());
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor reports success with result code 0 and a "msg" extra. data can be null when
        // the editor closes without a result; the catch below then ends the handling.
        if (this.requestCode == requestCode && resultCode == 0) {
            try {
                String msg = data.getStringExtra("msg");
                // An empty text is not saved, so a field cannot be cleared this way.
                if (TextUtils.isEmpty(msg)) return;
                // The update goes through the handler as message 88; the handler reads the
                // requestCode field, not the "code" stored here.
                Message message = new Message();
                message.what = 88;
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("code", requestCode);
                message.setData(bundle);

                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SelectPhotoPop.REQUEST_ALBUM) {
            if (data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri selectedImage = data.getData();
                    String imagePath = ImagePicker.getPath(context, selectedImage);
                    uri = Uri.parse("file:///"
                            + imagePath);
                } else {
                    uri = data.getData();
                }
                if (uri != null) {
                    ImagePicker.startPhotoZoom((Activity) context, uri);
                }
            }
        } else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA || requestCode == 161) && resultCode == RESULT_OK) {
            // The camera writes to the URI SelectPhotoPop stored statically, so that URI is
            // cropped rather than data.
            uri = SelectPhotoPop.photoUri;
            /** 直接裁剪 */
            ImagePicker.startPhotoZoom((Activity) context, uri);
        } else if (requestCode == ImagePicker.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped image is compressed into the temp directory under a millisecond
            // timestamp name, so repeated uploads do not collide.
            String picName = System.currentTimeMillis() + ".png";
            new ImageCompressUtils2().compByPath(ImagePicker.cropPicPath, FileUtils.bitmap_temp, picName);
            try {
                File file = new File(FileUtils.bitmap_temp + picName);
                // Upload happens only if compression produced the file; it is sent as the "image"
                // part to user/updateHeadImg.
                if (file.exists()) {
                    LinkedHashMap<File, String> files = new LinkedHashMap<File, String>();
                    files.put(file, "image");
                    HttpMultipartPost post = new HttpMultipartPost(context, files, null, "user", "updateHeadImg", "api", "image/png", "updateheader");
                    post.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (msg.what == 88) {
                String m = msg.getData().getString("msg");
                // The field chosen by requestCode gets the new text and a matching server
                // parameter. Code 2 is also cached as the signature.
                if (requestCode == 1) {
                    tv_shuoming.setText(m);
                    MyHttpUtils.addParams(params, "comments", m);
                } else if (requestCode == 2) {
                    tv_qianming.setText(m);
                    MyHttpUtils.addParams(params, "autograph", m);
                    //保存个性签名
                    CacheUtils.saveConstantsCache(context, "autograph", m);
                } else if (requestCode == 3) {
                    tv_profession.setText(m);
                    MyHttpUtils.addParams(params, "career", m);
                } else if (requestCode == 0) {
                    try {
                        UserInfo.Responses response = userInfo.Response;
                        if (response == null) return;
                        UserInfo.Info info = response.info;
                        // A nickname edit needs the fetched user id for the cache key; without it
                        // the label, cache and upload are all skipped.
                        if (info == null || info.target_user_id == null) return;
                        tv_nick.setText(m);
                        //保存用户名称
                        CacheUtils.saveUserNick(context, info.target_user_id, m);
                        MyHttpUtils.addParams(params, "nick_name", m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Also reached for requestCode values outside 0 to 3, which send only the cmd
                // parameter that upLoaderMsg adds.
                upLoaderMsg(params);
            }
        }
    };

    /**
     * Builds a two-item list dialog; row 0 sends sex "1", any other row sends "-1".
     */
    public void showJubaoPop(View parentView) {
        final ArrayList<String> data = new ArrayList<String>();
        data.add("男");
        data.add("女");
        ListView view = new ListView(context);
        view.setAdapter(new ArrayAdapter(context, R.layout.layout_textview, data));
        // Slide-in animation played on the list.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                if (position == 0) {
                    // 男
                    MyHttpUtils.addParams(params, "sex", "1");
                    upLoaderMsg(params);
                } else {
                    MyHttpUtils.addParams(params, "sex", "-1");
                    upLoaderMsg(params);
                }
                // The label changes at once, without waiting for the upload thread.
                tv_gender.setText(data.get(position));
                if (menuDialog != null && menuDialog.isShowing())
                    menuDialog.dismiss();
            }
        });
        // Kept in a field so the item click can dismiss the dialog it belongs to.
        menuDialog = new AlertDialog.Builder(context).create();
        menuDialog.setView(view);

        menuDialog.show();
    }

    /**
     * 广播接收者
     *
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateAlbum")) {
                // An album change triggers a full profile refetch.
                getUser(CacheUtils.getUserId(context));
            } else if (intent.getAction().equals("updateCity")) {
                // A city change reads the picked address from the cache and uploads it.
                upLoaderCity();
            } else if (intent.getAction().equals("updateheader") && userInfo != null) {
                UserInfo.Responses response = userInfo.Response;
                if (response == null) return;
                UserInfo.Info info = response.info;
                if (info == null) return;
                BaseApplication baseApplication = BaseApplication.getInstance();
                baseApplication.getImageLoader(true).displayImage(CacheUtils.getUserAvatar(context, info.target_user_id), iv_av, baseApplication.optionsHeader);
            }
        }
    }

    /**
     * 更新地址
     */
    private void upLoaderCity() {
        // Reads the picked address from the constants cache rather than from the broadcast intent.
        try {
            String provinceName = CacheUtils.getConstantsCache(context, "provinceName");
            String cityName = CacheUtils.getConstantsCache(context, "cityName");
            String countyName = CacheUtils.getConstantsCache(context, "countyName");
            String provinceId = CacheUtils.getConstantsCache(context, "provinceId");
            String cityId = CacheUtils.getConstantsCache(context, "cityId");
            String countyId = CacheUtils.getConstantsCache(context, "countyId");
            // All six names and codes are required; if any is empty, neither the label nor the
            // server changes.
            if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(countyName) || TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(countyId))
                return;
            // The label is updated before the upload, in the same "A/B/C" form fillData uses.
            tv_home.setText(provinceName + "/" + cityName + "/" + countyName);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            MyHttpUtils.addParams(params, "provinceCode", provinceId);
            MyHttpUtils.addParams(params, "cityCode", cityId);
            MyHttpUtils.addParams(params, "countyCode", countyId);
            upLoaderMsg(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新信息
     */
    private void upLoaderMsg(final List<NameValuePair> params) {
        // Runs the update off the main thread; the caller's list gets cmd=upd added, so the list
        // is changed by this call.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Skipped while userInfo has no Response, e.g. before the first fetch
                    // succeeds; the label already changed by the caller then stays out of sync
                    // with the server.
                    if (getInfo(userInfo) != null) {
                        MyHttpUtils.addParams(params, "cmd", "upd");
                        MyHttpUtils.getJsonString(context, params, "api/", "user", "perfectUserDetail", false, false);
                        // After posting to user/perfectUserDetail, sends "have_deatil_position"
                        // with the user id.
                        context.sendBroadcast(new Intent().setAction("have_deatil_position").putExtra("user_id", getInfo(userInfo).target_user_id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取个人信息
     */
    private UserInfo.Info getInfo(UserInfo userInfo) {
        // Returns null when Response is null, otherwise Response.info, which may itself be null.
        UserInfo.Info info = null;
        UserInfo.Responses response = userInfo.Response;
        if (response == null) return info;
        info = response.info;
        return info;
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in initView; it must run before super.onDestroy while
        // context is still valid.
        context.unregisterReceiver(receiver);
        FileUtils.delDirTemp();
        super.onDestroy();
    }
}
