/*
 * Accepts any broadcast delivered to it and does nothing with it, because onReceive has an empty
 * body.
 */
package com.bellevex.wywy.adapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
