/*
 * Wraps the coupon endpoints: listing system coupons, listing the user's coupons for a business,
 * claiming a coupon and loading one coupon's detail. Each method fills RequestParams, appends the
 * fetched token directly onto the endpoint path, posts through AsyncHttpServiceHelper and reports
 * back through a GetOneRecordListener from the response callback. A JSON code of "0" means
 * success. The list calls then deserialize content.list with Gson, the detail call deserializes
 * content itself, and the claim call forwards the server's message. Other codes pass that message
 * to onFailed, while parse errors and transport failures pass localized string resources.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.CouponDetailResp;
import com.lantebex.app.entity.CouponListResp;
import com.lantebex.app.entity.CouponMyListResp;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券
 * 
 */
public class CouponService extends BaseService {

	public CouponService(Context context) {
		super(context);
	}

	/**
	 * 系统优惠劵列表
	 * 
	 * @param listener
	 */
	public void getCouponList(int type, String bizId, String limit, String skip,
			final GetOneRecordListener<List<CouponListResp>> listener) {
		RequestParams params = new RequestParams();
		// type goes in as an int; the id and paging values go in as strings.
		params.put("type", type);
		params.put("bid", bizId);
		params.put("skip", limit);
		params.put("limit", skip);
		Log.i("getCouponList", "type = " + type + " ,bid = " + bizId + " ,skip = " + limit + " ,limit = " + skip);

		String token = "";
		// A failed token fetch is ignored, leaving the URL as the bare path.
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/coupon/syslist";
		String url = path + token;
		Log.i("getCouponList", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getCouponList", content.toString());

					// A body missing code or message throws here and is reported through the catch
					// as a JSON-analysis error.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// A success body without content, or without a list array inside it, also
						// throws into the catch.
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						// The TypeToken keeps the element type, so each array item becomes a
						// CouponListResp.
						Type type = new TypeToken<List<CouponListResp>>() {
						}.getType();

						List<CouponListResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty array yields an empty list, which is still passed to onFinish
						// rather than treated as failure.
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
					// Also covers a null content body, since the log call above dereferences it
					// first.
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
				// Reported as a timeout, whatever the actual status or throwable.
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Logs the status and raw body before reporting the generic network message.
				Log.i("ender", "statusCode = " + statusCode + " --- responseString = " + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 用户优惠劵列表
	 * 
	 * @param listener
	 */
	public void getMyCouponList(String bizId,
			final GetOneRecordListener<List<CouponMyListResp>> listener) {
		RequestParams params = new RequestParams();
		// The business id is sent under the key bizid, while the system list sends its id under
		// bid.
		params.put("bizid", bizId);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/coupon/userlist";
		String url = path + token;
		Log.i("getMyCouponList", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getMyCouponList", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<CouponMyListResp>>() {
						}.getType();

						List<CouponMyListResp> apt = gson.fromJson(
								array.toString(), type);
						// As with the system list, an empty array reaches onFinish as an empty
						// list.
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
				// The raw status and body are logged under the same tag as in the system list.
				Log.i("ender", "statusCode = " + statusCode + " --- responseString = " + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 立即领取
	 * 
	 * @param listener
	 */
	public void getCoupon(String optId,
			final GetOneRecordListener<String> listener) {
		RequestParams params = new RequestParams();
		// Only the coupon option id is sent; no account id is added here.
		params.put("optid", optId);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/coupon/sysissue";
		String url = path + token;
		Log.i("getCoupon", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getCoupon", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// Unlike the other success paths, the server's own message becomes the
							// result passed to onFinish.
							listener.onFinish(msg);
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
	 * 优惠券详情
	 * 
	 * @param listener
	 */
	public void getCouponDetail(String id,
			final GetOneRecordListener<CouponDetailResp> listener) {
		RequestParams params = new RequestParams();
		// The coupon id is the only parameter.
		params.put("id", id);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/coupon/detail";
		String url = path + token;
		Log.i("getCouponDetail", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getCouponDetail", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// The detail is the content object itself, not a list inside it; a missing
						// content object throws into the catch.
						JSONObject obj = content.getJSONObject("content");
						Type type = new TypeToken<CouponDetailResp>() {
						}.getType();

						// The TypeToken here wraps a plain class, so gson.fromJson(obj.toString(),
						// CouponDetailResp.class) would produce the same result.
						CouponDetailResp apt = gson.fromJson(obj.toString(),
								type);
						if (apt != null) {
							if (listener != null) {
								listener.onFinish(apt);
							}
						} else {
							if (listener != null) {
								// A null parse fails with an empty message, unlike the list calls,
								// which pass the server's message.
								listener.onFailed("");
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
					// Every JSON-body failure maps to the timeout string.
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (listener != null) {
					// Every string-body failure maps to the generic network message.
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
