/*
 * Wraps the message-centre endpoints: a paged message list, marking all messages read, deleting by
 * ids and fetching one message's detail. Each method builds form fields, appends TokenHelper's
 * signed query to a Constant base URL, posts through AsyncHttpServiceHelper and turns the JSON
 * reply into listener callbacks. Replies are read as a "code"/"message" envelope, where code "0"
 * means success and the data sits under "content". Network failures and parse errors reach the
 * listener as localized strings rather than exceptions.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.MessageCenterResp;
import com.lantebex.app.entity.MessageDetailsResp;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心
 * 
 */
public class MessageCenterService extends BaseService {

	/**
	 * BaseService receives the context; the methods here read it back as the field context, for
	 * the token and for string resources.
	 */
	public MessageCenterService(Context context) {
		super(context);
	}

	/**
	 * 消息列表
	 * 
	 * @param listener
	 */
	public void getList(String type, String lastid, String skip,
			String limit,
			final GetTwoRecordListener<List<MessageCenterResp>, Integer> listener) {
		// Each value goes as a form field exactly as the caller passes it; type, lastid, skip and
		// limit are not checked here.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("lastid", lastid);
		params.put("skip", skip);
		params.put("limit", limit);
		String token = "";
		// If FetchToken throws, token stays empty and the post goes to the bare base URL with no
		// cid, ts or sign.
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.MESSAGE_CENTER_URL + token;
		// Only the base URL is logged, so the signed query stays out of logcat.
		Log.i("getList", Constant.MESSAGE_CENTER_URL);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getList", content.toString());

					// toString() accepts a numeric or a string code alike, so 0 and "0" both
					// compare equal to "0"; a missing key throws JSONException and lands in the
					// catch below.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						// total travels beside the page: a page of 10 out of 35 messages gives
						// onFinish(list, 35).
						Integer total = obj.getInt("total");
						// The anonymous TypeToken subclass keeps List<MessageCenterResp> at
						// runtime, so Gson builds MessageCenterResp objects instead of maps.
						Type type = new TypeToken<List<MessageCenterResp>>() {
						}.getType();

						List<MessageCenterResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty "list" array parses to an empty list and still reaches
						// onFinish.
						if (apt != null) {
							if (listener != null) {
								listener.onFinish(apt, total);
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
					// Any exception while reading the reply, a null content object included,
					// becomes the json_analysis_wrong text.
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			// This overload handles failures whose body parsed as a JSON object; it reports the
			// timeout text whatever statusCode says.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			// This overload handles failures with a plain-text body; the raw text is logged and
			// the listener gets the generic network error.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Concatenating with "" turns a null body into "null", because Log rejects a null
				// message.
				Log.e("getList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 设置所有消息为已读
	 * 
	 * @param listener
	 */
	public void setAllRead(final PostRecordResponseListener listener) {
		// Sends no form fields; the signed query on the URL is the whole request.
		RequestParams params = new RequestParams();
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.MESSAGE_CENTER_SETALLREAD + token;
		Log.i("setAllRead", Constant.MESSAGE_CENTER_SETALLREAD);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("setAllRead", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// On success the listener receives the server's message text, not any
							// data.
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
				Log.e("setAllRead", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 删除消息
	 * 
	 * @param listener
	 */
	public void getMessageDelete(String ids,
			final PostRecordResponseListener listener) {
		RequestParams params = new RequestParams();
		// ids goes as one field in whatever format the caller built; nothing is split or joined
		// here.
		params.put("ids", ids);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.MESSAGE_CENTER_DELETE + token;
		Log.i("getMessageDelete", Constant.MESSAGE_CENTER_DELETE);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getMessageDelete", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					// Same envelope check as getList; deletion reports only the server message.
					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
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
				Log.e("getMessageDelete", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 消息详细
	 * 
	 * @param listener
	 */
	public void getMessageInfo(String id,
			final GetOneRecordListener<MessageDetailsResp> listener) {
		RequestParams params = new RequestParams();
		// id picks the single message whose detail is requested.
		params.put("id", id);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.MESSAGE_CENTER_TRSINFO + token;
		Log.i("getMessageInfo", Constant.MESSAGE_CENTER_TRSINFO);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getMessageInfo", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// The detail sits at content.message, a different key from the top-level
						// "message" text read just above.
						JSONObject obj = content.getJSONObject("content")
								.getJSONObject("message");
						Type type = new TypeToken<MessageDetailsResp>() {
						}.getType();

						// No generic type is involved, so this TypeToken works like
						// MessageDetailsResp.class.
						MessageDetailsResp apt = gson.fromJson(obj.toString(), type);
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
					// Parse failures here include a reply with code "0" but no content.message
					// object.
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
				Log.e("getMessageInfo", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
