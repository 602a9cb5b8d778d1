/*
 * Base for AppCompat activities, with the same EasyPermission wrapping, ScreenManager
 * registration, analytics and push reporting, loading dialog and backClicked gating as the plain
 * base. It differs in these ways: it colors the status bar in onCreate and uses one slide
 * animation pair for every subclass. It checks foreground state itself through ActivityManager.
 * onResume hands the background flag to mainActivity with no login check and skips that step for
 * MainActivity itself. onDestroy dismisses any loading dialog.
 */
package com.lantebex.yssh.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lantebex.app.helper.DialogHelper;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.StatusBarUtil;
import com.pub.devrel.easyPermission.EasyPermission;
import com.pub.devrel.easyPermission.PermissionCallBackM;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * FragmentActivity的基类 任何一个FragmentActivity都需要继承该类
 */
public abstract class BaseFragmentActivity extends AppCompatActivity  implements EasyPermission.PermissionCallback {
	/**
	 * Checked in onBackPressed after backClicked; only true lets the default back handling finish
	 * the activity.
	 */
	public Boolean isBackAllowed = false;//是否返回
	/**
	 * Set true in onStop when isAppOnForeground is false; handed to mainActivity and cleared in
	 * the next onResume.
	 */
	public boolean isBackIntoTheFrontDesk = false;//弹出框后是否还是不是在前台
	/*申请Android权限后回调 剔除6.0的坑*/
	private PermissionCallBackM mPermissionCallBack;
	private int mRequestCode;
	private String[] mPermissions;
	private Dialog loading;
	protected Context mContext;

	/**
	 * The request code, permissions and callback are stored before the request so that later
	 * permission callbacks and the settings-return check use them.
	 */
	public void requestPermission(int mRequestCode, String[] mPermissions, String rationale, PermissionCallBackM mPermissionCallBack) {
		this.mRequestCode = mRequestCode;
		this.mPermissionCallBack = mPermissionCallBack;
		this.mPermissions = mPermissions;

		EasyPermission
				.with(this)
				.addRequestCode(mRequestCode)
				.permissions(mPermissions)
				.rationale(rationale)
				.request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果是从应用的设置界面返回，需要再次检查授权信息，然后回掉授权结果
		if (requestCode == EasyPermission.SETTINGS_REQ_CODE) {
			// The stored permissions are checked again because changes made in the settings screen
			// send no permission-result callback.
			if (EasyPermission.hasPermissions(this, mPermissions)) {
				onEasyPermissionGranted(mRequestCode, mPermissions);
			} else {
				onEasyPermissionDenied(mRequestCode, mPermissions);
			}
		}
	}

	/**
	 * 成功的回调
	 *
	 * @param requestCode the request code passed in request permission.
	 * @param perms       The requested permission list. Never null.
	 */
	@Override
	public void onEasyPermissionGranted(int requestCode, String... perms) {
		if (mPermissionCallBack != null) {
			mPermissionCallBack.onPermissionGrantedM(requestCode, perms);
		}
	}

	/**
	 * 失败的回调
	 *
	 * @param requestCode the request code passed
	 * @param perms       The requested permission list. Never null.
	 */
	@Override
	public void onEasyPermissionDenied(final int requestCode, final String... perms) {
		// A true result means the settings dialog reports the denial through its listener. A false
		// result means it is reported below, so the denial is delivered once.
		final boolean neverAskAgain = EasyPermission.checkDeniedPermissionsNeverAskAgain(
				this,
				"去设置里授权",
				android.R.string.ok,
				android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mPermissionCallBack != null) {
							mPermissionCallBack.onPermissionDeniedM(requestCode, perms);
						}
					}
				},
				perms);
		//返回true时已弹出去设置里授权的对话框，由对话框回调结果
		if (!neverAskAgain) {
			if (mPermissionCallBack != null) {
				mPermissionCallBack.onPermissionDeniedM(requestCode, perms);
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		cn.jpush.android.api.JPushInterface.onResume(this);
		// MainActivity is the receiver of the flag, so it does not hand the flag to itself.
		if (getClass() != MainActivity.class) {
			if (StarLifeApplication.getInstance().mainActivity==null)
				return;
			// The flag is copied to mainActivity before backendBecomeActive is called, so that
			// call sees whether the app came back from the background.
			StarLifeApplication.getInstance().mainActivity.isBackIntoTheFrontDesk = isBackIntoTheFrontDesk;//判断app是否切换到后台了
			StarLifeApplication.getInstance().mainActivity.backendBecomeActive();
			isBackIntoTheFrontDesk = false;//判断app是否切换到后台了

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate; it is protected so a subclass can override it to use
		// another color or skip coloring.
		setStatusBar();
		ScreenManager.getScreenManager().pushActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (StarLifeApplication.getInstance().mainActivity!= null)
			isBackIntoTheFrontDesk = false;//判断app是否切换到后台了

	}
	//修改状态栏颜色
	protected void setStatusBar() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.header_bg));
	}

	public void showLoading(String msg) {
		if (!this.isFinishing()) {
			// The dialog is built once, so only the first msg is used until hideLoading clears it.
			if (loading == null) {
				loading = DialogHelper.createLoadingDialog(this, msg);
			}
			// The key listener is attached again on every call, replacing the earlier one. A
			// single back key-down is forwarded to onBackPressed, and returning false keeps the
			// dialog's own key handling.
			loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						onBackPressed();
					}
					return false;
				}

			});
			loading.show();
		}
	}

	public void hideLoading() {
		// Unlike the plain base, this dismisses and clears the dialog even when it is hidden, so
		// the next showLoading builds a new one with the new message.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	public Boolean isShowingLoading() {
		if (loading != null) {
			return loading.isShowing();
		} else {
			return false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			isBackIntoTheFrontDesk = true;//判断app是否切换到后台了
		}
	}




	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		// Only the process whose name equals the package name counts. For example, while a screen
		// of the app is visible that process is at IMPORTANCE_FOREGROUND and this returns true.
		// After the Home key it drops below that, this returns false and onStop sets the flag.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;

	}

	@Override
	public void finish() {
		ScreenManager.getScreenManager().removeActivity(this);
		super.finish();
		// Called after super.finish(), and the same slide-right pair is used for every subclass.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	abstract void backClicked();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onDestroy() {

		// The loading dialog is dismissed before super.onDestroy so it is not left attached to the
		// window being destroyed.
		this.hideLoading();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		cn.jpush.android.api.JPushInterface.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// backClicked always runs first, so a subclass can hide the loading dialog or set
		// isBackAllowed before the gate below.
		backClicked();
		if (isBackAllowed) {
			super.onBackPressed();
		}
	}


}
