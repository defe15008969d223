// Stand-in for iFlytek's FlowerCollector: usage statistics go nowhere here, so events are dropped.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
