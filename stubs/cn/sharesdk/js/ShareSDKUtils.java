// Stand-in for the ShareSDK web-page bridge: adds no bridge; the page keeps the client it was given.
package cn.sharesdk.js;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareSDKUtils {
    public static void prepare(WebView webView, WebViewClient client) {
    }
}
