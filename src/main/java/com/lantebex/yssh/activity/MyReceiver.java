/*
 * When the application says it is not in the foreground, this broadcast receiver brings
 * MainActivity up.
 */
package com.lantebex.yssh.activity;

import android.content.Context;
import android.content.Intent;

import com.today.step.lib.BaseClickBroadcast;

public class MyReceiver extends BaseClickBroadcast {

	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!((StarLifeApplication) context.getApplicationContext()).isForeground()) {
			Intent i = new Intent(context, MainActivity.class);
			// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP closes
			// any activities above an existing MainActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

}
