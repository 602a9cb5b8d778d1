/*
 * Fetches two lists from the server for the nearby-shops screen: the industry list and a shop list
 * sorted by location. Each method builds form parameters, appends the token from TokenHelper to a
 * fixed address and posts through AsyncHttpServiceHelper. An anonymous JSON handler reads code,
 * message and content.list, turns the list into typed objects with the gson field, and reports
 * through the listener's onFinish or onFailed. Both methods handle the response in the same way
 * and differ only in parameters, address and element type.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.IndurstyResp;
import com.lantebex.app.entity.ShopListResp;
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
 * 周边商户
 * 
 */
public class ShopService extends BaseService {

	/**
	 * The context goes to the base class and is used later for the token and for the error
	 * strings.
	 */
	public ShopService(Context context) {
		super(context);
	}

	/**
	 * 行业列表
	 * 
	 * @param listener
	 */
	public void getIndustryList(final GetOneRecordListener<List<IndurstyResp>> listener) {
		RequestParams params = new RequestParams();
		// If fetching the token throws, it stays empty and the request is still sent to the bare
		// base address.
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.SHOP_BIZ_INDUSTRY_LIST + token;
		// Only the base address is logged, without the token.
		Log.i("getIndustryList", Constant.SHOP_BIZ_INDUSTRY_LIST);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getIndustryList", content.toString());

					// A missing code or message field throws, and the catch below turns that into
					// the parsing-error string. The code is read as text, so a numeric 0 and the
					// string "0" both count as success.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<IndurstyResp>>() {
						}.getType();

						// A null result from gson is reported with the server's message, not as
						// success.
						List<IndurstyResp> apt = gson.fromJson(
								array.toString(), type);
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
					// Any exception while parsing, including a missing content or list field, ends
					// here with the localized parsing-error string.
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			// The handler calls this for a failed request whose body is JSON; it is reported as a
			// timeout whatever the status code.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			// This is a failure with a plain-text body: the raw text is logged and the listener
			// gets the generic network-error string.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("getIndustryList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 店铺排序列表
	 * 
	 * @param listener
	 */
	public void getShopSortList(double longitude, double latitude,
			String industryid, String distance, int skip, int limit,
			final GetOneRecordListener<List<ShopListResp>> listener) {
		// Coordinates are sent as decimal strings, so longitude 120.5 becomes "120.5"; industryid,
		// distance, skip and limit are passed as given.
		RequestParams params = new RequestParams();
		params.put("longitude", "" + longitude);
		params.put("latitude", "" + latitude);
		params.put("industryid", industryid);
		params.put("distance", distance);
		params.put("skip", skip);
		params.put("limit", limit);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.SHOP_BIZ_SORT_LIST + token;
		Log.i("getShopSortList", Constant.SHOP_BIZ_SORT_LIST);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getShopSortList", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					// Code "0" with a list yields ShopListResp objects; any other code sends the
					// server's message to onFailed.
					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<ShopListResp>>() {
						}.getType();

						List<ShopListResp> apt = gson.fromJson(
								array.toString(), type);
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
				Log.e("getShopSortList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
