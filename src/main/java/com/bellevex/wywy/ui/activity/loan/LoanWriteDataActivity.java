/*
 * Collects a loan term, a loan purpose and a marital status for a loan application, requires a
 * signature, and then uploads the signature image together with those fields as a multipart
 * request. On start, initData asks the home-data endpoint for the creditAuth entry and keeps its
 * h5Url; both signature rows open that URL in WebViewActivity, and a RESULT_OK return marks the
 * sign check as selected. Each of the two selector texts fetches a dictionary list on a new
 * background thread. Back on the main thread it shows a popup whose choice stores the item's id in
 * applyDeadline or loanPurpose. The submit button checks both ids and the sign flag before calling
 * upLoaderHeader, whose success callback opens LoanWaitActivity and finishes this screen.
 */
package com.bellevex.wywy.ui.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.HomeDataList;
import com.bellevex.wywy.base.domain.HomeParams;
import com.bellevex.wywy.base.domain.LoanApplyModel;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanWriteDataActivity extends MyBaseActivity implements View.OnClickListener {
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout4;
    private RelativeLayout shouquanshu;
    private TextView apply;
    /**
     * Dictionary id of the chosen loan term. It stays null until a popup item with a non-empty id
     * is picked, and while null it blocks submission.
     */
    private String applyDeadline;//贷款期限
    private TextView spinner1;
    private TextView spinner2;
    /**
     * Dictionary id of the chosen loan purpose, set by the second popup under the same rules as
     * applyDeadline.
     */
    private String loanPurpose;//借款用途
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    /**
     * Marital status code sent as "marriage". It starts at "1", so an untouched radio group still
     * submits the first option; the listener in initView maps the three buttons to "1", "2" and
     * "3".
     */
    private String marriage = "1";
    /**
     * One popup shared by both selectors. Each new list passes the previous popup to showTopPopup
     * and stores the popup it returns, and an item click dismisses it.
     */
    private PopupWindow mPop;
    /**
     * h5Url of the creditAuth home-data entry. It is null until getHomeData's response is parsed
     * and is passed unchanged to WebViewActivity.
     */
    private String urlStr;
    private List<HomeDataList.Info> infos;
    private ImageView signcheck;
    /**
     * Maps each upload file to its form field name; upLoaderHeader rebuilds it on every submit.
     */
    private LinkedHashMap<File, String> files;
    /**
     * Request code for the signature web page, matched in onActivityResult.
     */
    private int SIGN_NUMBER = 100;

    /**
     * Dispatches every registered click by view id. The two selectors load data asynchronously,
     * while the other cases act at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_loan_writedata_ll1:
                LoanAddProvident.start(context);
                break;
            case R.id.activity_loan_writedata_ll2:
                LoanAddGuarantor.start(context);
                break;
            case R.id.activity_loan_spinner1:
                // The dictionary request runs on a fresh thread because getJsonString is called
                // synchronously here. Only result_code "0" continues, so any other result leaves
                // the screen unchanged.
                new Thread() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        MyHttpUtils.addParams(params, "cmd", "getDicList");
                        MyHttpUtils.addParams(params, "dicCode", "applyDeadline");
                        String str = MyHttpUtils.getJsonString(context, params, "api/", "dictionary", "dictionary", false, false, false, true);
                        String result_code = MyHttpUtils.getStringByStr(str, "result_code");
                        if ("0".equals(result_code)) {
                            final LoanApplyModel loanApplyModel = new LoanApplyModel(str);
                            // Views may only be touched on the main thread, so the popup is built
                            // inside runInMainThread.
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loanApplyModel.getList() != null) {
                                        UIUtils.setBackgroundAlpha(getWindow(), 0.6f);
                                        final ArrayList<String> mList = new ArrayList<>();
                                        View view = View.inflate(context, R.layout.item_pop_loan, null);
                                        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
                                        // mIndex maps popup rows back to model positions, since
                                        // entries with an empty name are skipped. For example,
                                        // names ["A", "", "B"] show two rows, and mIndex is [0,
                                        // 2].
                                        final ArrayList<Integer> mIndex = new ArrayList<>();
                                        for (int i = 0; i < loanApplyModel.getList().size(); i++) {
                                            if (!TextUtils.isEmpty(loanApplyModel.getList().get(i).name)) {
                                                mList.add(loanApplyModel.getList().get(i).name);
                                                mIndex.add(i);
                                            }
                                        }
                                        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Converts the clicked row into its model index; in
                                                // the example above, tapping row 1 reads model item
                                                // 2.
                                                position = mIndex.get(position);
                                                if (!TextUtils.isEmpty(loanApplyModel.getList().get(position).name)) {
                                                    spinner1.setText(loanApplyModel.getList().get(position).name);
                                                }
                                                // Only a non-empty id overwrites applyDeadline, so
                                                // picking an item without an id keeps any earlier
                                                // choice.
                                                if (!TextUtils.isEmpty(loanApplyModel.getList().get(position).id)) {
                                                    applyDeadline = loanApplyModel.getList().get(position).id;
                                                }
                                                mPop.dismiss();
                                            }
                                        });
                                        lv_choose.setAdapter(new ArrayAdapter(context, R.layout.layout_textview3, mList));
                                        // The window was dimmed to 0.6 alpha just before this; the
                                        // popup is anchored to spinner1 with a 10dp offset
                                        // converted to pixels.
                                        mPop = UIUtils.showTopPopup(LoanWriteDataActivity.this, view, spinner1, mPop, DensityUtil.dip2px(getApplication(), 10), 0);
                                    }
                                }
                            });
                        }
                    }
                }.start();

                break;
            case R.id.activity_loan_spinner2:
                // Same flow as the loan-term selector, but it uses dicCode loanPurpose and fills
                // spinner2 and loanPurpose.
                new Thread() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        MyHttpUtils.addParams(params, "cmd", "getDicList");
                        MyHttpUtils.addParams(params, "dicCode", "loanPurpose");
                        String str = MyHttpUtils.getJsonString(context, params, "api/", "dictionary", "dictionary", false, false, false, true);
                        String result_code = MyHttpUtils.getStringByStr(str, "result_code");
                        if ("0".equals(result_code)) {
                            final LoanApplyModel loanApplyModel = new LoanApplyModel(str);
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loanApplyModel.getList() != null) {
                                        UIUtils.setBackgroundAlpha(getWindow(), 0.6f);
                                        final ArrayList<String> mList = new ArrayList<>();
                                        View view = View.inflate(context, R.layout.item_pop_loan, null);
                                        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
                                        final ArrayList<Integer> mIndex = new ArrayList<>();
                                        for (int i = 0; i < loanApplyModel.getList().size(); i++) {
                                            if (!TextUtils.isEmpty(loanApplyModel.getList().get(i).name)) {
                                                mList.add(loanApplyModel.getList().get(i).name);
                                                mIndex.add(i);
                                            }
                                        }
                                        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                position = mIndex.get(position);
                                                if (!TextUtils.isEmpty(loanApplyModel.getList().get(position).name)) {
                                                    spinner2.setText(loanApplyModel.getList().get(position).name);
                                                }
                                                if (!TextUtils.isEmpty(loanApplyModel.getList().get(position).id)) {
                                                    loanPurpose = loanApplyModel.getList().get(position).id;
                                                }
                                                mPop.dismiss();
                                            }
                                        });
                                        lv_choose.setAdapter(new ArrayAdapter(context, R.layout.layout_textview3, mList));
                                        mPop = UIUtils.showTopPopup(LoanWriteDataActivity.this, view, spinner2, mPop, DensityUtil.dip2px(getApplication(), 10), 0);
                                    }
                                }
                            });
                        }
                    }
                }.start();
                break;
            // Both the authorization row and the sign row clear the sign flag before opening the
            // page. The user must therefore come back with RESULT_OK again before submitting.
            case R.id.activity_loan_writedata_sqs:
            case R.id.activity_loan_writedata_ll4:
                signcheck.setSelected(false);
                Intent intent = new Intent(context, WebViewActivity.class);
                // urlStr is still null here if the home-data response has not arrived yet.
                intent.putExtra("deatilUrl", urlStr);
                intent.putExtra("type", "1");
                startActivityForResult(intent, SIGN_NUMBER);
                break;
            // Checks run in order: loan term, then purpose, then signature. The first missing item
            // shows a toast and returns, so upLoaderHeader runs only when all three are set.
            case R.id.activity_loan_writedata_tv1:
                if (TextUtils.isEmpty(applyDeadline)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择贷款期限");
                    return;
                }
                if (TextUtils.isEmpty(loanPurpose)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择借款用途");
                    return;
                }
                if (!signcheck.isSelected()) {
                    ToastUtils.showToast(getApplicationContext(), "请签名");
                    return;
                }
                upLoaderHeader();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Supplies the content layout whose view ids initView looks up.
     */
    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.activity_loan_writedata, null);
        return view;
    }

    /**
     * Binds the views and routes their clicks to onClick. iv_back and tv_title are not declared in
     * this class and come from MyBaseActivity.
     */
    @Override
    public void initView() {
        linearLayout1 = (LinearLayout) findViewById(R.id.activity_loan_writedata_ll1);
        linearLayout2 = (LinearLayout) findViewById(R.id.activity_loan_writedata_ll2);
        linearLayout3 = (LinearLayout) findViewById(R.id.activity_loan_writedata_ll3);
        linearLayout4 = (LinearLayout) findViewById(R.id.activity_loan_writedata_ll4);
        shouquanshu = (RelativeLayout) findViewById(R.id.activity_loan_writedata_sqs);
        apply = (TextView) findViewById(R.id.activity_loan_writedata_tv1);
        spinner1 = (TextView) findViewById(R.id.activity_loan_spinner1);
        spinner2 = (TextView) findViewById(R.id.activity_loan_spinner2);
        radioGroup = (RadioGroup) findViewById(R.id.activity_loan_rdgroup);
        radioButton1 = (RadioButton) findViewById(R.id.activity_loan_rdbutton1);
        radioButton2 = (RadioButton) findViewById(R.id.activity_loan_rdbutton2);
        radioButton3 = (RadioButton) findViewById(R.id.activity_loan_rdbutton3);
        signcheck = (ImageView) findViewById(R.id.activity_loan_writedata_sign);
        apply.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        shouquanshu.setOnClickListener(this);
        spinner1.setOnClickListener(this);
        spinner2.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioButton1.getId()) {
                    marriage = "1";
                } else if (checkedId == radioButton2.getId()) {
                    marriage = "2";
                } else if (checkedId == radioButton3.getId()) {
                    marriage = "3";
                }
            }
        });
        iv_back.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        tv_title.setText("填写资料");
    }

    /**
     * Starts the home-data request that fills urlStr before the user can open the signature page.
     */
    @Override
    public void initData() {
        getData();
    }

    /**
     * Launches this screen without extras; nothing here reads the starting intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoanWriteDataActivity.class);
        context.startActivity(intent);
    }

    public void getData() {
        getHomeData();
    }

    /**
     * 上传图片
     */
    private void upLoaderHeader() {
        // The signature is read from sign.png under FileUtils.bitmap_temp. If that file does not
        // exist, a toast is shown and no request is sent.
        ArrayList<String> files_string = new ArrayList<>();
        files = new LinkedHashMap<File, String>();
        String imagePath = FileUtils.bitmap_temp + "/sign.png";
        File head = new File(imagePath);
        if (head.exists()) {
            // The image is attached under the form field signature_image.
            files.put(head, "signature_image");
            LinkedHashMap<String, String> paramts = new LinkedHashMap<String, String>();
            paramts.put("cmd", "applyloan");
            // Sends step "2"; on success the wait screen is given step "3".
            paramts.put("step", "2");
            paramts.put("apply_deadline", applyDeadline);
            paramts.put("loan_purpose", loanPurpose);
            paramts.put("marriage", marriage);
            HttpMultipartPost post = new HttpMultipartPost(context, files,
                    paramts, "bank", "applyloan", "api", "image/png", "", "", false, new HttpMultipartPost.OnSuccessCallBack() {
                @Override
                public void callBack(String result) {
                    // Unwraps the result with Utils.getResponse and moves on only when result_code
                    // is "0". Any other code, a null response or a JSON error leaves the user on
                    // this form.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jResponse = Utils.getResponse(jsonObject);
                        if (jResponse != null) {
                            String result_code = jResponse.optString("result_code");
                            if (TextUtils.equals("0", result_code)) {
                                // Passes the returned id and username to LoanWaitActivity.
                                Intent intent = new Intent(LoanWriteDataActivity.this, LoanWaitActivity.class);
                                intent.putExtra("step", "3");
                                intent.putExtra("id", jResponse.optString("id"));
                                intent.putExtra("username", jResponse.optString("username"));
                                startActivity(intent);
                                // Finishing removes the form from the back stack once the
                                // application has been accepted.
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
            post.execute();
        } else {
            ToastUtils.showToast("图片有误");
        }
    }

    /**
     * Sets the sign flag only for the signature request when it returns RESULT_OK. A cancelled
     * page leaves the flag cleared, because the click that opened the page cleared it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_NUMBER && resultCode == RESULT_OK) {
            signcheck.setSelected(true);
        }
    }

    private void getHomeData() {
        // The queued task builds a one-element list holding a HomeParams for creditAuth,
        // serializes it with Gson, and posts it as "params" with cmd get_home_data.
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                final List<HomeParams> homeParamses=new ArrayList<>();
                HomeParams param=new HomeParams("creditAuth",null);
                Gson gson=new Gson();
                homeParamses.add(param);
                String params=gson.toJson(homeParamses);
                List<NameValuePair> paramList = new ArrayList<>();
                MyHttpUtils.addParams(paramList, "cmd", "get_home_data");
                MyHttpUtils.addParams(paramList, "params", params);
                String resultJson = MyHttpUtils.getJsonString(context, paramList, "api/", "appHome", "", false, false, false, true);
                // Parsing and the write to urlStr happen on the UI thread after the network call
                // returns, so onClick reads urlStr on the same thread that sets it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(resultJson)) {
                                JSONObject json = new JSONObject(resultJson);
                                JSONObject response = Utils.getResponse(json);
                                if (response != null) {
                                    HomeDataList homeList=new HomeDataList(response);
                                    infos=homeList.data_list;
                                    // If several entries carry request_flag creditAuth, the last
                                    // one's h5Url is kept. With none, or an empty response, urlStr
                                    // stays null.
                                    if(infos!=null && !infos.isEmpty()){
                                        for (HomeDataList.Info info:infos){
                                            if(info!=null && !TextUtils.isEmpty(info.request_flag)){
                                                if(TextUtils.equals(info.request_flag, "creditAuth")){
                                                    urlStr=info.h5Url;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
