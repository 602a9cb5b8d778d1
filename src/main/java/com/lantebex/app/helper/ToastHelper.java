/*
 * Shows short or long toasts either centred on screen or at the bottom; a null context makes both
 * methods do nothing.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	
	public static void showMsg(Context context, String message, Boolean isLong) {
		if (context == null) {
			return;
		}
		// isLong is unboxed, so a null value throws NullPointerException.
		int time = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, time);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static void showBootomMsg(Context context, String message, Boolean isLong) {
		if (context == null) {
			return;
		}
		int time = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, time);
		// Bottom gravity with zero offsets places the toast at the bottom edge of the screen.
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();

	}
}
