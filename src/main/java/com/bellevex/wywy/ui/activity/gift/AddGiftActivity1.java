/*
 * Collects the first step of a coupon's details (name, jinbi count, start and end dates, quantity,
 * coupon type, business category and a six-digit password), then hands them on to
 * AddGiftActivity2. The form is prefilled in one of two ways: fetched from the server by an "id"
 * extra, or taken from a serialized "data" extra. Both the form and the "next" button read and
 * write one shared info object. The type and business selectors keep their 1-based codes in view
 * tags. The two date pickers constrain each other so the start falls at least one day before the
 * end. An "add_gift" broadcast closes the screen; its receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.LipinInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.myview.DateTimePickDialogUtil;
import com.bellevex.wywy.ui.view.myview.DialogWidget;
import com.bellevex.wywy.ui.view.myview.PayPasswordView;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddGiftActivity1 extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_lipinName)
    private EditText et_lipinName;
    @ViewInject(R.id.et_jinbi)
    private EditText et_jinbi;
    @ViewInject(R.id.tv_start_time)
    private EditText tv_start_time;
    @ViewInject(R.id.tv_end_time)
    private EditText tv_end_time;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.et_type)
    private TextView et_type;
    @ViewInject(R.id.et_yewu)
    private TextView et_yewu;
    @ViewInject(R.id.et_pwd)
    private TextView et_pwd;
    /**
     * Shared holder for every field. A fetch or an incoming extra replaces it whole, and the menu
     * click overwrites its fields from the form. That click stores the displayed yyyy年MM月dd日 text
     * in start_time and end_time, replacing the yyyy-MM-dd value the pickers wrote.
     */
    private LipinInfo.Info info = new LipinInfo().new Info();
    private DateTimePickDialogUtil dateTimePicKDialog;

    /**
     * List order defines the codes: position + 1 is the code saved in the tag, so 兑换券 is 1, 抵值券 is
     * 2 and 折扣券 is 3. Reordering changes the codes sent on.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    /**
     * Same rule as typeList: 餐饮美食 is business code 1 and 其他 is 5.
     */
    private ArrayList<String> yewuList = new ArrayList<>();
    @Override
    public View getView() {
        View view = View.inflate(this, R.layout.activity_add_gift1, null);
        return view;
    }

    @Override
    public void initView() {
        // The @ViewInject fields stay null until this runs, so it must come before any listener is
        // attached.
        ViewUtils.inject(this);
        tv_title.setText("发行优惠券");
        tv_menu.setText("下一步");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        iv_back.setOnClickListener(backListener);
        et_pwd.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        et_type.setOnClickListener(this);
        et_yewu.setOnClickListener(this);
    }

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
        // Lets another screen close this one by broadcasting "add_gift". The matching unregister
        // is in onDestroy.
        IntentFilter filter=new IntentFilter();
        filter.addAction("add_gift");
        receiver=new Receiver();
        context.registerReceiver(receiver, filter);

        // The "id" extra wins over "data" when both are present.
        if (getIntent().hasExtra("id")) {
            final String id = getIntent().getStringExtra("id");
            if(!TextUtils.isEmpty(id)){
                // The request runs off the UI thread. info is swapped on the worker, and setData
                // is posted back to the UI thread. Only result_code "0" with a non-null gift_info
                // changes anything; any other reply leaves the form empty without notice.
                new Thread(){
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "get_gift_details");
                        MyHttpUtils.addParams(params, "id", id);
                        final LipinInfo lipinInfo = (LipinInfo) MyHttpUtils.getJsonBean(context, params, "api/", "gift", "get_gift_details", LipinInfo.class, false, false, true, true);
                        if (lipinInfo != null && "0".equals(lipinInfo.Response.result_code)) {
                            if(lipinInfo.Response.gift_info!=null){
                                info = lipinInfo.Response.gift_info;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setData();
                                    }
                                });
                            }
                        }
                    }
                }.start();

            }else{
                ToastUtils.showToast("获取信息失败");
            }
        }else if(getIntent().hasExtra("data")){
            // The cast extra may be null; setData checks for that.
            info = (LipinInfo.Info)getIntent().getSerializableExtra("data");
            setData();
        }
    }

    /**
     * Fills the form from info. Type codes are turned back into list entries: coupon_type "2"
     * gives index 1, showing 抵值券 with tag 2. A non-numeric or out-of-range code throws, and the
     * catch skips every later line, so a bad coupon_type also leaves the business field unset.
     */
    private void setData() {
        try{
            if(info!=null){
                et_pwd.setText(info.password);
                et_lipinName.setText(info.name);
                et_jinbi.setText(info.coin_count);
                tv_start_time.setText(DateUtils.getMyDate(info.start_time,"yyyy年MM月dd日","yyyy-MM-dd"));
                tv_end_time.setText(DateUtils.getMyDate(info.end_time,"yyyy年MM月dd日","yyyy-MM-dd"));
                et_num.setText(info.gift_count);
                // Tags hold the 1-based type code, as set by choose()
                int typeIndex = Integer.parseInt(info.coupon_type)-1;
                et_type.setText(typeList.get(typeIndex));
                // The tag must hold the 1-based code, because onClick reads it back as the code to
                // send.
                et_type.setTag(typeIndex + 1);
                int yewuIndex = Integer.parseInt(info.business_type)-1;
                et_yewu.setText(yewuList.get(yewuIndex));
                et_yewu.setTag(yewuIndex + 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBoard.hideSoftKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any dialog or picker opens over the form.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.et_type:
                choose(et_type,typeList);
                break;
            case R.id.et_yewu:
                choose(et_yewu,yewuList);
                break;
            case R.id.tv_start_time:
                setStartTime();
                break;
            case R.id.tv_end_time:
                setEndTime();
                break;
            case R.id.et_pwd:
                // The widget is kept in a field because the password callbacks in
                // getDecorViewDialog dismiss it through that field.
                mDialogWidget = new DialogWidget((Activity) context, getDecorViewDialog("", "请输入6位消券密码", "完成", "取消", et_pwd));
                mDialogWidget.show();
                break;
            case R.id.tv_menu:
                info.name = et_lipinName.getText().toString().trim();
                info.coin_count = et_jinbi.getText().toString().trim();
                info.start_time = tv_start_time.getText().toString().trim();
                info.end_time = tv_end_time.getText().toString().trim();
                info.gift_count = et_num.getText().toString().trim();
                // If no type or business was picked, getTag returns null and the cast throws. The
                // catch then keeps whatever info already held. Since business_type is set first, a
                // missing business choice also leaves coupon_type unchanged.
                try{
                    info.business_type = "" + ((Integer) et_yewu.getTag()).intValue();
                    info.coupon_type = "" + ((Integer) et_type.getTag()).intValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
                info.password = et_pwd.getText().toString().trim();
                // All eight values are required; if any is empty, a toast is shown and the screen
                // stays open.
                if(TextUtils.isEmpty(info.name)||TextUtils.isEmpty(info.coin_count)||TextUtils.isEmpty(info.gift_count)
                        ||TextUtils.isEmpty(info.start_time)||TextUtils.isEmpty(info.end_time)||TextUtils.isEmpty(info.coupon_type)
                        ||TextUtils.isEmpty(info.business_type)||TextUtils.isEmpty(info.password)){
                    ToastUtils.showToast(context,"请完善信息");
                }else{
                    Intent intent = new Intent(context,AddGiftActivity2.class);
                    intent.putExtra("data",info);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The picker opens on the current start date, or on today when the field is empty. The
     * earliest date allowed is now. When an end date exists, the latest start is the day before
     * it: an end on day 10 allows starts up to day 9.
     */
    private void setStartTime() {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        try {
            String startTime = tv_start_time.getText().toString().trim();
            if(!android.text.TextUtils.isEmpty(startTime)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date date = sdf.parse(startTime);
                maxDate.setTime(date);
            }
            DatePickerDialog mcDatePickerDialog = new DatePickerDialog(context,  new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth){
                    // DatePicker months are 0-based, so 1 is added. Month and day are padded to
                    // two digits, so March gives "03".
                    monthOfYear = monthOfYear + 1;
                    // info gets the yyyy-MM-dd form, while the field shows the 年月日 form that the
                    // pickers and setData parse back.
                    info.start_time = year + "-" + (monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth);
                    tv_start_time.setText(year + "年" + (monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear) + "月" + (dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth) + "日");
                }
            }, maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
            // maxDate is used twice: first as the picker's opening date, then below as the upper
            // bound.
            DatePicker datePicker = mcDatePickerDialog.getDatePicker();
            datePicker.setMinDate(minDate.getTime().getTime());
            String end = tv_end_time.getText().toString().trim();
            if (!TextUtils.isEmpty(end)) {
                // Start must lie at least one day before the end date
                Date endTime = DateUtils.getMyDateParseByFormat(end, "yyyy年MM月dd日");
                maxDate.setTime(endTime);
                maxDate.add(Calendar.DAY_OF_YEAR, -1);
                datePicker.setMaxDate(maxDate.getTime().getTime());
            }
            mcDatePickerDialog.setCancelable(true);
            mcDatePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Mirrors setStartTime. With no start date, the earliest end is now; otherwise it is the day
     * after the start, so a start on day 10 gives an earliest end of day 11. No upper bound is
     * set.
     */
    private void setEndTime() {

        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        try {
            String endTime = tv_end_time.getText().toString().trim();
            if(!android.text.TextUtils.isEmpty(endTime)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date date = sdf.parse(endTime);
                maxDate.setTime(date);
            }
            DatePickerDialog mcDatePickerDialog = new DatePickerDialog(context,  new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth){
                    monthOfYear = monthOfYear + 1;
                    info.end_time = year + "-" + (monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth);
                    tv_end_time.setText(year + "年" + (monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear) + "月" + (dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth) + "日");
                }
            }, maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = mcDatePickerDialog.getDatePicker();
            String start = tv_start_time.getText().toString().trim();
            if (TextUtils.isEmpty(start)) {
                datePicker.setMinDate(minDate.getTime().getTime());
            } else {
                // End must lie at least one day after the start date
                Date startTime = DateUtils.getMyDateParseByFormat(start, "yyyy年MM月dd日");
                maxDate.setTime(startTime);
                // Shifting by a whole day keeps start and end from landing on the same date.
                maxDate.add(Calendar.DAY_OF_YEAR, 1);
                datePicker.setMinDate(maxDate.getTime().getTime());
            }
            mcDatePickerDialog.setCancelable(true);
            mcDatePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Any broadcast with the "add_gift" action finishes this activity.
     */
    public class Receiver  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("add_gift")){
                finish();
            }
        }
    }
    private Receiver receiver;
    private DialogWidget mDialogWidget;
    /**
     * Shows dataList in a dialog. Tapping a row writes its text into the target field and position
     * + 1 into the tag, then closes the dialog. An empty row is ignored and the dialog stays open.
     */
    public void choose(final TextView editText, final ArrayList<String> dataList) {
        final ListView view = new ListView(context);
        final AlertDialog menuDialog = new AlertDialog.Builder(context).create();
        view.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview,dataList));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String string = dataList.get(position);
                if (!android.text.TextUtils.isEmpty(string)) {
                    editText.setText(string);
                    // Stores the 1-based code that onClick later turns into coupon_type or
                    // business_type.
                    editText.setTag(position + 1);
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
     * Builds the password-entry view shown inside mDialogWidget. ok and cancel are used only as
     * toast texts after the matching action. Both callbacks dismiss mDialogWidget and clear it, so
     * it must already be assigned, as onClick does, before the user confirms or cancels.
     */
    protected View getDecorViewDialog(String title, String content, final String ok,
                                      final String cancel,
                                      final TextView textView) {
        return PayPasswordView.getInstance(
                R.layout.item_paypassword, title, content,
                getApplicationContext(), new PayPasswordView.OnPayListener() {
                    @Override
                    public void onSurePay(String password, boolean isClick) {

                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        // The entered password goes into the target field, where the menu click
                        // reads it as info.password.
                        textView.setText(password);
                        Toast.makeText(getApplicationContext(), ok ,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelPay() {
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        Toast.makeText(getApplicationContext(),  cancel ,
                                Toast.LENGTH_SHORT).show();
                    }
                }).getView();
    }
}
