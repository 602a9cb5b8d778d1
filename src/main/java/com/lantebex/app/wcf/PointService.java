/*
 * Wraps the points endpoints: a list of entries for a given type and month, and the account's
 * point summary. Both post to a Constant base URL signed by TokenHelper, read the "code"/"message"
 * envelope, and map the data with BaseService's gson into listener callbacks.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.PointCountResp;
import com.lantebex.app.entity.PointListResp;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 币币券
 * 
 */
public class PointService extends BaseService {

	public PointService(Context context) {
		super(context);
	}

	/**
	 * 币币券明细
	 * 
	 * @param listener
	 */
	public void getPointList(int type, int month,
			final GetOneRecordListener<List<PointListResp>> listener) {
		RequestParams params = new RequestParams();
		// type and month go as ints, and RequestParams turns them into form text, so month 3 is
		// sent as "3".
		params.put("type", type);
		params.put("month", month);
		String token = "";
		try {
			// A throwing FetchToken leaves token empty, and the list request goes unsigned.
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.POINTS_LIST + token;
		Log.i("getPointList", Constant.POINTS_LIST);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getPointList", content.toString());

					// Using toString() on the code makes a numeric 0 match "0" as well.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						// Only content.list is read; any other keys in content are ignored.
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<PointListResp>>() {
						}.getType();

						List<PointListResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty array gives an empty list, still delivered through onFinish.
						if (apt != null) {
							if (listener != null) {
								listener.onFinish(apt);
							}
						} else {
							if (listener != null) {
								listener.onFailed(msg);
							}
						}
					} else {
						if (listener != null) {
							listener.onFailed(msg);
						}
					}
				} catch (Exception e) {
					// Parsing errors, a null content included, report json_analysis_wrong.
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			// The JSON-body failure path reports the timeout text regardless of status.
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
				// Prefixing "" keeps a null body from reaching Log.e as null.
				Log.e("getPointList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 币币券汇总
	 * 
	 * @param listener
	 */
	public void getPointCount(final GetOneRecordListener<PointCountResp> listener) {
		// No form fields are sent; the request carries only the signed query.
		RequestParams params = new RequestParams();
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.POINTS_GET + token;
		// Logs the base URL without the signed query.
		Log.i("getPointCount", Constant.POINTS_GET);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getPointCount", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// The summary sits under content.point and is mapped straight to
						// PointCountResp.
						JSONObject obj = content.getJSONObject("content")
								.getJSONObject("point");
						Type type = new TypeToken<PointCountResp>() {
						}.getType();

						PointCountResp apt = gson.fromJson(obj.toString(), type);
						if (apt != null) {
							if (listener != null) {
								listener.onFinish(apt);
							}
						} else {
							if (listener != null) {
								listener.onFailed(msg);
							}
						}
					} else {
						// Other codes pass the server's message text to onFailed.
						if (listener != null) {
							listener.onFailed(msg);
						}
					}
				} catch (Exception e) {
					// A success reply lacking content.point throws and lands here.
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
				Log.e("getPointCount", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
