/*
 * Receives the push SDK's broadcasts and dispatches on the intent action. A custom message becomes
 * a system notification. Its tap intent comes back to this receiver as NOTIFICATION_OPENED,
 * carrying a command and up to two parameters parsed from the message content type
 * "cmd|param|param2". On open, if an activity of this package is on top of the running task, it
 * opens MainActivity or NoticeListActivity, or sends a local broadcast. Otherwise it launches
 * SplashActivity and leaves the command in static fields and shared preferences. The notification
 * and local broadcast managers are created lazily and kept on the receiver instance.
 */
package com.lantebex.yssh.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.constant.Constant;

import java.lang.reflect.Method;
import java.util.List;

public class JPushReciever extends BroadcastReceiver {
	private static final String TAG = "JPushReciever";
	NotificationManager mNotifMan;
	private Context aContext;
	LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before any branch because isRunningForeground and the notification builder in
		// sendNotification read aContext rather than a parameter.
		aContext = context;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + JPushReciever.printBundle(bundle));
		}
		// The registration id is only logged; the local broadcast sent by getPushRegId carries no
		// extras.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "接收Registration Id : " + regId);
			getPushRegId(context);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// Only custom messages are turned into notifications here; notifications the SDK
			// displays itself reach the next branch and are just logged.
			sendNotification(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			// These are the extras sendNotification puts on the tap intent. If they are absent
			// they are null, and equalsIgnoreCase with null is false, so neither command branch
			// runs.
			String pCommand = intent.getStringExtra("command");
			String pCommand2 = intent.getStringExtra("otherParam");
			String pCommand3 = intent.getStringExtra("otherParam2");
			Intent i = null;
			if (isRunningForeground()) {
				i = new Intent(aContext, MainActivity.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// setFlags replaces every earlier flag, including SINGLE_TOP from addFlags, so the
				// intent ends with NEW_TASK and RESET_TASK_IF_NEEDED only.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// For c18 the target becomes NoticeListActivity, and the static currentBid is set
				// before the start at the end of this branch.
				if ("c18".equalsIgnoreCase(pCommand)) {
					i.setClass(aContext, NoticeListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					NoticeListActivity.currentBid = pCommand2;
				} else if ("c111".equalsIgnoreCase(pCommand)) {
					Intent PushMessageIntent = new Intent();
					PushMessageIntent.setAction("ACTION_MORE_MOUDLE");
					PushMessageIntent.putExtra("id", pCommand2);
					PushMessageIntent.putExtra("cmd", pCommand3);
					if (mLocalBroadcastManager == null) {
						mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
					}
					mLocalBroadcastManager.sendBroadcast(new Intent(PushMessageIntent));
				}
			} else {
				// With the app not in front, the target screens are not running, so the command is
				// parked in static flags and preferences for later screens to read.
				i = aContext.getPackageManager().getLaunchIntentForPackage(aContext.getPackageName());// 获取启动Activity的Intent
				i.setAction(Intent.ACTION_MAIN);
				i.setClass(aContext, SplashActivity.class);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				if ("c18".equalsIgnoreCase(pCommand)) {
					NoticeListActivity.needShow = true;
					NoticeListActivity.currentBid = pCommand2;
				} else if ("c111".equalsIgnoreCase(pCommand)) {
					SettingPolicyActivity.needShow = true;
					SharePreferenceHelper.setStringValue(context, "id", pCommand2);
					SharePreferenceHelper.setStringValue(context, "cmd", pCommand3);
				}
			}
			// An activity is started for every opened notification, including c111 in the
			// foreground.
			aContext.startActivity(i);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// If the extra is missing, the state is logged as false.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Tells in-process listeners that registration happened by sending ACTION_PUSHMESSAGE_REG
	 * through LocalBroadcastManager.
	 */
	private void getPushRegId(Context context) {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		}
		Log.e(TAG, "~~~~~~~~~~~~~注册设备ID");
		Intent intent = new Intent();
		intent.setAction("com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG");
		mLocalBroadcastManager.sendBroadcast(new Intent(intent));
	}

	private void sendNotification(Context context, Bundle bundle) {
		// A nonzero value stored under the account's cid mutes sound and vibration. With no stored
		// account, isFull stays 0.
		Account account = SharePreferenceHelper.GetAccount(context);
		int isFull = 0;
		if (account != null) {
			isFull = SharePreferenceHelper.getIntValue(context, account.getCid());
		}
		if (bundle == null)
			return;
		String msg = bundle.getString("cn.jpush.android.MESSAGE");
		String cmd = bundle.getString("cn.jpush.android.CONTENT_TYPE");
		Log.e(TAG, "Get MSG:" + msg + ",CMD" + cmd);
		if (mNotifMan == null) {
			mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		}
		
		// This constructor-built notification is the result below API 16. On API 16 and later the
		// builder replaces it and copies only its defaults.
		Notification n = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL enables the default sound, vibration and lights. In the muted case defaults
		// keeps its initial value.
		if (isFull == 0) {
			n.defaults = Notification.DEFAULT_ALL;
		} else {
			n.sound = null;
			n.vibrate = null;
		}
		Log.e("Reviever", "get a message");
		// With a null or empty cmd, n is posted as the constructor built it, with no title, text
		// or tap intent set.
		if (cmd != null && cmd.length() > 0) {
			String c = cmd;
			String param = "";
			String param2 = "";
			// Example: "c18|123|x" gives c "c18", param "123", param2 "x"; "c6|9" gives param "9",
			// param2 ""; "c6" has no bar and keeps both params "". split drops trailing empty
			// strings, so "c6||" yields one element.
			if (c.contains("|")) {
				String[] cmds = c.split("\\|");
				c = cmds[0];
				if (cmds.length > 2) {
					param = cmds[1];
					param2 = cmds[2];
				} else if (cmds.length > 1) {
					param = cmds[1];
				}
				Log.e(TAG, "c:" + c + ",param:" + param);
			}
			// The explicit target and action route a tap back into the NOTIFICATION_OPENED branch
			// of onReceive.
			Intent i = new Intent(context, JPushReciever.class);
			i.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
			i.putExtra("command", c);
			i.putExtra("otherParam", param);
			i.putExtra("otherParam2", param2);
			// Extras do not make PendingIntents distinct, so the request code is the id the
			// notification is posted with below, and each notification keeps its own extras.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, Constant.pushId + 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
			// Below API 16, setLatestEventInfo is called reflectively. If it throws, the trace is
			// printed and n is still posted without title or tap intent.
			if (Build.VERSION.SDK_INT < 16) {
				Class noti = n.getClass();
				try {
					Method m = noti.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
					m.invoke(n, aContext, aContext.getResources().getString(R.string.kakatool_notice), msg, contentIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				n = new Notification.Builder(aContext).setAutoCancel(true).setContentTitle(aContext.getResources().getString(R.string.kakatool_notice)).setContentText(msg)
						.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setDefaults(n.defaults).build();
			}
			// c6 also sends a local broadcast as soon as the message arrives, independent of any
			// tap.
			if (c.equalsIgnoreCase("c6")) {
				Intent intent = new Intent();
				intent.setAction("com.lantebex.weitown.notice.ACTION_C6");
				mLocalBroadcastManager.sendBroadcast(intent);
			}
		}
		// The id is incremented for each post, so earlier notifications with the same text are not
		// replaced.
		mNotifMan.notify(msg, ++Constant.pushId, n);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				// The notification id is stored as an int. Every other key is read with getString,
				// which returns null for values that are not strings.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 判断当前程序是否位于前台
	private boolean isRunningForeground() {
		String packageName = getPackageName(aContext);
		String topActivityClassName = getTopActivityName(aContext);
		// Prefix test: a top class such as com.lantebex.yssh.activity.MainActivity matches package
		// com.lantebex.yssh.activity. A null name from either side counts as background.
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	// 获取程序包名
	public String getPackageName(Context context) {
		return context.getPackageName();
	}

	// 获取栈顶Activity的名称
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Only the top task is requested. An empty or null list leaves the name null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}
}
