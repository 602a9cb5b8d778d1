/*
 * Abstract base for the app's plain Activities that every subclass shares. It registers each
 * instance with ScreenManager in onCreate and removes it in finish, choosing matching enter and
 * exit animations by exact class. It wraps EasyPermission so that a request's code, permissions
 * and PermissionCallBackM are kept, and the result reaches that callback whether it comes from the
 * system dialog or from a return from the settings screen. It reports resume and pause to
 * MobclickAgent and JPushInterface, and notes in onStop whether the app went to the background so
 * the next onResume can tell mainActivity. It also owns a reusable loading dialog and gates back
 * presses through backClicked.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.lantebex.app.helper.DialogHelper;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.pub.devrel.easyPermission.EasyPermission;
import com.pub.devrel.easyPermission.PermissionCallBackM;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类 任何一个Activity都需要继承该类
 */
public abstract class BaseActivity extends Activity implements EasyPermission.PermissionCallback {
	/**
	 * Read by onBackPressed right after backClicked runs; the default back handling, which
	 * finishes the activity, runs only when this is true, so subclasses set it inside backClicked.
	 */
	public Boolean isBackAllowed = false; // 是否返回
	/**
	 * Set true in onStop when mainActivity reports that the app is not in the foreground; onResume
	 * hands the value to mainActivity and clears it.
	 */
	public boolean isBackIntoTheFrontDesk = false;//弹出框后是否还是不是在前台
	private Dialog loading;
	/*申请Android权限后回调 剔除6.0的坑*/
	private PermissionCallBackM mPermissionCallBack;
	/**
	 * Kept from the last requestPermission call so onActivityResult can re-check the same request
	 * after the settings screen; each new request overwrites them.
	 */
	private int mRequestCode;
	private String[] mPermissions;


	/**
	 * The fields are stored before request() so any callback from EasyPermission, even an
	 * immediate one, finds the caller's callback and permission list.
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
		// Forwarding to EasyPermission is what leads to onEasyPermissionGranted or
		// onEasyPermissionDenied on this activity.
		EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果是从应用的设置界面返回，需要再次检查授权信息，然后回掉授权结果
		if (requestCode == EasyPermission.SETTINGS_REQ_CODE) {
			// Grants changed in the settings screen produce no permission-result callback, so the
			// stored permissions are checked again here and the outcome is sent down the usual
			// grant or deny path.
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
		// When this returns true, only the dialog's listener reports the denial. When it returns
		// false, the block below reports it at once, so the callback gets one denial either way.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() removes the activity from ScreenManager, so this push and that removal must
		// stay paired.
		ScreenManager.getScreenManager().pushActivity(this);
		// == compares the exact runtime class, so a subclass of one of these activities gets the
		// default slide animation instead.
		if (getClass() == ImageViewZoomActivity.class) {
			overridePendingTransition(R.anim.activity_noanim, R.anim.activity_noanim);
		} else if (getClass() == AccountLoginActivity.class
				|| getClass() == SelectFriendFromContactsActivity.class || getClass() == SelectFriendFromContactsActivity.class || getClass() == ContactsActivity.class)
			overridePendingTransition(R.anim.activity_pushtotop, R.anim.activity_noanim);
		else
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (StarLifeApplication.getInstance().mainActivity!= null)
			isBackIntoTheFrontDesk = false;//判断app是否切换到后台了
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		cn.jpush.android.api.JPushInterface.onResume(this);
		// With no mainActivity or no login the method returns early, so the flag is kept and a
		// later resume can still pass it on.
		if (StarLifeApplication.getInstance().mainActivity==null)
			return;
		if (!SharePreferenceHelper.IsLogin(getApplicationContext()))
			return;
		StarLifeApplication.getInstance().mainActivity.isBackIntoTheFrontDesk = isBackIntoTheFrontDesk;//判断app是否切换到后台了
		StarLifeApplication.getInstance().mainActivity.backendBecomeActive();
		isBackIntoTheFrontDesk = false;//判断app是否切换到后台了

	}

	public void showLoading(String msg) {
		if (!this.isFinishing()) {
			// The dialog is built only once, so msg only takes effect on the first call. Later
			// calls show the first text until hideLoading clears the reference.
			if (loading == null) {
				loading = DialogHelper.createLoadingDialog(this, msg);

				loading.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						// A back key press while loading goes to onBackPressed, so backClicked
						// decides what happens. Only the key-down counts, and the repeat check
						// makes a held key fire only once. Returning false leaves the key to the
						// dialog's default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getRepeatCount() == 0) {
							onBackPressed();
						}
						return false;
					}

				});

			}
			loading.show();
		}
	}

	public void hideLoading() {
		// The reference is cleared only when the dialog is showing; a built but hidden dialog
		// stays and is reused with its old message.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			loading = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (StarLifeApplication.getInstance().mainActivity==null) {
			return;
		}
		// Stopping while another screen of the app is in front leaves the flag false; only a stop
		// that leaves the app out of the foreground marks it true.
		if (!StarLifeApplication.getInstance().mainActivity.isAppOnForeground())
			isBackIntoTheFrontDesk = true;//判断app是否切换到后台了
	}

	public Boolean isShowingLoading() {
		if (loading != null) {
			return loading.isShowing();
		} else {
			return false;
		}
	}

	@Override
	public void finish() {
		// The activity is taken out of ScreenManager before super.finish(), so it is no longer
		// listed once it starts closing.
		ScreenManager.getScreenManager().removeActivity(this);
		super.finish();

		// Exit animations mirror the enter choices in onCreate: the same class checks apply, with
		// a slide down for the listed screens and a slide right otherwise.
		if (getClass() == ImageViewZoomActivity.class) {
			overridePendingTransition(R.anim.activity_noanim, R.anim.activity_noanim);
		} else if (getClass() == AccountLoginActivity.class
				|| getClass() == SelectFriendFromContactsActivity.class || getClass() == SelectFriendFromContactsActivity.class || getClass() == ContactsActivity.class)
			overridePendingTransition(0, R.anim.activity_pushtobottom);
		else
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Package-private, so only subclasses in this package can implement it. It is called on every
	 * back press, including those forwarded from the loading dialog, before isBackAllowed is
	 * checked.
	 */
	abstract void backClicked();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		cn.jpush.android.api.JPushInterface.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// For example, if backClicked only hides the loading dialog and leaves isBackAllowed
		// false, the press ends there; once it sets the flag true, super.onBackPressed finishes
		// the activity.
		backClicked();
		if (isBackAllowed) {
			super.onBackPressed();
		}
	}

}
