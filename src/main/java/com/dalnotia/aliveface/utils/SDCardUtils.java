/*
 * Returns the absolute path of a face folder. Internal storage is used when getExternalFilesDir
 * gives null, and the folder and any missing parents are created only when absent.
 */
package com.dalnotia.aliveface.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtils {

    /**
     * 建立存放人脸图片的目录（应用的外部文件目录，不可用时用内部目录），返回其路径。
     */
    public static String setMkdir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "face");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
