/*
 * Sets up app-wide services once when the process starts and then serves them through static
 * getters. onCreate stores the instance, context, main-thread handler and thread ids first,
 * installs the crash handler, then the image loader, map, location and speech services, so later
 * code can call getContext and use the loader without setup. Server addresses and ids are read
 * lazily from the properties file and cached in static fields. Crash logs written by the handler
 * wait in the crash folder until sendCrashReportsToServer posts and deletes them.
 */
package com.bellevex.wywy.base.myBase;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.bellevex.tzhdd.BuildConfig;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.utils.ActivityInstanceRef;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.GetPhoneInfo;
import com.bellevex.wywy.utils.IPUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyMd5FileNameGenerator;
import com.bellevex.wywy.utils.PropDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: settings from assets/wywy.properties (through PropDao), the request thread
 * pool, the main-thread handler, Universal Image Loader and its display options, the device
 * values sent with every request, and the crash log.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * Application context rather than an activity, so holding it statically keeps no screen alive.
     */
    private static Context context;
    /**
     * Created in onCreate on the main thread, so it posts work to the main thread's message loop.
     */
    private static Handler handler;
    private static Thread mainThread;
    private static int mainThreadId;
    /**
     * Cached pool: idle threads are reused and new ones are made for any number of waiting tasks,
     * with no upper bound.
     */
    private static final ExecutorService requestPool = Executors.newCachedThreadPool();
    private static RequestQueue httpQueues;
    /**
     * Each is null until its getter first reads the properties file.
     */
    private static String baseUrl, mqttUrl, pid, cid;
    /**
     * Guards against installing the crash handler twice, which would chain it to itself and write
     * each crash twice.
     */
    private static boolean crashHandlerSet;

    /** 头像 */
    public DisplayImageOptions optionsHeader;
    /** 普通图片 */
    public DisplayImageOptions options;
    /** 店铺 logo */
    public DisplayImageOptions optionsStorer;
    /** 本地待上传图片: never cached, the same file name is rewritten */
    public DisplayImageOptions addOptions;

    private PhoneInfo phoneInfo;

    /**
     * Order matters: the static fields are set before anything calls getContext, the crash handler
     * goes in before the SDK setups so uncaught failures there are logged, and the map SDK is
     * initialised before location starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        handler = new Handler();
        mainThread = Thread.currentThread();
        mainThreadId = Process.myTid();
        registerActivityLifecycleCallbacks(new ActivityInstanceRef());
        setCrashHandler();
        initImageLoader();
        SDKInitializer.initialize(context);
        new BDGetLocation(context).startLocation();
        com.iflytek.cloud.SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    /** 网络请求等耗时任务放到线程池 */
    public static void addRequest(Runnable runnable) {
        // Returns at once; the runnable runs on a pool thread, so it must not touch views and
        // should post back through getHandler.
        requestPool.execute(runnable);
    }

    public static synchronized RequestQueue getHttpQueues() {
        // Made on first use from the application context; synchronized so two threads never create
        // two queues.
        if (httpQueues == null) httpQueues = Volley.newRequestQueue(context);
        return httpQueues;
    }

    /** server root, ending in "/"; the TEST_ keys in a debug build, the _FOR_N key from Android 7.0 */
    public static String getBaseUrl() {
        if (baseUrl == null) {
            // Example: a debug build on Android 7.0 reads TEST_API_URL_FOR_N; a release build on
            // Android 6 reads API_URL.
            String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "API_URL_FOR_N" : "API_URL";
            String url = PropDao.getConfigPropertiesStrByKey(BuildConfig.IS_DEBUG ? "TEST_" + key : key);
            // The slash is added only when missing, so a value ending in api gives api/ and one
            // already ending in a slash is kept.
            baseUrl = url.endsWith("/") ? url : url + "/";
        }
        return baseUrl;
    }

    /** MQTT broker host */
    public static String getMqttUrl() {
        if (mqttUrl == null) {
            mqttUrl = PropDao.getConfigPropertiesStrByKey(BuildConfig.IS_DEBUG ? "TEST_MQTT_BROKER_ONLINE" : "MQTT_BROKER_ONLINE");
        }
        return mqttUrl;
    }

    public static int getMqttPoint() {
        // Read from the properties on each call, not cached like the other values.
        return PropDao.getConfigPropertiesIntByKey("MQTT_PORT");
    }

    /** 版权 (product) id */
    public static String getPid() {
        if (pid == null) pid = PropDao.getConfigPropertiesStrByKey("PID");
        return pid;
    }

    /** 渠道 (channel) id */
    public static String getCid() {
        if (cid == null) cid = PropDao.getConfigPropertiesStrByKey("CID");
        return cid;
    }

    /** The shared loader; with checkInit it is set up again first if it is not (e.g. after destroy()). */
    public ImageLoader getImageLoader(boolean checkInit) {
        // Without checkInit the loader is returned as it is and may be uninitialised.
        if (checkInit && !ImageLoader.getInstance().isInited()) initImageLoader();
        return ImageLoader.getInstance();
    }

    /**
     * The device values sent with every request. One object for the app's life, so the location
     * written into it is seen everywhere.
     */
    public synchronized PhoneInfo getPhoneInfo() {
        if (phoneInfo == null) {
            // ANDROID_ID first; when it is empty, an id saved in the cache is reused, else a new
            // random one is stored so the device keeps the same id across launches.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CacheUtils.getConstantsCache(this, "device_uuid");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    CacheUtils.saveConstantsCache(this, "device_uuid", deviceId);
                }
            }
            String version = GetPhoneInfo.getVersion(this, false);
            // Longitude and latitude come from the cache only at this first call; the cache is not
            // read for them again.
            phoneInfo = new PhoneInfo("user", version, Build.MODEL, Build.VERSION.RELEASE, "Android",
                    deviceId, CacheUtils.getConstantsCache(this, "longitude"),
                    CacheUtils.getConstantsCache(this, "latitude"), null, null, deviceId, null, getPid());
            phoneInfo.setDeviceIp(new IPUtils().getIP(this));
        }
        return phoneInfo;
    }

    private void initImageLoader() {
        // Thread priority 3, below normal, so decoding yields to the interface; only one size of
        // each image stays in memory; newest requests load first, so rows just scrolled into view
        // appear before older ones.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                // MyMd5FileNameGenerator names end in ".jpg", which the size-limited (LRU) disk cache
                // refuses as keys, so the cache is the unlimited one that takes the names as they are
                .diskCacheFileNameGenerator(new MyMd5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Must run before any displayImage call; the option sets below are rebuilt each time this
        // runs.
        ImageLoader.getInstance().init(config);
        optionsHeader = displayOptions(R.drawable.touxiang, true);
        options = displayOptions(R.drawable.defaultimg, true);
        optionsStorer = displayOptions(R.drawable.user, true);
        addOptions = displayOptions(R.drawable.roominfo_add_btn_normal, false);
    }

    private static DisplayImageOptions displayOptions(int placeholder, boolean cache) {
        // One placeholder serves while loading, for an empty address and on failure; RGB_565 uses
        // 2 bytes per pixel instead of 4, and EXIF orientation is applied.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static File getCrashDir() {
        // Inside app-private storage, so no storage permission is needed.
        return new File(context.getFilesDir(), "crash");
    }

    /** writes the stack trace of any uncaught exception to a file, then lets the old handler run */
    private static synchronized void setCrashHandler() {
        if (crashHandlerSet) return;
        crashHandlerSet = true;
        // The handler found here is kept so the normal crash behaviour still follows the log
        // writing.
        final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    File dir = getCrashDir();
                    dir.mkdirs();
                    // One file per crash, named by its time in milliseconds, so separate crashes
                    // get separate files unless they fall in the same millisecond.
                    PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")));
                    pw.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                            + " app " + GetPhoneInfo.getVersion(context, false) + " thread " + t.getName());
                    e.printStackTrace(pw);
                    pw.close();
                } catch (Exception ignored) {
                }
                // Runs even when writing failed, since write errors are swallowed above.
                if (old != null) old.uncaughtException(t, e);
            }
        });
    }

    /**
     * Sends every saved crash log as a problem report (Action issue, cmd issue_commit, the log as
     * "issue") on a worker thread; a log is deleted once the server answered result_code "0".
     */
    public void sendCrashReportsToServer(final Context ctx) {
        // listFiles gives null when the folder does not exist yet, that is before any crash was
        // logged.
        final File[] logs = getCrashDir().listFiles();
        if (logs == null || logs.length == 0) return;
        // The file list is taken before the task starts, so logs written meanwhile wait for the
        // next call.
        addRequest(new Runnable() {
            @Override
            public void run() {
                for (File log : logs) {
                    // Each log has its own try, so one failed send does not stop the others.
                    try {
                        List<NameValuePair> values = new ArrayList<>();
                        MyHttpUtils.addParams(values, "cmd", "issue_commit");
                        MyHttpUtils.addParams(values, "issue", readText(log));
                        MyHttpUtils.addParams(values, "contact", CacheUtils.getUserName(ctx));
                        String reply = MyHttpUtils.getJsonString(ctx, values, "api/", "issue", "", false, false, false, false);
                        // A log that failed to send or got another code stays on disk and is tried
                        // again at the next call.
                        if ("0".equals(MyHttpUtils.getStringByStr(reply, "result_code"))) {
                            log.delete();
                        }
                    } catch (Exception e) {
                        LogUtils.e("crash report not sent: " + e);
                    }
                }
            }
        });
    }

    private static String readText(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        in.close();
        // The whole file is gathered in 4 KB chunks and decoded as UTF-8 only at the end, so a
        // character split across chunks still decodes correctly.
        return bos.toString("UTF-8");
    }
}
