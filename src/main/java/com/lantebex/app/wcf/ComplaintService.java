/*
 * Posts complaint requests to the server and reports each outcome to a GetOneRecordListener:
 * fetching complaints not yet commented on, sending a comment with a rating, and filing a new
 * complaint with an optional image. Each call builds RequestParams, appends the fetched token
 * directly onto the endpoint path and posts through AsyncHttpServiceHelper. The response handler
 * treats a JSON code of "0" as success and otherwise passes the server's message to onFailed.
 * Parse errors and the two transport-failure callbacks map to localized string resources. Results
 * arrive asynchronously, so callers act inside the listener rather than after the call returns.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.ComplaintHistoryResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投诉
 * 
 */
public class ComplaintService extends BaseService {

	public ComplaintService(Context context) {
		super(context);
	}

	/**
	 * 获取未评价的投诉列表
	 * 
	 * @param listener
	 */
	public void getComplaintHistory(
			final GetOneRecordListener<List<ComplaintHistoryResp>> listener) {
		// With no stored account, cid stays an empty string and the request is still sent.
		final Account acc = SharePreferenceHelper.GetAccount(context);
		String cid = "";
		if (acc != null) {
			cid = acc.getCid();
		}
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		String token = "";
		// A failing token fetch is swallowed, and the URL is then the bare path.
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/complain/listuncomments";
		// No separator is added here; the token text is concatenated exactly as TokenHelper
		// returns it.
		String url = path + token;
		// Only the path is logged, so the token does not appear in the log.
		Log.i("getComplaintHistory", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getComplaintHistory", content.toString());

					// JSONObject.get throws when code or message is absent, which lands in the
					// catch below as a JSON-analysis error.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					// Only the string "0" counts as success; for example, code "1" sends the
					// server's message to onFailed.
					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						// The anonymous TypeToken subclass keeps the generic List type at runtime,
						// so Gson builds ComplaintHistoryResp elements instead of untyped maps.
						Type type = new TypeToken<List<ComplaintHistoryResp>>() {
						}.getType();

						List<ComplaintHistoryResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty list array serializes to "[]", which Gson turns into an empty
						// list, not null, so it still reaches onFinish.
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
					// Also reached when content is null, because content.toString() above throws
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
				// This overload always reports the timeout string, whatever the status code or
				// throwable.
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("getComplaintHistory", responseString);
				// Every string-body failure is reported with the same generic network message.
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 投诉评论
	 * 
	 * @param listener
	 */
	public void submitComment(String id, String comment, String stars,
			final GetOneRecordListener<String> listener) {
		// As in the history call, a missing account leaves cid empty but the comment is still
		// posted.
		final Account acc = SharePreferenceHelper.GetAccount(context);
		String cid = "";
		if (acc != null) {
			cid = acc.getCid();
		}
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		params.put("id", id);
		params.put("comments", comment);
		// The stars argument is sent under the key reason.
		params.put("reason", stars);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/complain/comments";
		String url = path + token;
		Log.i("sunmitComment", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("sunmitComment", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// Success yields a fixed confirmation text, not the server's message.
							listener.onFinish("评价成功");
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
	 * 提交投诉申请
	 */
	public void submitComplaintApply(String communityid, String type,
			String content, String filePath, String username, String mobile,
			String address, final GetOneRecordListener<String> listener) {
		// Unlike the other two calls, this one sends no cid; the caller supplies community,
		// contact and address fields directly.
		RequestParams params = new RequestParams();
		params.put("communityid", communityid);
		params.put("type", type);
		Log.i("submitComplaintApply", "type = " + type);
		params.put("content", content);
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("address", address);
		// A file is attached only for a non-empty path. RequestParams.put throws
		// FileNotFoundException for a missing file, and then, as with no path, image is sent as an
		// empty string, so the key is always present.
		if (StringUtils.isNotEmpty(filePath)) {
			File file;
			try {
				file = new File(filePath);
				params.put("image", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				params.put("image", "");
			}
		} else {
			params.put("image", "");
		}
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String path = "https://api.example/app/complain/apply";
		String url = path + token;
		Log.i("submitComplaintApply", path);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("submitComplaintApply", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// Success yields a fixed text; the server's message is used only on
							// failure.
							listener.onFinish("提交成功");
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

}
