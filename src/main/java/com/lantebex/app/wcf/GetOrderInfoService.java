/*
 * Wraps the card, password and payment endpoints of a remote JSON service in asynchronous POST
 * calls that report back through listeners instead of returning values. Each method builds
 * RequestParams, adds credentials to the URL and hands the request to AsyncHttpServiceHelper.post.
 * It then returns at once, and the result arrives later in an anonymous JsonHttpResponseHandler.
 * Each handler reads "code" and "message", treats code "0" as success, and either maps "content"
 * to an entity with the inherited gson or pulls out a single string. Every password argument is
 * sent only after passing through TokenHelper.md5, salted with the stored account's mobile. pay
 * signs its own URL, while the other methods append FetchToken's result.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.AlipayResp;
import com.lantebex.app.entity.CardInfo;
import com.lantebex.app.entity.CardTransactionInfo;
import com.lantebex.app.entity.PayResp;
import com.lantebex.app.entity.PrePayResp;
import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * context and gson are used throughout but not declared here, so they come from BaseService.
 * context feeds TokenHelper, the shared preferences and the resource strings used as failure
 * texts, so every handler needs a usable context when the reply arrives.
 */
public class GetOrderInfoService extends BaseService {

    /**
     * A single static generator shared by every instance and used only by pay to build the
     * per-request cmdno value.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Only stores the context through BaseService; nothing is sent until one of the request
     * methods is called.
     */
    public GetOrderInfoService(Context context) {
        super(context);
    }

    /**
     * Asks for the current user's card with an empty body, so the token in the URL is the only
     * thing identifying the user. On code "0" the content.card object becomes a CardInfo. If gson
     * ever returned null there, neither onFinish nor onFailed would be called, and a caller
     * waiting on the listener would hear nothing.
     */
    public void getCardInfo(final GetOneRecordListener<CardInfo> listener) {
        RequestParams requestParams = new RequestParams();
        String token = "";
        try {
            // Any exception from FetchToken is swallowed and token stays empty. The request then
            // still goes out to the bare path, and the server's reply or the network failure
            // decides what the listener hears.
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }

        // No separator is added here, so whatever FetchToken returns becomes the tail of the URL
        // exactly as it is.
        String url = "https://api.example/app/card/get" + token;

        Log.i("getCardInfo", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            // Runs when the HTTP reply parsed as a JSON object. A server-side refusal still lands
            // here, so the "code" field, not the HTTP status, decides between onFinish and
            // onFailed.
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("getCardInfo", jsonObject.toString());

                    // get("code").toString() accepts the code whether it is sent as a number or a
                    // string, since both 0 and "0" become "0". A missing "code" or "message" key
                    // throws JSONException, and the catch turns that into the parse-error text.
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {

                        JSONObject cardObject = jsonObject.getJSONObject("content").getJSONObject("card");
                        // For a non-generic class this TypeToken gives the same Type as
                        // CardInfo.class. The token form only matters for generic targets such as
                        // the List in getTransactionList.
                        Type listType = new TypeToken<CardInfo>() {
                        }.getType();
                        CardInfo cardInfo = gson.fromJson(cardObject.toString(), listType);
                        if (cardInfo != null) {
                            if (listener != null)
                                listener.onFinish(cardInfo);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    // Every exception inside the try ends here, including one thrown by the
                    // listener's own onFinish. In that case the listener sees onFinish followed by
                    // onFailed with the parse-error text.
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                }
            }

            // The library calls this overload when an error reply's body parsed as a JSON object,
            // and also with a null body when no response bytes arrived, as on a timeout. In both
            // cases the listener gets the timeout text, whatever the status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));

            }

            // The library calls this overload when the body was plain text rather than JSON. That
            // covers error pages and also success replies that could not be read as JSON, and the
            // listener gets the general network-error text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Links a physical card by its number and code, guarded by the card password. The password
     * goes out as md5(md5(password) + mobile): with password "1234" and a stored mobile "5550100",
     * the outer hash input is md5("1234") followed directly by "5550100". With no stored account,
     * mobile stays empty and the value becomes md5(md5(password)).
     */
    public void bindCard(final String cardNo, final String code, final String password, final GetOneRecordListener<CardInfo> listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String mobile = "";
        if (account != null) {
            mobile = account.getMobile();
        }
        RequestParams requestParams = new RequestParams();
        // cardno and code are sent exactly as passed in; this method does no local check on them.
        requestParams.put("cardno", cardNo);
        requestParams.put("code", code);
        requestParams.put("passwd", TokenHelper.md5(TokenHelper.md5(password) + mobile));

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/card/bindHardCard" + token;

        Log.i("bindCard", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("bindCard", jsonObject.toString());

                    String returnCode = jsonObject.get("code").toString();
                    String returnMessage = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(returnCode)) {

                        // Success requires content.card to be a JSON object. If it is missing or
                        // not an object, getJSONObject throws and the listener gets the
                        // parse-error text even though code was "0".
                        JSONObject cardObject = jsonObject.getJSONObject("content").getJSONObject("card");
                        Type listType = new TypeToken<CardInfo>() {
                        }.getType();
                        CardInfo cardInfo = gson.fromJson(cardObject.toString(), listType);
                        if (cardInfo != null) {
                            if (listener != null)
                                listener.onFinish(cardInfo);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(returnMessage);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Opens a card for the current user with only a card password, hashed the same way as in
     * bindCard. A successful reply carries the card under content.card, as in getCardInfo, and is
     * mapped the same way.
     */
    public void openCard(final String password, final GetOneRecordListener<CardInfo> listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String mobile = "";
        if (account != null) {
            mobile = account.getMobile();
        }
        RequestParams requestParams = new RequestParams();
        // The salt comes from the account read just above at call time, so an account saved after
        // this call does not affect the hash.
        requestParams.put("passwd", TokenHelper.md5(TokenHelper.md5(password) + mobile));

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/card/open" + token;

        Log.i("openCard", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("openCard", jsonObject.toString());

                    String returnCode = jsonObject.get("code").toString();
                    String returnMessage = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(returnCode)) {

                        JSONObject cardObject = jsonObject.getJSONObject("content").getJSONObject("card");
                        Type listType = new TypeToken<CardInfo>() {
                        }.getType();
                        CardInfo cardInfo = gson.fromJson(cardObject.toString(), listType);
                        if (cardInfo != null) {
                            if (listener != null)
                                listener.onFinish(cardInfo);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(returnMessage);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Places an order for the given amount on the card endpoint. On code "0" only content.orderno
     * is passed on, as a plain string, to onFinish.
     */
    public void oneCardOrder(double money, final PostRecordResponseListener listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        if (account != null) {
            account.getMobile();
        }
        RequestParams requestParams = new RequestParams();
        // The double is boxed and goes out as its text form, so 10 is sent as "10.0" and 12.5 as
        // "12.5".
        requestParams.put("money", money);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/card/order" + token;

        Log.i("oneCardOrder", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("oneCardOrder", jsonObject.toString());

                    String returnCode = jsonObject.get("code").toString();
                    String returnMessage = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(returnCode)) {

                        // getString also turns a numeric orderno into text, so both a number and a
                        // string work. A missing orderno throws and is reported as a parse error.
                        String daorderno = jsonObject.getJSONObject("content").getString("orderno");

                        if (listener != null)
                            listener.onFinish(daorderno);
                    } else {
                        if (listener != null)
                            listener.onFailed(returnMessage);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Lists card transactions between two times, one page at a time. All four arguments are
     * forwarded as text without arithmetic, and page goes out as "skip" unchanged. For example,
     * page "2" with pagesize "20" sends skip=2 and limit=20, so the caller decides whether skip
     * means a page index or a row offset.
     */
    public void getTransactionList(String startTime, String endTime, String page,String pagesize, final GetOneRecordListener<List<CardTransactionInfo>> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("starttime", startTime);
        requestParams.put("stoptime", endTime);
        requestParams.put("skip", page);
        requestParams.put("limit", pagesize);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/card/listTransaction" + token;

        Log.i("getTransactionList", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("getTransactionList", jsonObject.toString());

                    String returnCode = jsonObject.get("code").toString();
                    String returnMessage = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(returnCode)) {

                        // The TypeToken keeps the CardTransactionInfo element type that erasure
                        // would otherwise lose, so gson builds real entities rather than maps. An
                        // empty "list" array gives an empty List, which still counts as success.
                        JSONArray transactionArray = jsonObject.getJSONObject("content").getJSONArray("list");
                        Type listType = new TypeToken<List<CardTransactionInfo>>() {
                        }.getType();
                        List<CardTransactionInfo> transactionInfoList = gson.fromJson(transactionArray.toString(), listType);
                        if (transactionInfoList != null) {
                            if (listener != null)
                                listener.onFinish(transactionInfoList);
                        } else {
                            // If gson returned null here, the listener would get the server's
                            // message as a failure text even though code was "0".
                            if (listener != null)
                                listener.onFailed(returnMessage);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailed(returnMessage);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                // Logs the status code and raw body under a fixed tag before reporting the general
                // network-error text.
                Log.i("ender", "statusCode = " + statusCode + " --- responseString = " + errorResponse);

                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));


            }
        });
    }

    /**
     * Resets the card payment password, authorised by the login password. The new card password is
     * salted as in bindCard. The login password gets an outer layer that mixes in the mobile and a
     * fresh timestamp.
     */
    public void resetPasswd(String cardPass, String loginPass, final PostRecordResponseListener listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String mobile = "";
        if (account != null) {
            mobile = account.getMobile();
        }
        // Prefixing with "" turns getCurrentDate's value into its string form, and that exact text
        // enters the hash. This method does not put the timestamp into requestParams, so it exists
        // here only inside passwd.
        String currentTimeStamp = "" + DateUtils.getCurrentDate();
        // MD5(mobile+ts+MD5(MD5(passwd)+mobile))
        String passwd = TokenHelper.md5(mobile + currentTimeStamp + TokenHelper.md5(TokenHelper.md5(loginPass) + mobile));
        RequestParams requestParams = new RequestParams();
        // paypsw uses the same md5(md5(x) + mobile) shape as bindCard and openCard.
        requestParams.put("paypsw", TokenHelper.md5(TokenHelper.md5(cardPass) + mobile));
        requestParams.put("passwd", passwd);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/user/resetPaypwd" + token;

        Log.i("resetPasswd", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("resetPasswd", jsonObject.toString());

                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        // Success passes the server's own message to onFinish, unlike pay and
                        // cancel, which pass fixed text.
                        if (listener != null)
                            listener.onFinish(message);
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Changes the card payment password by sending the old and new values. Both are hashed with
     * the same md5(md5(x) + mobile) shape and the same mobile, so equal old and new passwords
     * produce equal parameters.
     */
    public void modifyPasswd(String oldPwd, String newPwd, final PostRecordResponseListener listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String mobile = "";
        if (account != null) {
            mobile = account.getMobile();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("oldpasswd", TokenHelper.md5(TokenHelper.md5(oldPwd) + mobile));
        requestParams.put("newpasswd", TokenHelper.md5(TokenHelper.md5(newPwd) + mobile));

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }

        String url = "https://api.example/app/user/updatePaypwd" + token;

        Log.i("modifyPasswd", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                try {

                    Log.i("modifyPasswd", jsonObject.toString());

                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equalsIgnoreCase(code)) {
                        if (listener != null)
                            listener.onFinish(message);
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Fetches the payment options for one order by number. The whole content object, not a nested
     * field, is mapped to a PrePayResp.
     */
    public void getparam(String daorderNo, final GetOneRecordListener<PrePayResp> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderno", daorderNo);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }


        String url = "https://api.example/app/transaction/paytype" + token;
        Log.i("TRANSACTION_PAYTYPE", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                // The reply is logged here, before the try, so the log line comes before any
                // parsing.
                Log.i("TRANSACTION_PAYTYPE", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    // Compared with equals rather than equalsIgnoreCase; for "0" the two give the
                    // same result.
                    if ("0".equals(code)) {
                        JSONObject payInfoObject = jsonObject.getJSONObject("content");
                        Type listType = new TypeToken<PrePayResp>() {
                        }.getType();
                        PrePayResp payResp = gson.fromJson(payInfoObject.toString(), listType);
                        if (payResp != null) {
                            if (listener != null)
                                listener.onFinish(payResp);
                        } else {
                            if (listener != null)
                                listener.onFailed(message);
                        }

                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    // The stack trace is printed before the listener is told, so a parse failure
                    // leaves a trace in the log as well as the parse-error text.
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Prepays an order and hands back payment data whose runtime type depends on the reply. The
     * second listener argument tells the caller how to treat the first: a PayResp for "weixin", an
     * AlipayResp for "alipay", the raw JSONObject for any other pay type, and a String transaction
     * number for "custom".
     */
    public void getOrderInfo(String payTypeId, String accountTypeId, String orgAccount, String destAccount, String daorderNo, double orderMoney, double ecardPayAmount, String couponId, final GetTwoRecordListener<Object, String> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ptid", payTypeId);
        requestParams.put("atid", accountTypeId);
        requestParams.put("orgaccount", orgAccount);
        requestParams.put("destaccount", destAccount);
        requestParams.put("orderno", daorderNo);
        requestParams.put("money", orderMoney);
        // The pointsMoney key carries the ecardPayAmount argument. Both amounts go out as boxed
        // doubles, so 5 is sent as "5.0".
        requestParams.put("pointsMoney", ecardPayAmount);
        requestParams.put("couponid", couponId);

        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }


        String url = "https://api.example/app/transaction/prepay" + token;
        Log.i("TRANSACTION_PREPAY", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                Log.i("TRANSACTION_PREPAY", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equals(code)) {
                        // Success requires content.payinfo to be a JSON object. If it is missing,
                        // the request is reported as a parse error.
                        JSONObject payInfoObject = jsonObject.getJSONObject("content").getJSONObject("payinfo");
                        // isNull is true both when "paytype" is absent and when it is JSON null,
                        // so either case takes the transaction-number branch.
                        if(!payInfoObject.isNull("paytype")) {
                            String paytype = payInfoObject.getString("paytype");
                            // The match is case-sensitive. "WeiXin", for example, falls through to
                            // the raw JSONObject branch and reaches the listener with paytype
                            // exactly as received.
                            if ("weixin".equals(paytype)) {
                                Type listType = new TypeToken<PayResp>() {
                                }.getType();
                                PayResp weChatPayInfo = gson.fromJson(payInfoObject.toString(), listType);
                                if (listener != null)
                                    listener.onFinish(weChatPayInfo, paytype);
                            } else if ("alipay".equals(paytype)) {
                                Type listType = new TypeToken<AlipayResp>() {
                                }.getType();
                                AlipayResp alipayServiceInfo = gson.fromJson(payInfoObject.toString(), listType);

                                if (listener != null)
                                    listener.onFinish(alipayServiceInfo, paytype);

                            } else if (listener != null) {
                                // For an unknown pay type, the caller gets the raw payinfo object
                                // and must read its fields itself.
                                listener.onFinish(payInfoObject, paytype);
                            }
                        }else{
                            // no pay type: the order is settled by the transaction number
                            String tno = payInfoObject.getString("tno");

                            // Here onFinish gets a String and the fixed label "custom", which is
                            // not a value the server sent. A missing "tno" throws before this
                            // point and is reported as a parse error.
                            if(listener != null)
                                listener.onFinish(tno,"custom");
                        }

                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                Log.i("ender", "statusCode = " + statusCode);
                Log.i("ender", errorResponse);
                Log.i("ender", throwable.toString());
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Pays an order without FetchToken. It builds its own URL signature from the stored account's
     * cid and mobile and the remembered password, and it adds a second signature over the payment
     * password in the body.
     */
    public void pay(String orderId, String password, final GetOneRecordListener<String> listener) {
        Account account = SharePreferenceHelper.GetAccount(context);
        String cid = "";
        if (account != null) {
            cid = account.getCid();
        }
        // Guarded like cid, so a missing account leaves both cid and mobile empty rather than
        // throwing.
        String mobile = account != null ? account.getMobile() : "";
        // Read from a separate preference entry from the account. With nothing remembered, the
        // sign is computed over md5(md5("") + mobile).
        RememberEntity remember = SharePreferenceHelper.GetRememberEntity(context);
        String rememberPassword = "";
        if (remember != null) {
            rememberPassword = remember.getPsw();
        }
        String currentTimeStamp = "" + DateUtils.getCurrentDate();
        // The nonce input is a random double in [0, 100000000) written as Java double text and
        // followed by the timestamp. A draw of 0.5 gives "5.0E7" + ts, and 0.00001 gives "1000.0"
        // + ts, before hashing.
        String cmdNo = TokenHelper.md5((RANDOM.nextDouble() * 10000 * 10000) + currentTimeStamp);
        String paysign = "";
        // When StringUtils.isNotEmpty rejects the password, paysign is sent as an empty string
        // rather than being left out.
        if (StringUtils.isNotEmpty(password))
            paysign = TokenHelper.md5(cid + currentTimeStamp + cmdNo + TokenHelper.md5(TokenHelper.md5(password) + mobile));
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderno", orderId);
        requestParams.put("paysign", paysign);
        // sign has the same shape as paysign but covers the remembered password. Both hashes and
        // the URL use one cid, ts and cmdNo, so these values must come from the same call.
        String sign = TokenHelper.md5(cid + currentTimeStamp + cmdNo + TokenHelper.md5(TokenHelper.md5(rememberPassword) + mobile));
        Log.i("getOrderInfo", orderId);

        // The query values are joined as plain text, so the URL carries cid, ts, cmdno and sign
        // exactly as built above.
        String url = "https://api.example/app/transaction/pay" + "?cid=" + cid + "&ts=" + currentTimeStamp + "&cmdno=" + cmdNo + "&sign=" + sign;
        Log.i("TRANSACTION_PAY", "orderno = " + orderId);
        Log.i("TRANSACTION_PAY", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                Log.i("TRANSACTION_PAY", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if (code.equalsIgnoreCase("0")) {
                        if (listener != null)
                            listener.onFinish("支付成功");
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Cancels an order by number. On success the listener gets a fixed text literal rather than
     * anything from the reply's content.
     */
    public void cancel(String orderId, final GetOneRecordListener<String> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderno", orderId);


        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }

        String url = "https://api.example/app/transaction/cancel" + token;
        Log.i("TRANSACTION_CANCEL", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                Log.i("TRANSACTION_CANCEL", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    // Only "code" and "message" are read; any content in the reply is ignored.
                    if (code.equalsIgnoreCase("0")) {
                        if (listener != null)
                            listener.onFinish("已取消");
                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Creates an order for a scanned code. The amount, a fixed servicetype of "qrcodepay" and the
     * code id as bid go to the transaction order endpoint, and the returned order number is passed
     * on as a string.
     */
    public void qrPay(double money, final String barcodeid, final GetOneRecordListener<String> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("money", money);
        // This fixed servicetype value is the only thing in this request that differs in kind from
        // oneCardOrder, which posts just the amount to the card endpoint.
        requestParams.put("servicetype", "qrcodepay");
        requestParams.put("bid", barcodeid);

        Log.i("qrPay", "money = " + money);
        String token = "";
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }


        String url = "https://api.example/app/transaction/order" + token;
        Log.i("qrPay", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                Log.i("qrPay", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equals(code)) {
                        JSONObject orderObject = jsonObject.getJSONObject("content");
                        // getString accepts a numeric or string orderno; a missing one is reported
                        // as a parse error.
                        String orderno = orderObject.getString("orderno");

                        if (listener != null)
                            listener.onFinish(orderno);

                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }

    /**
     * Asks for a code for the current user's card with an empty body and returns content.qrcode as
     * text. Unlike qrPay, it sends no code id and gets no order number back.
     */
    public void payQrCode(final GetOneRecordListener<String> listener){
        RequestParams requestParams = new RequestParams();
        String token = "";
        try {
           token = TokenHelper.FetchToken(context);
        } catch (Exception e) {

        }

        String url = "https://api.example/app/card/qrcode" + token;
        Log.i("CARD_QRCODE", url);
        AsyncHttpServiceHelper.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                Log.i("CARD_QRCODE", jsonObject.toString());
                try {
                    String code = jsonObject.get("code").toString();
                    String message = jsonObject.get("message").toString();
                    if ("0".equals(code)) {
                        JSONObject qrScanObject = jsonObject.getJSONObject("content");
                        // The listener receives the qrcode field exactly as the server sent it, so
                        // turning it into an image or a scan payload is up to the caller.
                        String qrscan = qrScanObject.getString("qrcode");

                        if (listener != null)
                            listener.onFinish(qrscan);

                    } else {
                        if (listener != null)
                            listener.onFailed(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
            }
        });
    }
}
