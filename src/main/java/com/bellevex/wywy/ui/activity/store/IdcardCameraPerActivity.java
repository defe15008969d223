/*
 * Shows a hint screen before an ID card photo is taken; the menu item and the in-page button both
 * open the same photo picker pop. Whatever result reaches this activity is passed to its caller
 * with setResult, using the request code as the result code, and the activity then closes.
 */
package com.bellevex.wywy.ui.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.utils.LogUtils;

public class IdcardCameraPerActivity extends MyBaseActivity implements View.OnClickListener{
    /*弹出选择相册的pop*/
    private SelectPhotoPop pop;

    @Override
    public View getView() {
        return View.inflate(this, R.layout.layout_idcard_camera_hint,null);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.hint);
        iv_back.setOnClickListener(backListener);
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setText("去拍照");
        tv_menu.setOnClickListener(this);
        TextView goCameraBtn = (TextView) findViewById(R.id.layout_idcard_camera_go);
        ScrollView scrollView = (ScrollView) findViewById(R.id.layout_idcard_camera_hint_scro);
        // Starts the hint text scrolled to the top.
        scrollView.smoothScrollTo(0,0);
        goCameraBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The pop is given AuthenticStoreActivity.class and false here rather than this class.
        pop = new SelectPhotoPop(context, 854, AuthenticStoreActivity.class,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both ids fall through to the same call, so either view opens the pop anchored on
            // itself.
            case R.id.layout_idcard_camera_go://去拍照
            case R.id.tv_menu:
                pop.showPop(context, v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("requestCode----"+requestCode+"resultCode-----"+resultCode);
        // Pass the photo result back to the caller, keyed by the request code
        setResult(requestCode,data);
        // Closes on every result, including a cancelled pick, so the caller always gets control
        // back.
        IdcardCameraPerActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the pop and drops the reference before the activity is torn down.
        if(pop != null){
            pop.dismissPop();
            pop = null;
        }
        super.onDestroy();
    }
}
