package com.lantebex.app.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面
 */
public class ApkHelper {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public ApkHelper(Context context) {
		this.context = context;
	}

	/**
	 * Downloads the file at the stored ClientUrlPath with a progress dialog, then starts its install.
	 */
	public void showDownloadDialog() {
		final String url = SharePreferenceHelper.getStringValue(context, SharePreferenceHelper.CLIENTURLPATH);
		if (StringUtils.isEmpty(url)) {
			ToastHelper.showMsg(context, context.getString(R.string.network_connections_wrong), false);
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setTitle(context.getString(R.string.vision_downloading));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		final File file = new File(new File(Environment.getExternalStorageDirectory(), Constant.downloadDir),
				context.getPackageName() + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ok) {
							ToastHelper.showMsg(context, context.getString(R.string.vision_completedownload), false);
							install(file);
						} else {
							ToastHelper.showMsg(context, context.getString(R.string.network_connections_wrong), false);
						}
					}
				});
			}
		}).start();
	}

	private boolean download(String url, File file) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final int total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(file, false);
			byte[] buffer = new byte[4 * 1024];
			long count = 0;
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				count += read;
				if (total > 0) {
					final int progress = (int) (count * 100 / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.setProgress(progress);
						}
					});
				}
			}
			return count > 0;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void install(File file) {
		Uri uri = FileProvider.getUriForFile(context, "com.lantebex.yssh.activity.fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
