// Stand-in for the Baidu Map SDK's SDKInitializer: there is no map engine to start; it only hands the application
// context to the location/search stand-ins (LocationSetting).
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.location.LocationSetting;

public class SDKInitializer {
    public static void initialize(Context context) {
        LocationSetting.init(context);
    }
}
