/*
 * Wraps the self-repair endpoints: repair history, the unit for a community, submitting a request
 * with an optional photo, rating a repair, listing repair subtypes and listing communities. Each
 * method builds form fields, posts them to a Constant base URL carrying TokenHelper's signed
 * query, and maps the "code"/"message" reply into a listener callback. getRepairHistory and
 * submitComment also read the stored cid from SharePreferenceHelper and send it as a form field,
 * besides the cid in the query. Code "0" leads to onFinish; other codes, parse errors and network
 * failures reach onFailed as text.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CommunityAllResp;
import com.lantebex.app.entity.RepairHistoryResp;
import com.lantebex.app.entity.RepairSubtypeResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自助报修
 * 
 */
public class RepairService extends BaseService {

	/**
	 * Passes context on to BaseService; the callbacks use it for string resources.
	 */
	public RepairService(Context context) {
		super(context);
	}

	/**
	 * 获取未评价的报修列表
	 * 
	 * @param listener
	 */
	public void getRepairHistory(final GetOneRecordListener<List<RepairHistoryResp>> listener) {
		// With no stored account, cid stays empty and is still sent; the signed query built next
		// carries the same cid.
		final Account acc = SharePreferenceHelper.GetAccount(context);
		String cid = "";
		if (acc != null) {
			cid = acc.getCid();
		}
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		String token = "";
		try {
			// If FetchToken throws, token stays empty and the post goes out without the signed
			// query.
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.REPAIR_HISTORY + token;
		// Logs only the base URL, leaving the signed query out of logcat.
		Log.i("getRepairHistory", Constant.REPAIR_HISTORY);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getRepairHistory", content.toString());

					// get().toString() treats a numeric 0 and a string "0" alike.
					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						// TypeToken keeps the element type, so Gson builds RepairHistoryResp
						// objects rather than maps.
						Type type = new TypeToken<List<RepairHistoryResp>>() {
						}.getType();

						List<RepairHistoryResp> apt = gson.fromJson(
								array.toString(), type);
						// An empty array still yields an empty list, which is passed to onFinish.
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
					// A null content or a missing list reports json_analysis_wrong.
					if (listener != null) {
						listener.onFailed(context.getResources().getString(
								R.string.json_analysis_wrong));
					}
				}
			}

			// JSON-body failures report the timeout text whatever the status.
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
				// The "" prefix turns a null body into "null" before logging.
				Log.e("getRepairHistory", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 获取单元号
	 * 
	 * @param listener
	 */
	public void getUnit(String communityid,
			final GetOneRecordListener<String> listener) {
		RequestParams params = new RequestParams();
		// communityid goes exactly as given.
		params.put("communityid", communityid);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		// Signed like the other calls, with the token appended to REPAIR_GETUNIT.
		String url = Constant.REPAIR_GETUNIT + token;
		Log.i("getUnit", Constant.REPAIR_GETUNIT);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getUnit", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						// getString also converts a numeric unit to text, so 12 becomes "12"; a
						// missing unit key throws and lands in the catch.
						String unit = content.getJSONObject("content").getString(
								"unit");
						// The unit string, even when it is empty text, goes straight to onFinish
						// without further checks.
						if (listener != null) {
							listener.onFinish(unit);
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
				// The raw body is logged under getUnit before the listener is told.
				Log.e("getUnit", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 提交报修申请
	 * 
	 * @param listener
	 */
	public void submitReapirApply(String communityid, String unit,
			String maintype, String maintypeid, String content,
			String filePath, String username, String mobile, String address,
			final GetOneRecordListener<String> listener) {
		RequestParams params = new RequestParams();
		// Every text field is sent as given; none is checked for emptiness here.
		params.put("communityid", communityid);
		params.put("unit", unit);
		params.put("maintype", maintype);
		params.put("maintypeid", maintypeid);
		params.put("content", content);
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("address", address);
		// With no path an empty image field is still sent, so the form carries the image key in
		// every branch.
		if (StringUtils.isNotEmpty(filePath)) {
			try {
				// RequestParams attaches the file for a multipart upload and throws
				// FileNotFoundException when the file does not exist.
				params.put("image", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file falls back to the empty image field, so the request still goes
				// out without a photo.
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
		String url = Constant.REPAIR_APPLY + token;
		Log.i("submitReapirApply", Constant.REPAIR_APPLY);
		// The multipart image, when attached, travels in the same post as the text fields.
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("submitReapirApply", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// Success passes a fixed success text to onFinish, not the server's
							// message.
							listener.onFinish("提交成功");
						}
					} else {
						if (listener != null) {
							// Rejections still use the server's message.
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
				// A JSON-body failure is reported as the timeout text.
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The raw failure body is logged before the generic network error is reported.
				Log.e("submitReapirApply", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 报修评价
	 * 
	 * @param listener
	 */
	public void submitComment(String id, String satisfy, String comment,
			final GetOneRecordListener<String> listener) {
		// cid comes from the stored account and is sent as a form field alongside the cid in the
		// query.
		final Account acc = SharePreferenceHelper.GetAccount(context);
		String cid = "";
		if (acc != null) {
			cid = acc.getCid();
		}
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		params.put("id", id);
		params.put("satisfy", satisfy);
		// The comment text goes under the key "comments", plural.
		params.put("comments", comment);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.REPAIR_COMMENT + token;
		Log.i("submitComment", Constant.REPAIR_COMMENT);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("submitComment", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						if (listener != null) {
							// A fixed success text goes to the listener on code "0".
							listener.onFinish("评价成功");
						}
					} else {
						if (listener != null) {
							listener.onFailed(msg);
						}
					}
				} catch (Exception e) {
					// A reply missing code or message lands here with json_analysis_wrong.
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
				Log.e("submitComment", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 维修类型
	 * 
	 * @param listener
	 */
	public void getSubtypes(String maintype,
			final GetOneRecordListener<List<RepairSubtypeResp>> listener) {
		RequestParams params = new RequestParams();
		// maintype selects which subtypes are listed, and it is sent exactly as given.
		params.put("maintype", maintype);
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.REPAIR_SUBTYPE + token;
		Log.i("getSubtypes", Constant.REPAIR_SUBTYPE);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getSubtypes", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					// Same list parsing as getRepairHistory, mapped to RepairSubtypeResp.
					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<RepairSubtypeResp>>() {
						}.getType();

						List<RepairSubtypeResp> apt = gson.fromJson(
								array.toString(), type);
						if (apt != null) {
							if (listener != null) {
								listener.onFinish(apt);
							}
						} else {
							// A null from Gson here falls back to the server's message.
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
				// Timeout text for JSON-body failures, independent of status.
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_timeout));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("getSubtypes", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 物业小区列表
	 * 
	 * @param listener
	 */
	public void getCommunityAllList(final GetOneRecordListener<List<CommunityAllResp>> listener) {
		// No form fields are sent; only the signed query goes out.
		RequestParams params = new RequestParams();
		String token = "";
		try {
			token = TokenHelper.FetchToken(context);
		} catch (Exception e) {
		}
		String url = Constant.COMMUNITY_LIST + token;
		Log.i("getCommunityAllList", Constant.COMMUNITY_LIST);
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject content) {
				super.onSuccess(statusCode, headers, content);
				try {
					Log.i("getCommunityAllList", content.toString());

					String code = content.get("code").toString();
					String msg = content.get("message").toString();

					if ("0".equalsIgnoreCase(code)) {
						JSONObject obj = content.getJSONObject("content");
						// The communities sit in content.list; other keys in content are not read.
						JSONArray array = obj.getJSONArray("list");
						Type type = new TypeToken<List<CommunityAllResp>>() {
						}.getType();

						List<CommunityAllResp> apt = gson.fromJson(
								array.toString(), type);
						// Delivered even when the community list is empty.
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
					// Covers a null content, a missing list and Gson mismatches.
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

			// A text-body failure logs the body and reports the generic network error.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("getCommunityAllList", "" + responseString);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(
							R.string.network_connections_wrong));
				}
			}
		});
	}
}
