/*
 * Talks to two user endpoints: one releases the logged-in member at logout, and one checks this
 * install's JPush registration against the server. Both post through AsyncHttpServiceHelper with
 * the token appended to the path and report to a PostRecordResponseListener. The logout call
 * returns without sending a request or calling back when the user is not logged in or when the
 * account, cid or stored device id is missing. The check call instead invokes
 * BaseService.popupLogin for a set of result and error codes, and the listener is not notified on
 * that path.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.activity.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设备服务
 * 
 */
public class DeviceService extends BaseService {

	public DeviceService(Context context) {
		super(context);
	}

	/**
	 * 设备注销
	 * 
	 * @param listener
	 */
	public void unregisterDeviceToken(
			final PostRecordResponseListener listener) {
		// Each early return below leaves the listener uncalled, so no callback ever arrives in
		// these cases.
		if (SharePreferenceHelper.IsLogin(context) == false) {
			return;
		}
		final Account acc = SharePreferenceHelper.GetAccount(context);
		if (acc == null) {
			return;
		}
		String cid = acc.getCid();
		// The stored device id is only checked for null and logged; it is not among the posted
		// parameters.
		String imei = SharePreferenceHelper.getStringValue(context, "mDeviceID");
		Log.i("device", cid + "IMEI:" + imei);
		if (cid == null || imei == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("MemberIDType", "cid");
		params.put("objid", cid);
		String token = "";
		try {
			// A token fetch failure is swallowed and the bare path is used.
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/user/logout";
		String url = path + token;
		Log.i("star_life", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("star_life", content.toString());
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// Success reports a fixed text; only failures carry the server's
							// message.
							listener.onFinish("撤销设备成功");
						}
					} else {
						if (listener != null) {
							listener.onFailed(msg);
						}
					}
				} catch (Exception e) {
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 设备验证
	 * 
	 * @param listener
	 */
	public void checkDevice(final PostRecordResponseListener listener) {
		RequestParams params = new RequestParams();
		// Sends this install's JPush registration id under the key device.
		params.put("device", JPushInterface.getRegistrationID(context));
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/user/checktoken";
		String url = path + token;
		Log.i("checkDevice", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				Log.i("checkDevice", content.toString());
				try {
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						// With code "0", a result of "0" reaches onFinish with a fixed text,
						// "1228" opens the login prompt with no callback, and any other result
						// sends the message to onFailed.
						String result = obj.getString("result");
						if ("0".equalsIgnoreCase(result)) {
							// 设备重复登陆
							if (listener != null) {
								listener.onFinish("设备重复登陆");
							}
						} else {
							if ("1228".equals(result)) {
								// popupLogin acts only when the stored login_error is 1; otherwise
								// nothing at all happens here.
								popupLogin();
							} else {
								if (listener != null) {
									listener.onFailed(msg);
								}
							}
						}
					} else {
						// parseInt runs before the string checks, so a non-numeric code throws and
						// is reported as a JSON-analysis error. For example, "9003" or "16" opens
						// the login prompt, and "500" goes to onFailed.
						if ((9001 <= Integer.parseInt(code) && Integer
								.parseInt(code) <= 9006)
								|| "16".equals(code)
								|| "1226".equals(code)
								|| "1227".equals(code)
								|| "1228".equals(code)
								|| "10303".equals(code)) {
							popupLogin();
						} else {
							if (listener != null) {
								listener.onFailed(msg);
							}
						}
					}
				} catch (Exception e) {
					if (listener != null) {
						// Parse failures and non-numeric codes both end here.
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					// Any JSON-body failure is reported with the timeout string.
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (listener != null) {
					// Any string-body failure is reported with the generic network message.
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
