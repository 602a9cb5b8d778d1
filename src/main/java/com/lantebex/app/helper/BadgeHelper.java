/*
 * Lazily created singleton whose clearBadge() broadcasts a badge count of 0 for this app's
 * launcher activity.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;

import com.lantebex.yssh.activity.StarLifeApplication;

/**
 * 桌面图标角标，通过通用的角标广播设置
 */
public class BadgeHelper {

	private static BadgeHelper instance;

	public static synchronized BadgeHelper getBadgeHelper() {
		if (instance == null) {
			instance = new BadgeHelper();
		}
		return instance;
	}

	public void clearBadge() {
		Context context = StarLifeApplication.getInstance();
		// Returns silently if the application instance is not available yet.
		if (context == null) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher component there is no class name to put in the broadcast, so nothing
		// is sent.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
