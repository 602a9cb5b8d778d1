/*
 * Asks the server whether a newer app build exists and, if one does, stores the server's version
 * number and download path in shared preferences and shows a modal upgrade prompt. checkUpdate
 * posts the request, reads the version record from the reply and compares its integer version with
 * the one stored locally. The outcome reaches the caller through the listener's onFinish or
 * onFailed, each with a localized message. showUpgrade builds the dialog and sets isShowing, which
 * turns true when the dialog is built and false only when its negative button is pressed.
 */
package com.lantebex.app.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.VersionResp;
import com.lantebex.app.wcf.AsyncHttpServiceHelper;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.activity.MainActivity;
import com.lantebex.yssh.activity.R;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateVersionHelper {

    /**
     * Used for the token, preferences, resources and the dialog. When showUpgrade can take the
     * forced branch it must be a MainActivity, because the negative button casts it.
     */
    private Context context;
    /**
     * Public, boxed flag that callers can read. The positive button leaves it true, since only the
     * negative button clears it.
     */
    public Boolean isShowing=false;
    public UpdateVersionHelper(Context context){
        this.context=context;
    }

    public void checkUpdate(final PostRecordResponseListener listener) {
        RequestParams params = new RequestParams();
        params.put("platform", "android");
        String token = "";
        // If fetching the token throws, token stays empty and the request goes to the bare
        // endpoint, so the log line below prints the whole URL.
        try {
            token = TokenHelper.FetchToken(context);
        } catch (Exception e) {
        }
        String url = "https://api.service.example/app/ver" + token;
        // token stays out of the log
        Log.i("checkUpdate", url.substring(0, url.length() - token.length()));
        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("checkUpdate", response.toString());
                    // Both code and message must be present. A missing key throws into the catch
                    // below and reports present_new_version. The message value is read but
                    // discarded, yet its absence still throws.
                    String code = response.get("code").toString();
                    response.get("message").toString();
                    // Only the string "0" counts as success. Any other code, for example "1",
                    // reports the same present_new_version text used when no newer build exists.
                    if ("0".equals(code)) {
                        // The version record sits at content.ver and is mapped whole onto
                        // VersionResp.
                        JSONObject jsonObject = response.getJSONObject("content").getJSONObject("ver");
                        Gson gson = new Gson();
                        Type type = new TypeToken<VersionResp>() {
                        }.getType();
                        VersionResp item = gson.fromJson(jsonObject.toString(), type);
                        // If Gson yields null here, neither listener callback runs and no dialog
                        // appears.
                        if (item != null) {
                            // versionid must be a plain decimal integer string. A value such as
                            // "1.2" throws NumberFormatException, which the outer catch turns into
                            // onFailed.
                            int intVersion = Integer.parseInt(item.getVersionid());
                            /** 本地版本号 */
                            int localVersion = 100;
                            /** 从本地获取版本号 */
                            try {
                                // localVersion keeps 100 only when this read throws; otherwise it
                                // holds whatever the helper returns for the key.
                                localVersion = SharePreferenceHelper.getIntValue(context,
                                        "LocalVersionNum");

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Update", "int解析错误" + e.getLocalizedMessage());
                            }

                            // Only a strictly larger server number prompts. With server versionid
                            // "105" and local 100 the dialog shows; with local 105 the listener
                            // gets onFailed(present_new_version).
                            if (localVersion < intVersion) {
                                /** 从服务器检查到新版本 */
                                Log.e("Update", "has new one");
                                // The server number and download path are written before the
                                // dialog appears, whichever button is pressed later.
                                SharePreferenceHelper.setIntValue(context,
                                        "ServerVersionNum", intVersion);
                                SharePreferenceHelper
                                        .setStringValue(context, "ClientUrlPath",
                                                item.getFilepath());
                                String title = context.getResources().getString(R.string.new_version) + item.getVersion();
                                String log = item.getLog();
                                String imFore=item.getForce();
                                // onFinish fires before the dialog is built. If showUpgrade then
                                // throws, the catch also calls onFailed, so one call can produce
                                // both callbacks.
                                if (listener != null)
                                    listener.onFinish(context.getResources().getString(R.string.vision_findnew));
                                showUpgrade(title, log,imFore);
                            }else {
                                if (listener != null)
                                    listener.onFailed(context.getResources().getString(R.string.present_new_version));
                            }
                        }
                    }else {
                        if (listener != null)
                            listener.onFailed(context.getResources().getString(R.string.present_new_version));
                    }
                } catch (Exception e) {
                    // Catches failures from parsing, from the version comparison and from the
                    // preference writes alike.
                    Log.e("Update", "json解析错误" + e.getLocalizedMessage());
                    if (listener != null)
                        listener.onFailed(context.getResources().getString(R.string.present_new_version));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Reports the timeout text whatever the status code is.
                if (listener != null)
                    listener.onFailed(context.getResources().getString(R.string.network_connections_timeout));
            }
        });


    }

    /**
     * 升级提醒，当新版本出现时提示用户是否升级
     */
    public void showUpgrade(String title, String log,final String force) {
        // The first back press (repeat count 0) is consumed, and together with
        // setCancelable(false) and setCanceledOnTouchOutside(false) this leaves the two buttons as
        // the only way to close. If force is "1", the negative button calls
        // MainActivity.popupLogin before dismissing. Any other force value, including null, only
        // dismisses.
        isShowing=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0)
                            return true;
                        else
                            return false;
                    }
                }
        ).setCancelable(false).setMessage(log).setPositiveButton(context.getResources().getString(R.string.vision_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Log.e("upgrade dialog", "jump to service");
                        // Hands off to ApkHelper's download dialog. The platform closes an
                        // AlertDialog when a button is clicked, but isShowing is not reset on this
                        // path.
                        new ApkHelper(context).showDownloadDialog();
                    }
                }
        ).setNegativeButton(context.getResources().getString(R.string.vision_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if("1".equals(force)) {
                            // This cast throws ClassCastException unless the helper was built with
                            // a MainActivity.
                            MainActivity main = (MainActivity) context;
                            main.popupLogin();
                        }
                        dialog.dismiss();
                        isShowing=false;
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
