/*
 * Thin static wrapper over one shared AsyncHttpClient that the services here use to send GET, POST
 * and PUT requests. Each method re-applies a 30-second timeout to that client before dispatching.
 * Results arrive asynchronously through the supplied handler, not as return values.
 */
package com.lantebex.app.wcf;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpServiceHelper {

	public final Gson gson = new Gson();
	public Context context;
	/** http**/
	public static AsyncHttpClient client = new AsyncHttpClient();
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		//连接超时30秒
		client.setTimeout(30000);
		client.get(url, responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		//连接超时30秒
		client.setTimeout(30000);
		client.post(url, responseHandler);
	}
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		//连接超时30秒
		client.setTimeout(30000);
		// Sends params as the request body of the POST. The services pass the token inside the URL
		// instead.
		client.post(url, params, responseHandler);
	}
	public static void put(String url,AsyncHttpResponseHandler responseHandler){
		//连接超时30秒
		client.setTimeout(30000);
		client.put(url, responseHandler);
	}
	public static void put(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		//连接超时30秒
		client.setTimeout(30000);
		client.put(url, params, responseHandler);
	}
}
