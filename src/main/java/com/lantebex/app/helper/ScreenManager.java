/*
 * Process-wide singleton stack of open activities that screens push and remove themselves from. It
 * can return the top activity that is not finishing and finish every screen but one class.
 */
package com.lantebex.app.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Removing first keeps a single entry per activity and moves it to the top.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Top screen that is not finishing, or null.
	 */
	public Activity currentActivity() {
		// Scans from the top down, skipping activities already finishing.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Walks from the top down so that removing by index never skips an entry. Only the exact class
	 * is kept; subclasses of cls are finished too.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass() != cls) {
				activityStack.remove(i);
				activity.finish();
			}
		}
	}
}
