/*
 * Shows the current user's QR card: avatar, nickname, ID, invite code, and a QR bitmap built from
 * a link that contains the user id. initView fills the text from the cache and fetches user info
 * when the invite code is empty or "-1". It also registers a receiver that reads the cached invite
 * code again on have_deatil_position. initData builds the QR bitmap on a new thread and posts it
 * to the main thread, and onDestroy recycles that bitmap and unregisters the receiver. The class
 * is Serializable so MenuFragment can pass an instance as an Intent extra.
 */
package com.bellevex.wywy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.InvitationActivity;
import com.bellevex.wywy.ui.view.myview.RoundImageView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.UIUtils;

import java.io.Serializable;

/**
 * 我的二维码
 *
 */
public class QRFragment extends BaseFragment implements Serializable {

    /**
     * Round avatar image, loaded from the cached avatar URL.
     */
    @ViewInject(R.id.iv_tx)
    private RoundImageView iv_tx;
    // 二维码
    @ViewInject(R.id.iv_qr)
    private ImageView iv_qr;

    /**
     * Share button; it is visible, with a click that opens the invitation screen, only when a
     * cached invite code exists.
     */
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    // 用户名
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    // 邀请码
    @ViewInject(R.id.tv_yaoqing)
    private TextView tv_yaoqing;
    // 用户ID
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    // 用户Id
    private String userId;
    /**
     * Invite code from the cache, set to empty when it is missing or "-1"; the receiver overwrites
     * it.
     */
    private String userYaoqing;
    // 生成的二维码图片
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // 加载视图
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        // 控件的注入
        ViewUtils.inject(this, view);
        // 获取用户ID
        userId = CacheUtils.getUserId(context);
        // A receiver from an earlier initView is unregistered before it is replaced, so only one
        // stays registered with the activity.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //邀请码
                userYaoqing = CacheUtils.getUserYaoqing(context, userId, false);
                // Same rule as initView: a missing or "-1" code shows as empty.
                if (TextUtils.isEmpty(userYaoqing) || "-1".equals(userYaoqing)) {
                    userYaoqing = "";
                }
                LogUtils.myI("收到通知");
                tv_yaoqing.setText("邀请码:" + userYaoqing);
            }
        };
        IntentFilter inf = new IntentFilter("have_deatil_position");
        mActivity.registerReceiver(receiver, inf);
        // 显示头像
        BaseApplication.getInstance().getImageLoader(true)
                .displayImage(
                        CacheUtils.getUserAvatar(context, userId, false), iv_tx,
                        BaseApplication.getInstance().optionsHeader);
        // 设置用户昵称
        tv_name.setText(CacheUtils.getUserNick(context, userId));
        // tv_address shows the user id with an ID: prefix.
        tv_address.setText("ID:" + userId);
        // 获取邀请码
        userYaoqing = CacheUtils.getUserYaoqing(context, userId, false);
        // When the code is missing, user info is fetched and its invite_code is written straight
        // into the label; userYaoqing itself stays empty.
        if (TextUtils.isEmpty(userYaoqing) || "-1".equals(userYaoqing)) {
            userYaoqing = "";
            // 如果邀请码为null 则联网获取
            BaseApplication.addRequest(new Runnable() {
                @Override
                public void run() {
                    final UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(context, userId, false);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null userInfo or nested field throws here; the exception is caught
                            // and printed, and the label keeps its earlier text.
                            try {
                                tv_yaoqing.setText("邀请码:"+userInfo.Response.info.invite_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        // 邀请码的设置
        tv_yaoqing.setText("邀请码:"+userYaoqing);
        // Share visibility depends only on the cached code, so a code obtained by the fetch does
        // not show the button.
        if (!TextUtils.isEmpty(userYaoqing)) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, InvitationActivity.class));
                }
            });
        } else {
            tv_share.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // 启动子线程
        new Thread() {
            // Generates the bitmap at 300dp converted to pixels, with fixed foreground and
            // background colours, then posts it to the main thread. The bitmap is also kept in the
            // field so onDestroy can recycle it.
            public void run() {
                // 获取二维码bitmap
                bitmap = new ScanQR().getQRBitmap("http://qr.example/u/"+userId,
                        DensityUtil.dip2px(context, 300), 0xFF208FE9,
                        0xFFffffff, 15);
                // 发送消息到UI线程进行设置显示
                if (bitmap != null) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_qr.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // bitmap is null if generation has not finished or returned null; the isRecycled check
        // prevents a second recycle.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                // 将Bitmap释放内存
                bitmap.recycle();
            }
        }
        // Unregistered before super.onDestroy, with the same activity that registered it.
        mActivity.unregisterReceiver(receiver);

        super.onDestroy();
    }

    private BroadcastReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the visible time for Umeng page
        // statistics.
        MobclickAgent.onPageStart(getClass().getName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
