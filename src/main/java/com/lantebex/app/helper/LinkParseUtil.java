/*
 * Opens an external link inside the app's web screen. Empty links are ignored; other links get
 * their web parameters filled in by StringUtils and are passed, with the title, to
 * SettingPolicyActivity.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantebex.yssh.activity.SettingPolicyActivity;

/**
 * 外链解析工具，将链接解析后通过webview打开
 */

public class LinkParseUtil {

    public static void parse(Context context,String link,String title){
        if(StringUtils.isEmpty(link)){
            return;
        }
        link = StringUtils.replaceWebParams(context,link,"","home");
        Log.e("outToWebView",link);
        Intent intent = new Intent(context, SettingPolicyActivity.class);
        intent.putExtra("addr",link);
        intent.putExtra("title",title);
        intent.putExtra("isloading", 0);
        context.startActivity(intent);
    }
}
