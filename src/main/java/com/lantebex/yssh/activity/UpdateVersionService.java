/*
 * Downloads an update APK in the background and reports progress in a status-bar notification.
 * onStartCommand reads the target URL from shared preferences, picks a time-based file name under
 * the download directory on external storage, posts a 0% notification and starts updateRunnable on
 * a new thread. The worker streams the file with downloadUpdateFile, which refreshes the
 * notification roughly every ten percent, then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to
 * updateHandler. The handler turns the notification into an install prompt or a failure message
 * and stops the service, and every notification uses id 0, so each replaces the last.
 */
package com.lantebex.yssh.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.constant.Constant;
import com.lantebex.yssh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class UpdateVersionService extends Service {
	private int serverVersionNum = 1;
	private String clientUrlPath = "";
	private File updateDir = null;
	private File updateFile = null;
	private String downloading;
	private String startdownload;
	private String downloaded;
	private String appName;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("update service","onStartCommand");
		// 获取传值
		serverVersionNum = SharePreferenceHelper.getIntValue(
				getApplicationContext(), "ServerVersionNum");
		clientUrlPath = SharePreferenceHelper.getStringValue(getApplicationContext(),
				"ClientUrlPath");

		downloading = getResources().getString(R.string.vision_downloading);
		startdownload = getResources().getString(
				R.string.vision_startdownload);
		downloaded = getResources().getString(
				R.string.vision_completedownload);
		appName = getResources().getString(R.string.app_name);

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Date date = new Date();
			// The name joins month, Date.getDay() (the day of the week), hour, minute and second
			// with no separators.
			String fileName = (date.getMonth() + 1) + "" + date.getDay()
					+ date.getHours() + date.getMinutes() + date.getSeconds();
			updateDir = new File(Environment.getExternalStorageDirectory(), Constant.downloadDir);
			updateFile = new File(updateDir.getPath(), "CardToon"+fileName+".apk");
		}
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateIntent = new Intent(this, MainActivity.class);
		// The notification first opens MainActivity; on completion updatePendingIntent is replaced
		// by an install intent.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = R.drawable.ic_launcher;
		setNotify(appName, "0%");
		updateNotification.tickerText = startdownload;
		updateNotificationManager.notify(0, updateNotification);
		// 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
		new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 设置给消息通知
	 * 
	 * @param title
	 *            通知标题
	 * @param info
	 *            状态更新信息
	 */
	private void setNotify(String title, String info) {
		// 判断sdk
		if (Build.VERSION.SDK_INT < 16) {
			// Below API 16 the text is set on the existing Notification by calling
			// setLatestEventInfo through reflection, and any reflection failure is only logged.
			@SuppressWarnings("rawtypes")
			Class classType = updateNotification.getClass();
			try {
				@SuppressWarnings({ "unchecked" })
				Method method = classType.getDeclaredMethod("setLatestEventInfo", Context.class,
						CharSequence.class, CharSequence.class, PendingIntent.class);
				method.invoke(updateNotification, this, title, info, updatePendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Build.VERSION.SDK_INT >= 16) {
			// From API 16 a new Notification replaces the field on every call, so callers pass
			// updateNotification to notify only after setNotify returns.
			updateNotification = new Notification.Builder(this).setAutoCancel(true)
					.setContentTitle(title).setContentText(info)
					.setContentIntent(updatePendingIntent)
					.setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis()).build();
		}
	}
	/**
	 * 下载最新版本文件更新
	 * 
	 * @param urlPath 远程链接
	 * @param file  本地更新文件
	 * @return 更新文件的大小
	 * @throws Exception  抛异常交互方自己捕获
	 */
	public long downloadUpdateFile(String urlPath, File file) throws Exception {
		long downCount = 0;
		int totalSize = 0;
		HttpURLConnection httpUrl = null;
		URL url = null;
		byte[] buffer = new byte[4 * 1024];
		int readsize = 0;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			url = new URL(urlPath);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.setRequestProperty("User-Agent", "PacificHttpClient");
			httpUrl.setConnectTimeout(10 * 1000);
			httpUrl.setReadTimeout(20 * 1000);
			totalSize = httpUrl.getContentLength();
			int reponseCode = httpUrl.getResponseCode();
			// Only a 404 is rejected explicitly; other error responses reach the caller as the
			// exception thrown by getInputStream.
			if (reponseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			input = httpUrl.getInputStream();
			// Passing false truncates the file, so the empty file created by updateRunnable is
			// overwritten.
			output = new FileOutputStream(file, false);
			int progress = 0;
			while ((readsize = input.read(buffer)) > 0) {
				output.write(buffer, 0, readsize);
				downCount += readsize;// 时时获取下载到的大小
				                      
				//通知栏
				if (progress == 0
						|| (int) (downCount * 100 / totalSize) - 10 > progress) {
					progress += 10;
					setNotify(downloading, (int) (downCount * 100 / totalSize) + "%");
					updateNotificationManager.notify(0, updateNotification);
				}

			}
		} finally {
			// The finally block releases the connection and both streams even when the download
			// throws.
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
		return downCount;
	}

	class updateRunnable implements Runnable {
		/**
		 * The message is obtained once, when the runnable is built, and its what is set before
		 * sending: DOWNLOAD_COMPLETE for a nonzero size, DOWNLOAD_FAIL for any exception. A
		 * zero-byte download sends no message.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(clientUrlPath, updateFile);
				if (downloadSize > 0) {
					// 下载成功
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created with the service, so completion and failure handling run on the service's thread
	 * rather than on the download thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						UpdateVersionService.this, 0, installIntent, 0);

				// On completion the notification plays the default sound and, when tapped, opens
				// the downloaded file with the package-archive MIME type.
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				setNotify(appName, downloaded);
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				setNotify(appName, getString(R.string.vision_faildownload));
				updateNotificationManager.notify(0, updateNotification);
			// DOWNLOAD_FAIL falls through to stopSelf, so both outcomes end the service.
			default:
				stopSelf();
			}
		}
	};
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
