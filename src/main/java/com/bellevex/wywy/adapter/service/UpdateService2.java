/*
 * Downloads an update package to UpdateUtils.targetAppPath and shows its progress in an ongoing
 * notification. onStartCommand reads update_url and file_size from the intent, builds the
 * notification, then starts the download. The download callbacks redraw the notification, and the
 * optional dialog views, and post DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. On
 * completion the handler turns the notification into an install link, stops the service and opens
 * the package installer; on failure it retitles the notification and stops.
 * UpdateUtils.isDownloading is true while bytes arrive and false once the transfer ends or is
 * cancelled.
 */
package com.bellevex.wywy.adapter.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.GetLauncherIconUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UpdateUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用更新下载服务
 *
 */
public class UpdateService2 extends Service {

    /**
     * Fetched again in createNotification, so it is set before the first notify even if that
     * method is called on its own.
     */
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Set in onSuccess before DOWNLOAD_COMPLETE is posted, so the handler always sees the finished
     * file.
     */
    private File result;
    /**
     * Expected size in bytes from the file_size extra, 0 when absent; onLoading uses it only when
     * the server reports no total.
     */
    private int file_size;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOAD_COMPLETE = 0;
    /**
     * Kept as a field so each progress tick can change its text and bar in place and then notify
     * again.
     */
    private RemoteViews contentView;
    private Context context;
    /**
     * Together with tv_total and pb_download, these stay null until showDialog inflates its
     * layout, and onLoading skips the dialog update while any of them is null.
     */
    private TextView tv_current;
    private TextView tv_total;
    private ProgressBar pb_download;
    private String update_url;
    private UpdateService2.OnClickReceiver onClickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Stored so that createNotification and showDialog can use the service itself as their
        // context.
        context = this;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The download URL comes only from the intent extras, so a start without an intent has
        // nothing to fetch and stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            update_url = intent.getStringExtra("update_url");
            file_size = intent.getIntExtra("file_size", 0);
            //创建下载通知
            updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            this.createNotification();
            startDownLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above is only printed, so the service can stay started with no download
        // running; the return value is the default from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知
     */
    public void createNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(false);//点击后不取消
        builder.setTicker(getString(R.string.app_name) + getString(R.string.is_downing));//通知首次出现在通知栏，带上升动画效果的
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), GetLauncherIconUtils.getNotifiLargeIconId()));
        builder.setSmallIcon(GetLauncherIconUtils.getNotifiSmallIconId());
        updateNotification = builder.build();
        // Plain assignment replaces any flags the builder set with FLAG_ONGOING_EVENT alone, so
        // the entry cannot be swiped away during the download.
        updateNotification.flags = Notification.FLAG_ONGOING_EVENT;//ongoing，持续，不能擦除的。
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.app_name) + getString(R.string.is_downing));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setTextViewText(R.id.tv_current, "0M");
        contentView.setTextViewText(R.id.tv_total, "0M");
        // The bar's maximum is 100, so onLoading feeds it a whole-number percentage rather than
        // byte counts.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        //点击通知跳转到MainActivity
        updateIntent = new Intent(this, MainActivity.class);
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        updateNotification.contentView = contentView;
        // A tap on the view with id rl opens MainActivity; the notification's contentIntent is
        // only set later, by the handler.
        updateNotification.contentView.setOnClickPendingIntent(R.id.rl, updatePendingIntent);
        // The layout id is also used as the notification id, so every later notify with it updates
        // this same entry instead of adding a new one.
        updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //发出通知
        updateNotificationManager.notify(R.layout.notification_item, updateNotification);
    }


    /**
     * Callbacks post here instead of editing the notification directly. DOWNLOAD_COMPLETE also
     * starts the installer and stops the service.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // OR-ing in FLAG_AUTO_CANCEL keeps the ongoing flag and adds dismissal when the
                // user taps the entry.
                case DOWNLOAD_COMPLETE://点击安装PendingIntent
                    //更改标志位
                    updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;

                    //安装应用
                    Uri uri = Uri.fromFile(result);
                    // Opens the downloaded file through a file URI with the Android package MIME
                    // type, which routes it to the system installer.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    //使用Context的startActivity方法需要开启一个新的task
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Replaces the MainActivity PendingIntent, so tapping the notification now
                    // opens the installer.
                    updatePendingIntent = PendingIntent.getActivity(UpdateService2.this, 0, installIntent, 0);
                    updateNotification.defaults = Notification.DEFAULT_ALL;//设置使用默认的声音, 震动,呼吸灯等效果
                    // The same contentView object is edited in place, so the new title appears
                    // with the next notify.
                    updateNotification.contentIntent = updatePendingIntent; contentView.setTextViewText(R.id.notificationTitle, "下载完成,点击安装。");
                    updateNotificationManager.notify(R.layout.notification_item, updateNotification);
                    //停止服务
                    stopSelf();
                    //直接安装
                    startActivity(installIntent);
                    break;
                // There is no break here, so after the failure notification is shown, control
                // falls into default and the service stops.
                case DOWNLOAD_FAIL:
                    updateNotification.contentIntent = updatePendingIntent; contentView.setTextViewText(R.id.notificationTitle, "下载失败。");
                    updateNotificationManager.notify(R.layout.notification_item, updateNotification);
                default:
                    //停止服务
                    stopSelf();
            }
        }
    };
    Message message = updateHandler.obtainMessage();

    /**
     * 广播接收者
     *
     */
    private class OnClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.myI("收到广播了");
            // Only the action showDialog opens the progress dialog; any other action is ignored.
            if (intent.getAction().equals("showDialog")) {
                showDialog();
            }
        }

    }

    @Override
    public void onDestroy() {
        //取消广播注册
        if (onClickReceiver != null)
            unregisterReceiver(onClickReceiver);
        super.onDestroy();
    }

    /**
     * Downloads only when external storage is mounted; otherwise it shows a toast and starts
     * nothing.
     */
    protected void downloadApk() {
        // 判断SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startDownLoad();
        } else {
            ToastUtils.showToast("外置储存无效!");
        }
    }


    private HttpHandler<File> download;

    /**
     * 开始下载
     */
    private void startDownLoad() {
        // The returned handle is kept so the dialog's cancel button can stop the transfer.
        download = new HttpUtils().download(
                update_url
                , UpdateUtils.targetAppPath,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<File> responseInfo) {
                        try {
                            //下载成功
                            UpdateUtils.isDownloading = false;
                            // Stored before the message is sent, because the handler reads this
                            // field when it builds the install intent.
                            result = responseInfo.result;
                            //下载完成点击安装
                            Message message = updateHandler.obtainMessage();
                            message.what = UpdateService2.DOWNLOAD_COMPLETE;
                            updateHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        try {
                            // Failure clears the flag and posts DOWNLOAD_FAIL; the handler then
                            // retitles the notification and stops the service.
                            LogUtils.myI("应用下载失败---------->" + error.getExceptionCode() + "===" + msg);
                            //下载失败
                            UpdateUtils.isDownloading = false;
                            Message message = updateHandler.obtainMessage();
                            message.what = UpdateService2.DOWNLOAD_FAIL;
                            updateHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Set on every progress tick, not once at the start, so the flag stays
                        // true while bytes keep arriving.
                        UpdateUtils.isDownloading = true;
                        //计算百分比
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                        // Bytes become megabytes with two decimals; for example, 1572864 bytes
                        // gives 1.50.
                        String storage_current = df.format((double) current / 1024 / 1024);//返回的是"M"单位
                        // When the server gives no length, the file_size extra is used instead;
                        // for example, total -1 with file_size 5242880 becomes 5242880, shown as
                        // 5.00M.
                        if(total <=0 && file_size>0){
                            total = file_size;
                        }
                        String storage_total = df.format((double) total / 1024 / 1024);//返回的是"M"单位
                        String stringProgress = storage_current + "M" + "(" + storage_total + "M" + ")";

                        df = new DecimalFormat("0");//不足的补0
                        // Rounds to a whole percent: 1572864 of 5242880 gives 30. A total of zero
                        // or less gives 0 instead of dividing by zero.
                        String strTotal = df.format(total > 0 ? (double) current / total * 100 : 0);
                        // Parsed back to an integer because setProgressBar and the percent text
                        // both need a number.
                        Integer percent = Integer.valueOf(strTotal);
                        LogUtils.myI(false,total + "===" + current);

                        contentView.setTextViewText(R.id.tv_current, storage_current + "M");
                        contentView.setTextViewText(R.id.tv_total, storage_total + "M");
                        contentView.setTextViewText(R.id.notificationPercent, percent + "%");
                        contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);

                        // Assigned again and re-notified on every tick, because a RemoteViews
                        // change reaches the status bar only through notify.
                        updateNotification.contentView = contentView;
                        updateNotificationManager.notify(R.layout.notification_item, updateNotification);

                        try {
                            //更新对话框中的进度
                            if (pb_download != null && tv_current != null && tv_total != null) {
                                // The dialog bar uses raw byte counts as its maximum and progress,
                                // while the notification bar uses the percentage.
                                pb_download.setMax((int) total);
                                pb_download.setProgress((int) current);
                                tv_current.setText(stringProgress);
                                // tv_total shows the percentage, and tv_current shows the current
                                // and total sizes together.
                                tv_total.setText(percent + "%");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds a non-cancelable dialog over the progress layout and stores its views in fields, so
     * later onLoading calls update it as the download goes on.
     */
    public void showDialog() {
        //自定义progressBar
        View view = View.inflate(getApplicationContext(), R.layout.progressbar, null);
        tv_current = (TextView) view.findViewById(R.id.tv_current);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        //获取进度条对象
        pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
        //设置进度为0
        pb_download.setProgress(0);
        //初始化对话框
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        //添加布局到对话框中
        adb.setView(view);
        //设置对话框不可取消
        adb.setCancelable(false);
        //设置取消按钮
        adb.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            if (download != null) {
                                // Cancelling the transfer also clears UpdateUtils.isDownloading
                                // here, because after a cancel onSuccess and onFailure may not run
                                // to clear it.
                                download.cancel();
                                UpdateUtils.isDownloading = false;
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Only closes the dialog; the download and its notification carry on in the background.
        adb.setPositiveButton("后台下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            //取消对话框
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        //创建对话框
        AlertDialog mDialog = adb.create();
        // A dialog built from a service has no activity window to attach to, so its window is
        // given the system alert type before it is shown.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.show();
    }

}
