/*
 * Client for home-screen and notice endpoints: banner ads, the notice list and detail, home and
 * extra menu modules, access logging and recommended shops. Each public method builds form
 * parameters, appends the session token from TokenHelper to its endpoint, posts through
 * AsyncHttpServiceHelper and hands the parsed result to a listener on the library's callback.
 * Every handler expects one envelope: a code string, a message string and a content object. Code
 * "0" means success, and content is mapped to entity types with the inherited gson. Failures reach
 * onFailed as the server message, a parse-error text or one of two network texts, depending on
 * where they arise.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.entity.HomeCardResp;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.entity.MoreMenuEntity;
import com.lantebex.app.entity.NoticeDetailResp;
import com.lantebex.app.entity.NoticeListResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the context and gson fields it inherits from BaseService.
 */
public class AdCustomService extends BaseService {

    public AdCustomService(Context context) {
        super(context);
    }




    /**
     * 获取公告信息[首页]
     */
    public void getAllBulltin(final String location, String skip, String limit,final GetTwoRecordListener<List<HomeADResp>,Integer> listener) {
        // skip and limit go to the server as given strings, with no local validation. location is
        // also logged.
        RequestParams params = new RequestParams();
        params.put("location", location);
        params.put("skip", skip);
        params.put("limit", limit);
        Log.i("getAllBulltin", "location = " + location);
        String token = "";
        try {
            // If fetching the token throws, token stays empty and the request goes to the bare
            // endpoint. The same pattern repeats in every method below.
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/ads/list" + token;
        // token stays out of the log
        Log.i("getAllBulltin", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getAllBulltin", response.toString());
                    // Both keys are read before branching. A missing message therefore throws and
                    // yields json_analysis_wrong instead of the server's text, even when code is
                    // nonzero.
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    // equalsIgnoreCase changes nothing for a digit, so only "0" succeeds.
                    if ("0".equalsIgnoreCase(code)) {
                        JSONObject jsonObject = response.getJSONObject("content");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // total is required. If it is missing or not numeric, getInt throws and
                        // the whole call reports json_analysis_wrong, even when list parsed fine.
                        Integer total=jsonObject.getInt("total");
                        Type type = new TypeToken<List<HomeADResp> >() {}.getType();
                        // Gson maps an empty array to an empty list, so an empty page reaches
                        // onFinish with no items, not onFailed.
                        List<HomeADResp> item = gson.fromJson(jsonArray.toString(), type);
                        if (item != null) {
                            // When content carries temp_title, every ad gets that same title. For
                            // content {list:[a,b], total:7, temp_title:"X"}, both a and b get "X"
                            // and the listener receives (list, 7).
                            if(jsonObject.has("temp_title")) {
                                for (HomeADResp ad:item) {
                                     ad.setTempTitle(jsonObject.getString("temp_title"));
                                }
                            }
                            if (listener != null)
                                listener.onFinish(item,total);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }
        });


    }

    /**
     * [公告中心]获取公告列表
     */
    public void getNoticeList(String skip, String limit, final GetOneRecordListener<List<NoticeListResp>> listener) {
        // Pages through notices with skip and limit. Success delivers content.list as
        // NoticeListResp items, and the envelope rules match getAllBulltin.
        RequestParams params = new RequestParams();
        params.put("skip", skip);
        params.put("limit", limit);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/notice/list" + token;
        // token stays out of the log
        Log.i("NOTICE_LIST", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("NOTICE_LIST", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // content must be an object holding a list array; anything else throws and
                        // reports json_analysis_wrong.
                        JSONArray jsonArray = response.getJSONObject("content").getJSONArray("list");
                        Type type = new TypeToken<List<NoticeListResp> >() {}.getType();
                        // An empty list array still goes to onFinish as an empty list.
                        List<NoticeListResp> item = gson.fromJson(jsonArray.toString(), type);
                        if (item != null) {
                            if (listener != null)
                                listener.onFinish(item);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });

    }

    /**
     * [公告中心]获取公告通知数据详细信息
     */
    public void getNoticeDetail(String id, final GetOneRecordListener<NoticeDetailResp> listener) {
        // Fetches one notice by id. The result comes from content.notice, which must be a JSON
        // object, not an array.
        RequestParams params = new RequestParams();
        params.put("id", id);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/notice/get" + token;
        // token stays out of the log
        Log.i("NOTICE_DETAIL", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("NOTICE_DETAIL", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // A missing content or notice key throws into the catch and reports
                        // json_analysis_wrong, not the server message.
                        JSONObject jsonObject = response.getJSONObject("content").getJSONObject("notice");
                        Type type = new TypeToken<NoticeDetailResp>() {}.getType();
                        NoticeDetailResp item = gson.fromJson(jsonObject.toString(), type);
                        if (item != null) {
                            if (listener != null)
                                listener.onFinish(item);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });

    }

    /**
     * 根据用户ID，查询首页模版数据
     */
    public void getHomeModule(String userId, final GetOneRecordListener<List<MenuItemEntity>> listener) {
        // Loads the home menu modules for the given userId and refreshes the local copy kept by
        // SharePreferenceHelper before notifying the listener.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/module/list" + token;
        // token stays out of the log
        Log.i("getHomeModule", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getHomeModule", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        JSONArray jsonArray = response.getJSONObject("content").getJSONArray("list");
                        Type type = new TypeToken<List<MenuItemEntity> >() {}.getType();
                        List<MenuItemEntity> item = gson.fromJson(jsonArray.toString(), type);
                        // The cache is written before onFinish, so a listener that reads the cache
                        // sees the new list. If saving throws, the catch reports
                        // json_analysis_wrong even though parsing succeeded.
                        if (item != null) {
                            //获取到最新数据后更新本地缓存
                            SharePreferenceHelper.saveHomeModule(context, item);
                            if (listener != null)
                                listener.onFinish(item);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });


    }

    /**
     * 根据用户ID，查询更多菜单模块
     */
    public void getMoreModule(final GetOneRecordListener<List<MoreMenuEntity>> listener) {
        // Unlike getHomeModule, the userId comes from the stored account's cid rather than from a
        // parameter. With no stored account, an empty userId is still sent.
        Account account = SharePreferenceHelper.GetAccount(context);
        String userId = "";
        if (account != null)
            userId = account.getCid();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/module/more" + token;
        // token stays out of the log
        Log.i("getMoreModule", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getMoreModule", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // Same envelope handling as the other list calls: content.list is mapped
                        // to MoreMenuEntity items.
                        JSONArray jsonArray = response.getJSONObject("content").getJSONArray("list");
                        Type type = new TypeToken<List<MoreMenuEntity> >() {}.getType();
                        List<MoreMenuEntity> item = gson.fromJson(jsonArray.toString(), type);
                        if (item != null) {
                            if (listener != null)
                                listener.onFinish(item);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });


    }

    /**
     * 记录访问日志
     */
    public void getAccessLog(String accessLogTypeId, final GetOneRecordListener<String> listener) {

        // Sends an access-log type id plus platform "android". On success the listener always
        // receives an empty string, never data from the reply.
        RequestParams params = new RequestParams();
        params.put("access_log_type_id", accessLogTypeId);
        params.put("platform", "android");
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/AccessLog/addAccessLogById" + token;
        // token stays out of the log
        Log.i("getAccessLog", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getAccessLog", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // The result is discarded, but the call still requires content to be a
                        // JSON object. A missing or non-object content throws and reports
                        // json_analysis_wrong despite code "0".
                        response.getJSONObject("content");
                        if (listener != null)
                            listener.onFinish("");
                    } else {
                        // A nonzero code passes the server's message through.
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });


    }

    /**
     * 推荐商家接口
     * app/shop/recommend
     */
    public void getRecommendShop(final GetOneRecordListener<List<HomeCardResp>> listener) {

        // Sends no form fields, so the token appended to the URL is the only per-user input.
        RequestParams params = new RequestParams();
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/shop/recommend" + token;
        // token stays out of the log
        Log.i("getRecommendShop", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getRecommendShop", response.toString());
                    String code = response.get("code").toString();
                    String message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // content.list is mapped to HomeCardResp items, and an empty array reaches
                        // onFinish as an empty list.
                        JSONArray jsonArray = response.getJSONObject("content").getJSONArray("list");
                        Type type = new TypeToken<List<HomeCardResp> >() {}.getType();
                        List<HomeCardResp> item = gson.fromJson(jsonArray.toString(), type);
                        if (item != null) {
                            if (listener != null)
                                listener.onFinish(item);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });


    }
}
