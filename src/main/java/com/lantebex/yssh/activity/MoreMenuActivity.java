/*
 * Builds a "more" menu screen of titled sections, each holding a grid of module items. onCreate
 * reads an optional title, binds the views, then fetches the module groups asynchronously from
 * AdCustomService. Each returned group becomes an inflated section appended to linearlayout. Item
 * lists are padded to a multiple of four, and the grid's height is set from the first item's
 * measured height times the row count, assuming four items per row. prepareView must run before
 * data arrives because it records the screen width handed to every GridAdapter.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.GridAdapter;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.entity.MoreMenuEntity;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.NoScrollLineGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreMenuActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MoreMenuAvtivity";
	private LinearLayout linearlayout;
	private Button btnBack;
	private TextView txt_title;
	private AdCustomService adCustomService;
	/**
	 * Default title, kept when the intent's "title" extra is empty or missing.
	 */
	private String title = "更多";
	private Account account;
	private static final int INTENT_ACTION_OPEN_CARDDETAIL = 1;
	private static final int INTENT_ACTION_OPEN_NOTCARDDETAIL = 2;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_menu_activity);
		initData();
		prepareView();
		prepareData();
	}

	private void initData() {

		String bundleTitle = this.getIntent().getStringExtra("title");
		if (StringUtils.isNotEmpty(bundleTitle)) {
			title = bundleTitle;
		}
	}

	private void prepareView() {
		// Captured before prepareData starts, so each GridAdapter receives the width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
	}

	private void prepareData() {
		if (adCustomService == null) {
			adCustomService = new AdCustomService(this);
		}
		// Both callbacks hide this indicator before doing anything else.
		showLoading("正在加載...");
		adCustomService.getMoreModule(new GetOneRecordListener<List<MoreMenuEntity>>() {
			@Override
			public void onFinish(List<MoreMenuEntity> record) {
				hideLoading();
				if (record != null) {
					// Sections are appended in list order. A null record leaves the layout empty
					// and shows no message.
					for (int i = 0; i < record.size(); i++) {
						MoreMenuEntity entity = record.get(i);
						View gridView = getGridView(entity.getName(), entity.getModules());
						linearlayout.addView(gridView);
						// The params are read after addView, because the view is inflated without
						// a root and only gets LinearLayout.LayoutParams once added.
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
						// The bottom margin of 15 is in pixels and separates consecutive sections.
						mParams.setMargins(0, 0, 0, 15);
						gridView.setLayoutParams(mParams);

					}
				}
			}

			@Override
			public void onFailed(String errorMsgString) {
				hideLoading();
				ToastHelper.showMsg(MoreMenuActivity.this, errorMsgString, false);
			}
		});
	}

	private View getGridView(String title, List<MenuItemEntity> itemList) {
		// 补齐1行，避免gridView错位
		if (itemList != null && itemList.size() > 0 && itemList.size() % 4 != 0) {
			// Example: 6 items gives 6 % 4 = 2, so two blank entries are added and the list
			// reaches 8. Eight items are left as is, as are null or empty lists. The entity's own
			// list is modified.
			int num = 4 - itemList.size() % 4;
			for (int i = 0; i < num; i++) {
				itemList.add(new MenuItemEntity());
			}
		}

		View view = LayoutInflater.from(MoreMenuActivity.this).inflate(R.layout.more_menu_view_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(title);

		GridAdapter gridAdapter = new GridAdapter(MoreMenuActivity.this, itemList, screenWidth);
		// Reads "bid" from the JSON result. On a parse error the trace is printed and bid stays
		// "".
		gridAdapter.setActionType3Listener(new BtnOnClickListener<String>() {
			@Override
			public void onClick(String result) {
				String bid = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					bid = jsonObject.getString("bid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		NoScrollLineGridView gridView = (NoScrollLineGridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(gridAdapter);
		// Runs after setAdapter because the height is computed from the adapter's items.
		setAbsListViewHeightBasedOnChildren(gridView);
		return view;
	}

	private void setAbsListViewHeightBasedOnChildren(AbsListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter or no items, the height from the layout is kept.
		if (listAdapter == null || listAdapter.getCount() <= 0) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		// measure(0, 0) passes UNSPECIFIED in both directions. Only item 0 is measured, so every
		// row is taken to be as tall as it.
		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(0, 0);
		if (listView instanceof ListView) {
			// A list uses (height - 1) per item. A grid uses rows = (count - 1) / 4 + 1: 8 items
			// gives 7 / 4 + 1 = 2 rows, 9 gives 3. Other AbsListView types get height 0.
			totalHeight = (listItem.getMeasuredHeight() - 1) * count;
		} else if (listView instanceof GridView) {
			totalHeight = listItem.getMeasuredHeight() * ((count - 1) / 4 + 1);
		}
		Log.i(TAG, "totalHeight = " + totalHeight);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.finish();
		}
	}

	@Override
	void backClicked() {
		// While loading, back only hides the indicator. Otherwise it sets isBackAllowed.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}
}
