/*
 * Shows two linked lists: areas loaded with AccountService.getAreaList, and the communities of the
 * selected area loaded with getCommunityList. Loading the areas selects the first one and fetches
 * its communities, and tapping another area fetches again. A community tap does one of two things.
 * When the screen was opened with isRegistIn true, as the registration detail screen does, it
 * hands the area and community back to the caller. Otherwise it saves them through
 * AccountService.update and into the stored account. Both lists are backed by the areaDatas and
 * communityDatas fields that the adapters share, so each change to them is followed by
 * notifyDataSetChanged.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.AreaAdapter;
import com.lantebex.app.adapter.AreaCommunityAdapter;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.AreaListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域和小区列表
 * 
 *
 */
public class AreaAndCommunityActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "AreaAndCommunity";
	private Button btnBack;
	private TextView txt_title;
	private AreaAdapter areaAdapter;
	private ListView areaListView;
	/**
	 * The adapter is built over this same list object, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<AreaListResp> areaDatas = new ArrayList<AreaListResp>();
	private AreaCommunityAdapter communityAdapter;
	private ListView communityListView;
	private ArrayList<CommunityResp> communityDatas = new ArrayList<CommunityResp>();
	private Account account;
	/**
	 * Also passed to AreaAdapter to mark the selected row; set to the first area once the list
	 * loads.
	 */
	private AreaListResp currentArea;
	private CommunityResp currentCommunity;
	private AccountService accountService;
	/**
	 * Read once in initData; the default false makes a community tap submit to the server instead
	 * of returning the choice.
	 */
	private boolean isRegistIn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_and_community_activity);
		// initData runs before prepareView so isRegistIn and account are set before any tap, and
		// prepareView runs before getAreaList because the response callback uses the adapters it
		// creates.
		initData();
		prepareView();
		getAreaList();
	}

	private void initData() {
		Intent intent = this.getIntent();
		isRegistIn = intent.getBooleanExtra("isRegistIn", false);
		account = SharePreferenceHelper.GetAccount(this);
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("选择小区");
		areaAdapter = new AreaAdapter(this, areaDatas);
		areaListView = (ListView) findViewById(R.id.list_area);
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an area highlights it and replaces the community list with that area's
				// communities; the old area's communities are cleared until they arrive.
				currentArea = areaDatas.get(position);
				if (currentArea != null) {
					communityDatas.clear();
					communityAdapter.notifyDataSetChanged();
					getCommunity(currentArea.getId());
					areaAdapter.setCurrentArea(currentArea);
					areaAdapter.notifyDataSetChanged();
				} 
			}
		});
		
		communityAdapter = new AreaCommunityAdapter(this, communityDatas);
		communityListView = (ListView) findViewById(R.id.list_community);
		communityListView.setAdapter(communityAdapter);
		communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentCommunity = communityDatas.get(position);
				if (currentCommunity != null) {
					//1、本界面获取，2、注册时获取
					if (isRegistIn) { //从注册界面跳转过来
						// The keys "currentArea" and "currentCommunity" are the ones
						// AccountRegDetailActivity reads back in its onActivityResult.
						Intent intent = new Intent();
						intent.putExtra("currentArea", currentArea);
						intent.putExtra("currentCommunity", currentCommunity);
						setResult(RESULT_OK,intent);
						finish();
					} else {
						//向服务器提交地址信息
						submitData();
					}
				}
			}
		});
	}

	/**
	 * Only the area and community change: cid, nickname, gender and ID card are resent as stored
	 * in the account, and a missing area or community stops with a toast before anything is sent.
	 */
	private void submitData() {
		if (account == null) {
			ToastHelper.showMsg(this, "账号异常，请重新登录", false);
			return;
		}
		String cid = account.getCid();
		String genderString = account.getGender();	
		String identitid = account.getIdentityid();
		String nickname = account.getNickname();
		String areaid = account.getAreaid();
		if (currentArea != null) {
			areaid = currentArea.getId();
		} else {
			ToastHelper.showMsg(this, "选择错误，重新选择", false);
			return;
		}
		String communityid = account.getCommunityid();
		if (currentCommunity != null) {
			communityid = currentCommunity.getCommunityid();
		} else {
			ToastHelper.showMsg(this, "选择错误，重新选择", false);
			return;
		}
	
		if(accountService == null){
			accountService = new AccountService(getApplicationContext());
		}
		showLoading("提交中...");
		accountService.update(cid, nickname, identitid, genderString, areaid, communityid, new PostRecordResponseListener() {
		
			@Override
			public void onFinish(String data) {
				hideLoading();
				ToastHelper.showMsg(AreaAndCommunityActivity.this, "修改成功", false);
				if(account != null){
					// The stored account gets the new ids and names and is saved, so other screens
					// see the new address without reloading.
					account.setAreaid(currentArea.getId());
					account.setArea(currentArea.getName());
					account.setCommunityid(currentCommunity.getCommunityid());
					account.setCommunity(currentCommunity.getName());
					SharePreferenceHelper.saveAccount(AreaAndCommunityActivity.this, account);
				}
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailed(String reason) {
				hideLoading();
				ToastHelper.showMsg(AreaAndCommunityActivity.this, reason, false);
			}
		});
		
	}
	
	public void getAreaList() {
		if (accountService == null) {
			accountService = new AccountService(this);
		}
		showLoading("请稍等...");
		accountService.getAreaList(new GetOneRecordListener<List<AreaListResp>>() {
			
			@Override
			public void onFinish(List<AreaListResp> areaListResp) {
				hideLoading();
				areaDatas.clear();
				// With three areas returned, the first is selected and its communities are
				// requested; a null or empty response leaves the list empty and currentArea
				// unchanged, which is null on first load, so no community request follows.
				if (areaListResp != null && areaListResp.size() > 0) {
					areaDatas.addAll(areaListResp); 
					currentArea = areaDatas.get(0);
				}
				areaAdapter.setCurrentArea(currentArea);
				areaAdapter.notifyDataSetChanged();
				if (currentArea != null) {
					getCommunity(currentArea.getId());  //请求小区数据
				}
			}
			
			@Override
			public void onFailed(String reason) {
				hideLoading();
				Log.i(TAG, "getAreaList "+ reason);
			}
		});
	}

	/**
	 * Shows no loading indicator of its own but hides it on finish or failure, covering the
	 * indicator getAreaList may have left.
	 */
	private void getCommunity(String id) {
		if (accountService == null) {
			accountService = new AccountService(this);
		}
		accountService.getCommunityList(id, new GetOneRecordListener<List<CommunityResp>>() {
			@Override
			public void onFinish(List<CommunityResp> resps) {
				hideLoading();
				communityDatas.clear();
				// A null response leaves the community list empty.
				if (resps != null) {
					communityDatas.addAll(resps);
				}
				communityAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(String reason) {
				hideLoading();
				Log.i(TAG, "getAreaList "+ reason);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	void backClicked() {
		// A back press while loading only hides the indicator; otherwise it sets the inherited
		// isBackAllowed flag.
		if (!isShowingLoading()) { 
			isBackAllowed = true;
		} else {
			hideLoading();
		}
	}
	
}
