/*
 * Looks up string and integer settings in a properties file packaged with the app's assets. Each
 * caller key is first passed through a fixed whitelist in getKey. getConfigPropertiesStrByKey
 * reloads the whole asset file on every call and returns "" when the key is not whitelisted, the
 * file cannot be read, or the entry is absent. getConfigPropertiesIntByKey parses that string and
 * falls back to 0. Private helpers also read and write a locale/MCC/MNC record in a private
 * internal file with the same name, and read a string from the manifest meta-data.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * wywy Abstract data access object class for getting and storing hddClient part configuration data for specified wywy.
 */

public class PropDao {

    /**
     * Preferences filename to store configuration data
     */
    private static final String PREFERENCES = "wywy.properties";

    /**
     * Fields are read in the same order writeConfiguration writes them: a UTF string, then two
     * ints. If the file is missing or short, the fields not yet read keep their earlier values,
     * with mcc and mnc defaulting to -1.
     */
    private static void readConfiguration(Context context, LocaleConfiguration config) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(context.openFileInput(PREFERENCES));
            config.locale = in.readUTF();
            config.mcc = in.readInt();
            config.mnc = in.readInt();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void writeConfiguration(Context context, LocaleConfiguration config) {
        DataOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier contents rather than appending to them.
            out = new DataOutputStream(context.openFileOutput(PREFERENCES, Context.MODE_PRIVATE));
            out.writeUTF(config.locale);
            out.writeInt(config.mcc);
            out.writeInt(config.mnc);
            out.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // A write that fails partway deletes the file, so a truncated record is never read
            // back.
            context.getFileStreamPath(PREFERENCES).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取Assets文件夹中的配置文件
     */
    public static String getConfigPropertiesStrByKey(String str) {
        // This "" is what the caller gets back for an unmapped key, an unreadable asset, or a key
        // the file lacks.
        String strTemp = "";
        // The lookup uses the translated key. For example, "PID" is looked up as "PID_HDD", and
        // "FOO" becomes "", which finds nothing.
        str = getKey(str);
        Properties pro = new Properties();
        String fileName = "wywy.properties";
        InputStream in = null;
        try {
            in = BaseApplication.getInstance().getApplicationContext().getAssets().open(fileName);
            pro.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (pro.containsKey(str))
            strTemp = pro.getProperty(str, "");
        return strTemp;

    }

    /**
     * "PID" maps to "PID_HDD" and "CID" to "CID_HDD". The seven URL, MQTT broker and port keys
     * pass through unchanged. Null, empty or any other key gives "".
     */
    private static String getKey(String key) {
        String returnKey = "";
        String appname = BaseApplication.getContext().getString(R.string.app_name);

        if (TextUtils.isEmpty(key))
            returnKey = "";
        else if (key.equals("PID")) {
            returnKey = "PID_HDD";
        } else if (key.equals("CID")) {
            returnKey = "CID_HDD";
        } else if (key.equals("API_URL"))
            returnKey = key;
        else if (key.equals("TEST_API_URL"))
            returnKey = key;
        else if (key.equals("API_URL_FOR_N"))
            returnKey = key;
        else if (key.equals("TEST_API_URL_FOR_N"))
            returnKey = key;
        else if (key.equals("MQTT_BROKER_ONLINE"))
            returnKey = key;
        else if (key.equals("TEST_MQTT_BROKER_ONLINE"))
            returnKey = key;
        else if (key.equals("MQTT_PORT"))
            returnKey = key;
        return returnKey;
    }

    /**
     * An entry of "8080" returns 8080. Unknown keys give "", which fails to parse, so they return
     * 0 and print a stack trace.
     */
    public static int getConfigPropertiesIntByKey(String str) {
        int temPropInt;
        try {
            temPropInt = Integer.parseInt(getConfigPropertiesStrByKey(str));
        } catch (NumberFormatException e) {
            temPropInt = 0;
            e.printStackTrace();
        }
        return temPropInt;
    }

    /**
     * Returns null if the context or key is null, the package cannot be found, there is no
     * metadata, or the entry is missing or not a string.
     */
    private static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * A data transfer object (DTO) generated to help when transferring data between the underlying
     * data and UI layer. It contains locale information that specifies user's preferred language
     * and the MCC and the MNC for wywy mobile network.
     */
    private static class LocaleConfiguration {

        /**
         * Constructor.
         */
        public LocaleConfiguration() {
        }

        /**
         * @see android.content.res.Configuration#locale
         */
        public String locale;

        /**
         * @see android.content.res.Configuration#mcc
         */
        public int mcc = -1;

        /**
         * @see android.content.res.Configuration#mnc
         */
        public int mnc = -1;
    }

}
