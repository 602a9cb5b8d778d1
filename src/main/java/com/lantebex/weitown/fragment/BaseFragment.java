/*
 * Base for fragments that show one reusable loading dialog and pass permission requests to the
 * host activity.
 */
package com.lantebex.weitown.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lantebex.app.helper.DialogHelper;
import com.lantebex.yssh.activity.BaseFragmentActivity;
import com.pub.devrel.easyPermission.PermissionCallBackM;

/**
 * Base of the main screen's tabs: each tab has its own loading dialog; permissions go through the host activity.
 */
public class BaseFragment extends Fragment {
	private Dialog loading;

	/**
	 * The host activity must be a BaseFragmentActivity, or the cast throws.
	 */
	public void requestPermission(int requestCode, String[] permissions, String rationale, PermissionCallBackM callBack) {
		((BaseFragmentActivity) getActivity()).requestPermission(requestCode, permissions, rationale, callBack);
	}

	public void showLoading(String msg) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The dialog is built once, with the first message, and reused until hideLoading clears
		// it, so a later message is not shown while it exists.
		if (loading == null) {
			loading = DialogHelper.createLoadingDialog(getActivity(), msg);
			loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is also passed to the activity's onBackPressed, and returning false
					// leaves the dialog's own key handling in place.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0 && getActivity() != null) {
						getActivity().onBackPressed();
					}
					return false;
				}
			});
		}
		loading.show();
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			// Clearing the field makes the next showLoading build a new dialog with its message.
			loading = null;
		}
	}

	public Boolean isShowingLoading() {
		return loading != null && loading.isShowing();
	}
}
