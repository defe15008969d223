// Stand-in helper for the Baidu Location and Map search SDKs (no counterpart in the SDK): the device position the
// stand-ins report, read from assets/wywy.properties: LOCATION_LATITUDE, LOCATION_LONGITUDE (GCJ-02, the type the
// app asks for), LOCATION_ADDRESS, LOCATION_CITY, LOCATION_PROVINCE, LOCATION_DISTRICT.
package com.baidu.location;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class LocationSetting {
    private static Context app;

    private LocationSetting() {
    }

    /** Remembers the application context; called by LocationClient, MapView and SDKInitializer. */
    public static void init(Context context) {
        if (context != null && app == null) {
            app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The configured fix (with address), or null when the setting is missing or unreadable. */
    public static BDLocation read() {
        if (app == null) {
            return null;
        }
        try (InputStream in = app.getAssets().open("wywy.properties")) {
            Properties p = new Properties();
            p.load(new InputStreamReader(in, "UTF-8"));
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(p.getProperty("LOCATION_LATITUDE").trim()));
            location.setLongitude(Double.parseDouble(p.getProperty("LOCATION_LONGITUDE").trim()));
            String address = p.getProperty("LOCATION_ADDRESS");
            location.setAddr(new Address.Builder().province(p.getProperty("LOCATION_PROVINCE"))
                    .city(p.getProperty("LOCATION_CITY")).district(p.getProperty("LOCATION_DISTRICT"))
                    .street(address).build());
            location.setAddrStr(address);
            location.setLocType(BDLocation.TypeNetWorkLocation);
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
