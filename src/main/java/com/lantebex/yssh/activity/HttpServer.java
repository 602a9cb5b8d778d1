/*
 * Runs a small HTTP server on the device's loopback address that opens other installed apps on
 * request. execute stores a Context and starts a RequestListenerThread, which accepts each
 * connection and hands it to its own WorkerThread. The worker loops on HttpService.handleRequest,
 * which routes every path to WebServiceHandler. The handler parses the query string and asks
 * launchApp to start an app by package name or numeric app id. After a launch it can sleep for a
 * requested delay, then answers with a small JSON object, wrapped as a JSONP call when a callback
 * name is given. The Context stored by execute is shared by every thread and used for each launch.
 */
package com.lantebex.yssh.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.VersionHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责接收服务请求，并执行模拟请求操作
 * 
 */
public class HttpServer {
	/**
	 * Written by execute just before the listener starts, then read by launchApp on worker threads
	 * for every launch.
	 */
	Context aContext;

	/**
	 * The server socket is opened in the RequestListenerThread constructor on the caller's thread,
	 * so a busy port surfaces here as an IOException rather than inside the listener.
	 */
	public void execute(Context context, int port) throws Exception {
		aContext = context;
		Thread t = new RequestListenerThread(port);
		// The listener is non-daemon, unlike the per-connection workers, which are marked daemon.
		t.setDaemon(false);
		t.start();
	}

	class RequestListenerThread extends Thread {

		private final HttpParams params;
		private final ServerSocket serversocket;
		private final HttpService httpService;

		public RequestListenerThread(int port) throws IOException {
			// Bound to this device alone: only apps and pages on it can ask for a partner app.
			this.serversocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));

			// Set up the HTTP protocol processor
			HttpProcessor httpproc = new ImmutableHttpProcessor(new HttpResponseInterceptor[] { new ResponseDate(),
					new ResponseServer(), new ResponseContent(), new ResponseConnControl() });

			// Each accepted connection gets a 5000 ms read timeout, 8 KB socket buffers and
			// TCP_NODELAY, so a client that sends nothing has its worker end with an I/O error
			// after five seconds.
			this.params = new BasicHttpParams();
			this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");
			// 这里都是做基础的设置.

			// Create request handler registry
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			// The "*" pattern sends every request URI, whatever its path, to the same handler.
			reqistry.register("*", new WebServiceHandler());

			// Set up the HTTP service
			this.httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			this.httpService.setParams(this.params);
			this.httpService.setHandlerResolver(reqistry);
		}

		public void run() {
			Log.i("RequestListenerThread", "Listening on port " + this.serversocket.getLocalPort());
			Log.i("RequestListenerThread", "Thread.interrupted = " + Thread.interrupted());
			// Loops until interrupted; any accept failure, including a closed socket, breaks out,
			// and nothing here restarts the listener.
			while (!Thread.interrupted()) {
				try {
					// Set up HTTP connection
					Socket socket = this.serversocket.accept();
					DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
					Log.i("RequestListenerThread", "Incoming connection from " + socket.getInetAddress());
					// Binding applies the same params, including the read timeout, to the accepted
					// socket.
					conn.bind(socket, this.params);

					// Start worker thread
					Thread t = new WorkerThread(this.httpService, conn);
					// WorkerThread是关键类
					t.setDaemon(true);
					t.start();

				} catch (InterruptedIOException ex) {
					Log.e("RequestListenerThread", "异常:InterruptedIOException");
					break;
				} catch (IOException e) {
					Log.e("RequestListenerThread", "I/O error initialising connection thread: " + e.getMessage());
					break;
				}
			}
		}
	}

	class WorkerThread extends Thread {

		private final HttpService httpservice;
		private final HttpServerConnection conn;

		public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) {
			super();
			this.httpservice = httpservice;
			this.conn = conn;
		}

		public void run() {
			System.out.println("New connection thread");
			HttpContext context = new BasicHttpContext(null);
			try {
				// One connection can serve several requests in a row until the client closes it,
				// the reuse strategy closes it, or a read times out.
				while (!Thread.interrupted() && this.conn.isOpen()) {
					this.httpservice.handleRequest(this.conn, context); // 大管家，start.....
					Log.i("", "conn.isOpen");
				}
			} catch (ConnectionClosedException ex) {
				System.err.println("Client closed connection");
			} catch (IOException ex) {
				System.err.println("I/O error: " + ex.getMessage());
			} catch (HttpException ex) {
				System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
			} finally {
				try {
					// Runs on every exit path, so each worker closes its connection before ending.
					this.conn.shutdown();
				} catch (IOException ignore) {
				}
			}
		}
	}

	class WebServiceHandler implements HttpRequestHandler {

		public WebServiceHandler() {
			super();
		}

		public void handle(final HttpRequest request, final HttpResponse response, final HttpContext context) throws HttpException, IOException {

			// Upper-cased with a fixed locale, so "get" and "GET" match the same branch whatever
			// the device language.
			String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
			String target = request.getRequestLine().getUri();
			request.getParams();
			Log.e("target", target);

			Map<String, String> param = getParam(target);
			String callback = param.get("callback");
			String autoOpen = param.get("autoopen");
			String appId = param.get("appid");
			String delayTime = param.get("delay"); //应用执行延时
			String pkn = param.get("pkn");

			// The body is fixed: reason 0 and an empty result, sent for every successful launch.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("reason", 0); // 执行结果状态码
				jsonObject.put("result", ""); // execute-OK
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// When launchApp returns false, nothing below runs, so this handler sets neither a
			// status nor a body, and the method check is skipped too.
			boolean launched = launchApp(appId, pkn, delayTime);
			if (launched) {
				try {
					long delay = 0l;
					if(StringUtils.isNotEmpty(delayTime)){
						// Non-numeric text such as "abc" makes Long.valueOf throw
						// NumberFormatException, an IllegalArgumentException, and a negative value
						// makes sleep throw one; the catch swallows both, so the reply goes out
						// with no pause.
						delay = Long.valueOf(delayTime);
					}
					// Sleeps on the worker thread after the launch, so the reply is held back; for
					// example, delay=1500 answers about 1.5 s later.
					Thread.sleep(delay);
				} catch (InterruptedException | IllegalArgumentException e1) {
					e1.printStackTrace();
				}

				String response_resp = "";
				if (callback != null && callback.length() > 0) {
					// With callback=cb, the body becomes cb({...}); and without it the body is the
					// bare JSON.
					response_resp = callback + "(" + jsonObject.toString() + ");";
				} else {
					response_resp = jsonObject.toString();
				}

				Log.e("handle", "method = " + method);
				if (method.equals("GET")) {
					response.setStatusCode(HttpStatus.SC_OK);
					// This StringEntity is built without a charset, while the POST branch passes
					// "UTF-8".
					StringEntity entity = new StringEntity(response_resp);
					response.setEntity(entity);

				} else if (method.equals("POST")) {
					response.setStatusCode(HttpStatus.SC_OK);
					StringEntity entity = new StringEntity(response_resp, "UTF-8");
					response.setEntity(entity);

				} else
					throw new MethodNotSupportedException(method + " method not supported");
			}

		}

	}

	/**
	 * A non-empty pkn is used as given; only when it is null or empty is appId looked up in the
	 * fixed table below. Returns true only after starting the package's launch Intent from
	 * aContext, which requires the package to pass VersionHelper.checkApkExist and to have a
	 * launch Intent.
	 */
	private boolean launchApp(String appId, String pkn, String delay) {
		// 根据appId 转换
		if (!StringUtils.isNotEmpty(pkn)) {
			if ("1".equals(appId)) {
				pkn = "com.ender.cardtoon.activity";
			} else if ("100".equals(appId)) {
				pkn = "cn.net.cyberway";
			} else if ("101".equals(appId)) {
				pkn = "com.lantebex.hm.activity";
			} else if ("102".equals(appId)) {
				pkn = "com.lantebex.cloud.activity";
			} else if ("103".equals(appId)) {
				pkn = "com.lantebex.hd.activity";
			} else if ("104".equals(appId)) {
				pkn = "com.lantebex.btb.activity";
			} else if ("105".equals(appId)) {
				pkn = "com.lantebex.cyf.activity";
			} else if ("106".equals(appId)) {
				pkn = "com.lantebex.yssh.activity";
			} else if ("107".equals(appId)) {
				pkn = "com.lantebex.hsh.activity";
			} else if ("108".equals(appId)) {
				pkn = "com.lantebex.le.activity";
			} else if ("109".equals(appId)) {
				pkn = "com.lantebex.tty.activity";
			} else if ("110".equals(appId)) {
				pkn = "com.lantebex.xz.activity";
			} else {
				// An unknown or missing appId leaves the package name empty, so the check below
				// fails and nothing is launched.
				pkn = "";
			}
		}

		if (StringUtils.isNotEmpty(pkn) && VersionHelper.checkApkExist(aContext, pkn)) {
			Intent intent2 = aContext.getPackageManager().getLaunchIntentForPackage(pkn);
			// An installed package with no launchable activity gives a null Intent and counts as
			// not launched.
			if (intent2 == null) {
				return false;
			}
			aContext.startActivity(intent2);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断字符串是否非空 （非null且非空字符串）
	 */
	public static boolean isNotEmpty(String str) {
		if (str != null && !"".equals(str))
			return true;
		else
			return false;
	}

	/**
	 * Takes the text after the first "?", or the whole string if there is none, then splits on "&"
	 * and "=". For example, "/x?appid=101&delay=&cb" gives appid→"101", delay→"" and cb→"". Values
	 * are not URL-decoded, a repeated key keeps its last value, and anything after a second "=" in
	 * a pair is dropped. Returns null for null or empty input, or if parsing throws.
	 */
	public static Map<String, String> getParam(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			if (isNotEmpty(url)) {
				String[] split = url.substring(url.indexOf("?") + 1).split("&");
				for (int i = 0; i < split.length; i++) {
					String[] split2 = split[i].split("=");
					if (split2.length < 2) {
						map.put(split2[0], "");
					} else {
						map.put(split2[0], split2[1]);
					}
				}
			} else {
				map = null;
			}
		} catch (Exception e) {
			map = null;
		}
		return map;
	}
}
