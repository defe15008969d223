/*
 * Static helpers over two private SharedPreferences files, plus cache-folder sizing and clearing.
 * String getters default to "" and boolean and int getters default to false or 0, so a missing key
 * reads the same as a cleared one. Writes use commit(), which saves to disk before returning.
 * Constants use "c_", "b_" and "i_" prefixes, so a string, a boolean and an int can share one name
 * without a type clash. cleanCache empties the cache file only when asked, and always leaves the
 * config file alone.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本地缓存. Two SharedPreferences files: "wywy_cache" holds server replies (getCache/saveCache),
 * "wywy_config" holds the session, per-user profile values and constants. Getters never return
 * null. Every "useUserId" flag, when true, keeps the value under the key plus the current user id
 * (so each account sees its own copy); false is the same key as the forms without the flag.
 */
public class CacheUtils {

    private static final String CACHE = "wywy_cache";
    private static final String CONFIG = "wywy_config";

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * For key "nick_42" with saved user id "7", the result is "nick_427".
     */
    private static String key(Context context, String key, boolean useUserId) {
        return useUserId ? key + getUserId(context) : key;
    }

    private static String getString(Context context, String key) {
        return sp(context, CONFIG).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // A null value is stored as "", which readers cannot tell from a missing key.
        sp(context, CONFIG).edit().putString(key, value == null ? "" : value).commit();
    }

    // ---------------- 接口数据缓存 ----------------

    public static String getCache(Context context, String key) {
        return sp(context, CACHE).getString(key, "");
    }

    public static void saveCache(Context context, String key, String json) {
        sp(context, CACHE).edit().putString(key, json == null ? "" : json).commit();
    }

    public static void saveCache(Context context, String key, String json, boolean useUserId) {
        // The user id is appended to the key. Reading the value back needs getCache with the same
        // suffixed key.
        saveCache(context, key(context, key, useUserId), json);
    }

    // ---------------- 登录信息 ----------------

    public static String getSessionId(Context context) {
        return getString(context, "sessionId");
    }

    public static void saveSessionId(Context context, String sessionId) {
        putString(context, "sessionId", sessionId);
    }

    public static String getUserId(Context context) {
        // The id appended by key() wherever useUserId is true, so save it before any per-user read
        // or write.
        return getString(context, "user_id");
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, "user_id", userId);
    }

    public static boolean getIsLogin(Context context) {
        return sp(context, CONFIG).getBoolean("isLogin", false);
    }

    public static void saveIsLogin(Context context, boolean isLogin) {
        sp(context, CONFIG).edit().putBoolean("isLogin", isLogin).commit();
    }

    public static String getUserName(Context context) {
        return getString(context, "user_name");
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, "user_name", userName);
    }

    public static String getUserPwd(Context context) {
        return getString(context, "user_pwd");
    }

    public static void saveUserPwd(Context context, String pwd) {
        putString(context, "user_pwd", pwd);
    }

    // ---------------- 用户资料 (by user id) ----------------

    public static String getUserNick(Context context, String uid) {
        // Reads only the key without the user id suffix, which is what saveUserNick writes when
        // useUserId is false.
        return getString(context, "nick_" + uid);
    }

    public static void saveUserNick(Context context, String uid, String nick) {
        saveUserNick(context, uid, nick, false);
    }

    public static void saveUserNick(Context context, String uid, String nick, boolean useUserId) {
        putString(context, key(context, "nick_" + uid, useUserId), nick);
    }

    public static String getUserAvatar(Context context, String uid) {
        return getUserAvatar(context, uid, false);
    }

    public static String getUserAvatar(Context context, String uid, boolean useUserId) {
        return getString(context, key(context, "avatar_" + uid, useUserId));
    }

    public static void saveUserAvatar(Context context, String uid, String avatar) {
        saveUserAvatar(context, uid, avatar, false);
    }

    public static void saveUserAvatar(Context context, String uid, String avatar, boolean useUserId) {
        putString(context, key(context, "avatar_" + uid, useUserId), avatar);
    }

    public static String getUserMark(Context context, String uid) {
        return getString(context, "mark_" + uid);
    }

    public static void saveUserMark(Context context, String uid, String mark) {
        saveUserMark(context, uid, mark, false);
    }

    public static void saveUserMark(Context context, String uid, String mark, boolean useUserId) {
        putString(context, key(context, "mark_" + uid, useUserId), mark);
    }

    /**
     * Reads the key without the suffix.
     */
    public static String getUserStatus(Context context, String uid) {
        return getString(context, "status_" + uid);
    }

    public static void saveUserStatus(Context context, String uid, String status, boolean useUserId) {
        putString(context, key(context, "status_" + uid, useUserId), status);
    }

    public static String getUserType(Context context, String uid, boolean useUserId) {
        return getString(context, key(context, "type_" + uid, useUserId));
    }

    public static void saveUserType(Context context, String uid, String type) {
        // Writes the key without the suffix; getUserType with useUserId false reads it back.
        putString(context, "type_" + uid, type);
    }

    public static String getUserYaoqing(Context context, String uid, boolean useUserId) {
        return getString(context, key(context, "yaoqing_" + uid, useUserId));
    }

    public static void saveUserYaoqing(Context context, String uid, String code, boolean useUserId) {
        putString(context, key(context, "yaoqing_" + uid, useUserId), code);
    }

    // ---------------- 常量 ----------------

    public static String getConstantsCache(Context context, String key) {
        // The "c_" prefix keeps string constants apart from the "b_" boolean and "i_" int
        // constants in the same file.
        return getString(context, "c_" + key);
    }

    public static void saveConstantsCache(Context context, String key, String value) {
        putString(context, "c_" + key, value);
    }

    public static void saveConstantsCache(Context context, String key, boolean value) {
        saveConstantsCache(context, key, value, false);
    }

    public static void saveConstantsCache(Context context, String key, boolean value, boolean useUserId) {
        sp(context, CONFIG).edit().putBoolean(key(context, "b_" + key, useUserId), value).commit();
    }

    public static boolean getConstantsBooleanCache(Context context, String key) {
        return getConstantsBooleanCache(context, key, false);
    }

    public static boolean getConstantsBooleanCache(Context context, String key, boolean useUserId) {
        return sp(context, CONFIG).getBoolean(key(context, "b_" + key, useUserId), false);
    }

    /** like getConstantsBooleanCache, but true when nothing was saved */
    public static boolean getConstantsBooleanCacheTrue(Context context, String key) {
        return getConstantsBooleanCacheTrue(context, key, false);
    }

    public static boolean getConstantsBooleanCacheTrue(Context context, String key, boolean useUserId) {
        // Same key as getConstantsBooleanCache, so only the default differs when nothing is saved.
        return sp(context, CONFIG).getBoolean(key(context, "b_" + key, useUserId), true);
    }

    public static int getConstantsIntCache(Context context, String key) {
        return sp(context, CONFIG).getInt("i_" + key, 0);
    }

    public static void saveConstantsIntCache(Context context, String key, int value) {
        sp(context, CONFIG).edit().putInt("i_" + key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Uses the raw key with no prefix, so it is a different entry from the "b_" constants of
        // the same name.
        return sp(context, CONFIG).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context, CONFIG).edit().putBoolean(key, value).commit();
    }

    // ---------------- 缓存文件 ----------------

    /** 应用缓存目录 (internal and external) 的大小 */
    public static String getCacheSize(Context context) {
        // The external cache dir may be null, which getFolderSize counts as 0.
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    /**
     * 清除缓存: the cache folders and the image cache; with clearData also the saved server replies
     * (used when another account logs in).
     */
    public static void cleanCache(Context context, boolean clearData) {
        // Empties the folders but keeps the folders themselves.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        ImageLoader loader = ImageLoader.getInstance();
        // Clearing ImageLoader's caches needs a loader that has been initialized.
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
        if (clearData) {
            // Only the server replies go; the session and profile values in the config file stay.
            sp(context, CACHE).edit().clear().commit();
        }
    }

    public static void removeCookie(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }

    /** 格式化单位: bytes to B/KB/MB/GB/TB */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024, stopping at TB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // 500 gives "500B".
        if (i == 0) return (long) size + units[0];
        // 1536 bytes gives 1.5 at unit KB, which prints as "1.50KB", rounded half up.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /**
     * Sums file lengths recursively; a folder that cannot be listed counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children are removed first so each directory is empty before its own delete; failed
            // deletes are skipped.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
