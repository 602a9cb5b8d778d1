/*
 * Sends the app's user-account requests (login, SMS code, registration, password reset and change,
 * profile read and update, avatar upload, mobile change, area and community lists) to the app
 * server. Each public method builds RequestParams and posts them through AsyncHttpServiceHelper,
 * then returns at once; the result arrives later in an anonymous JsonHttpResponseHandler that
 * reports to the caller's listener. Every reply is read as an envelope of code, message and
 * content, where a code of "0" means success. Calls other than login, SMS code, registration and
 * forgotten password append a TokenHelper.FetchToken string to the URL. Several calls keep the
 * Account and RememberEntity stored through SharePreferenceHelper in step with the server.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.AccountInfo;
import com.lantebex.app.entity.AreaListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.activity.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields of its own; the context and gson used throughout come from BaseService, so
 * every request depends on that base state being set by the constructor.
 */
public class AccountService extends BaseService {

    /**
     * The context handed to BaseService is later used for string resources, SharePreferenceHelper
     * and the JPush registration ID, so it must stay valid until the asynchronous callbacks have
     * run.
     */
    public AccountService(Context context) {
        super(context);
    }

    /**
     * 用户登陆
     */
    public void Login(String username, final String password, final PostRecordResponseListener listener) {
        // String concatenation with an empty string turns the current-date value into text, and
        // that same text is both sent as ts and mixed into the signature, so the server can
        // recompute the signature from the values it receives.
        String ts = DateUtils.getCurrentDate() + "";
        // The password itself is never sent. The inner part md5(md5(password) + username) has the
        // same form as the passwd value sent by regist and getForgetPassword when username is the
        // mobile. That inner hash is then wrapped with the username and timestamp: for username
        // "13800000000" and ts "T", sign = md5("13800000000" + "T" + md5(md5(pw) +
        // "13800000000")).
        String sign = TokenHelper.md5(username + ts + TokenHelper.md5(TokenHelper.md5(password) + username));
        RequestParams params = new RequestParams();
        params.put("mobile", username);
        params.put("ts", ts);
        params.put("sign", sign);
        // The platform text joins a fixed prefix and the Android release, for example "Android 9"
        // on a device running release 9.
        params.put("platform", "Android " + Build.VERSION.RELEASE);
        // The JPush registration ID is sent as the device value, so the server gets this install's
        // push identifier together with the login.
        params.put("device", JPushInterface.getRegistrationID(this.context));
        String url = "https://app-server.example/app/user/login";
        Log.i("star_life", url);
        // The post is asynchronous. Login returns before any reply, and the outcome reaches the
        // caller only through one of the listener calls below.
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    // Calling get(...).toString() instead of getString means both a numeric 0 and
                    // a string "0" in the reply compare equal to "0". A missing code or message
                    // key throws a JSONException, which the catch below reports as a parse error.
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        // On success the user object sits under content.user. A missing key throws
                        // into the catch block rather than returning null.
                        JSONObject content = response.getJSONObject("content");
                        JSONObject object = content.getJSONObject("user");
                        // The anonymous TypeToken subclass captures the target type so gson can
                        // build an Account from the user JSON.
                        Type type = new TypeToken<Account>() {
                        }.getType();
                        Account data = gson.fromJson(object.toString(), type);
                        // The account is saved before onFinish is called, so a listener that reads
                        // SharePreferenceHelper.GetAccount in its callback already sees the new
                        // login.
                        if (data != null) {
                            SharePreferenceHelper.saveAccount(context, data);
                            if (null != listener) {
                                listener.onFinish(Message);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception raised while reading the reply or saving the account ends
                    // here. The caller gets the json_analysis_wrong resource string instead of the
                    // server's message.
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This overload runs when the request failed and the body was parsed as JSON. It
                // is mapped to the network_connections_timeout string whatever the status code.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload runs when the failed reply body was plain text. It is mapped to
                // the network_connections_wrong string, so callers can tell the two failure paths
                // apart only by the message.
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */

    public void getSMSCode(String mobileamp, String isnew, final PostRecordResponseListener listener) {
        // Needs no token. The only inputs are the mobile number and the isnew flag, both sent as
        // given without checks.
        RequestParams params = new RequestParams();
        params.put("mobile", mobileamp);
        params.put("isnew", isnew);
        String url = "https://app-server.example/app/user/smscode";
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("star_life", response.toString());
                try {
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    // A successful SMS request carries no content the app uses. Only the server's
                    // message is passed to onFinish.
                    if ("0".equalsIgnoreCase(Code)) {
                        if (null != listener) {
                            listener.onFinish(Message);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 用户注册
     */
    public void regist(final String mobile, String smscheckcode, String username, final String password, final PostRecordResponseListener listener) {
        // Registration sends the SMS code received through getSMSCode as code. The display name
        // goes out as nickname.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", smscheckcode);
        params.put("nickname", username);
        // The stored password hash is salted with the mobile number: for mobile "13800000000" the
        // value is md5(md5(password) + "13800000000"). Login, reset and change must all build the
        // same form, or the server's check will not match.
        params.put("passwd", TokenHelper.md5(TokenHelper.md5(password) + mobile));
        String url = "https://app-server.example/app/user/add";
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        JSONObject content = response.getJSONObject("content");
                        JSONObject object = content.getJSONObject("user");
                        Type type = new TypeToken<Account>() {
                        }.getType();
                        Account data = gson.fromJson(object.toString(), type);
                        if (data != null) {
                            // The new account is cached straight away, so the user counts as
                            // logged in after registering without a separate Login call.
                            SharePreferenceHelper.saveAccount(context, data);
                            // The mobile and the password as typed, not hashed, are stored as the
                            // remembered credentials. A later screen can then fill or replay the
                            // login without asking again.
                            RememberEntity rememberEntity = new RememberEntity();
                            rememberEntity.setAdmin(mobile);
                            rememberEntity.setPsw(password);
                            SharePreferenceHelper.saveRememberEntiy(context, rememberEntity);
                            if (null != listener) {
                                listener.onFinish(Message);
                            }
                        } else {
                            // Unlike Login, a success code whose user JSON gives a null Account is
                            // reported as a failure carrying the server's message.
                            if (null != listener) {
                                listener.onFailed(Message);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 忘记密码
     */
    public void getForgetPassword(final String mobile, String usersmscode, final String password, final PostRecordResponseListener listener) {
        // Password reset by SMS code needs no token, because the user is not logged in. Success
        // only passes the server's message on and changes nothing stored.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", usersmscode);
        // Built the same way as regist's passwd, so a later Login sign computed from the new
        // password matches what the server stores.
        params.put("passwd", TokenHelper.md5(TokenHelper.md5(password) + mobile));
        String url = "https://app-server.example/app/user/resetpwd";
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        if (null != listener) {
                            listener.onFinish(Message);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 修改密码
     */
    public void getResetPassword(final String oldPSD, final String newPSD, final PostRecordResponseListener listener) {
        // The salt mobile comes from the cached account. With no cached account it is the empty
        // string, and both hashes become md5(md5(pw) + "").
        final String mobile;
        final Account account = SharePreferenceHelper.GetAccount(context);
        if (account != null) {
            mobile = account.getMobile();
        } else {
            mobile = "";
        }
        RequestParams params = new RequestParams();
        // Both old and new passwords are hashed with the same mobile salt, so the server can
        // compare the old value with what it stored at registration or reset.
        params.put("oldpasswd", TokenHelper.md5(TokenHelper.md5(oldPSD) + mobile));
        params.put("newpasswd", TokenHelper.md5(TokenHelper.md5(newPSD) + mobile));
        String param = "";
        // If fetching the token throws, the exception is swallowed and param stays "", so the
        // request goes out with no token suffix on the URL.
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/user/updatepwd" + param;
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        if (null != listener) {
                            RememberEntity rememberEntity = new RememberEntity();
                            // After a successful change the remembered credentials are replaced
                            // with the cached mobile and the new plain password. A later automatic
                            // login then signs with the current password.
                            rememberEntity.setAdmin(account.getMobile());
                            rememberEntity.setPsw(newPSD);
                            SharePreferenceHelper.saveRememberEntiy(context, rememberEntity);
                            // A fixed success text is passed to onFinish here instead of the
                            // server's message.
                            listener.onFinish("修改密码成功");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 获取用户详情信息
     */

    public void getUserInfo(String cid, final GetOneRecordListener<AccountInfo> listener) {
        // The user id is sent under the key id, while the other profile calls use cid for what
        // they are given.
        RequestParams params = new RequestParams();
        params.put("id", cid);
        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/user/get" + param;
        Log.i("getUserInfo", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getUserInfo", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        JSONObject content = response.getJSONObject("content");
                        JSONObject object = content.getJSONObject("user");
                        // The user JSON is parsed into AccountInfo rather than Account and is only
                        // handed to the listener; nothing is written to the stored account here.
                        Type type = new TypeToken<AccountInfo>() {
                        }.getType();
                        AccountInfo data = gson.fromJson(object.toString(), type);
                        // When gson yields null for a success reply, neither onFinish nor onFailed
                        // is called.
                        if (data != null) {
                            if (null != listener) {
                                listener.onFinish(data);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 修改用户头像
     */
    public void updateAccountIcon(String cid, String iconURL, final GetOneRecordListener<String> listener) {
        // The avatar upload is a multipart post: cid identifies the user and the file goes under
        // iconurl.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        try {
            // iconURL is treated as a local file path. Putting a File into RequestParams throws if
            // the file cannot be found, and the catch then only logs, so the request is still sent
            // with cid alone.
            File f = new File(iconURL);
            params.put("iconurl", f);
        } catch (Exception ex) {
            Log.i("updateAccountIcon", "上传图片为空");
        }
        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        // The token suffix is appended the same way as for the other logged-in calls; a failed
        // fetch leaves the URL without it.
        String url = "https://app-server.example/app/user/iconurl" + param;
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        // On success the server returns the stored image location as
                        // content.iconurl. That string, not the local path, is what the listener
                        // receives.
                        JSONObject iconobj = response.getJSONObject("content");
                        String iconurl = iconobj.get("iconurl").toString();
                        if (null != listener) {
                            listener.onFinish(iconurl);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only this upload and update log the plain-text failure body before reporting.
                Log.i("updateAccountIcon", responseString);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 修改用户信息
     */
    public void update(final String cid, final String nickname, final String identityid, final String gender, final String areaid, final String communityid, final PostRecordResponseListener listener) {
        // All six values are sent as given, so the caller must pass the full current profile. Note
        // that identityid goes out under the key idcard.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("nickname", nickname);
        params.put("idcard", identityid);
        params.put("gender", gender);
        params.put("areaid", areaid);
        params.put("communityid", communityid);

        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/user/modify" + param;
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        // After the server accepts the change, the same six values are written
                        // into the cached Account and saved, so the local copy matches without a
                        // getUserInfo round trip.
                        Account account = SharePreferenceHelper.GetAccount(context);
                        if (account != null) {
                            account.setNickname(nickname);
                            account.setIdentityid(identityid);
                            account.setGender(gender);
                            account.setAreaid(areaid);
                            account.setCommunityid(communityid);
                            SharePreferenceHelper.saveAccount(context, account);
                        }
                        // The listener is told of success even when there was no cached account to
                        // update. A fixed success text replaces the server message.
                        if (null != listener) {
                            listener.onFinish("修改信息成功");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("ender", responseString);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }


    /**
     * 修改手机号
     */
    public void updateMobile(final String mobile, String smscheckcode, final PostRecordResponseListener listener) {
        RequestParams params = new RequestParams();
        // This endpoint uses capitalised keys NewMobile and Smscheckcode, unlike the lower-case
        // keys of the other calls. The names must match exactly what the server reads.
        params.put("NewMobile", mobile);
        params.put("Smscheckcode", smscheckcode);
        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/user/mobile" + param;
        Log.i("star_life", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("star_life", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        // Updating the cached mobile matters beyond display: getResetPassword
                        // salts its hashes with the cached mobile, so a stale number would produce
                        // hashes the server cannot match.
                        Account account = SharePreferenceHelper.GetAccount(context);
                        if (account != null) {
                            account.setMobile(mobile);
                            SharePreferenceHelper.saveAccount(context, account);
                        }
                        if (null != listener) {
                            listener.onFinish("修改成功");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }


    /**
     * 获取小区区域列表
     */
    public void getAreaList(final GetOneRecordListener<List<AreaListResp>> listener) {
        // The area list needs no parameters; only the token suffix on the URL goes with it.
        RequestParams params = new RequestParams();
        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/area/list" + param;
        Log.i("getAreaList", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getAreaList", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        JSONObject content = response.getJSONObject("content");
                        // The areas sit under content.list. A missing list or a non-array value
                        // throws into the catch and is reported as a parse error.
                        JSONArray array = content.getJSONArray("list");
                        // A TypeToken is needed for List<AreaListResp> because type erasure would
                        // otherwise leave gson unable to know the element type. Without it gson
                        // would build maps rather than AreaListResp objects.
                        Type type = new TypeToken<List<AreaListResp>>() {
                        }.getType();
                        // An empty JSON array yields an empty list, which is still passed to
                        // onFinish; only a null result skips the callback.
                        List<AreaListResp> data = gson.fromJson(array.toString(), type);
                        if (data != null) {
                            if (null != listener) {
                                listener.onFinish(data);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

    /**
     * 获取小区列表
     */
    public void getCommunityList(String areaId, final GetOneRecordListener<List<CommunityResp>> listener) {
        RequestParams params = new RequestParams();
        // The list is filtered by the area id the caller passes, sent under areaid, the same key
        // update uses for a user's area.
        params.put("areaid", areaId);
        Log.i("getCommunityList", "areaid = " + areaId);
        String param = "";
        try {
            param = TokenHelper.FetchToken(context);
        } catch (Exception ex) {

        }
        String url = "https://app-server.example/app/community/list" + param;
        Log.i("getCommunityList", url);
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getCommunityList", response.toString());
                    String Code = response.get("code").toString();
                    String Message = response.get("message").toString();
                    if ("0".equalsIgnoreCase(Code)) {
                        JSONObject content = response.getJSONObject("content");
                        // As with the area list, results come from content.list, and an empty
                        // array reaches onFinish as an empty list.
                        JSONArray array = content.getJSONArray("list");
                        Type type = new TypeToken<List<CommunityResp>>() {
                        }.getType();
                        // The same TypeToken pattern keeps the element type CommunityResp through
                        // gson's parsing of the array text.
                        List<CommunityResp> data = gson.fromJson(array.toString(), type);
                        if (data != null) {
                            if (null != listener) {
                                listener.onFinish(data);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailed(Message);
                        }
                    }
                } catch (Exception ex) {
                    if (null != listener) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (null != listener) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }


}
