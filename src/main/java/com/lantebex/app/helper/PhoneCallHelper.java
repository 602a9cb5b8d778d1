package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class PhoneCallHelper {

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void makePhoneCall(String tel, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
}
