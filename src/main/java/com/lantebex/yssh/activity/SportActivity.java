/*
 * Shows today's step count from a bound step-counting service and a paged list of server step
 * logs, and lets the user exchange a day's steps for points. onCreate starts the step service,
 * builds the views and adapter, binds the service, fetches the exchange options and loads the
 * first page of logs. Once bound, a handler polls the service every TIME_INTERVAL_REFRESH
 * milliseconds and updates the step text only when the count changes. The list pages through skip
 * and limit, and resets skip to 0 after a pull-down or a successful exchange, while onStop saves
 * today's and yesterday's counts to shared preferences as JSON.
 */
package com.lantebex.yssh.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.SportAdapter;
import com.lantebex.app.entity.SportStepLogsResp;
import com.lantebex.app.entity.SportStepOptResp;
import com.lantebex.app.entity.StepResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.SportService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.R;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title;
	private Button btnBack;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private SportService sportService;
	/**
	 * Offset of the next page to request; it grows by the size of each received page and is reset
	 * to 0 so the next load replaces the list instead of appending.
	 */
	private int skip = 0;
	private int limit = 20;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private ArrayList<SportStepLogsResp> datas = new ArrayList<SportStepLogsResp>();
	private SportAdapter adapter;
	private TextView tv_remark, tv_date;
	private TextView tv_step;
	/**
	 * Last step count read from the service; shown in tv_step and written to preferences in
	 * onStop.
	 */
	private int mStepSum;
	private ISportStepInterface iSportStepInterface;
	private ServiceConnection stepConnection;
	private SportStepOptResp sportStepOptResp;
	private static final int REFRESH_STEP_WHAT = 0;
	private long TIME_INTERVAL_REFRESH = 500;
	private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
	/**
	 * Drives the polling loop: each REFRESH_STEP_WHAT message reads the count and posts the next
	 * message after TIME_INTERVAL_REFRESH, so the loop keeps going until onDestroy removes the
	 * pending message.
	 */
	class TodayStepCounterCall implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_STEP_WHAT:
				if (null != iSportStepInterface) {
					// 这里读取当天的走路数据并显示,间隔0.5秒钟读一次数据
					int step = 0;
					try {
						// If this call throws, step stays 0, so a nonzero display is replaced by
						// 0.
						step = iSportStepInterface.getCurrentTimeSportStep();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// Updating only on a change avoids resetting the text twice a second.
					if (mStepSum != step) {
						mStepSum = step;
						updateStepCount();
					}
				}
				mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
				break;
			}
			return false;
		}
	}
	private void updateStepCount() {
		tv_step.setText(mStepSum + "");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_activity);
		TodayStepManager.startTodayStepService(getApplication());
		// prepareView must run before initData, because onServiceConnected and the network
		// callbacks use the adapter and list view created there.
		prepareView();
		initData();
		getStepOpt();
		loadData();
			
	}
	private void initData() {
		Intent serviceIntent = new Intent(this, TodayStepService.class);
		this.startService(serviceIntent);
		this.bindService(serviceIntent,
				stepConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						// The binder also goes to the adapter, then the count is shown at once and
						// the polling loop starts, so polling begins only after binding succeeds.
						iSportStepInterface = ISportStepInterface.Stub
								.asInterface(service);
						adapter.setiSportStepInterface(iSportStepInterface);
						adapter.notifyDataSetChanged();
						try {
							mStepSum = iSportStepInterface.getCurrentTimeSportStep();
							updateStepCount();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
					}
					@Override
					public void onServiceDisconnected(ComponentName name) {

					}
				},
				Context.BIND_AUTO_CREATE);
	}
	private void prepareView() {
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setText("运动");
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(DateUtils.getStringDate(new Date())+"更新");
		// pull to refresh
		adapter = new SportAdapter(this, datas);
		// The adapter reports a row position, used as an index into datas.
		adapter.setListener(new BtnOnClickListener<Integer>() {
			@Override
			public void onClick(Integer result) {
				SportStepLogsResp resp = datas.get(result);
				if (resp != null) {
					getStepsPoint(resp);
				}
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
		listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting skip makes loadData clear the list before adding the first page;
				// pull-up keeps skip so the next page is appended.
				skip = 0;
				loadData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
		TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
		iv_empty.setBackgroundResource(R.drawable.empty_record);
		tv_empty.setText("没有记录");
		mPullRefreshListView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onStop() {
		Calendar calendar = Calendar.getInstance();
		String today_date=new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
		  //取当前时间的前一天的Calendar对象
		calendar.add(Calendar.DATE, -1);
		 //将其格式化，这个变量里存放着前一天的日期
		String yesterday_date=new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
		// Rewrites the stored JSON with exactly two keys, today's count and the previously stored
		// value for yesterday, so older date keys are dropped. A missing or empty preference is
		// treated as an empty object, and a missing yesterday key stores 0.
		String localSteps = SharePreferenceHelper.getStringValue(SportActivity.this, "localSteps");
		if(localSteps==null||localSteps.length()==0)localSteps="{}";
		JsonParser jsonParser = new JsonParser();
		JsonObject stepObj = jsonParser.parse(localSteps).getAsJsonObject();
		int y = 0;//昨天的步数
		if(stepObj.get(yesterday_date)!=null) {
			y = stepObj.get(yesterday_date).getAsInt();
		}
		JSONObject res = new JSONObject();
		try {
			res.put(today_date, mStepSum);
			res.put(yesterday_date, y);
			SharePreferenceHelper.setStringValue(this, "localSteps", res.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		super.onStop();
	}
	/**
	 * Runs only after the options request has returned; the adapter also receives the options so
	 * its rows can use them.
	 */
	private void showRemark() {
		if (sportStepOptResp != null) {
			tv_remark.setVisibility(View.VISIBLE);
			tv_remark.setText(sportStepOptResp.getRemark());
			adapter.setSportStepOptResp(sportStepOptResp);
			adapter.notifyDataSetChanged();
		}
	}
	private void getStepOpt() {
		if (sportService == null)
			sportService = new SportService(
					this.getApplicationContext());
		sportService.getSportStepOpt(new GetOneRecordListener<SportStepOptResp>() {
			@Override
			public void onFinish(SportStepOptResp result) {
				sportStepOptResp = result;
				showRemark();
			}
			@Override
			public void onFailed(String errorMsg) {
				Log.i("", errorMsg);
			}
		});
	}
	private void loadData() {
		if (sportService == null)
			sportService = new SportService(
					this.getApplicationContext());
		// Example: the first call sends skip 0 and limit 20; a reply of 20 rows clears datas, adds
		// them and sets skip to 20, so a pull-up then requests offset 20. An empty reply adds
		// nothing and keeps skip, though with skip 0 the list is still cleared and the empty view
		// shows.
		sportService.getStepLog(skip + "", limit + "", new GetOneRecordListener<List<SportStepLogsResp>>() {
			@Override
			public void onFinish(List<SportStepLogsResp> result) {
				hideLoading();
				if (skip == 0) {
					datas.clear();
				}
				if (result != null && result.size() > 0) {
					skip += result.size();
					datas.addAll(result);
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh spinner; the failure path does the same so the list
				// never stays stuck refreshing.
				mPullRefreshListView.onRefreshComplete();
			}
			@Override
			public void onFailed(String errorMsg) {
				hideLoading();
				mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(SportActivity.this, errorMsg, false);
			}
		});
	}
	/**
	 * Uses the row's server count, or when that is 0 or less, the last entry of the service's
	 * local record for that date. Counts below the options' start_num are rejected with a toast
	 * and no request, and after a successful exchange the list reloads from offset 0.
	 */
	private void getStepsPoint(final SportStepLogsResp resp){
		final int steps = resp.getSteps();
		final String date = DateUtils.phpToString(resp.getDate(), DateUtils.DATE_FORMAT_DAY);
		// 没有记录步数时，读取该日期本地记录的走路数据
		int stepToday = steps;
		if (steps <= 0) {
			try {
				String arrayListJson = iSportStepInterface.getTodaySportStepArrayByDate(date);
				if (StringUtils.isNotEmpty(arrayListJson) && !"[]".equals(arrayListJson)) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<StepResp>>() {}.getType();
					List<StepResp> data = gson.fromJson(arrayListJson.toString(), listType);
					if (data != null && data.size() > 0) {
						// The last array element is taken as the day's total.
						stepToday = data.get(data.size() - 1).getStepNum();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (stepToday < sportStepOptResp.getStart_num()) {
			ToastHelper.showMsg(SportActivity.this, "当前步数不支持兑换积分", false);
			return;
		}
		if (sportService == null)
			sportService = new SportService(
					this.getApplicationContext());
		showLoading("兑换中...");
		sportService.getStepsPoint(stepToday, date, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String result) {
				hideLoading();
				ToastHelper.showMsg(SportActivity.this, "兑换成功", false);
				skip = 0;
				loadData();
			}
			@Override
			public void onFailed(String errorMsg) {
				hideLoading();
				ToastHelper.showMsg(SportActivity.this, errorMsg, false);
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
	protected void onDestroy() {
		// Ends the half-second step reading and releases the binding made in initData.
		mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
		unbindService(stepConnection);
		super.onDestroy();
	}
	/**
	 * The first back press while the loading dialog is showing only dismisses it; otherwise the
	 * inherited isBackAllowed flag is set.
	 */
	@Override
	void backClicked() {
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}
}
