/*
 * Static getters and setters for booleans, ints and longs in a private preferences file named by
 * the caller; each call opens the file by name, and each setter writes one key and commits it at
 * once.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences in a named file (e.g. "config_anim"); keys from {@link ConfigXml}.
 */
public class SPUtils {

    public enum ConfigXml {
        KEY_IS_FIRST_START("is_first_start"),
        KEY_ANIM_ISSHOW_FACE("anim_isshow_face"),
        KEY_ANIM_ISSHOW_BACK("anim_isshow_back"),
        KEY_SHAKE_COINS_NUM("shake_coins_num"),
        KEY_SHAKE_COINS_TIME("shake_coins_time");

        /**
         * The string actually stored as the preference name; callers pass ConfigXml.X.key, not the
         * constant's name.
         */
        public final String key;

        ConfigXml(String key) {
            this.key = key;
        }
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is absent; a key stored under another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        // commit writes synchronously and returns only once the value is stored, so the calling
        // thread waits for the write.
        sp(context, file).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void setInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void setLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).commit();
    }
}
