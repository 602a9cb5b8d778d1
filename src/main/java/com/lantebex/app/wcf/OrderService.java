/*
 * Wraps the order endpoints: the paged transaction list, one transaction's detail, submitting a
 * product evaluation and one payment's detail. Each method posts form fields to a Constant base
 * URL carrying TokenHelper's signed query, and parses the reply with BaseService's gson. A "code"
 * of "0" sends data to onFinish. Any other code, a parse error or a network failure goes to
 * onFailed as text.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.ConsumeListResp;
import com.lantebex.app.entity.OrderDetailsResp;
import com.lantebex.app.entity.PayDetailsResp;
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
 * 订单
 * 
 */
public class OrderService extends BaseService {

	/**
	 * The context given here is what the callbacks below read for string resources and what the
	 * token is fetched with.
	 */
	public OrderService(Context context) {
		super(context);
	}

	/**
	 * 交易列表
	 * 
	 * @param listener
	 */
	public void getConsumeList(String skip, String limit,
			final GetOneRecordListener<List<ConsumeListResp>> listener) {
		RequestParams params = new RequestParams();
		// skip and limit go as strings exactly as given.
		params.put("skip", skip);
		params.put("limit", limit);
		String token = "";
		try {
			// A throwing FetchToken leaves token empty, so the request goes out unsigned instead
			// of failing here.
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.TRANSACTION_LIST + token;
		// Logging only the base URL keeps cid, timestamp and sign out of logcat.
		Log.i("getConsumeList", Constant.TRANSACTION_LIST);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getConsumeList", content.toString());

					// Reading with get().toString() lets a numeric 0 and a string "0" both count
					// as success.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						// Unlike MessageCenterService.getList, no total is read, so callers get
						// only the items.
						JSONArray array = obj.getJSONArray("list");
						// The TypeToken subclass keeps the List element type for Gson; a raw List
						// would give map elements.
						Type type = new TypeToken<List<ConsumeListResp>>() {
						}.getType();

						List<ConsumeListResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty list array still reaches onFinish as an empty list.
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
					// A null content or a missing "list" lands here and reports
					// json_analysis_wrong.
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			// Failures with a JSON body report the timeout text, whatever the status code.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			// Failures with a text body log it, with "" turning null into "null" for Log.e, and
			// report the generic network error.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("getConsumeList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 订单详情
	 * 
	 * @param listener
	 */
	public void getTrsinfo(String orderno,
			final GetOneRecordListener<OrderDetailsResp> listener) {
		RequestParams params = new RequestParams();
		// orderno alone identifies the transaction to fetch.
		params.put("orderno", orderno);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.TRANSACTION_GET + token;
		Log.i("getTrsinfo", Constant.TRANSACTION_GET);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getTrsinfo", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// The record sits under content.transaction; a reply without that object
						// fails in the catch, not through msg.
						JSONObject obj = content.getJSONObject("content")
								.getJSONObject("transaction");
						Type type = new TypeToken<OrderDetailsResp>() {
						}.getType();

						// A non-generic TypeToken is equivalent to passing OrderDetailsResp.class.
						OrderDetailsResp apt = gson.fromJson(obj.toString(), type);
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
					// A missing content, a missing transaction object or a Gson mismatch all
					// report json_analysis_wrong.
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
				// The text body is logged under the method name, which tells which request failed.
				Log.e("getTrsinfo", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 商品评价
	 * 
	 * @param listener
	 */
	public void getProductEvaluate(String orderno, String repdata,
			final GetOneRecordListener<Boolean> listener) {
		// The evaluation is posted like the other calls, with the signed query on the URL.
		RequestParams params = new RequestParams();
		// repdata goes as one field in whatever encoding the caller built.
		params.put("orderno", orderno);
		params.put("repdata", repdata);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.PRODUCTION_EVALUATE + token;
		Log.i("getProductEvaluate", Constant.PRODUCTION_EVALUATE);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getProductEvaluate", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					// The listener only ever receives true; a rejection arrives through onFailed
					// with the server message, never as false.
					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							listener.onFinish(true);
						}
					} else {
						// A nonzero code hands the server's message straight to the listener.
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
				Log.e("getProductEvaluate", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 缴费详情
	 * 
	 * @param listener
	 */
	public void getPayDetail(String uuid, String orderno,
			final GetOneRecordListener<PayDetailsResp> listener) {
		RequestParams params = new RequestParams();
		// Both uuid and orderno are sent, and neither is checked for emptiness here.
		params.put("uuid", uuid);
		params.put("orderno", orderno);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.PAY_GET + token;
		// Only PAY_GET is logged, so uuid and orderno do not reach logcat here.
		Log.i("getPayDetail", Constant.PAY_GET);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getPayDetail", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// Payment detail sits under content.pay, and only that object is mapped to
						// PayDetailsResp.
						JSONObject obj = content.getJSONObject("content")
								.getJSONObject("pay");
						Type type = new TypeToken<PayDetailsResp>() {
						}.getType();

						PayDetailsResp apt = gson.fromJson(obj.toString(), type);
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
					// This includes a code "0" reply that lacks content.pay.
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
				Log.e("getPayDetail", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
