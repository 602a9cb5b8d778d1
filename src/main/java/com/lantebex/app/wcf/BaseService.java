/*
 * Base for the service classes, holding the caller's Context and one shared Gson, plus a re-login
 * prompt driven by a stored flag.
 */
package com.lantebex.app.wcf;

import android.content.Context;

import com.google.gson.Gson;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.yssh.activity.StarLifeApplication;

public class BaseService {

	public Context context;
	public final Gson gson;

	public BaseService(Context context) {
		gson = new Gson();
		this.context = context;
	}

	public void popupLogin() {
		int loginState = SharePreferenceHelper.getIntValue(context, "login_error");
		// Only a stored login_error of exactly 1 triggers the toast and the main activity's login
		// popup; any other value does nothing.
		if (loginState == 1) {
			ToastHelper.showMsg(context, "登录信息已经过期，请重新登录", false);
			StarLifeApplication.getInstance().mainActivity.popupLogin();
		}
	}
}
