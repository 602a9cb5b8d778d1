/*
 * Reads package data through PackageManager: this app's versionCode, and whether a named package
 * is installed, with NameNotFoundException turned into 0 or false.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionHelper {

	/**
	 * The app's versionCode, or 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Only the lookup's success matters; the returned ApplicationInfo is discarded.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
