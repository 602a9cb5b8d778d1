/*
 * Static helpers that restyle the host activity's window: a solid status bar colour, a black tint
 * laid over content drawn beneath the bar, or dark bar icons. They keep no state and act on
 * activity.getWindow() directly. The two colour calls return at once below Lollipop, and
 * setLightMode acts only from Marshmallow.
 */
package com.lantebex.app.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与沉浸
 */
public class StatusBarUtil {

	public static void setColor(Activity activity, int color) {
		// setStatusBarColor exists from API 21, so older devices keep their own bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// A translucent-status flag overrides the bar colour, and without system-bar backgrounds
		// the window ignores setStatusBarColor.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}

	/**
	 * Lays the page out under a status bar tinted black at statusBarAlpha (0-255); needOffsetView,
	 * when given, is moved down by the bar's height.
	 */
	public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
		View decor = window.getDecorView();
		// OR-ing keeps flags already set, such as the light-bar flag from setLightMode.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// Views whose layout params carry no margins are left where they are.
		if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
			// The height is added rather than assigned, so calling this twice on one view shifts
			// it down two bar heights.
			params.topMargin += StatusBarAdapter.getStatusBarHeight(activity);
			needOffsetView.setLayoutParams(params);
		}
	}

	/**
	 * Dark status bar icons for light pages.
	 */
	public static void setLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
