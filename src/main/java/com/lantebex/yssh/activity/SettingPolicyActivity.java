/*
 * Hosts a WebView that loads a page named by the launching Intent, or a default policy page,
 * either with GET or by POSTing data with a signature, and links that page to native features.
 * HtmlWebViewClient drives the loading indicator and sends tel: links to the dialer.
 * HtmlWebChromeClient turns JavaScript alert, confirm and prompt into native dialogs and answers
 * file inputs through ImageDialogHelper. The pending upload callback sits in mUploadMessage below
 * API 21 or lolliUploadMessage otherwise, and the dismiss, picker and camera paths each deliver it
 * and null the field. Page script reaches checkout, in-package activities and sharing through the
 * shopJsObject bridge, and checkout reports back through onActivityResult.
 */
package com.lantebex.yssh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.js.ShareSDKUtils;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.cpzhuisu.RSAUtil;
import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.Contexts;
import com.lantebex.app.helper.FileUtil;
import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.weitown.ui.CustomAlertDialog;
import com.pub.devrel.easyPermission.PermissionCallBackM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class SettingPolicyActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "SettingPolicyActivity";
	private WebView webView;
	private ImageDialogHelper imageDialogHelper;
	/**
	 * website is the URL to load; a non-null data switches the first load from GET to a POST.
	 */
	private String website, data;
	private String title, orderno;
	private Button btnBack, btnRight, web_back, web_advance,web_refurbish;
	private TextView txtTitle;
	/**
	 * Request code for the checkout screen; SUCCESS_BACK is the result code that makes
	 * onActivityResult load the payment result page.
	 */
	public static final int DIRECTLY_BACK = 1002; // 直接退回自定义网页上
	public static final int SUCCESS_BACK = 1003;
	/**
	 * Request code handed to requestPermission when asking for CALL_PHONE before dialing.
	 */
	private static final int RC_PHONE_PERM = 123;
	/**
	 * Target file for the camera shot and for the compressed copy of a picked image; it gets a
	 * fresh timestamped name each time a file chooser opens.
	 */
	protected String _path;
	/**
	 * Set only by the openFileChooser variants; the delivery code picks this field or
	 * lolliUploadMessage by Build.VERSION, not by which field was filled.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> lolliUploadMessage;
	/**
	 * 0, which is also the default when the extra is absent, shows the loading indicator on every
	 * page start; any other value suppresses it.
	 */
	private int isShowLoading = 0;
	/**
	 * Raised before leaving for the dialer or a share target, and consumed in onResume.
	 */
	private boolean isJumpOutOfThirdApp = false;// 是否是跳出第三方应用
	/**
	 * A value of 1 relabels btnRight as a coupon button; type and bid are both forwarded to
	 * CouponActivity.
	 */
	private int type = 0;
	private String bid = "";
	public static boolean needShow = false;

	@SuppressLint("AddJavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		// Static flag, cleared each time this activity is created.
		needShow = false;
		String cardid="";
		Intent intent = getIntent();
		// With no extras at all, the default policy URL built from the app id and the policy title
		// are used, and data stays null, so the page is fetched with GET.
		if (intent.getExtras() != null) {
			website = intent.getStringExtra("addr");
			title = intent.getStringExtra("title");
			isShowLoading = intent.getIntExtra("isloading", 0);
			data = intent.getStringExtra("data");
			// cardid is only logged below.
			cardid = intent.getStringExtra("cardid");
			type = intent.getIntExtra("type", 0);
			bid = intent.getStringExtra("bid");
		} else {
			website = "http://app.provider.example/policy.php?appid="
					+ getString(R.string.kakatool_app_id);
			title = getResources().getString(R.string.policy_title);
		}
		prepareView();
		if (StringUtils.isNotEmpty(cardid)) {
			Log.e(TAG, "cardid = "+cardid);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void prepareView() {
		_path = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+getPhotoFileName();
		// The helper is created with an initial path; each chooser callback later replaces it
		// through setaPath.
		imageDialogHelper = new ImageDialogHelper(SettingPolicyActivity.this,_path);
		// 对话框消失
		imageDialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// When the dialog closes without a photo chosen, the pending callback receives
				// null so the page's file input is not left waiting.
				if (!imageDialogHelper.isSelectPhoto()) {
					if (Build.VERSION.SDK_INT < 21) {
						if (mUploadMessage == null)
							return;
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					} else {
						if (lolliUploadMessage == null)
							return;
						lolliUploadMessage.onReceiveValue(null);
						lolliUploadMessage = null;
					}
				}
			}
		});
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(title);
		web_back = (Button)findViewById(R.id.web_back);
		web_back.setOnClickListener(this);
		
		web_advance = (Button)findViewById(R.id.web_advance);
		web_advance.setOnClickListener(this);
		
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		if(1 == type){
			btnRight.setText("领券");
		}
		
		web_refurbish = (Button)findViewById(R.id.web_refurbish);
		web_refurbish.setOnClickListener(this);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		// The header back button walks the page history first and leaves the activity only when
		// there is none.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else{
					onBackPressed();
				}
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.requestFocusFromTouch();
		// 来自于web端支付页
		webView.addJavascriptInterface(new JSObject(), "shopJsObject");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// Together with clearCache(true) below, pages are fetched fresh each time rather than
		// served from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebChromeClient(new HtmlWebChromeClient());
		webView.clearCache(true);
		HtmlWebViewClient htmlWebViewClient = new HtmlWebViewClient();
		webView.setWebViewClient(htmlWebViewClient);
		ShareSDKUtils.prepare(webView, htmlWebViewClient);
		if(data == null){
			webView.loadUrl(website);
		}else{
			// The body is built as-is without URL encoding: data "abc" becomes "data=abc&sign="
			// followed by the RSAUtil.sign() output, so data must already be form-safe.
			String postData = "data="+data+"&sign="+RSAUtil.sign();
			webView.postUrl(website, EncodingUtils.getBytes(postData, "base64"));
		}
	}
	
	/**
	 * Downloads are not stored here; the URL is handed to another app through ACTION_VIEW.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	private class HtmlWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The indicator is shown on each page start and hidden in onPageFinished, so redirects
			// show and hide it again.
			if (isShowLoading == 0) {
				showLoading(getResources().getString(R.string.loading_data));
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoading();
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true stops the WebView from trying to load the tel: URL itself; the flag
			// lets onResume reset state when the user comes back from the dialer.
			if (url.startsWith("tel:")) {// 拨打电话事件
				isJumpOutOfThirdApp = true;
				// On API 24 and up the dialer opens only from the grant callback; a denial does
				// nothing.
				if (Build.VERSION.SDK_INT > 23) {
					requestPermission(
							RC_PHONE_PERM,
							new String[] { Manifest.permission.CALL_PHONE },
							getString(R.string.rationale_phone),
							new PermissionCallBackM() {
								@Override
								public void onPermissionGrantedM(
										int requestCode, String... perms) {
									// 拨打电话
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri.parse(url));
									startActivity(intent);
								}

								@Override
								public void onPermissionDeniedM(
										int requestCode, String... perms) {
								}
							});
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}
				return true;
			} else if (url.toLowerCase().contains("http:")
					&& url.toLowerCase().contains("https:")
					&& url.toLowerCase().contains("ftp:")
					&& url.toLowerCase().contains("mms:")
					&& url.toLowerCase().contains("rtsp:")) {
				view.loadUrl(url);
			}
			// Any other URL is left for the WebView to load normally.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Load errors are only logged; the WebView shows whatever it rendered.
			Log.e(TAG, "description = "+description);
		}
	};
	
	private class HtmlWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grants location to the requesting origin, and the last argument asks WebView to
			// retain that grant.
			callback.invoke(origin, true, true);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		// 旧版WebView的文件选择回调
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			// Not an override: older WebView builds find these openFileChooser overloads by name.
			// Each stores the callback, makes a new photo path, opens the chooser dialog and
			// clears the inherited isBackIntoTheFrontDesk flag.
			mUploadMessage = valueCallback;
			_path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"+getPhotoFileName();
			imageDialogHelper.setaPath(_path);
			imageDialogHelper.popupSectionDialog();
			isBackIntoTheFrontDesk = false;
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType) {
			mUploadMessage = valueCallback;
			_path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"+getPhotoFileName();
			imageDialogHelper.setaPath(_path);
			imageDialogHelper.popupSectionDialog();
			isBackIntoTheFrontDesk = false;
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			Log.i(TAG, "openFileChooser Android > 4.1.1");
			mUploadMessage = valueCallback;
			_path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"+getPhotoFileName();
			imageDialogHelper.setaPath(_path);
			imageDialogHelper.popupSectionDialog();
			isBackIntoTheFrontDesk = false;
		}

		// Android 5.0
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returning true tells WebView this activity takes charge of calling filePathCallback,
			// which the dismiss listener, onPicCompressImage, onCameraCompressImage or
			// onActivityResult does.
			lolliUploadMessage = filePathCallback;
			_path = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+getPhotoFileName();
			imageDialogHelper.setaPath(_path);
			imageDialogHelper.popupSectionDialog();
			isBackIntoTheFrontDesk = false;
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture,
					resultMsg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// view.getContext 建立一个提示框结构的实例alert
			AlertDialog.Builder alert = new AlertDialog.Builder(
					view.getContext());
			// The alert cannot be cancelled and its key listener consumes every key, and
			// result.confirm() runs right after show(), so page script continues without waiting
			// for OK.
			alert.setTitle("")// 不显示标题
					.setMessage(message)// 提示内容读取WEB返回实体中的MESSAGE项
					.setPositiveButton("确定",// 设置肯定
					null);
			alert.setOnKeyListener(new AlertDialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface di, int i, KeyEvent ke) {
					Log.v("onJsAlert", "keyCode==" + i + "event=" + ke);
					return true;
				}
			});
			alert.setCancelable(false);
			alert.create().show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					view.getContext());
			// The page URL is shown as the title; OK confirms and Cancel cancels the script's
			// confirm().
			localBuilder
					.setTitle(url)
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			localBuilder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					});
			// Returning true consumes every key, Back included, so only the two buttons close the
			// dialog.
			localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			localBuilder.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(view
					.getContext());
			builder.setTitle(url).setMessage(message);

			// Single-line field prefilled with the script's default; OK returns its current text
			// to the prompt() call.
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);
			builder.setView(et)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm(et.getText().toString());
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsPrompt", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			builder.create().show();
			return true;
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
		}
	}
	// 弹出确认框
	private void popupAlert(String message, final JsResult result) {
		final CustomAlertDialog mCameraDialog = new CustomAlertDialog(this,
				R.style.qr_dialog);
		mCameraDialog.setCancelable(false);
		mCameraDialog.show();
		TextView txtContent = (TextView) mCameraDialog
				.findViewById(R.id.dialog_content);
		txtContent.setText(message);
		Button btnok = (Button) mCameraDialog.findViewById(R.id.dialog_button_ok);
		btnok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCameraDialog.cancel();
						result.confirm();
					}
				});
		Button btncancel = (Button) mCameraDialog.findViewById(R.id.dialog_button_cancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCameraDialog.cancel();
						result.cancel();
					}
				});
	}
	/*
	 * 接收web返回的字符串 __shopJsObject.payFromHtml(orderNo, productName,totalprice);
	 * window.shopJsObject.jumpPrototype(shopJsonValue);
	 */
	public class JSObject {
		@JavascriptInterface
		public void payFromHtml(String orderNo, String productName,
				double totalMoney) {
			// Opens checkout with the order details; the order number is kept, and
			// Contexts.isFromHtml is set so code elsewhere can see the payment came from a page.
			// The result returns under DIRECTLY_BACK.
			Intent intent = new Intent();
			intent.setClass(SettingPolicyActivity.this, CheckoutActivity.class);
			intent.putExtra("orderno", orderNo);
			intent.putExtra("productName", productName);// 名称
			intent.putExtra("totalMoney", totalMoney);// 金额
			orderno = orderNo;
			Contexts.isFromHtml = true;
			startActivityForResult(intent, DIRECTLY_BACK);
		}

		// 按完整类名打开页面（只开本应用包内的页面）
		@JavascriptInterface
		public void jumpPrototype(String c) {
			// Only names beginning with this app's package name plus a dot are accepted after
			// trimming: with package "a.b", " a.b.Foo " passes, while "a.bc.Foo" and "a.b" are
			// rejected.
			if (StringUtils.isNotEmpty(c) && c.trim().startsWith(getPackageName() + ".")) {
				Class cl;
				try {
					cl = Class.forName(c.trim());
					Intent i = new Intent(SettingPolicyActivity.this, cl);
					startActivity(i);
				} catch (ClassNotFoundException e) {
					ToastHelper.showMsg(SettingPolicyActivity.this, "配置有误", false);
					e.printStackTrace();
				}
			} else {
				ToastHelper.showMsg(SettingPolicyActivity.this, "配置有误",
						false);
			}
		}

		//window.shopJsObject.jumpShareSdk();
		@JavascriptInterface
		public void jumpShareSdk(){
			// Passing nulls makes showShare use its default invitation content.
			showShare(null, null, null, null);
		};
		@JavascriptInterface
		public void jumpShareSdk(String title,String url,String text,String imagepath) {
			showShare(title, url, text, imagepath);
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			// When there is no history left, the cache and cookies are cleared before leaving.
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				webView.clearCache(true);
				removeCookie();
				onBackPressed();
			}
			break;
		case R.id.web_advance:
			webView.goForward();
			break;
		case R.id.web_refurbish:
			webView.reload();
			break;
		case R.id.btnRight:
			// Forwards bid and type from the launching Intent to the coupon screen.
			Intent intent = new Intent(SettingPolicyActivity.this, CouponActivity.class);
			intent.putExtra("bid", bid);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showShare(String title, String url, String text,
			String imagePath) {
		Account user = SharePreferenceHelper.GetAccount(this);
		// An empty title replaces title, url and text with an invitation built from the user's
		// nickname plus the download URL and app id, so a caller's url and text are ignored in
		// that case.
		if(StringUtils.isEmpty(title)){
			title = user.getNickname()+"邀请您立刻加入";
			url = getString(R.string.kakatool_download_url)+getString(R.string.kakatool_app_id);
			text = user.getNickname()+"邀请您立刻加入！" 
					+ getString(R.string.app_name) + "微生活，享受智能社区生活。"
							+ getString(R.string.kakatool_download_url)+ getString(R.string.kakatool_app_id);
		}
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 当用户点击分享按钮时，需要做的操作  
        oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {  
              
            @Override  
            public void onClick(View view, List<Object> platform) {
            	// Marks that the user is going to another app, so onResume resets state on return.
            	isJumpOutOfThirdApp = true;
            }   
        }); 
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// 分享网络图片
		if(StringUtils.isNotEmpty(imagePath)){
			oks.setImageUrl(imagePath);
		}
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}

	// 清除Cookie
	public void removeCookie() {
		// createInstance must come before getInstance; removeAllCookie then empties the WebView
		// cookie store.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onResume() {
		// Returning from the dialer, a share target or the photo chooser clears the inherited
		// isBackIntoTheFrontDesk flag before the base class handles the resume.
		Log.i(TAG, "isBackIntoTheFrontDesk = "+isBackIntoTheFrontDesk);
		if (isJumpOutOfThirdApp) {
			isJumpOutOfThirdApp = false;
			isBackIntoTheFrontDesk = false;
		}
		if (imageDialogHelper != null && imageDialogHelper.isSelectPhoto()) {
			imageDialogHelper.setSelectPhoto(false);
			isBackIntoTheFrontDesk = false;
		}
		super.onResume();
	}
	
	@Override
	void backClicked() {
		if(isShowingLoading()){
			Log.e(TAG, "hideLoading");
			hideLoading();
		}else{
			removeCookie();
			isBackAllowed = true;
			setResult(RESULT_OK);
		}
	}

	private void onPicCompressImage(Intent result) {
		Bitmap bitmap = imageDialogHelper.afterChosePic(result);
		String picpath = null;
		if (bitmap != null) {
			picpath = FileUtil.saveBitmap2file(bitmap, _path);
		}
		if (Build.VERSION.SDK_INT < 21) {
			if (null == mUploadMessage)
				return;
			Uri result1 = picpath == null ? null : Uri.parse(picpath);
			mUploadMessage.onReceiveValue(result1);
			mUploadMessage = null;
		} else {
			if (null == lolliUploadMessage)
				return;
			Uri[] result2 = picpath == null ? null : new Uri[] { Uri.fromFile(new File(picpath)) };
			lolliUploadMessage.onReceiveValue(result2);
			lolliUploadMessage = null;
		}
	}

	private void onCameraCompressImage() {
		// Same delivery as onPicCompressImage, but the bitmap comes from the camera shot already
		// written to _path.
		Bitmap bitmap = imageDialogHelper.afterOpenCamera(_path);
		String picpath = null;
		if (bitmap != null) {
			picpath = FileUtil.saveBitmap2file(bitmap, _path);
		}
		if (Build.VERSION.SDK_INT < 21) {
			if (null == mUploadMessage)
				return;
			Uri result1 = picpath == null ? null : Uri.parse(picpath);
			mUploadMessage.onReceiveValue(result1);
			mUploadMessage = null;
		} else {
			if (null == lolliUploadMessage)
				return;
			Uri[] result2 = picpath == null ? null : new Uri[] { Uri.fromFile(new File(picpath)) };
			lolliUploadMessage.onReceiveValue(result2);
			lolliUploadMessage = null;
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg; two
		// calls within the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Routes checkout results and the two image-source results; any other request code is
		// ignored.
		switch (requestCode) {
		case DIRECTLY_BACK:// 支付页返回
			if (webView == null)
				return;
			// Steps back one page from the web payment page, then on SUCCESS_BACK loads the result
			// page and title stored in Contexts.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			if (SUCCESS_BACK == resultCode) {
				webView.loadUrl(Contexts.payResultUrl);
				title = Contexts.payResultTitle;
				txtTitle.setText(title);
			}
			break;

		case ImageDialogHelper.INTENT_IMAGEPICK:// 本地相册
			// A cancelled pick or missing data delivers null so the page's file input is released.
			if (data != null && RESULT_OK == resultCode) {
              
				onPicCompressImage(data);
              
			} else {
				if (Build.VERSION.SDK_INT < 21) {
					if (null == mUploadMessage)
						return;
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					if (null == lolliUploadMessage)
						return;
					lolliUploadMessage.onReceiveValue(null);
					lolliUploadMessage = null;
				}
			}
			break;

		case ImageDialogHelper.INTENT_CAMERA:// 拍照
			// A cancelled shot delivers null to whichever callback is pending for this API level.
			if (RESULT_OK == resultCode) {
				onCameraCompressImage();
			} else {
				if (Build.VERSION.SDK_INT < 21) {
					if (null == mUploadMessage)
						return;
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					if (null == lolliUploadMessage)
						return;
					lolliUploadMessage.onReceiveValue(null);
					lolliUploadMessage = null;
				}
			}
			break;
		}
	}
}
