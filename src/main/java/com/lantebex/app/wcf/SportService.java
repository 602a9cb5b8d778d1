/*
 * Wraps three step-counting endpoints: reading the step settings, exchanging one day's steps for
 * points, and reading the step log. Each method reads the login token, and the last two also read
 * the saved account's cid. It posts form fields through AsyncHttpServiceHelper to a Constant URL
 * with the token appended, then reports back later through a GetOneRecordListener. All three
 * responses share one envelope: "code" equal to "0" means success, "message" is passed on when the
 * call fails, and "content" holds the payload, which the inherited gson parses. Every listener
 * call is skipped when the listener is null.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.SportStepLogsResp;
import com.lantebex.app.entity.SportStepOptResp;
import com.lantebex.app.helper.SharePreferenceHelper;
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
 * Adds no fields of its own, and each call builds a new request and handler, so several calls can
 * be in flight at once without sharing request state.
 */
public class SportService extends BaseService {

    /**
     * The context passed up to BaseService is the one used later for the token, the saved account
     * and the error strings.
     */
    public SportService(Context context) {
        super(context);
    }

    /**
     * 获取计步配置
     * 
     * @param resultListener
     */
    public void getSportStepOpt(final GetOneRecordListener<SportStepOptResp> resultListener) {

        // The token starts empty; if FetchToken throws, the exception is swallowed and the request
        // still goes out with nothing appended to the endpoint.
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        // This endpoint takes no form fields, so the params stay empty.
        RequestParams params = new RequestParams();
        // The token is concatenated straight after the path, with no separator or encoding.
        String url = Constant.SPORT_STEP_OPT + token;
        // the token is kept out of the log
        Log.i("getSportStepOpt", Constant.SPORT_STEP_OPT);
        // The post returns at once and the result arrives only through the handler below, so
        // callers must not expect the listener to have fired when this method returns.
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getSportStepOpt", response.toString());
                    // Both values are read as strings, so a numeric 0 and a string "0" both match:
                    // {"code":0,"message":"ok",...} gives res "0" and succeeds, while
                    // {"code":"1","message":"x"} calls onFailed("x"). A missing key throws and
                    // ends in the catch below.
                    String res = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(res)) {
                        // getJSONObject throws if "content" is absent or is not an object, and
                        // that also lands in the catch.
                        JSONObject content = response.getJSONObject("content");
                        // The anonymous TypeToken subclass captures the full type for gson, which
                        // needs it to build the right class.
                        Type type = new TypeToken<SportStepOptResp>() {
                        }.getType();
                        // The org.json object is turned back into text, because gson parses JSON
                        // text rather than org.json objects.
                        SportStepOptResp sportStepOptResp = gson.fromJson(content.toString(), type);
                        // A null parse result falls back to the server's message instead of
                        // calling onFinish.
                        if (sportStepOptResp != null) {
                            if (resultListener != null) {
                                resultListener.onFinish(sportStepOptResp);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailed(message);
                            }
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onFailed(message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the try ends here, including one thrown by the
                    // listener's own onFinish, and is reported as the json_analysis_wrong string.
                    if (resultListener != null) {
                        resultListener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            // A failure that came with a JSON body always reports the network_connections_timeout
            // string, whatever the status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            // A failure whose body was plain text or unparseable reports the
            // network_connections_wrong string instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("getComplaintHistory", responseString);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 步数兑换
     * 
     * @param steps
     * @param sign_date
     * @param resultListener
     */
    public void getStepsPoint(int steps, String sign_date, final GetOneRecordListener<String> resultListener) {
        // With no saved account the cid stays empty and the request is still sent.
        Account account = SharePreferenceHelper.GetAccount(context);
        String cid = "";
        if (account != null) {
            cid = account.getCid();
        }

        RequestParams params = new RequestParams();
        params.put("cid", cid);
        // steps goes out as an int form field, and sign_date is passed through as given, with no
        // format check here.
        params.put("steps", steps);
        params.put("sign_date", sign_date);
        // Logs only the step count and date; the cid and token stay out of the log.
        Log.i("getStepsPoint", "steps = " + steps + " ,sign_date = " + sign_date);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        // The URL is built the same way as in getSportStepOpt: endpoint plus raw token.
        String url = Constant.SPORT_STEP_GET_POINT + token;
        // the token is kept out of the log
        Log.i("getStepsPoint", Constant.SPORT_STEP_GET_POINT);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.i("getStepsPoint", response.toString());
                    String res = response.get("code").toString();
                    String message = response.get("message").toString();
                    // Only the code is checked; any content in the response is ignored.
                    if ("0".equalsIgnoreCase(res)) {
                        if (resultListener != null) {
                            // Success delivers this fixed text rather than the server's message.
                            resultListener.onFinish("兑换成功");
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onFailed(message);
                        }
                    }
                } catch (Exception e) {
                    if (resultListener != null) {
                        resultListener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 获取计步记录
     * 
     * @param skip
     * @param limit
     * @param resultListener
     */
    public void getStepLog(String skip, String limit, final GetOneRecordListener<List<SportStepLogsResp>> resultListener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String cid = "";
        if (account != null) {
            cid = account.getCid();
        }

        RequestParams params = new RequestParams();
        params.put("cid", cid);
        // skip and limit are strings sent unchanged; their range is not checked here.
        params.put("skip", skip);
        params.put("limit", limit);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = Constant.SPORT_STEP_LOG + token;
        // the token is kept out of the log
        Log.i("getStepLog", Constant.SPORT_STEP_LOG);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.i("getStepLog", response.toString());
                    String res = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(res)) {
                        // The payload must be an object holding a "list" array; other fields of
                        // content are not read.
                        JSONObject jsonObject = response.getJSONObject("content");
                        JSONArray content = jsonObject.getJSONArray("list");
                        Type type = new TypeToken<List<SportStepLogsResp>>() {
                        }.getType();
                        // An empty "list" array yields an empty List, which is delivered through
                        // onFinish rather than treated as a failure.
                        List<SportStepLogsResp> sportStepLogsRespList = gson.fromJson(content.toString(), type);
                        // Unlike getSportStepOpt, the parsed list is not checked for null before
                        // it is delivered.
                        if (resultListener != null) {
                            resultListener.onFinish(sportStepLogsRespList);
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onFailed(message);
                        }
                    }
                } catch (Exception e) {
                    if (resultListener != null) {
                        resultListener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (resultListener != null) {
                    resultListener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }
}
