/*
 * Hosts the AR scan screen on top of a framework activity. On creation it asks for camera
 * permission with request code 1, and the permission callback closes the screen with a long toast
 * when that request comes back empty or denied. The other overrides give the framework the nine
 * loading-animation frame drawables and this app's resource ids, looked up by numeric key.
 */
package com.lantebex.yssh.activity;

import DrabeLia.Framework.AR.KJARScanActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.pub.devrel.easyPermission.EasyPermission;

public class ARScanActivity extends KJARScanActivity {
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);
	}

	/**
	 * Only request code 1, the one used in onCreate, is handled; results for any other code are
	 * left to the superclass.
	 */
	private void doNext(int requestCode, int[] grantResults) {
		// An empty result means the request was cancelled, which is treated as denied
		if (requestCode == 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyPermission.with(this).addRequestCode(1).permissions(Manifest.permission.CAMERA).request();
	}

	// Frames of the loading animation
	@Override
	protected int[] getHintFrameIds() {
		return new int[]{
				R.drawable.arscan_load0, R.drawable.arscan_load1, R.drawable.arscan_load2,
				R.drawable.arscan_load3, R.drawable.arscan_load4, R.drawable.arscan_load5,
				R.drawable.arscan_load6, R.drawable.arscan_load7, R.drawable.arscan_load8
		};
	}

	// Maps the framework's resource keys to this app's resource ids
	@Override
	protected int getResourceId(int whichOne) {
		// Keys 10001 to 10009 each map to one layout, view id or drawable, e.g. 10004 returns
		// R.id.ibtBack and 10008 returns R.drawable.arscan_lock.
		if (whichOne == 10001)
			return R.layout.camera_overlay;
		if (whichOne == 10002)
			return R.id.loading_indicator;
		if (whichOne == 10003)
			return R.layout.arscan_menu;
		if (whichOne == 10004)
			return R.id.ibtBack;
		if (whichOne == 10005)
			return R.id.ibtLock;
		if (whichOne == 10006)
			return R.id.ibtFlip;
		if (whichOne == 10007)
			return R.id.ivLoading;
		if (whichOne == 10008)
			return R.drawable.arscan_lock;
		if (whichOne == 10009)
			return R.drawable.arscan_unlock;
		// Any key outside 10001 to 10009 gets -1.
		return -1;
	}

}
