package com.lantebex.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.SettingPolicyActivity;

/**
 * 打开网页或原生页面
 */
public class OutToWebAndNativeHelper {

	private static final String TAG = "OutToWebAndNative";
	private static final String NATIVE_PACKAGE = "com.lantebex.yssh.activity";

	/**
	 * Opens url in SettingPolicyActivity. isloading is passed through; type 1 with a bid shows the
	 * shop's coupon button.
	 */
	public static void outToWebView(Context context, String url, String title, int isloading, String bid, int type) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, SettingPolicyActivity.class);
		intent.putExtra("addr", StringUtils.replaceParams(context, url, ""));
		intent.putExtra("title", title);
		intent.putExtra("isloading", isloading);
		intent.putExtra("bid", bid);
		intent.putExtra("type", type);
		start(context, intent);
	}

	public static void outToNativeActivity(Context context, String title, String android) {
		outToNativeActivity(context, title, android, null);
	}

	/**
	 * android is an Activity class name, simple (in com.lantebex.yssh.activity) or fully
	 * qualified; the screen gets title as its "title" extra and each value of the JSON object
	 * extra (a module's extra) as a text extra of the same name.
	 */
	public static void outToNativeActivity(Context context, String title, String android, String extra) {
		if (StringUtils.isEmpty(android)) {
			return;
		}
		String className = android.trim();
		if (className.indexOf('.') < 0) {
			className = NATIVE_PACKAGE + "." + className;
		}
		try {
			Intent intent = new Intent(context, Class.forName(className));
			intent.putExtra("title", title);
			if (StringUtils.isNotEmpty(extra)) {
				JSONObject values = new JSONObject(extra);
				for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
					String key = keys.next();
					intent.putExtra(key, values.optString(key));
				}
			}
			start(context, intent);
		} catch (JSONException e) {
			Log.e(TAG, "extra is no JSON object: " + extra);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no screen " + className);
			ToastHelper.showMsg(context, "配置有误", false);
		}
	}

	/**
	 * Opens the shop page for bid (and product pid when given) in the web view.
	 */
	public static void intentToShopDetail(Context context, int type, String title, String bid, String pid) {
		String url = Constant.HomeUrl + "bid=" + Uri.encode(bid);
		if (StringUtils.isNotEmpty(pid)) {
			url += "&pid=" + Uri.encode(pid);
		}
		outToWebView(context, url, title, 0, bid, type);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
