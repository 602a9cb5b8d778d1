/*
 * Reports what kind of network is active: a connected Wi-Fi network maps to 1, a connected mobile
 * network to 0, and anything else, including no active network, to -1. isConnect is true only for
 * the first two.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */

public class NetworkUtil {

    /**
     * 判断当前网络是否可用
     *
     * @return  1.wifi  0.移动网络  -1:网络未连接或其他网络
     */
    public static int isNetworkEnabled(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        int network = -1;
        if (info != null && info.isConnected()) {
            // Other connected types, such as Ethernet, match no case and stay at -1.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    network = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    network = 0;
                    break;
            }
        }
        return network;
    }

    public static boolean isConnect(final Context context){
        return isNetworkEnabled(context)!=-1;
    }
}
