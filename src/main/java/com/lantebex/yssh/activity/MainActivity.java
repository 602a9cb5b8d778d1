/*
 * Hosts the app's four main tabs and coordinates login, refresh, scanning and step counting around
 * them. The layout declares the four fragments; each tab tap builds a transaction that hides all
 * four and shows one, and setSelectedTab highlights the matching icon and label. On create, and on
 * returning from the background, a logged-in user with a network gets a device check, a version
 * check and fragment refreshes. Local broadcasts trigger forced logout or open a module page. The
 * login and QR-scan screens report back through onActivityResult, and a bound step service's count
 * is saved to preferences on every stop.
 */
package com.lantebex.yssh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.entity.MoreMenuEntity;
import com.lantebex.app.helper.AnimCommon;
import com.lantebex.app.helper.BadgeHelper;
import com.lantebex.app.helper.NetworkUtil;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.helper.UpdateVersionHelper;
import com.lantebex.app.helper.VersionHelper;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.DeviceService;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.fragment.HomeFragment;
import com.lantebex.weitown.fragment.HomeMessageFragment;
import com.lantebex.weitown.fragment.HomeMineFragment;
import com.lantebex.weitown.fragment.HomeShopFragment;
import com.lantebex.weitown.ui.CustomDialog;
import com.lantebex.weitown.ui.CustomInputMoneyDialog;
import com.pub.devrel.easyPermission.EasyPermission;
import com.pub.devrel.easyPermission.PermissionCallBackM;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepService;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		OnClickListener {
	private final static String TAG = "MainActivity";
	/**
	 * Index of the visible tab, 0 to 3 in the order home, shop, message, mine; setSelectedTab
	 * reads it to pick which tab views are selected.
	 */
	public int witchTagSelected = 0;
	private FragmentManager fragmentManager;
	/**
	 * Rebuilt on each tab switch as a hide-all transaction; the location-permission callback in
	 * onClick commits whatever transaction this field holds when the grant arrives.
	 */
	private FragmentTransaction fragmentTransaction;
	private HomeFragment homeFragment;
	private HomeMineFragment homeMineFragment;
	private HomeMessageFragment homeMessageFragment;
	private HomeShopFragment homeShopFragment;

	// 更多模块列表
	private ArrayList<MoreMenuEntity> moreMenuList = new ArrayList<MoreMenuEntity>();

	/**
	 * 本地广播
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Registered on the local broadcast manager in registerNotice and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to tell a
	 * login result from a scan result.
	 */
	private static final int INTENT_ACTION_OPEN_LOGIN = 1;
	private static final int INTENT_ACTION_OPEN_SCAN = 2;
	public static final int RC_CAMERA_PERM = 121;// 获取相机权限
	private static final int RC_STORAGE_PERM = 122;// 获取存储设备
	private static final int RC_LOCATION_PERM = 123;// 获取位置信息
	private UpdateVersionHelper updateVersionHelper;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab4;
	private ImageView iv_tab1;
	private ImageView iv_tab2;
	private ImageView iv_tab3;
	private ImageView iv_tab4;
	private ImageView iv_tab2_new;
	private ImageView iv_tab4_new;
	private LinearLayout line_tab1;
	private LinearLayout line_tab2;
	private LinearLayout line_tab3;
	private LinearLayout line_tab4;
	private ImageView img_tab_qr;
	private DeviceService deviceService;
	private BadgeHelper badgeHelper;
	/**
	 * Set by the first back press; a second press while it is still true allows the exit.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * Bound to the looper of the thread that creates the activity; any message it receives, in
	 * practice the one backClicked posts 2000 ms later, clears the double-back flag so the exit
	 * window closes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			doubleBackToExitPressedOnce = false;
		};
	};
	private AdCustomService adCustomService;
	/**
	 * Stays null until the step service connects, so updateStepCount has to check it before use.
	 */
	private ISportStepInterface iSportStepInterface;
	/**
	 * Kept so onDestroy can unbind the same connection object that initData bound.
	 */
	private ServiceConnection stepConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ShareSDK.initSDK(this);
		ScreenManager.getScreenManager().pushActivity(this);

		// Writes 1 under this key every time the activity is created, before any login or network
		// step runs.
		SharePreferenceHelper.setIntValue(getApplicationContext(),
				"login_error", 1);

		// Only the first instance registers itself on the application object; a later instance
		// does not replace an existing reference.
		if (StarLifeApplication.getInstance().mainActivity == null) {
			StarLifeApplication.getInstance().mainActivity = this;
		}
		// Must run before loadBaseNeedLoginMethod, because the fragment fields it fills are null
		// until then and the loader skips null fragments.
		prepareView();
		registerNotice();

		boolean isNetworkEnable = false;

		// A logged-out user gets nothing loaded here; onResume then calls backendBecomeActive,
		// which opens the login screen.
		if (SharePreferenceHelper.IsLogin(getApplicationContext())) {
			// Shows a non-blocking dialog and returns false when there is no connection, so the
			// device and version checks are skipped but the fragments still load in offline mode.
			isNetworkEnable = showNoNetWorkDialog(this);
			if (isNetworkEnable) {
				// 登录设备检查
				checkDevice();
				loadBaseNeedLoginMethod(true, true);
			} else {
				loadBaseNeedLoginMethod(true, false);
			}

		}
		// The step service is started and bound whether or not the user is logged in.
		initData();
	}

	/**
	 * 获取更多模块
	 */

	private void loadMoreMoudle() {
		if (adCustomService == null) {
			adCustomService = new AdCustomService(MainActivity.this);
		}
		// On success the modules are appended to moreMenuList, which is not cleared, so repeated
		// loads add the same modules again; actionToMoreMoudle stops at the first id match, so
		// which page it opens does not change.
		adCustomService
				.getMoreModule(new GetOneRecordListener<List<MoreMenuEntity>>() {

					@Override
					public void onFinish(List<MoreMenuEntity> response) {
						if (response != null) {
							moreMenuList.addAll(response);
							// When SettingPolicyActivity.needShow is set, the module id and cmd
							// saved in preferences are opened as soon as the module list arrives.
							if (SettingPolicyActivity.needShow) {
								String id = SharePreferenceHelper.getStringValue(MainActivity.this.getApplicationContext(), "id");
								String cmd = SharePreferenceHelper.getStringValue(MainActivity.this.getApplicationContext(), "cmd");
								actionToMoreMoudle(id, cmd);
							}
						}
					}

					@Override
					public void onFailed(String message) {
						Log.e(TAG, message);
					}
				});
	}

	@Override
	protected void onResume() {
		// 从外部分享返回时，不作为后台切换处理
		if (null != homeFragment && homeFragment.isJumpOutOfAppSharing()) {
			// Clearing the inherited background flag before backendBecomeActive runs means a
			// return from sharing does not trigger the reload that a real return from the
			// background gets.
			homeFragment.setJumpOutOfAppSharing(false);
			isBackIntoTheFrontDesk = false;
		}

		super.onResume();
		backendBecomeActive();
	}

	/**
	 * Runs on every resume; it opens the login screen for a logged-out user, and reloads data only
	 * when the inherited flag says the app came back from the background.
	 */
	public void backendBecomeActive() {

		// 判断是否登录
		if (!SharePreferenceHelper.IsLogin(getApplicationContext())) {
			popupLogin();
			isBackIntoTheFrontDesk = false;
		}
		else {
			// While NoticeListActivity.needShow is set, every resume of a logged-in user opens the
			// notice list again.
			if (NoticeListActivity.needShow) {
				Intent intent = new Intent();
				intent.setClass(this, NoticeListActivity.class);
				startActivity(intent);
			}
			// 是否从后台切换过来
			if (isBackIntoTheFrontDesk) {
				boolean state = showNoNetWorkDialog(this);
				if (state) {
					// 登录后进行设备检查
					checkDevice();
					// Passing isInitial false makes the message fragment call againMessageList
					// instead of MessageList.
					loadBaseNeedLoginMethod(false, true);
				} else {
					loadBaseNeedLoginMethod(false, false);
				}
				// Clearing the flag ensures the reload runs once per return from the background.
				isBackIntoTheFrontDesk = false;
			}
		}
	}

	/**
	 * 重要页面加载或启动时必须加载的初始化函数
	 */
	private void loadBaseNeedLoginMethod(boolean isInitial, boolean isEable) {
		// isInitial picks between the message fragment's first load and its reload; isEable says
		// whether the network was available and gates the version check. The more-modules and
		// start-ad requests are sent in both cases.
		Log.e(TAG, "loadBaseNeedLoginMethod");
		// 检查新版本
		if (isEable) {
			checkNewVersion();
		}
		// 对应Fragment作具体操作
		if (homeFragment != null){
			homeFragment.prepareData(isEable);
		}

		loadMoreMoudle();
		getStartAD();
		if (homeShopFragment!=null){
			homeShopFragment.prepareData();
		}
		if (homeMessageFragment != null) {
			if (isInitial)
				homeMessageFragment.MessageList(isEable);
			else
				homeMessageFragment.againMessageList(isEable);
		}
		if (homeMineFragment != null) {
			homeMineFragment.prepareData();
		}

	}

	/**
	 * 启动广告
	 */
	private void getStartAD() {
		if (adCustomService == null) {
			adCustomService = new AdCustomService(MainActivity.this);
		}
		// The returned ad list replaces the stored start ads in preferences; the total count from
		// the second callback argument is only logged.
		adCustomService.getAllBulltin("start", "0", "10", new GetTwoRecordListener<List<HomeADResp>, Integer>() {

			@Override
			public void onFinish(List<HomeADResp> resp, Integer number) {
				Log.i("getAllBulltin", "total = " + number);
				SharePreferenceHelper.saveStartAD(MainActivity.this, resp);
			}

			@Override
			public void onFailed(String message) {
				Log.e(TAG, message);
			}

		});
	}

	/**
	 * 检查新版本
	 */
	public void checkNewVersion() {
		// Does nothing when logged out; otherwise both preference keys below get the installed
		// version code, so they are equal right after this call.
		if (!SharePreferenceHelper.IsLogin(getApplicationContext())) {
			return;
		}
		// 保存对应的版本号到本地
		SharePreferenceHelper.setIntValue(getApplicationContext(),
				"LocalVersionNum", VersionHelper.getVersionCode(this));
		// 保存服务端版本号
		SharePreferenceHelper.setIntValue(getApplicationContext(),
				"ServerVersionNum", VersionHelper.getVersionCode(this));
		if (updateVersionHelper == null) {
			updateVersionHelper = new UpdateVersionHelper(this);
		}

		// Skips the check while the update helper already reports itself showing, so a resume
		// during a visible prompt does not start a second check.
		if (updateVersionHelper.isShowing == false) {
			if (!EasyPermission.hasPermissions(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Write-storage permission is obtained before checkUpdate; on denial no check
				// happens. Both listeners are empty, so the check's result is not used here.
				requestPermission(RC_STORAGE_PERM,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						getString(R.string.rationale_storage),
						new PermissionCallBackM() {
							@Override
							public void onPermissionGrantedM(int requestCode,
															 String... perms) {
								updateVersionHelper
										.checkUpdate(new PostRecordResponseListener() {
											@Override
											public void onFinish(String response) {
											}
											@Override
											public void onFailed(String message) {
											}
										});
							}

							@Override
							public void onPermissionDeniedM(int requestCode,
															String... perms) {
							}
						});
			} else {
				updateVersionHelper
						.checkUpdate(new PostRecordResponseListener() {
							@Override
							public void onFinish(String response) {
							}

							@Override
							public void onFailed(String message) {
							}
						});
			}

		}
	}

	private void checkDevice() {
		if (deviceService == null) {
			deviceService = new DeviceService(getApplicationContext());
		}
		// A response in onFinish forces re-login: the message is toasted, every activity above
		// this one is popped, and popupLogin runs. onFailed only logs.
		deviceService.checkDevice(new PostRecordResponseListener() {
			@Override
			public void onFinish(String resp) {
				ToastHelper.showMsg(MainActivity.this, resp, false);
				// 退出应用，跳转到登录界面重新登录
				if (!ScreenManager.getScreenManager().currentActivity()
						.equals(MainActivity.this)) {
					ScreenManager.getScreenManager()
							.popAllActivityExceptOne(MainActivity.class);
				}
				popupLogin();
			}
			@Override
			public void onFailed(String resp) {
				Log.i("checkDevice", resp);
			}
		});

	}

	public void popupLogin() {
		Log.i(TAG, "11111111111");
		// 清空上一个登陆的账号
		SharePreferenceHelper.saveAccount(getApplicationContext(), null);
		// Clearing the account and token first means the login state read below reflects the
		// cleared credentials.
		SharePreferenceHelper.updateToken(null, getApplicationContext());

		Activity activity = ScreenManager.getScreenManager()
				.currentActivity();
		// Finishes activities from the top of the screen-manager stack until this class is
		// current, so the login screen opens directly above the tab host.
		while (activity.getClass() != MainActivity.class) {
			activity.finish();
			activity = ScreenManager.getScreenManager().currentActivity();
		}
		// 判断是否登录
		boolean flag = SharePreferenceHelper.IsLogin(getApplicationContext());
		if (!flag) {
			Class<?> activityClass = null;
			if (activity != null) {
				activityClass = activity.getClass();
			}
			if (!AccountLoginActivity.class.equals(activityClass)) {
				Log.i(TAG, "2222222222");
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AccountLoginActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Started for a result so onActivityResult can reload on success or close the app
				// on cancel; FLAG_ACTIVITY_SINGLE_TOP reuses a login screen that is already on
				// top.
				startActivityForResult(intent, INTENT_ACTION_OPEN_LOGIN);
			}
		}
	}

	private void prepareView() {
		// 首页
		line_tab1 = (LinearLayout) findViewById(R.id.line_tab1);
		line_tab1.setOnClickListener(this);
		iv_tab1 = (ImageView) findViewById(R.id.iv_tab1);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);

		// 优店
		line_tab2 = (LinearLayout) findViewById(R.id.line_tab2);
		line_tab2.setOnClickListener(this);
		iv_tab2 = (ImageView) findViewById(R.id.iv_tab2);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		iv_tab2_new = (ImageView) findViewById(R.id.iv_tab2_new);

		// 消息
		line_tab3 = (LinearLayout) findViewById(R.id.line_tab3);
		line_tab3.setOnClickListener(this);
		iv_tab3 = (ImageView) findViewById(R.id.iv_tab3);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);

		// 我的
		line_tab4 = (LinearLayout) findViewById(R.id.line_tab4);
		line_tab4.setOnClickListener(this);
		iv_tab4 = (ImageView) findViewById(R.id.iv_tab4);
		iv_tab4_new = (ImageView) findViewById(R.id.iv_tab4_new);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);

		// 二维码
		img_tab_qr = (ImageView) findViewById(R.id.img_tab_qr);
		img_tab_qr.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// The fragments are declared in the layout and found by container id: the shop fragment
		// lives in msg_center_fragment and the message fragment in surrounding_Fragment.
		homeFragment = (HomeFragment) fragmentManager
				.findFragmentById(R.id.home_fragment);
		homeShopFragment = (HomeShopFragment) fragmentManager
				.findFragmentById(R.id.msg_center_fragment);
		homeMessageFragment = (HomeMessageFragment) fragmentManager
				.findFragmentById(R.id.surrounding_Fragment);
		homeMineFragment = (HomeMineFragment) fragmentManager
				.findFragmentById(R.id.my_fragment);

		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(homeFragment).hide(homeShopFragment)
				.hide(homeMessageFragment).hide(homeMineFragment);
		// Builds its own hide-all transaction, shows the home tab and commits it.
		showHomeFragment();
	}

	/**
	 * 跳转至Home页面
	 */
	private void showHomeFragment() {
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(homeFragment).hide(homeShopFragment)
				.hide(homeMessageFragment).hide(homeMineFragment);
		// commitAllowingStateLoss does not throw if the state has already been saved, which
		// matters because this also runs from onActivityResult after login.
		fragmentTransaction.show(homeFragment).commitAllowingStateLoss();
		witchTagSelected = 0;
		setSelectedTab();
	}

	@Override
	public void onClick(View v) {
		// Any tab tap between two back presses resets the exit confirmation.
		if (doubleBackToExitPressedOnce) {
			doubleBackToExitPressedOnce = false;
		}
		// Starting from a transaction that hides all four fragments leaves exactly the one shown
		// below visible.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(homeFragment).hide(homeShopFragment)
				.hide(homeMessageFragment).hide(homeMineFragment);

		switch (v.getId()) {
		// 首页
		case R.id.line_tab1:
			fragmentTransaction.show(homeFragment).commit();
			witchTagSelected = 0;
			setSelectedTab();
			break;
		case R.id.line_tab2:
			// The shop tab needs coarse location. If the permission is missing, nothing is
			// committed now and the tab highlight stays unchanged.
			if (EasyPermission.hasPermissions(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				fragmentTransaction.show(homeShopFragment).commit();
				witchTagSelected = 1;
				setSelectedTab();

			} else {
				// Do not have permissions, request them now
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermission(RC_LOCATION_PERM,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							getString(R.string.rationale_location_contacts),
							new PermissionCallBackM() {
								@Override
								public void onPermissionGrantedM(
										int requestCode, String... perms) {
									// Commits the transaction stored in the field, built by this
									// tap unless another tap has rebuilt it meanwhile, and then
									// refreshes the shop data now that location is allowed.
									fragmentTransaction.show(homeShopFragment)
											.commit();
									witchTagSelected = 1;
									setSelectedTab();
									homeShopFragment.prepareData();
								}

								@Override
								public void onPermissionDeniedM(
										int requestCode, String... perms) {
								}
							});
				}
				// Below API 23 without the permission the tap does nothing; on API 23 and above
				// the switch waits for the permission callback.
				return;
			}
			break;
		// 消息
		case R.id.line_tab3:
			fragmentTransaction.show(homeMessageFragment).commit();
			witchTagSelected = 2;
			setSelectedTab();
			break;

		case R.id.line_tab4:
			fragmentTransaction.show(homeMineFragment).commit();
			witchTagSelected = 3;
			setSelectedTab();
			break;
		case R.id.img_tab_qr:
			if (EasyPermission.hasPermissions(this,
					Manifest.permission.CAMERA)) {
				Intent intent = new Intent(MainActivity.this,
						CaptureActivity.class);
				startActivityForResult(intent, INTENT_ACTION_OPEN_SCAN);
			} else {
				// After the camera permission is granted the scanner opens; its result comes back
				// as INTENT_ACTION_OPEN_SCAN.
				requestPermission(RC_CAMERA_PERM,
						new String[]{Manifest.permission.CAMERA},
						getString(R.string.rationale_storage),
						new PermissionCallBackM() {
							@Override
							public void onPermissionGrantedM(int requestCode,
															 String... perms) {
								Intent intent = new Intent(MainActivity.this,
										CaptureActivity.class);
								startActivityForResult(intent,
										INTENT_ACTION_OPEN_SCAN);
							}
							@Override
							public void onPermissionDeniedM(int requestCode,
															String... perms) {
							}
						});

			}
			break;
		default:
			break;
		}

	}

	/**
	 * 切换tab标签事件
	 */
	private void setSelectedTab() {
		// Selects the icon and label of the chosen tab and deselects the other three; any value
		// outside 0 to 3 leaves all of them as they were.
		switch (witchTagSelected) {
		case 0:
			iv_tab1.setSelected(true);
			tv_tab1.setSelected(true);
			iv_tab2.setSelected(false);
			tv_tab2.setSelected(false);
			iv_tab3.setSelected(false);
			tv_tab3.setSelected(false);
			iv_tab4.setSelected(false);
			tv_tab4.setSelected(false);

			break;
		case 1:
			iv_tab1.setSelected(false);
			tv_tab1.setSelected(false);
			iv_tab2.setSelected(true);
			tv_tab2.setSelected(true);
			iv_tab3.setSelected(false);
			tv_tab3.setSelected(false);
			iv_tab4.setSelected(false);
			tv_tab4.setSelected(false);
			break;
		case 2:
			iv_tab1.setSelected(false);
			tv_tab1.setSelected(false);
			iv_tab2.setSelected(false);
			tv_tab2.setSelected(false);
			iv_tab3.setSelected(true);
			tv_tab3.setSelected(true);
			iv_tab4.setSelected(false);
			tv_tab4.setSelected(false);
			break;
		case 3:
			iv_tab1.setSelected(false);
			tv_tab1.setSelected(false);
			iv_tab2.setSelected(false);
			tv_tab2.setSelected(false);
			iv_tab3.setSelected(false);
			tv_tab3.setSelected(false);
			iv_tab4.setSelected(true);
			tv_tab4.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void registerNotice() {
		// A local broadcast manager delivers only broadcasts sent inside this process.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lantebex.weitown.notice.ACTION_C6");
		intentFilter.addAction("com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG");
		intentFilter.addAction("ACTION_MORE_MOUDLE");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Forced logout pops every activity above this one, then shows login unless the
				// stored ISLOGINACTIVITY value equals 1.
				if (intent.getAction().equals("com.lantebex.weitown.notice.ACTION_C6")) {
					// 被迫下线，跳转到登录界面
					Log.e(TAG, "force logout");
					if (!ScreenManager.getScreenManager().currentActivity()
							.equals(MainActivity.this)) {
						ScreenManager.getScreenManager()
								.popAllActivityExceptOne(MainActivity.class);
					}
					int ISLOGINACTIVITY = SharePreferenceHelper.getIntValue(
							getApplicationContext(), "ISLOGINACTIVITY");
					if (ISLOGINACTIVITY != 1) {
						popupLogin();
					}

				} else if (intent.getAction().equals(
						"com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG")) {
					// 推送注册广播，无需处理

				} else if (intent.getAction().equals("ACTION_MORE_MOUDLE")) {
					// 根据id跳转对应的模块页
					String id = intent.getStringExtra("id");
					String cmd = intent.getStringExtra("cmd");
					// Opens the module page named by the broadcast's id and cmd extras.
					actionToMoreMoudle(id, cmd);
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}


	private void actionToMoreMoudle(String id, String cmd) {
		// Does nothing until the home fragment exists. The id is compared by calling equals on it,
		// so callers must pass a non-null id.
		if (null != homeFragment) {
			if (!StringUtils.isEmpty(cmd)){

			}
			// Home-grid items are searched first, then every module of every more-menu group; the
			// first match opens SettingPolicyActivity with the action URL after replaceParams, and
			// if nothing matches, no page opens.
			for (MenuItemEntity fb : homeFragment.gridResps){
				if (id.equals(fb.getId())){
					String title = fb.getName();
					String actionurl = fb.getActionurl();
					Intent intent = new Intent(MainActivity.this, SettingPolicyActivity.class);
					intent.putExtra("addr", StringUtils.replaceParams(MainActivity.this, actionurl, ""));
					intent.putExtra("title", title);
					intent.putExtra("isloading", 0);
					startActivity(intent);
					return;
				}
			}
			for (MoreMenuEntity fb : moreMenuList){
				for (MenuItemEntity gridInfo : fb.getModules()) {
					if (id.equals(gridInfo.getId())){
						String title = gridInfo.getName();
						String actionurl = gridInfo.getActionurl();
						Intent intent = new Intent(MainActivity.this, SettingPolicyActivity.class);
						intent.putExtra("addr", StringUtils.replaceParams(MainActivity.this, actionurl, ""));
						intent.putExtra("title", title);
						intent.putExtra("isloading", 0);
						startActivity(intent);
						return;
					}
				}
			}
		}
	}

	private boolean showNoNetWorkDialog(final Context instance) {
		boolean isOr = false;
		// 检查网络连接
		int state = NetworkUtil.isNetworkEnabled(instance);
		// NetworkUtil reporting -1 is the only case treated as offline; any other value returns
		// true without showing a dialog.
		if (state == -1) {
			final CustomDialog customDialog = new CustomDialog(this,
					R.style.qr_dialog);
			customDialog.show();
			TextView messageTextView = (TextView) customDialog
					.findViewById(R.id.dialog_title);
			String message = instance.getResources().getString(
					R.string.attention);
			messageTextView.setText(message);
			TextView txt = (TextView) customDialog
					.findViewById(R.id.dialog_content);
			txt.setText(instance.getResources().getString(
					R.string.network_connections_wrong));
			// 取消按钮
			ImageView btnCancel = (ImageView) customDialog
					.findViewById(R.id.dialog_img_cancel);
			// 绑定取消按钮事件
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
				}
			});

			// 确定按钮
			Button btnOK = (Button) customDialog
					.findViewById(R.id.dialog_button_ok);
			// The OK button is hidden, so the close icon and the acknowledge button are the
			// visible ways to close the dialog.
			btnOK.setVisibility(View.GONE);
			// 绑定确定按钮事件
			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
				}
			});

			// 知道了按钮
			Button btnCancel2 = (Button) customDialog
					.findViewById(R.id.dialog_button_cancel);
			btnCancel2.setText(instance.getResources().getString(
					R.string.roger));
			// 绑定知道了按钮事件
			btnCancel2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
				}
			});
			isOr = false;
		} else {
			isOr = true;
		}
		// Returns as soon as the dialog is shown; callers go on without waiting for the user.
		return isOr;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A custom transition is applied only when neither AnimCommon value equals 1, and the
		// values are cleared afterwards so the next pause does not reuse them.
		if (AnimCommon.in != 1 && AnimCommon.out != 1) {
			// 应用自定义跳转动画
			super.overridePendingTransition(AnimCommon.in, AnimCommon.out);
			AnimCommon.clear();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "MainActivity onDestroy");
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// The receiver is unregistered only if registerNotice ran.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
		// Releases the binding made in initData; the started step service keeps running.
		unbindService(stepConnection);
	}

	private void passwordDialog(final String bid) {
		// Asks for the amount to pay to the scanned bid; it is only shown after a scan returns a
		// non-empty bid.
		final CustomInputMoneyDialog customDialog = new CustomInputMoneyDialog(
				this, R.style.qr_dialog);
		customDialog.show();
		TextView messageTextView = (TextView) customDialog
				.findViewById(R.id.dialog_title);
		messageTextView.setText("输入金额");
		final EditText et_input_money = (EditText) customDialog.findViewById(R.id.et_input_money);
		// 确定按钮
		Button btnOK = (Button) customDialog
				.findViewById(R.id.dialog_button_ok);
		// 绑定确定按钮事件
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String moneyString = et_input_money.getText().toString();
				// 验证金额不为空
				if (StringUtils.isNotEmpty(moneyString)) {
					double money;
					try {
						money = Double.valueOf(moneyString);
					} catch (NumberFormatException e) {
						ToastHelper.showMsg(MainActivity.this, "请输入金额", false);
						return;
					}
					customDialog.cancel();
					qrMoney(money, bid);
				} else {
					ToastHelper.showMsg(MainActivity.this, "请输入金额", false);
				}
			}
		});

		// 取消按钮
		Button btnCancel = (Button) customDialog
				.findViewById(R.id.dialog_button_cancel);
		// 绑定取消按钮事件
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				ToastHelper.showMsg(MainActivity.this, "取消输入", false);
			}
		});
	}

	private void qrMoney(final double money, final String bid) {
		GetOrderInfoService infoService = new GetOrderInfoService(
				getApplicationContext());
		// The order string returned on success becomes the checkout's order number; a failure is
		// ignored and no screen opens.
		infoService.qrPay(money, bid, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String orderResp) {
				Intent intent = new Intent(MainActivity.this,
						CheckoutActivity.class);
				intent.putExtra("orderno", orderResp);
				intent.putExtra("productName", "扫码支付");
				// The amount is passed as the double the user entered, so the checkout shows the
				// same value sent to qrPay.
				intent.putExtra("totalMoney", money);
				startActivity(intent);
			}

			@Override
			public void onFailed(String resp) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_ACTION_OPEN_LOGIN) {
			// A successful login clears badges, reloads the account and returns to the home tab,
			// then runs a full initial load that assumes the network is available.
			if (resultCode == Activity.RESULT_OK) {
				Log.e(TAG, "login completed");
				BadgeHelper.getBadgeHelper().clearBadge();
				SharePreferenceHelper.GetAccount(getApplicationContext());
				showHomeFragment();
				loadBaseNeedLoginMethod(true, true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.e(TAG, "resultCode = " + resultCode + " , requestCode = "
						+ requestCode);
				Log.e(TAG, "exit by login");
				// Leaving the login screen without logging in closes the tab host as well.
				finish();
			}
		} else if (INTENT_ACTION_OPEN_SCAN == requestCode) {
			// Scan results count only with RESULT_OK and a bid extra; an empty bid opens no
			// dialog.
			if (Activity.RESULT_OK == resultCode && null != data
					&& data.hasExtra("bid")) {
				String bid = data.getStringExtra("bid");
				if (StringUtils.isNotEmpty(bid)) {
					passwordDialog(bid);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void backClicked() {
		// While a shop, mine or message fragment shows its loading view, back hides only that
		// view; one press handles one fragment, checked in this order.
		if (homeShopFragment.isShowingLoading()) {
			homeShopFragment.hideLoading();
			return;
		}else if (homeMineFragment.isShowingLoading()){
			homeMineFragment.hideLoading();
			return;
		}
		else if (homeMessageFragment.isShowingLoading()){
			homeMessageFragment.hideLoading();
			return;
		}
		// A second press within the 2000 ms window sets the inherited isBackAllowed flag instead
		// of showing the toast again.
		if (doubleBackToExitPressedOnce) {
			isBackAllowed = true;
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		// The delayed message reaches mHandler, which clears the flag, so presses more than 2000
		// ms apart each show the toast.
		mHandler.sendEmptyMessageDelayed(0, 2000);
		ToastHelper.showMsg(this, getString(R.string.exit_press_back_twice_message), false);
	}


	/**
	 * 启动并绑定计步服务
	 */
	private void initData() {

		//启动计步服务
		Intent intent = new Intent(this, TodayStepService.class);
		// Started before binding so the service keeps running after the activity unbinds.
		startService(intent);
		//绑定服务
		bindService(intent, stepConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Converts the binder into the step interface that updateStepCount reads; the
				// disconnect callback leaves the last interface in place.
				iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		}, BIND_AUTO_CREATE);
	}

	private void updateStepCount() {
		// Before the service connects there is nothing to save, so stops before then store
		// nothing.
		if (iSportStepInterface == null) {
			return;
		}
		int currentStep = 0;
		try {
			currentStep = iSportStepInterface.getCurrentTimeSportStep();
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call returns without writing, so the stored counts stay as they
			// were.
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// Day keys use the yyyyMMdd pattern in the device's default time zone; yesterday is found
		// by moving the calendar back one day.
		String today = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE, -1);
		String yesterday = sdf.format(calendar.getTime());

		String stepString = SharePreferenceHelper.getStringValue(this, "localSteps");
		if (stepString == null || stepString.length() == 0) {
			stepString = "{}";
		}
		// A missing or empty stored value is read as an empty JSON object, so the yesterday lookup
		// falls back to 0.
		JsonObject jsonObject = new JsonParser().parse(stepString).getAsJsonObject();
		int yestordayStep = 0;
		if (jsonObject.get(yesterday) != null) {
			yestordayStep = jsonObject.get(yesterday).getAsInt();
		}
		// The new object holds only today and yesterday, so every older day is dropped. For
		// example, with 1200 current steps and 4000 stored under yesterday, the saved object maps
		// today to 1200 and yesterday to 4000.
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put(today, currentStep);
			jsonObject1.put(yesterday, yestordayStep);

			SharePreferenceHelper.setStringValue(this, "localSteps",
					jsonObject1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving on every stop means the count stored for a day is the one read at the last stop
		// on that day.
		updateStepCount();
	}
}
