/*
 * Groups static UI helpers that the rest of the app calls directly. Context, handler, main thread
 * and resources all come from BaseApplication, and runInMainThread uses that thread id to decide
 * between running inline and posting. Process, task and service checks query ActivityManager.
 * addDagetView places a badge window over a host view and ties its lifetime to the host's attach
 * state. The popup helpers reuse a passed PopupWindow or create one, and most register a dismiss
 * listener that restores window alpha through setBackgroundAlpha. The remaining helpers crop
 * bitmaps, configure XRecyclerView lists and debounce clicks through the shared lastClickTime.
 */
package com.bellevex.wywy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.MainActivity;

import java.util.Iterator;
import java.util.List;

/**
 * UI操作工具
 */
public class UIUtils {
    static boolean flag = false;

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * 获取Handler
     *
     * @return
     */
    public static Handler getHandler() {
        return BaseApplication.getHandler();
    }

    /**
     * 获取主线程
     *
     * @return
     */
    public static Thread getMainThread() {
        return BaseApplication.getMainThread();
    }

    /**
     * 获取主线程ID
     *
     * @return
     */
    public static int getMainThreadId() {
        return BaseApplication.getMainThreadId();
    }

    /**
     * 获取resources
     *
     * @return
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取字符串
     */
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 获取字符串数组
     *
     * @param id
     * @return
     */
    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }


    /**
     * 获取图片
     *
     * @param id
     * @return
     */
    public static Drawable getDrawalbe(int id) {
        return getResources().getDrawable(id);
    }


    /**
     * 获取布局
     */
    public static View getLayout(int id) {
        return View.inflate(getContext(), id, null);
    }

    /**
     * 判断是否运行在主线程
     *
     * @return
     */
    public static boolean inRunInMainThread() {
        // Compares the calling thread's kernel thread id with the main thread id stored by
        // BaseApplication.
        return android.os.Process.myTid() == getMainThreadId();
    }

    /**
     * 运行主线程
     */
    public static void runInMainThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is only queued on the main handler.
        if (inRunInMainThread()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }

    /**
     * 获取TextView中的字符串trim，并判断是否为空
     */
    public static String textIsEmpty(TextView view) {
        // Returns the trimmed text, or null when nothing is left after trimming, e.g. "  " gives
        // null and " a " gives "a".
        String str = view.getText().toString().trim();
        str = TextUtils.isEmpty(str) ? null : str;
        return str;
    }

    /**
     * 获取EditText中的字符串trim，并判断是否为空
     */
    public static String editIsEmpty(EditText view) {
        String str = view.getText().toString().trim();
        str = TextUtils.isEmpty(str) ? null : str;
        return str;
    }

    /**
     * Time of the last click that was let through; it is shared by every caller of
     * isFastDoubleClick.
     */
    private static long lastClickTime = 0;

    /**
     * 防止快速点击按钮
     */
    public static boolean isFastDoubleClick() {
        boolean is = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The stored time only moves when a click is accepted, so the window is measured from the
        // last accepted click. For example, accepted at 1000 ms, a tap at 1050 returns true and a
        // tap at 1090 returns false and becomes the new reference. A negative gap, after a clock
        // change, is also accepted.
        if (0 <= timeD && timeD <= 80) {
            is = true;

        } else {
            lastClickTime = time;
        }
        return is;
    }

    // 判断程序是否在后台运行
    public static boolean isBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Stops at the first process whose name equals the package name. Any importance other than
        // IMPORTANCE_FOREGROUND counts as background, and a missing process returns false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    // 判断本应用进程是否正在运行
    public static boolean isBackgroundRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 复制文本到剪切板
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Content is trimmed before storing, so a null content throws here.
        cmb.setText(content.trim());
    }

    /**
     * 从剪切板获取文本
     */
    public static String paste(Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        // An empty clipboard yields "" rather than null.
        if (text == null) {
            return "";
        }
        return text.toString().trim();
    }

    /**
     * 判断服务是否已被启动
     */
    public static boolean isServiceRunning(Context mContext, String className, boolean stop) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                // When stop is set, the matching service is stopped through an Intent built from
                // the class name. If the class cannot be loaded, only the stack trace is printed,
                // and true is still returned because the service was found.
                if (stop) {
                    try {
                        mContext.stopService(new Intent(mContext, Class.forName(className)));
                        LogUtils.myI("停止了service：" + className);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 判断某应用（进程）是否启动 当界面跳转时，不能够实时地检测某个进程是否销毁。但是，如果再次启动某个进程，系统会为重新分配pid，
     * 当然，Android配置系统未启动时，也是没有该进程pid的。因此根据通过android的Context（一般是BroadcastReceiver）
     * 的getSystemService(Context.ACTIVITY_SERVICE)获取到ActivityManager
     * ，通过getRunningAppProcesses的获取正在跑的所有程序的线程信息的列表。如果该子线程不存在，对应的进程信息也会被清除
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // Scans every process without breaking early; the result is true if any process name
        // matches exactly.
        for (RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * 判断某个activity是否在前台运行
     */
    public static boolean isRunningActivity() {
        // 获取activity管理者对象，可以获取所有正在运行的task(任务栈)
        ActivityManager am = (ActivityManager) BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的task(任务栈)，最多获取20个
        List<RunningTaskInfo> list = am.getRunningTasks(20);
        boolean isAppRunning = false;
        String MY_PKG_NAME = BaseApplication.getContext().getPackageName();
        Iterator<RunningTaskInfo> iterator = list.iterator();
        // 只检查最上层的task
        if (iterator.hasNext()) {
            RunningTaskInfo info = iterator.next();
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
                    || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
            }
        }
        return isAppRunning;
    }

    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        // Returns the name of the first process with the given pid, or null when the list is null
        // or has no match.
        for (RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension by name; 0 is returned when the
        // resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 在宿主view旁添加角标
     *
     * @param context
     * @param view    宿主view
     */
    public static void addDagetView(Context context, View view, int gravity, float xOffset, float yOffset, String text) {
        int[] location = new int[2];
        Point point = new Point();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
        Point viewPoint = new Point(view.getWidth(), view.getHeight());
        WindowManager.LayoutParams mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;

        // The point is the host's top-left corner expressed as an offset from the screen centre.
        // The vertical half also counts MainActivity.systemBarHeight. For example, a 1080-wide
        // screen and a host at x 100 give x = -540 + 100 = -440.
        point.x = -mWindowManager.getDefaultDisplay().getWidth() / 2 + location[0];
        point.y = -(mWindowManager.getDefaultDisplay().getHeight() + MainActivity.systemBarHeight) / 2 + location[1];

        // Gravity is matched by exact value, so combinations not listed here (such as TOP, LEFT or
        // LEFT|TOP) keep the top-left corner. For example, RIGHT|CENTER_VERTICAL on a 200x100 host
        // moves the point by +200 in x and +50 in y.
        if ((Gravity.LEFT | Gravity.CENTER_VERTICAL) == gravity || Gravity.CENTER_VERTICAL == gravity) {
            point.y += viewPoint.y / 2;
        } else if ((Gravity.LEFT | Gravity.BOTTOM) == gravity || Gravity.BOTTOM == gravity) {
            point.y += viewPoint.y;
        } else if (Gravity.RIGHT == gravity || (Gravity.RIGHT | Gravity.TOP) == gravity) {
            point.x += viewPoint.x;
        } else if ((Gravity.RIGHT | Gravity.CENTER_VERTICAL) == gravity) {
            point.x += viewPoint.x;
            point.y += viewPoint.y / 2;
        } else if ((Gravity.RIGHT | Gravity.BOTTOM) == gravity) {
            point.x += viewPoint.x;
            point.y += viewPoint.y;
        } else if ((Gravity.TOP | Gravity.CENTER_HORIZONTAL) == gravity || Gravity.CENTER_HORIZONTAL == gravity) {
            point.x += viewPoint.x / 2;
        } else if ((Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL) == gravity) {
            point.x += viewPoint.x / 2;
            point.y += viewPoint.y;
        } else if (Gravity.CENTER == gravity) {
            point.x += viewPoint.x / 2;
            point.y += viewPoint.y / 2;
        }
        // Offsets are given in dp and converted to pixels with DensityUtil before they are added.
        if (xOffset != 0)
            point.x += DensityUtil.dip2px(context, xOffset);
        if (yOffset != 0)
            point.y += DensityUtil.dip2px(context, yOffset);

        mWindowLayoutParams.x = point.x;
        mWindowLayoutParams.y = point.y;
        mWindowLayoutParams.alpha = 1.0f;
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The badge window neither takes focus nor receives touches, so input keeps going to the
        // host window underneath.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // A non-empty text produces a TextView badge with white 14sp text. Otherwise a plain image
        // badge is added with the same background.
        if (!TextUtils.isEmpty(text)) {
            //有文字
            TextView badgeView = new TextView(context);
            badgeView.setBackgroundResource(R.drawable.voice_unread);
            badgeView.setText(text);
            badgeView.setTextSize(14);
            badgeView.setTextColor(Color.WHITE);
            mWindowManager.addView(badgeView, mWindowLayoutParams);
            bindBadgeToHost(view, mWindowManager, badgeView, mWindowLayoutParams);
        } else {
            //无文字
            ImageView badgeView = new ImageView(context);
            badgeView.setBackgroundResource(R.drawable.voice_unread);
            mWindowManager.addView(badgeView, mWindowLayoutParams);
            bindBadgeToHost(view, mWindowManager, badgeView, mWindowLayoutParams);
        }
    }

    /**
     * 角标窗口随宿主view的窗口移除或重新添加
     */
    private static void bindBadgeToHost(View host, final WindowManager wm, final View badge,
                                        final WindowManager.LayoutParams lp) {
        // The badge is a separate window, so it is removed when the host leaves its window and
        // added again when the host reattaches. The getParent checks keep it from being added
        // twice or removed when it is not attached.
        host.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (badge.getParent() == null) {
                    wm.addView(badge, lp);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (badge.getParent() != null) {
                    wm.removeViewImmediate(badge);
                }
            }
        });
    }

    /**
     * 底部弹出菜单
     *
     * @param activity    宿主界面
     * @param contentView pop显示的View
     * @param parent      pop显示的父容器View
     * @param pop
     * @return
     */
    public static PopupWindow showBottomPopup(final Activity activity,
                                              View contentView, View parent, PopupWindow pop) {
        if (activity == null || activity.isFinishing() || contentView == null
                || parent == null)
            return null;
        // The size passed here applies only when a new popup is created; a passed-in popup keeps
        // its own size and just gets the new content.
        if (pop == null) {
            pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
        }
        pop.setContentView(contentView);
        // A non-null background drawable is what lets outside touches dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.pop_animation_style);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The listener is set after showing, and on dismiss it returns the activity window to full
        // opacity.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }

    /**
     * 显示popupwiindow
     */
    public static PopupWindow showPoppup(final Activity activity, List<String> dataLists,
                                         View parent, PopupWindow pop, final OnItemClickListener onItemClickListener) {
        if (activity == null || activity.isFinishing() || parent == null)
            return null;
        View view = View.inflate(activity, R.layout.pop_item_kabao_menu, null);
        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
        // A new adapter over dataLists is built on every call, with one row per string.
        lv_choose.setAdapter(new ArrayAdapter(activity, R.layout.layout_textview2, dataLists));
        lv_choose.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The wrapper forwards clicks only when a listener was given, so a null listener
                // is allowed.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(parent,view,position,id);
                }
            }
        });
        if (pop == null) {
            pop = new PopupWindow(activity);
        }
        pop.setAnimationStyle(R.style.PopupAnimation2);
        // The width is fixed at 100dp and the height follows the list content; the popup drops
        // down directly under parent.
        pop.setWidth(DensityUtil.dip2px(activity, 100));
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.showAsDropDown(parent, 0, 0);
        return pop;
    }

    /**
     * 设置屏幕背景透明
     */
    public static void setBackgroundAlpha(Window window, float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();// 该类的作用就是描述Window窗口的各种属性，以便后面根据这些属性来修改窗口的显示效果
        lp.alpha = bgAlpha; // 背景透明度（1.0f 不透明～0.0f 全透明）
        // The exact comparison means only 1.0f clears the dim flag; any other value, even 0.99f,
        // keeps dimming on.
        if (bgAlpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 移除背景暗淡的FLAG
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 添加背景暗淡的FLAG
        }
        window.setAttributes(lp); // 为window添加如上所有的属性设置
    }

    /**
     * 指定宽高和位置
     */
    @SuppressLint("NewApi")
    public static PopupWindow showTopPopup(final Activity activity, View contentView,
                                           View parent, PopupWindow pop, int offX, int offY) {
        if (activity == null || activity.isFinishing() || contentView == null
                || parent == null)
            return null;
        if (pop == null) {
            // A newly created popup is 170dp wide and 120dp high.
            pop = new PopupWindow(contentView, DensityUtil.dip2px(activity, 170),
                    DensityUtil.dip2px(activity, 120), true);
        }
        pop.setContentView(contentView);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.pop_animation_style);
        pop.showAsDropDown(parent, offX, offY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }

    /**
     * 弹出popupwindow
     */
    public static PopupWindow showTopPopup(final Activity activity, View contentView,
                                           View parent, int offX, int offY, PopupWindow pop, int width, int heigth) {
        if (activity == null || activity.isFinishing() || contentView == null
                || parent == null)
            return null;
        if (pop == null) {
            // Here the width is converted from dp but the height is used as raw pixels.
            pop = new PopupWindow(contentView, DensityUtil.dip2px(activity, width),
                    heigth, true);
        }
        pop.setContentView(contentView);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.pop_animation_style);
        pop.showAsDropDown(parent, offX, offY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }

    /**
     * 指定宽高和位置
     */
    public static PopupWindow showTopPopup(final Activity activity, View contentView,
                                           View parent, PopupWindow pop, int offX, int offY, int high) {
        if (activity == null || activity.isFinishing() || contentView == null
                || parent == null)
            return null;
        if (pop == null) {
            // A newly created popup is 170dp wide, and the height is converted from dp.
            pop = new PopupWindow(contentView, DensityUtil.dip2px(activity, 170),
                    DensityUtil.dip2px(activity, high), true);
        }
        pop.setContentView(contentView);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.pop_animation_style);
        pop.showAsDropDown(parent, offX, offY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int offsetX, int offsetY)
            throws Exception {
        // Negative offsets or a null bitmap return null before any cropping.
        if (bitmap == null || offsetX < 0 || offsetY < 0) {
            return null;
        }
        // 裁切
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The crop is half the shorter side wide and that width divided by 1.1 high. For example,
        // a 1920x1080 bitmap gives width 540 and height 490.
        int width = w >= h ? h : w;
        width = width / 2;
        int height = (int) (width / 1.1);
        // Returns null when the crop would run past the right edge.
        if (offsetX + width > w) {
            return null;
        }

        Matrix m = new Matrix();
        m.setRotate(-90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);// 以图片中心逆时针旋转90度
        Bitmap newBitmap;
        // When offsetX is smaller than offsetY, the crop is also rotated 90 degrees
        // counterclockwise about the bitmap centre; otherwise it is a plain crop.
        if (offsetX < offsetY) {
            newBitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height, m, true);
        } else {
            newBitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);

        }
        return newBitmap;

    }

    public static Bitmap cropIdCardBitmap(Bitmap bitmap)
            throws Exception {
        if (bitmap == null) {
            return null;
        }
        // 裁切
        int width = (int) (bitmap.getWidth() * 0.45);
        int height = (int) (bitmap.getHeight() * 0.7);
        int startW = (int) (bitmap.getWidth() * 0.55);
        int startH = (int) (bitmap.getHeight() * 0.1);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, startW, startH, width, height);

        return newBitmap;

    }

    public static PopupWindow showCenterPopup(final Activity activity, int width, int heigth, View contentView,
                                              View parent, PopupWindow pop) {
        if (activity == null || contentView == null || parent == null)
            return null;
        if (pop == null) {
            pop = new PopupWindow(contentView, width, heigth,
                    true);
        }
        pop.setContentView(contentView);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.pop_animation_style);
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The window is dimmed to 0.6 alpha once the popup is shown, and the dismiss listener
        // restores it to 1.0.
        setBackgroundAlpha(activity.getWindow(), 0.6f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }

    /**
     * 初始化并设置好显示View
     *
     * @param context
     * @param xRecyclerView
     * @param isRefresh     是否马上刷新
     */
    public static void getXRecyclerView(Context context, XRecyclerView xRecyclerView, boolean isRefresh) {
        if (context == null || xRecyclerView == null)
            return;
        // Installs a vertical LinearLayoutManager, turns on pull-to-refresh and sets the two
        // progress styles. The refresh is triggered only when isRefresh is true.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        xRecyclerView.setLayoutManager(mLayoutManager);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.Pacman);
        if (isRefresh)
            xRecyclerView.refresh();
    }

    /**
     * 结束XRecyclerView加载动画
     *
     * @param xRecyclerView
     * @param isShowNo      是否显示‘没有更多了’
     */
    public static void setLoadComplate(XRecyclerView xRecyclerView, boolean isShowNo) {
        //下拉刷新完毕
        xRecyclerView.refreshComplete();
        //上拉加载完毕
        xRecyclerView.loadMoreComplete();
        // The no-more state is only ever set to true here and is never cleared by this method.
        if (isShowNo)
            xRecyclerView.setNoMore(true);
    }

    /**
     * 添加一个空数据的页面
     *
     * @param xRecyclerView
     * @param hintStr
     * @param hintImg
     */
    public static void setEmpty(Context context, XRecyclerView xRecyclerView, String hintStr, int hintImg) {
        if (context == null || xRecyclerView == null)
            return;
        View view = View.inflate(context, R.layout.layout_empty_page, null);
        TextView hintTv = (TextView) view.findViewById(R.id.layout_empty_hint_tv);
        ImageView hintIv = (ImageView) view.findViewById(R.id.layout_empty_img);
        // An empty hint text or a non-positive image id keeps whatever the empty-page layout
        // already defines.
        if (!TextUtils.isEmpty(hintStr))
            hintTv.setText(hintStr);
        if (hintImg > 0)
            hintIv.setImageResource(hintImg);
        xRecyclerView.setEmptyView(view);
    }

    /**
     * An inner, non-static Activity that resolves its layout and the title view id by name at
     * runtime through getIdentifier.
     */
    public class CustomActivity extends Activity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Resources r = getResources();
            String Name = getPackageName();
            setContentView(r.getIdentifier("custom_activity", "layout", Name));
            TextView header = (TextView) findViewById(r.getIdentifier("title",
                    "id", Name));
        }
    }
}
