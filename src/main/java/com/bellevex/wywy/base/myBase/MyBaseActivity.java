package com.bellevex.wywy.base.myBase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.sdk.unionpay.UnionPayUtils;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. onCreate sets context, shows getView() (if not null), finds the
 * title bar views of that layout (tv_title, iv_back, tv_menu, iv_menu; null where absent), then
 * calls initView() and initData().
 */
public abstract class MyBaseActivity extends FragmentActivity {

    private static final int REQUEST_PERMISSIONS = 0x51;

    public Context context;
    /** the view returned by getView() */
    public View baseView;
    public TextView tv_title;
    public ImageView iv_back;
    public TextView tv_menu;
    public ImageView iv_menu;
    public BadgeViewNum badgeViewNum;
    /** closes the screen (set on iv_back by the screens) */
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishActivity();
        }
    };

    private PermissionsResultListener permissionsListener;
    private BroadcastReceiver sdkReceiver;

    /** the answer to checkPermissions */
    public interface PermissionsResultListener {
        void onSuccessful();

        void onFailure();
    }

    public abstract View getView();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        badgeViewNum = new BadgeViewNum(this);
        baseView = getView();
        if (baseView != null) {
            setContentView(baseView);
            tv_title = (TextView) findViewById(R.id.tv_title);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            tv_menu = (TextView) findViewById(R.id.tv_menu);
            iv_menu = (ImageView) findViewById(R.id.iv_menu);
        }
        initView();
        initData();
    }

    /**
     * Background of the content: the error picture (no data / failed), else the page colour
     * (bg when isContacts, bg3 otherwise).
     */
    public void setBackground(boolean showError, boolean isContacts) {
        if (baseView != null) {
            baseView.setBackgroundResource(showError ? R.drawable.error : isContacts ? R.color.bg : R.color.bg3);
        }
    }

    /** 关闭本页面 (hides the keyboard first) */
    public void finishActivity() {
        HideSoftKeyBoard.hideSoftKeyboard(this);
        finish();
    }

    /**
     * Asks for the permissions not yet granted; listener hears onSuccessful once all are granted,
     * onFailure if any is refused.
     */
    public void checkPermissions(Activity activity, PermissionsResultListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccessful();
            return;
        }
        permissionsListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionsListener == null) return;
        PermissionsResultListener listener = permissionsListener;
        permissionsListener = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccessful();
        } else {
            listener.onFailure();
        }
    }

    /** UnionPay's answer to PayPopupWindow's UPPayAssistEx.startPay comes back to the paying screen */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionPayUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    /** 注册地图 SDK 的广播: tells the user when the map key check or the network fails */
    protected void registerRececiver() {
        if (sdkReceiver != null) return;
        sdkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if ("permission check error".equals(intent.getAction())) {
                    ToastUtils.showToast(context, "请检查KEY");
                } else if ("network error".equals(intent.getAction())) {
                    ToastUtils.showToast(context, "网络异常");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("permission check error");
        filter.addAction("network error");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sdkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sdkReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (sdkReceiver != null) {
            unregisterReceiver(sdkReceiver);
            sdkReceiver = null;
        }
        super.onDestroy();
    }
}
