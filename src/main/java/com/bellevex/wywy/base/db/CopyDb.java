/*
 * Copies a file bundled in the app's assets into the app's private files directory, skipping the
 * copy when a non-empty file of that name already exists, and shows a short toast after a fresh
 * copy. IO failures are printed and swallowed, so the caller gets no signal that the copy failed.
 */
package com.bellevex.wywy.base.db;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述复制数据库到手机上的数据库
 */
public class CopyDb {
    /**
     * @param context   上下文
     * @param assetName assets 中的数据库文件名
     */
    public void copyAddressDb(Context context, String assetName) {

        try {
             /*1.读取 assets 目录下的数据库*/
            InputStream is = context.getAssets().open(assetName);
            /*2.将读取的数据库写入到应用的文件目录*/
            //本地安装文件目录/数据库文件名
            File file = new File(context.getFilesDir().getAbsolutePath() + "/" + assetName);
//        3.判断文件是否存在
            if (file.exists() && file.length() != 0) {
                // Closes the asset stream on the early return, because the finally block below is
                // only reached on the copy path.
                is.close();
                return;
            }
//        4.不存在，就将 asset 中的文件拷贝到本地
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // Deletes the partial file so the next call does not treat a truncated copy as
                // complete.
                file.delete();
                throw e;
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
            Toast.makeText(context, assetName + "数据复制完成，已可用", Toast.LENGTH_SHORT)
                    .show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
