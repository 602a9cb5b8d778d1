package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity it was created for when its broadcast arrives.
 */
public class FinishActivityReceiver extends BroadcastReceiver {
	private final Activity activity;

	public FinishActivityReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
