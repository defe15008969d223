/*
 * Shows remote images in ImageView objects through three tiers: an in-memory LruCache keyed by
 * URL, files in an app cache directory named from the URL, and an HTTP download on a thread pool.
 * display checks memory, then disk, and only when both miss does it queue a LoadBitmapRunnable.
 * The runnable stores the decoded image on disk and in memory, then posts to the UI thread of the
 * context, which must be a MainActivity. The ImageView's tag must hold an int position, checked
 * again after the download so a recycled list row does not get another row's image.
 */
package com.bellevex.wywy.utils.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.MD5Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来加载图片
 */

public class MyBitmapUtils {


    /**
     * Keyed by image URL; the limit is counted in bytes through sizeOf, so entries are evicted
     * once their total passes it.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private File cacheDir;
    /**
     * Five threads, so any further downloads wait in the pool's queue.
     */
    private ExecutorService threadPool;
    private Context context;

    public MyBitmapUtils(Context context) {

        this.context = context;

        //内存缓存使用强引用的LruCache，最近最少使用的图片会先被回收。
        //缓存大小取本程序最大可用内存的8分之一。
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // For example, a 64 MB heap limit gives an 8 MB cache, and a bitmap with 400-byte rows and
        // 100 rows counts as 40,000 bytes of it.
        bitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                //当前对象需要占用的空间
                return value.getRowBytes() * value.getHeight();
            }
        };

        //这个是ImageLoader中自带的文件存储路径的获取方式
        cacheDir = StorageUtils.getOwnCacheDirectory(context, "bitmap_cache");
        // Created here because the download path writes files straight into this directory.
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }


        //创建线程池，图片的下载另起线程来执行
        threadPool = Executors.newFixedThreadPool(5);
    }


    /*
     * 显示图片
     * 先从内存缓存中获取，其次从本地文件中获取，都没有就从网络端下载
     * 每下载一个图片，就放到内存中一份，存储在本地一份
     */
    public void display(ImageView image,String imageurl){
        //首先从内存缓存中获取，图片网址作为键，对应的bitmap作为值
        Bitmap bitmap = bitmapCache.get(imageurl);
        if(bitmap != null){
            image.setImageBitmap(bitmap);
        }else{//内存中找不到，到文件存取中去寻找
            //对图片网址进行MD5加密，作为文件的名称
            String fileName = MD5Encoder.encode(imageurl);
            //用来判断该图片是不是在文件中存在
            File cacheFile = new File(cacheDir, fileName);
            //文件中存在要找的图片，并且图片的大小不为零
            if(cacheFile.exists() && cacheFile.length() > 0){
                // Returns null for an unreadable or corrupt file.
                Bitmap fileBitmap = BitmapFactory.decodeFile(cacheDir.getAbsolutePath() + "/" + fileName);
                if (fileBitmap != null) {
                    bitmapCache.put(imageurl, fileBitmap);
                } else {
                    // Removing the bad file lets the next display call miss on disk and download
                    // again.
                    cacheFile.delete();
                }
                // When decoding failed this sets null, clearing the view.
                image.setImageBitmap(fileBitmap);
            }else{//文件中也没有数据
                try {
                    //读取ImageView的tag作为位置，为了避免listview错位的问题
                    final int position = (int) image.getTag();
                    //去网络端获取数据，网络的耗时操作，必须放在子线程中
                    threadPool.execute(new LoadBitmapRunnable(image, imageurl,position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //在子线程中从网络端获取图片
    private class LoadBitmapRunnable implements Runnable{

        //在run方法中需要用到的属性，通过构造方法传值
        private ImageView image;
        private String imageurl;
        private int position;

        public LoadBitmapRunnable(ImageView image, String imageurl,int position) {
            this.image = image;
            this.imageurl = imageurl;
            this.position = position;
        }

        @Override
        public void run() {
            //通过网络获取数据
            try {
                URL url = new URL(imageurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                conn.setRequestMethod("GET");

                // Any status other than 200 leaves the caches and the view unchanged.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream inputStream = conn.getInputStream();
                    //新的bitmap对象
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                        conn.disconnect();
                    }
                    // Undecodable data is neither cached nor shown.
                    if (bitmap == null) {
                        return;
                    }
                    //在获取网络端的数据后，需要在本地的文件和内存中都存储一份。
                    String fileName = MD5Encoder.encode(imageurl);
                    //把获取到的数据放到本地的文件中一份
                    FileOutputStream outputStream = new FileOutputStream(cacheDir.getAbsolutePath() + "/" + fileName);
                    try {
                        // The file holds a re-encoded JPEG rather than the downloaded bytes.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    } finally {
                        outputStream.close();
                    }
                    //放入内存缓存
                    bitmapCache.put(imageurl, bitmap);
                    //回到主线程，位置未变时才把图片设置给当前的imageview对象
                    MainActivity activity = (MainActivity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int nowPosition = (int) image.getTag();
                            // Example: a row loading for position 3 is reused for position 7
                            // before this runs; the tag reads 7, so the image is not set.
                            if(LoadBitmapRunnable.this.position == nowPosition) {
                                image.setImageBitmap(bitmapCache.get(imageurl));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
