package com.lantebex.yssh.activity;

/**
 * Contacts screen; BaseActivity gives it the slide-from-top transition used by the contact pickers.
 */
public class ContactsActivity extends BaseActivity {

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
