/*
 * Lists institutions fetched from the server and lets the user mark one. On "next" it submits the
 * chosen id with the "register_account" command through Utils.verInfo before opening
 * RegisterActivity1. getData loads the list on a worker thread and hands it to the adapter on the
 * UI thread, while onItemClick sets the isCheckd flags so that only the tapped item is marked. The
 * selected bean is kept in a field and read by the next button, which sends an empty id when
 * nothing was picked.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.SelectBanckAdapter;
import com.bellevex.wywy.base.domain.InstitutionBean;
import com.bellevex.wywy.base.domain.InstitutionModel;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.gift.RegisterActivity1;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 选择银行
 */
public class SelectBankActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private SelectBanckAdapter mAdapter;
    private List<InstitutionBean> mDatas;
    private TextView mNextBtn;
    /**
     * Last tapped item; null until a row is clicked.
     */
    private InstitutionBean bean;
    /** "register_account" or "mobile_check" (extra "cmd"): the command RegisterActivity4 submits the account with */
    public static String cmd;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_select_bank, null);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.activity_select_bank_listview);
        mNextBtn = (TextView) findViewById(R.id.activity_select_bank_next_btn);
        // Stored in a static field, so the value outlives this instance and is overwritten by each
        // launch.
        cmd = getIntent().getStringExtra("cmd");
    }

    @Override
    public void initData() {
        iv_back.setOnClickListener(backListener);
        tv_title.setText(R.string.select_bank);
        mNextBtn.setOnClickListener(this);
        // mDatas is still null at this point; the adapter receives the list once getData finishes.
        mAdapter = new SelectBanckAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getData();
    }

    /**
     * Runs the blocking request with cmd get_institution_list on a new thread. Only a result code
     * of "0" replaces mDatas; otherwise the adapter is refreshed with the current mDatas, which
     * stays null until a load succeeds.
     */
    private void getData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params,"cmd","get_institution_list");
                String response = MyHttpUtils.getJsonString(context, params, "api/", "bank", "perfectUserDetail", false, false, true,true);
                if ("0".equals(MyHttpUtils.getStringByStr(response, "result_code"))) {
                    InstitutionModel model = new InstitutionModel(response);
                    mDatas = model.getmLists();
                }
                // Adapter updates must happen on the UI thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdapter!=null){
                            mAdapter.setmDatas(mDatas);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            mAdapter = new SelectBanckAdapter(SelectBankActivity.this,mDatas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_bank_next_btn://下一步
                // Empty id when no row has been selected yet.
                String instId = "";
                if(bean!=null){
                    instId = bean.id;
                }
                isNext(instId);
                break;
        }
    }

    private void isNext(final String instId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cmd", "register_account");
        params.addBodyParameter("bankId", instId);
        // The callback opens RegisterActivity1 with the id under Utils.EXTRA_IN_ID; its boolean
        // argument is not consulted.
        Utils.verInfo(context, params, new Utils.RegisterCallBack() {
            @Override
            public void onCallBack(boolean isScuucess) {
                Intent intent = new Intent(SelectBankActivity.this, RegisterActivity1.class);
                intent.putExtra(Utils.EXTRA_IN_ID,instId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            bean = (InstitutionBean) mAdapter.getItem(position);
            for (InstitutionBean beans : mDatas) {
                if (beans != null) {
                    beans.isCheckd = TextUtils.equals(beans.id, bean.id);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
