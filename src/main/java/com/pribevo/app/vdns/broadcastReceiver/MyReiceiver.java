/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.pribevo.app.vdns.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReiceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
