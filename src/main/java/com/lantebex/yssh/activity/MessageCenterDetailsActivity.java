/*
 * Shows a back button and a list bound to a MessageCenterDetailsAdapter over couponlist. The back
 * button sets a canceled result and goes through onBackPressed.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lantebex.app.adapter.MessageCenterDetailsAdapter;

import java.util.List;

public class MessageCenterDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MessageCenterDetailsActivity";

	private Button btnBack;

	private ListView listView;

	private List<String> couponlist;
	private MessageCenterDetailsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_details_activity);
		prepareView();

	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.coupon_List);
		adapter = new MessageCenterDetailsAdapter(getApplicationContext(), couponlist);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// The result is set before onBackPressed, so the caller receives the cancel as this
			// screen closes.
			setResult(RESULT_CANCELED);
			onBackPressed();
		} 
	}

	@Override
	void backClicked() {
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}

}
