package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;

import com.lantebex.yssh.activity.R;
import com.lantebex.yssh.activity.UpdateVersionService;

/**
 * 下载新版本安装包
 */
public class ApkHelper {

	private final Context context;

	public ApkHelper(Context context) {
		this.context = context;
	}

	/**
	 * Starts UpdateVersionService, which downloads the stored ClientUrlPath and offers its install.
	 */
	public void showDownloadDialog() {
		ToastHelper.showMsg(context, context.getString(R.string.vision_startdownload), false);
		context.startService(new Intent(context, UpdateVersionService.class));
	}
}
