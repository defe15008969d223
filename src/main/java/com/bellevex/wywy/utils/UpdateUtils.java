/*
 * Checks a server for a newer app build and a downloadable skin, then offers, downloads and
 * installs the update. checkUp sends the query on a worker thread and hands the reply to updateApp
 * and updateSkin. updateApp fills the instance fields that later form the APK file name, then on
 * the main thread either shows an offer dialog or goes straight to downloadApk. The download path
 * opens a progress dialog whose views the download callbacks update, and completion reaches the
 * finish dialog through updateHandler. Several dialog buttons cast the context to Activity and
 * finish it, so the context must be an Activity.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.service.UpdateService2;
import com.bellevex.wywy.base.domain.UpdateInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.sdk.skin.SkinConfig;
import com.bellevex.wywy.sdk.skin.SkinPackageManager;
import com.bellevex.wywy.ui.activity.MainActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class UpdateUtils {
	/**
	 * Handle of the running download, set only by startDownLoad; the exit buttons cancel it so the
	 * transfer stops before the Activity finishes.
	 */
	private HttpHandler<File>	download;
	private String			update_url			= "";
	private String			update_desc			= "";
	/**
	 * Expected APK size in bytes from the server. An existing file is reused only when its length
	 * equals this, and onLoading falls back to it when the server reports no total.
	 */
	private int			file_size			= 0;
	private String			app_version			= "";
	private String			copyright_id		= "";
	private String			update_time		= "";
	private TextView tv_current, tv_total;
	private ProgressBar pb_download;
	private static final int 	DOWNLOAD_COMPLETE		= 0;
	/**
	 * A single Message obtained at construction and reused by onSuccess. Field initializers run
	 * before the constructor body, so updateHandler already exists when obtainMessage is called.
	 */
	Message message;
	private AlertDialog.Builder	alertDialog;
	private Context context;
	/**
	 * Static, so it is shared across instances; it is true while onLoading reports progress and is
	 * cleared on success, failure, cancel or reuse of an existing file.
	 */
	public static boolean isDownloading=false;


	public UpdateUtils(Context context) {
		this.context = context;
		message = updateHandler.obtainMessage();
	}

	public UpdateUtils(Context context,
			String update_url, String update_desc, String app_version, String update_time) {
		this.context = context;
		this.update_url = update_url;
		this.update_desc = update_desc;
		this.app_version = app_version;
		this.update_time = update_time;
		message = updateHandler.obtainMessage();
	}


	/**
	 * 检查更新
	 */
	public void checkUp(){
		// The network request runs off the main thread; only updateApp's dialog work is posted
		// back to the main thread.
		new Thread() {
			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "check_update");
				PackageManager packageManager = context.getApplicationContext().getPackageManager();
				// If the package lookup fails, the app_name parameter is left out and the request
				// still goes ahead.
				try {
					MyHttpUtils.addParams(params, "app_name", (String)(packageManager.getApplicationLabel(packageManager
							.getApplicationInfo(context.getPackageName(), 0))) );
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				MyHttpUtils.addParams(params, "app_version", GetPhoneInfo.getVersion(context, false)+"");
				MyHttpUtils.addParams(params, "client_os_type", "1");
				MyHttpUtils.addParams(params, "push_channel", BaseApplication.getCid());
				MyHttpUtils.addParams(params, "copyRightId", BaseApplication.getPid());

				UpdateInfo updateInfo = (UpdateInfo) MyHttpUtils
						.getJsonBean(context, params, Urls.API, Urls.APPUPDATE, Urls.CHECK_UPDATE, UpdateInfo.class, false, false, true, true);
				if (updateInfo != null) {
					// A result_flag of "0" with update data means success. updateApp runs before
					// updateSkin, and any exception from either, such as a date parse failure,
					// clears the skin resource path.
					if ("0".equals(updateInfo.Response.result_flag) && updateInfo.Response.app_update_info != null) {
						final UpdateInfo.AppUpdateInfo appUpdateInfo = updateInfo.Response.app_update_info;
						try {
							updateApp(appUpdateInfo);
							updateSkin(appUpdateInfo);
						} catch (Exception e) {
							SkinConfig.getInstance().setSkinResourcePath("");
							e.printStackTrace();
						}
					}else{
						// A non-success reply clears the skin path and shows the server's message;
						// appending "" turns a null message into the text null.
						SkinConfig.getInstance().setSkinResourcePath("");
						ToastUtils.showToast(context, updateInfo.Response.message+"");
					}
				}else{
					SkinConfig.getInstance().setSkinResourcePath("");
					ToastUtils.showToast(context, "检查更新失败");
				}
			}

		}.start();

	}


	public void updateSkin(final UpdateInfo.AppUpdateInfo appUpdateInfo) throws Exception {

		// A missing or "0" resource_seq means no skin, so the stored skin path is cleared.
		if(!TextUtils.isEmpty(appUpdateInfo.resource_seq) && !"0".equals(appUpdateInfo.resource_seq)) {
			if(!TextUtils.isEmpty(appUpdateInfo.resource_url) && !TextUtils.isEmpty(appUpdateInfo.show_time)) {
				// Both times must match yyyy-MM-dd HH:mm:ss; a ParseException leaves this method
				// and is caught in checkUp.
				Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appUpdateInfo.show_time);
				Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appUpdateInfo.end_time);
				SkinConfig.getInstance().setSkinShowTime(start.getTime(),end.getTime());
				SkinPackageManager.downLoaderSkinRes(appUpdateInfo.resource_url, appUpdateInfo.resource_seq, null, null);
			}else{
				// With a sequence but no URL or start time, the show window is reset to zero and
				// this method leaves the skin path as it is.
				SkinConfig.getInstance().setSkinShowTime(0,0);
			}
		}else{
			SkinConfig.getInstance().setSkinResourcePath("");
		}

	}

	private void updateApp(final UpdateInfo.AppUpdateInfo appUpdateInfo) {
		if("1".equals(appUpdateInfo.is_have_new)) {
			{
				update_desc = appUpdateInfo.app_drpt;
				update_url = appUpdateInfo.app_url;
				file_size = appUpdateInfo.file_size;
				if (!TextUtils.isEmpty(appUpdateInfo.app_version)) {
					app_version = "_" + appUpdateInfo.app_version;
				}
				if (!TextUtils.isEmpty(appUpdateInfo.copyright_id)) {
					copyright_id = "_" + appUpdateInfo.copyright_id;
				}
				if (!TextUtils.isEmpty(appUpdateInfo.update_time)) {
					update_time = "_" + DateUtils.getMyDateParse(appUpdateInfo.update_time);
				}

				// Dialogs and downloadApk need the main thread, because checkUp calls this method
				// from its worker thread.
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						// A force_update of "0" offers the update, "1" starts downloadApk without
						// asking, and any other value does nothing.
						if (android.text.TextUtils.equals(appUpdateInfo.force_update, "0")) {
							showUpdateDialog(appUpdateInfo);
						} else if (android.text.TextUtils.equals(appUpdateInfo.force_update, "1")) {
							downloadApk();//强制更新
						}
					}
				});
			}
		}else{
			// No toast is shown when the context is MainActivity.
			if (!(context instanceof MainActivity)) {
				ToastUtils.showToast(context, "已是最新版本");
			}
		}
	}
	
	
	/**
	 * Created with the looper of the thread that builds this object, so constructing UpdateUtils
	 * on the main thread lets the finish dialog open there.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				showDoloadFinishDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * This path never calls startDownLoad. A matching file only raises a notification, and
	 * anything else goes to UpdateService2 with the URL and size.
	 */
	protected void showUpdateDialog(final UpdateInfo.AppUpdateInfo appUpdateInfo) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(false);
		adb.setMessage(update_desc);
		adb.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		adb.setPositiveButton("确定",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (update_url != null) {

							// Uses the same naming rule as startDownLoad, so both paths look for
							// the same file under /wywy/app/ on external storage.
							String fileName = context.getString(R.string.app_name) + app_version + copyright_id + update_time + ".apk";

							targetAppPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/wywy/app/"
									+ fileName;
							File file = new File(targetAppPath);
							//判断是否下载过文件
							if(file.exists()&&file.getName().equals(fileName)&&(file.length()==file_size)){
								// Tapping the notification opens the package installer on the
								// existing file. The notification id is a layout resource id, so a
								// later notify with that id replaces this one.
								Notification mNotification = new Notification(GetLauncherIconUtils.getNotifiLargeIconId(),
										context.getString(R.string.app_name)
												+ context.getString(R.string.is_downing),
										System.currentTimeMillis());
								mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
								Uri uri = Uri.fromFile(file);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri,
										"application/vnd.android.package-archive");
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, 0, intent, 0);
								mNotification.defaults = Notification.DEFAULT_ALL;
								mNotification.setLatestEventInfo(context,
										context.getString(R.string.app_name),
										"下载完成,点击安装。", contentIntent);
								NotificationManager mNotificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								mNotificationManager
										.notify(R.layout.notification_item,
												mNotification);
							}else {
								// 通过Service下载新版本
								context.startService(new Intent(context,
										UpdateService2.class)
										.putExtra(
												"update_url",
												update_url)
										.putExtra(
												"file_size",
												file_size));
							}
						}

					}
				});
		adb.setNegativeButton("取消",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.show();
	}

	/**
	 * Opens MainActivity and finishes the current screen; if the context is not an Activity, the
	 * cast throws ClassCastException.
	 */
	protected void goHome() {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity)context).finish();
		
	}

	public void downloadApk() {
		// Without mounted external storage there is nowhere to save the APK, so nothing starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("外置储存无效!");
			return;
		}
		// On Wi-Fi the download starts at once; on other networks the user must confirm first.
		if (NetworkUtils.isWifi(context)) {
			startDownLoad();
		} else {
			showIsUpdate();
		}
	}

	private void showIsUpdate() {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(false);
		adb.setMessage("现在是非WIFI状态，是否要升级？");
		adb.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		adb.setPositiveButton("确定",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownLoad();
					}
				});
		// Declining on mobile data finishes the Activity as well as closing the dialog.
		adb.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (download != null) {
					download.cancel();
					isDownloading=false;
				}
				((Activity) context).finish();
				dialog.dismiss();
			}

		});
		adb.show();
	}

	/**
	 * The APK to install, set either to a reused file or to the download result.
	 */
	private File result;
	/**
	 * Static and overwritten on each attempt, so it holds the path of the latest try.
	 */
	public static String	targetAppPath;

	/**
	 * 开始下载，显示对话框 xUtils
	 */
	private void startDownLoad() {

		String	fileName	= context.getString(R.string.app_name) + app_version + copyright_id + update_time + ".apk";

		targetAppPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/wywy/app/" + fileName;

		// A file with the expected name and byte length is treated as complete and goes straight
		// to the install dialog without downloading again.
		File file = new File(targetAppPath);
		//判断是否下载过文件
		if(file.exists()&&file.getName().equals(fileName)&&(file.length()==file_size)){
			isDownloading=false;
			result=file;
			showDoloadFinishDialog();
		}else {
			// The progress dialog must exist before the download starts, because the callbacks
			// write into its views.
			showDialog();

			download = new HttpUtils()
					.download(update_url, targetAppPath, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							try {
								isDownloading=false;
								result = responseInfo.result;
								// The reused Message carries DOWNLOAD_COMPLETE to updateHandler,
								// which opens the finish dialog on the handler's thread.
								message.what = DOWNLOAD_COMPLETE;
								updateHandler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							try {
								LogUtils.myI("应用下载失败---------->" +error.getExceptionCode()+"==="+ msg);
								isDownloading=false;
								tv_current.setText("应用下载失败");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							isDownloading=true;
							String current_string = new DecimalFormat("0.00").format((double) current / 1024 / 1024);
							// When the server gives no length, the expected size from the update
							// info is used. If that is also zero, percent stays 0.
							if(total<=0){
								if(file_size>0){
									total=file_size;
								}
							}
							String total_string = new DecimalFormat("0.00").format((double) total / 1024 / 1024);
							String result = current_string + "M(" + total_string
									+ ("M)");
							// For example, current 5242880 and total 10485760 show 5.00M(10.00M)
							// and 50%.
							int percent = Integer.valueOf(new DecimalFormat("0").format(total > 0 ? (double)current / total * 100 : 0));
							LogUtils.myI(false, total + "===" + current);
							// Byte counts are cast to int for the progress bar; the values fit
							// only while the sizes stay below about 2 GB.
							pb_download.setMax((int) total);
							pb_download.setProgress((int) current);
							tv_current.setText(result);
							tv_total.setText(percent + "%");
						}
					});
		}
	}

	/**
	 * Inflates the progress layout and stores its three views in fields for the download
	 * callbacks. Its only button cancels any download and finishes the Activity.
	 */
	public void showDialog() {
		// 创建一个进度条对话框
		View view = View.inflate(context, R.layout.progressbar, null);

		tv_current = (TextView) view.findViewById(R.id.tv_current);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		pb_download = (ProgressBar) view.findViewById(R.id.pb_download);

		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(view);
		alertDialog.setCancelable(false);
		alertDialog.setNegativeButton("退出程序",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (download != null) {
								download.cancel();
								isDownloading=false;
							}
							((Activity) context).finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.show();
	}
	
	private void showDoloadFinishDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(false);
		adb.setMessage("安装包下载完成，点击安装");
		adb.setPositiveButton("确定",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 或者得到的本地已经下载好了的文件
						Uri uri = Uri.fromFile(result);
						// result must be set before this button is pressed. NEW_TASK lets the
						// installer start even when the context is not an Activity.
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.addCategory(Intent.CATEGORY_DEFAULT);
						it.setDataAndType(uri,
								"application/vnd.android.package-archive");
						context.startActivity(it);
					}
				});
		// This button cancels a download if one exists and finishes the Activity without
		// installing.
		adb.setNegativeButton("退出程序", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (download != null) {
					download.cancel();
					isDownloading=false;
				}
				((Activity) context).finish();
			}
		});
		adb.show();

	}

}
