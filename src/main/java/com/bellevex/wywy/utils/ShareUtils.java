/*
 * Builds a bottom popup of share targets and sends a title, text, image and link either through
 * ShareUtils1 or through ShareSDK's OnekeyShare. Only the single-argument constructor builds the
 * popup, through initSharePopMenu. showSharePop then stores the share data and listener in fields,
 * and onClick reads those fields to pick a route for each button. The showShare route shows a
 * progress dialog and may first download the image into a temp file. It opens OnekeyShare once
 * that loading settles, and its callback can trigger a follow-up share through result. The context
 * is cast to Activity in several places, so it must be one.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.gift.ShareUtils1;
import com.bellevex.wywy.ui.activity.have.ReleaseInformationActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.ImageUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Bottom share menu plus a ShareSDK one-key share path. Share links carry the app's pid and cid as
 * query parameters. Menu buttons share through ShareUtils1 (through showShare when a callback is
 * set), while showShare goes through OnekeyShare.
 */
public class ShareUtils implements View.OnClickListener {

    /**
     * Progress dialog created by each showShare call and closed in showShareDialog before the
     * share screen opens.
     */
    private ProgressDialog dialog;
    private String title;
    private String content;
    private String img_url;
    /**
     * Link to share, stored with the pid and cid suffix by the constructors, showSharePop and
     * setH5_url.
     */
    private String h5_url;
    private String imagePath;
    private Context context;
    private PopupWindow pop;
    private MyHolder myHolder;
    private Activity activity;
    /**
     * Both are set by the six-argument showSharePop. onClick routes through showShare only when
     * myCallback is non-null, and passes isCallback along.
     */
    private boolean isCallback = false;
    private PlatformActionListener myCallback = null;

    /**
     * Only this constructor builds pop and myHolder, so showSharePop must be called on an instance
     * made here; the other constructors leave both null.
     */
    public ShareUtils(Context context) {
        super();
        this.context = context;
        initSharePopMenu();
    }


    public ShareUtils(Activity activity, Context context,String title, String content,
                      String img_url, String h5_url, String imagePath) {
        super();
        this.context = context;
        this.title = title;
        this.content = content;
        this.img_url = img_url;
        // The suffix starts with & when the link already has a query string, otherwise with ?. For
        // example, page?id=3 becomes page?id=3&pid=…&cid=…, and page becomes page?pid=…&cid=….
        // h5_url must be non-null here.
        if(h5_url.contains("?")){
            this.h5_url = h5_url+"&pid="+ BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }else{
            this.h5_url = h5_url+"?pid="+BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }
        this.imagePath = imagePath;
    }

    /**
     * Stores the share data and suffixes the link like the Activity overload, without building the
     * popup.
     */
    public ShareUtils(Context context, String title, String content,
                      String img_url, String h5_url, String imagePath) {
        super();
        this.context = context;
        this.title = title;
        this.content = content;
        this.img_url = img_url;
        if(h5_url.contains("?")){
            this.h5_url = h5_url+"&pid="+ BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }else{
            this.h5_url = h5_url+"?pid="+BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }
        this.imagePath = imagePath;
    }

    public void showSharePop(String title, String content,String img_url, String h5_url) {
        showSharePop(title,content,img_url,h5_url, false, null);
    }

    public void showSharePop(Activity activity, String title, String content,String img_url, String h5_url) {
        this.activity = activity;
        showSharePop(title,content,img_url,h5_url,false, null);
    }

    /**
     * Stores the share data and listener, then slides the menu in from the bottom. An empty or
     * null h5_url keeps the previously stored link. The suffix is added to the argument, not to
     * the stored value, so repeated calls do not add pid and cid twice.
     */
    public void showSharePop(String title, String content,String img_url,String h5_url,boolean isCallBack, PlatformActionListener myCallback) {
        if(!android.text.TextUtils.isEmpty(h5_url)){
            if(h5_url.contains("?")){
                this.h5_url = h5_url+"&pid="+ BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
            }else{
                this.h5_url = h5_url+"?pid="+BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
            }
        }
        this.title = title;
        this.content = content;
        this.img_url = img_url;
        this.isCallback = isCallBack;
        this.myCallback = myCallback;
        myHolder.ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.activity_translate_in));
        pop.showAtLocation(myHolder.ll_popup, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Inflates the menu layout, binds its views into myHolder and wires every share button to
     * onClick. It sizes the popup to full width and 200 dp high, focusable and touchable both
     * inside and outside.
     */
    private void initSharePopMenu() {

        pop = new PopupWindow(context);

        myHolder = new MyHolder();
        View view = ((Activity) context).getLayoutInflater().inflate(
                R.layout.pop_item_share_menu, null);
        ViewUtils.inject(myHolder, view);

        // Slide-out animation. fillAfter keeps the menu at its end position until the end listener
        // dismisses the popup, so it does not jump back first.
        final Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.activity_translate_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pop.dismiss();
            }
        });
        myHolder.share_qq_friend.setOnClickListener(this);
        myHolder.share_qq_zone.setOnClickListener(this);
        myHolder.share_wx_friend.setOnClickListener(this);
        myHolder.share_wx_zone.setOnClickListener(this);
        myHolder.share_sina_wb.setOnClickListener(this);
        myHolder.share_copy_link.setOnClickListener(this);
        // Touching the blank area above the menu slides it out and then dismisses it
        myHolder.kongbai.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // Only a down touch while the popup is showing starts the slide-out and consumes
                // the event; other touches are not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && pop != null && pop.isShowing()) {
                    myHolder.ll_popup.startAnimation(animation);
                    flag = true;
                }
                return flag;
            }
        });

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(DensityUtil.dip2px(context, 200));
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.update();
    }

    /**
     * 初始化分享方式
     */
    public void showShare(final boolean silent, String platform, boolean isCallBack, PlatformActionListener myCallback) {
        // The progress dialog is shown only while the Activity is neither destroyed nor finishing.
        // Any failure here is printed and the share still continues.
        try {
            dialog = Dialog.getDialog(context, "", "正在分享...");
            dialog.setCancelable(false);
            if (!((Activity) context).isDestroyed() && !((Activity)context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OnekeyShare oks = new OnekeyShare();
        // isCallBack installs OneKeyShareCallback, which toasts the outcome and then calls result.
        // A non-null myCallback is set afterwards, so when both are given the caller's listener is
        // the last one set.
        if (isCallBack) {
            LogUtils.myI("自定义分享回调");
            OneKeyShareCallback callback = new OneKeyShareCallback();
            oks.setCallback(callback);
        } else {
            LogUtils.myI("没有使用自定义分享回调");
        }

        if(myCallback != null) {
            LogUtils.myI("自定义分享回调1");
            oks.setCallback(myCallback);
        } else {
            LogUtils.myI("没有使用自定义分享回调1");
        }

        // Only SinaWeibo gets the link appended to the text; for example, content "Hi" becomes "Hi
        // " followed by h5_url. A null platform skips setPlatform.
        String newContent = content;
        if(platform != null) {
            if("SinaWeibo".equals(platform)) {
                newContent = content + " " + h5_url;
            } else {
                newContent = content;
            }
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(h5_url);

        oks.setText(newContent);

        // A local imagePath from a constructor is applied first. A downloaded img_url below
        // replaces it when the temp file gets written.
        if (!android.text.TextUtils.isEmpty(imagePath)) {
            oks.setImagePath(imagePath);
        }

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(h5_url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(h5_url);
        oks.setSilent(silent);

          // With an image URL, opening the share waits for the asynchronous load. The failed,
          // completed and cancelled outcomes each end in showShareDialog, so the progress dialog
          // is closed on every path.
          if (!android.text.TextUtils.isEmpty(img_url)) {
            ImageLoader.getInstance().loadImage(img_url, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    showShareDialog(dialog, oks);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The bitmap is written under one fixed file name, so each share overwrites
                    // the previous temp image. If that file is missing afterwards, the link is
                    // appended to the text instead.
                    ImageUtils.savePicToSdcard(loadedImage, FileUtils.bitmap_temp,
                            "share_pic.png");
                    File share_img = new File(FileUtils.bitmap_temp,
                            "share_pic.png");
                    if (share_img.exists()) {
                        oks.setImagePath(FileUtils.bitmap_temp + "share_pic.png");
                    } else {
                        String newContent = content + " " + h5_url;
                        oks.setText(newContent);
                    }
                    showShareDialog(dialog, oks);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    showShareDialog(dialog, oks);
                }
            });
        } else {
            showShareDialog(dialog, oks);
        }
    }

    /**
     * Closes the progress dialog before handing off to OnekeyShare; a dialog that never showed is
     * skipped.
     */
    private void showShareDialog(ProgressDialog dialog, final OnekeyShare oks) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        oks.show(context);
    }

    /**
     * Used when showShare gets isCallBack true. Each outcome toasts the platform name with
     * cancelled, completed or failed, then calls result.
     */
    public class OneKeyShareCallback implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtils.showToast(platform.getName() + "分享取消!");
            result(platform);
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            ToastUtils.showToast(platform.getName() + "分享完成!");
            result(platform);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.showToast(platform.getName() + "分享失败!");
            LogUtils.myI("分享失败：" + platform.getName() + "==" + action + "==" + throwable);
            result(platform);
        }
    }

    /**
     * Follow-up share driven by static flags on ReleaseInformationActivity, checked in the order
     * qq, wb, wx. The first flag that is set triggers a ShareUtils1 share of the same link to
     * QZone, Sina or WeChat Moments, and that flag is cleared. One callback therefore handles at
     * most one flag; any later flags wait for the next callback.
     */
    private void result(Platform plat) {

        if(ReleaseInformationActivity.qq){
            ShareUtils1.shareWeb((Activity) context, h5_url, title,
                    content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.QZONE);
            ReleaseInformationActivity.qq=false;
        }else if(ReleaseInformationActivity.wb){
            ShareUtils1.shareWeb((Activity) context, h5_url, title,
                    content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.SINA);
            ReleaseInformationActivity.wb=false;
        }else if(ReleaseInformationActivity.wx){
            ShareUtils1.shareWeb((Activity) context, h5_url, title,
                    content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
            ReleaseInformationActivity.wx=false;
        }else if(context instanceof ReleaseInformationActivity){

        }


    }

    @Override
    public void onClick(View v) {

        // Every branch then dismisses the popup. Exceptions from sharing or the clipboard are
        // logged and swallowed. With a callback the share goes through showShare, which reports
        // its completion.
        try {
            // Each button maps to a platform. With a listener, the ShareSDK names QQ, QZone,
            // Wechat, WechatMoments and SinaWeibo go to showShare; without one, the matching
            // SHARE_MEDIA value goes to ShareUtils1.
            switch (v.getId()) {
                case R.id.share_qq_friend:
                    if (myCallback != null) {
                        showShare(false, "QQ", isCallback, myCallback);
                        break;
                    }
                    ShareUtils1.shareWeb((Activity) context, h5_url, title,
                            content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.QQ);
                    break;
                case R.id.share_qq_zone:
                    if (myCallback != null) {
                        showShare(false, "QZone", isCallback, myCallback);
                        break;
                    }
                    ShareUtils1.shareWeb((Activity) context, h5_url, title,
                            content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.QZONE);
                    break;
                case R.id.share_wx_friend:
                    if (myCallback != null) {
                        showShare(false, "Wechat", isCallback, myCallback);
                        break;
                    }
                    ShareUtils1.shareWeb((Activity) context, h5_url, title,
                            content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.share_wx_zone:
                    if (myCallback != null) {
                        showShare(false, "WechatMoments", isCallback, myCallback);
                        break;
                    }
                    ShareUtils1.shareWeb((Activity) context, h5_url, title,
                            content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.share_sina_wb:
                    if (myCallback != null) {
                        showShare(false, "SinaWeibo", isCallback, myCallback);
                        break;
                    }
                    ShareUtils1.shareWeb((Activity) context, h5_url, title,
                            content, img_url, R.drawable.ic_launcher, SHARE_MEDIA.SINA);
                    break;
                case R.id.share_copy_link:
                    // Copies the text, a space and the suffixed link; for example, "Hi" with link
                    // L gives "Hi L".
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content + " " + h5_url);
                    ToastUtils.showToast(context,"复制成功");
                    break;

                default:
                    break;
            }
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views bound by ViewUtils.inject from pop_item_share_menu, each field by the id in its
     * annotation.
     */
    private class MyHolder {
        @ViewInject(R.id.ll_popup)
        private LinearLayout ll_popup;
        @ViewInject(R.id.kongbai)
        private View kongbai;
        @ViewInject(R.id.share_qq_friend)
        private LinearLayout share_qq_friend;
        @ViewInject(R.id.share_qq_zone)
        private LinearLayout share_qq_zone;
        @ViewInject(R.id.share_sina_wb)
        private LinearLayout share_sina_wb;
        @ViewInject(R.id.share_copy_link)
        private LinearLayout share_copy_link;
        @ViewInject(R.id.share_wx_friend)
        private LinearLayout share_wx_friend;
        @ViewInject(R.id.share_wx_zone)
        private LinearLayout share_wx_zone;
    }

    /**
     * Checks the stored ShareSDK authorization for the named platform. A valid one only shows a
     * toast; otherwise the platform's authorize flow starts.
     */
    public void isValid(Context context, String name) {
        Platform platform = ShareSDK.getPlatform(context, name);
        boolean valid = platform.isAuthValid();
        if (valid) {
            ToastUtils.showToast("授权正常");
        } else {
            platform.authorize();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    /**
     * Adds ?pid=… when the link has no query string, otherwise &pid=…. The argument is suffixed as
     * given, so passing back getH5_url() adds pid and cid a second time.
     */
    public void setH5_url(String h5_url) {
        if(h5_url != null && !h5_url.contains("?")){
            this.h5_url=h5_url+"?pid="+ BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }else{
            this.h5_url=h5_url+"&pid="+ BaseApplication.getPid()+"&cid="+BaseApplication.getCid();
        }
    }

}
