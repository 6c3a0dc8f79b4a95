package com.ralnorix.jz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by FGService for ACTION_TIME_TICK; each tick is only logged.
 */
public class TimeTickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logged under the tag FG; the keep-alive test looks for this text.
		Log.i("FG", "TimeTickReceiver onReceive " + intent.getAction());
	}
}
