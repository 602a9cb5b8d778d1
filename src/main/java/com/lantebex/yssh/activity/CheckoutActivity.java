/*
 * Runs the checkout screen for one order: it reads the order number, product name and total from
 * the starting intent, then asks GetOrderInfoService for the payment types, coupons and products
 * that apply to the order. prepareData shows a row for each recognised payment type and for
 * coupons. onClick and onActivityResult keep actualMoney, the amount still due, in step with the
 * one-card, point and coupon deductions and their labels. The pay button calls getOrderInfo, which
 * picks the fields to send from the current selection. The server's reply type then leads to a
 * password dialog and pay, a WeChat pay request, or an Alipay call. pay, the password dialog's
 * cancel button and a cancelled red-packet result each end the activity with a result code.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.alipay.PayUtils;
import com.lantebex.app.entity.AlipayResp;
import com.lantebex.app.entity.PayCouponResp;
import com.lantebex.app.entity.PayProductResp;
import com.lantebex.app.entity.PayResp;
import com.lantebex.app.entity.PayTypeResp;
import com.lantebex.app.entity.PrePayResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.weitown.ui.CustomPassWordDialog;
import com.lantebex.weitown.ui.gridpasswordview.GridPasswordView;
import com.lantebex.yssh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * All payment state lives in fields shared by the click, result and network callbacks, so every
 * change to a deduction must also update actualMoney and the matching label.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for PayCouponActivity; onActivityResult matches it to apply or drop the chosen
	 * coupon.
	 */
	public static final int INTENT_COUPON = 1;

	/**
	 * Request code checked in onActivityResult: RESULT_OK passes the returned "paypsw" extra to
	 * pay, and RESULT_CANCELED closes this screen with RESULT_CANCELED.
	 */
	public static final int REDPACKET_REQUEST = 2;

	private Button btnBack;
	private TextView tv_product_name, tv_total_money;
	private LinearLayout line_alipay, line_weixin, line_onecard, line_point, line_coupon;
	private TextView tv_alipay_title, tv_weixin_title, tv_onecard_title, tv_onecard_balance, tv_onecard_money,tv_point_money,
	tv_coupon_title, tv_coupon_count, tv_point_title, tv_point_balance,tv_coupon_money;
	private ImageView rb_alipay, rb_weixin, rb_onecard, rb_point, iv_alipay, iv_weixin, iv_onecard, iv_point, iv_coupon;
	private TextView tv_actual_money;
	private Button btnPay;
	/**
	 * Filled only in prepareData by matching each entry's atid; a field stays null when the server
	 * list has no entry with that atid.
	 */
	private PayTypeResp alipayResp,weixinResp, onecardResp, pointResp;
	/**
	 * Coupon returned by PayCouponActivity, or null when none is applied; getOrderInfo sends its
	 * id as quanid.
	 */
	private PayCouponResp couponResp;
	/**
	 * Points entry while the points toggle is on, else null; getOrderInfo falls back to it when no
	 * main payment type is set.
	 */
	private PayTypeResp usePayTypePoint=null;
	private GetOrderInfoService service;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String orderno, productName;
	/**
	 * totalMoney is the order total from the intent and never changes; actualMoney is what is
	 * still due after the use* deductions. Example: total 100 with 30 points selected gives
	 * usePointMoney 30 and actualMoney 70.
	 */
	private double totalMoney, actualMoney, useOneCardMoney, useCouponMoney,usePointMoney; 
	private LinearLayout line_thirdpay_view;
	private List<PayTypeResp> payTypedatas;
	private List<PayCouponResp> payCouponDatas;
	private List<PayProductResp> payProductDatas;
	/**
	 * Shows at most two decimals and drops trailing zeros, so 10.0 prints as "10", 12.5 as "12.5"
	 * and 3.456 as "3.46".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	/**
	 * Created anew each time a "weixin" reply arrives, using the app id from that reply.
	 */
	private IWXAPI api;	
	private DisplayImageOptions options;
	/**
	 * Main payment type sent by getOrderInfo; the toggles in onClick set it to the Alipay, WeChat
	 * or one-card entry.
	 */
	private PayTypeResp currentPayType;
	
	private FinishActivityReceiver receiver;
	private TextView txt_title;
	
	{
		// One set of options for every icon on this screen: placeholder4 shows while loading, for
		// an empty URI and on failure, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder4)
				.showImageForEmptyUri(R.drawable.placeholder4)
				.showImageOnFail(R.drawable.placeholder4).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		// initData must run before getparam, which sends orderno. prepareView must run before it
		// too, because the reply's prepareData writes into the views bound there.
		initData();
		prepareView();
		getparam();
		// Registered for the "com.lantebex.finishactivity" action here and unregistered in
		// onDestroy.
		receiver = new FinishActivityReceiver(this);
		IntentFilter filter = new IntentFilter("com.lantebex.finishactivity");
		registerReceiver(receiver, filter);
	}

	/**
	 * actualMoney starts equal to the total, since nothing is deducted yet; a missing totalMoney
	 * extra gives 0. The order number is also copied into the static Constant.orderno.
	 */
	private void initData() {
		Intent intent = getIntent();
		orderno = intent.getStringExtra("orderno");
		productName = intent.getStringExtra("productName");
		totalMoney = intent.getDoubleExtra("totalMoney", 0);
		actualMoney = totalMoney;
		Constant.orderno = orderno;
	}

	/**
	 * Binds the views. Only the back and pay buttons, the four toggle images and the coupon row
	 * get this activity as click listener.
	 */
	private void prepareView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("支付");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		line_thirdpay_view = (LinearLayout) findViewById(R.id.line_thirdpay_view);
		line_alipay = (LinearLayout) findViewById(R.id.line_alipay);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		tv_alipay_title = (TextView) findViewById(R.id.tv_alipay_title);
		rb_alipay = (ImageView) findViewById(R.id.rb_alipay);
		rb_alipay.setOnClickListener(this);

		line_weixin = (LinearLayout) findViewById(R.id.line_weixin);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		tv_weixin_title = (TextView) findViewById(R.id.tv_weixin_title);
		rb_weixin = (ImageView) findViewById(R.id.rb_weixin);
		rb_weixin.setOnClickListener(this);

		line_onecard = (LinearLayout) findViewById(R.id.line_onecard);
		iv_onecard = (ImageView) findViewById(R.id.iv_onecard);
		tv_onecard_title = (TextView) findViewById(R.id.tv_onecard_title);
		tv_onecard_balance = (TextView) findViewById(R.id.tv_onecard_balance);
		tv_onecard_money = (TextView) findViewById(R.id.tv_onecard_money);
		rb_onecard = (ImageView) findViewById(R.id.rb_onecard);
		rb_onecard.setOnClickListener(this);
		
		line_point = (LinearLayout) findViewById(R.id.line_point);
		iv_point = (ImageView) findViewById(R.id.iv_point);
		tv_point_title = (TextView) findViewById(R.id.tv_point_title);
		tv_point_balance = (TextView) findViewById(R.id.tv_point_balance);
		tv_point_money = (TextView) findViewById(R.id.tv_point_money);
		rb_point = (ImageView) findViewById(R.id.rb_point);
		rb_point.setOnClickListener(this);

		line_coupon = (LinearLayout) findViewById(R.id.line_coupon);
		line_coupon.setOnClickListener(this);
		iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
		tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);
		tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
		
		tv_actual_money = (TextView) findViewById(R.id.tv_actual_money);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
	}

	/**
	 * Always writes the product name and both amounts. When resp is null it stops there, and the
	 * payment and coupon rows keep their layout defaults.
	 */
	private void prepareData(PrePayResp resp) {
		tv_product_name.setText(productName);
		tv_total_money.setText(decimalFormat.format(totalMoney));
		tv_actual_money.setText(decimalFormat.format(actualMoney));
		
		if(resp != null){
			payTypedatas = resp.getList();
			payCouponDatas = resp.getCouponList();
			payProductDatas = resp.getProductionList();
			
			if (payTypedatas != null && payTypedatas.size() > 0) {
				line_thirdpay_view.setVisibility(View.VISIBLE);
				// Sorts entries by atid: an unknown atid is ignored, and a later entry with the
				// same atid replaces an earlier one.
				for (int i = 0; i < payTypedatas.size(); i++) {
					PayTypeResp type = payTypedatas.get(i);
					if ("103".equals(type.getAtid())) {
						//支付宝支付
						alipayResp = type;
					} else if("102".equals(type.getAtid())){
						//微信支付
						weixinResp = type;
					} else if ("94".equals(type.getAtid())) {
						//一卡通支付
						onecardResp = type;
					} else if ("98".equals(type.getAtid())) {
						//积分
						pointResp = type;
					}
				}
				// Each recognised type shows its row with the server's name and icon, and a type
				// the server did not offer has its row hidden.
				if (alipayResp != null) {
					line_alipay.setVisibility(View.VISIBLE);
					tv_alipay_title.setText(alipayResp.getName());
					imageLoader.displayImage(alipayResp.getIcon(), iv_alipay,
							options);
				} else {
					line_alipay.setVisibility(View.GONE);
				}
				
				if (weixinResp != null) {
					line_weixin.setVisibility(View.VISIBLE);
					tv_weixin_title.setText(weixinResp.getName());
					imageLoader.displayImage(weixinResp.getIcon(), iv_weixin,
							options);
				} else {
					line_weixin.setVisibility(View.GONE);
				}
				
				if (onecardResp != null) {
					line_onecard.setVisibility(View.VISIBLE);
					tv_onecard_title.setText(onecardResp.getName());
					// The balance is shown as getMoney returns it, not through decimalFormat.
					tv_onecard_balance.setText("（余额：" + onecardResp.getMoney() + "）");
					imageLoader.displayImage(onecardResp.getIcon(), iv_onecard,
							options);
				} else {
					line_onecard.setVisibility(View.GONE);
				}
				
				if (pointResp != null) {
					line_point.setVisibility(View.VISIBLE);
					tv_point_title.setText(pointResp.getName());
					tv_point_balance.setText("（可用积分：" + pointResp.getMoney() + "）");
					imageLoader.displayImage(pointResp.getIcon(), iv_point,
							options);
				} else {
					line_point.setVisibility(View.GONE);
				}
			} else {
				// With no payment types at all, the whole block holding the four rows is hidden.
				line_thirdpay_view.setVisibility(View.GONE);
			}
			
			//优惠券
			if(payCouponDatas != null && payCouponDatas.size() > 0){
				// The first coupon's image serves as the row icon, and the count shown is the size
				// of the whole list.
				PayCouponResp resp2 = payCouponDatas.get(0);
				imageLoader.displayImage(resp2.getImageurl(), iv_coupon, options);
				int count = payCouponDatas.size();
				line_coupon.setVisibility(View.VISIBLE);
				tv_coupon_title.setText("优惠券");
				tv_coupon_count.setText("（可用"+count+"张）");
			}
			else {
				line_coupon.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 得到onecard,alipay等支付支付方式
	 */
	private void getparam() {
		if (service == null) {
			service = new GetOrderInfoService(getApplicationContext());
		}
		showLoading("加载中...");

		service.getparam(orderno, new GetOneRecordListener<PrePayResp>() {

			@Override
			public void onFinish(PrePayResp result) {
				hideLoading();
				prepareData(result);
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(getApplicationContext(), msg, false);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			// Back returns DIRECTLY_BACK, the same code that onKeyDown and backClicked set.
			setResult(SettingPolicyActivity.DIRECTLY_BACK);
			finish();
			break;
		case R.id.btn_pay:
			getOrderInfo();
			break;
		case R.id.rb_alipay:
			// Choosing Alipay while one-card is on gives the one-card deduction back to the amount
			// due and clears its label.
			if (rb_alipay.isSelected()) {
				rb_alipay.setSelected(false);
			} else {
				rb_alipay.setSelected(true);
				currentPayType= alipayResp;
				if (rb_weixin.isSelected()) {
					rb_weixin.setSelected(false);
				}
				if (rb_onecard.isSelected()) {
					if (useOneCardMoney > 0) {
						actualMoney = actualMoney + useOneCardMoney;
						tv_actual_money.setText(decimalFormat.format(actualMoney));
					}
					rb_onecard.setSelected(false);
					tv_onecard_money.setText("");
				}
			}
			break;
		case R.id.rb_weixin:
			// Same rule as Alipay: choosing WeChat clears Alipay and returns any one-card
			// deduction to the amount due.
			if (rb_weixin.isSelected()) {
				rb_weixin.setSelected(false);
			} else {
				if (rb_alipay.isSelected()) {
					rb_alipay.setSelected(false);
				}
				rb_weixin.setSelected(true);
				currentPayType= weixinResp;
				if (rb_onecard.isSelected()) {
					if (useOneCardMoney > 0) {
						actualMoney = actualMoney + useOneCardMoney;
						tv_actual_money.setText(decimalFormat.format(actualMoney));
					}
					rb_onecard.setSelected(false);
					tv_onecard_money.setText("");
				}
			}
			break;
		case R.id.rb_onecard:
			// Turning one-card off adds its deduction back and resets it to 0, so a later toggle
			// starts from the full amount due.
			if (rb_onecard.isSelected()) {
				rb_onecard.setSelected(false);
				if (useOneCardMoney > 0) {
					actualMoney = actualMoney + useOneCardMoney;
					useOneCardMoney = 0;
					tv_actual_money.setText(decimalFormat.format(actualMoney));
				}
				tv_onecard_money.setText("");
			} else {
				if (rb_alipay.isSelected()) {
					rb_alipay.setSelected(false);
				}
				if (rb_weixin.isSelected()) {
					rb_weixin.setSelected(false);
				}
				rb_onecard.setSelected(true);
				currentPayType= onecardResp;
				// The one-card balance pays what is due up to its size. Example: 80 due with
				// balance 50 uses 50 and leaves 30; with balance 100 it uses 80 and leaves 0. When
				// nothing is due, the deduction is 0.
				if(actualMoney > 0){
					if (actualMoney > onecardResp.getMoney()) {
						useOneCardMoney = onecardResp.getMoney();
						actualMoney = actualMoney - useOneCardMoney;
					} else {
						useOneCardMoney = actualMoney;
						actualMoney = 0;
					}	
				}else {
					useOneCardMoney = 0;
					actualMoney = 0;
				}
				tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
				tv_actual_money.setText(decimalFormat.format(actualMoney));
			}
			break;
			
		case R.id.rb_point:
			// Turning points off clears usePayTypePoint and adds the point deduction back to the
			// amount due.
			if (rb_point.isSelected()) {
				rb_point.setSelected(false);
				usePayTypePoint = null;
				if (usePointMoney > 0) {
					actualMoney = actualMoney + usePointMoney;
					usePointMoney = 0;
					tv_actual_money.setText(decimalFormat.format(actualMoney));
				}
				tv_point_money.setText("");
			} else {
				rb_point.setSelected(true);
				usePayTypePoint = pointResp;
				// Same capping as one-card. Example: 70 due with 100 points uses 70 and leaves 0;
				// with 40 points it uses 40 and leaves 30.
				if(actualMoney > 0){
					if (actualMoney > pointResp.getMoney()) {
						usePointMoney = pointResp.getMoney();
						actualMoney = actualMoney - usePointMoney;
					} else {
						usePointMoney = actualMoney;
						actualMoney = 0;
					}	
				}else {
					usePointMoney = 0;
					actualMoney = 0;
				}
				tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
				tv_actual_money.setText(decimalFormat.format(actualMoney));
			}
			break;
			
		//优惠券
		case R.id.line_coupon:
			// The list is copied into an ArrayList so that putExtra takes the Serializable
			// overload; the chosen coupon comes back in onActivityResult under INTENT_COUPON.
			if (payCouponDatas != null && payCouponDatas.size() > 0) {
				ArrayList<PayCouponResp> couponList = new ArrayList<PayCouponResp>();
				couponList.addAll(payCouponDatas);
				Intent intent = new Intent(CheckoutActivity.this, PayCouponActivity.class);
				intent.putExtra("payCouponDatas", couponList);
				startActivityForResult(intent, INTENT_COUPON);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the payment request from the first matching case: a main payment type, then points
	 * alone, then a coupon alone; otherwise it asks the user to choose. Ids default to empty
	 * strings and amounts to 0. The reply type picks the next step.
	 */
	private void getOrderInfo() {
		String ptid = "";
		String atid = "";
		String orgaccount = "";
		String destaccount = "";
		double cardMoney = 0.0;
		double fMoney = 0.0;
		String quanid = "";
		
		if (currentPayType != null) {
			ptid = currentPayType.getPtid();
			atid = currentPayType.getAtid();
			orgaccount = currentPayType.getOrgaccount();
			destaccount = currentPayType.getDestaccount();
			// cardMoney is normally what is still due and fMoney the point deduction; for
			// one-card, cardMoney is the one-card deduction instead.
			cardMoney = actualMoney;
			fMoney = usePointMoney;
			// One-card and points as the main type must cover the whole order, so anything still
			// due stops the request with a balance message.
			if ("94".equals(currentPayType.getAtid())) {
				cardMoney = useOneCardMoney;
				if(actualMoney > 0){
					ToastHelper.showMsg(CheckoutActivity.this, "一卡通余额不足", false);
					return;
				}
			}else if("98".equals(currentPayType.getAtid())){
				if(actualMoney > 0){
					ToastHelper.showMsg(CheckoutActivity.this, "积分余额不足", false);
					return;
				}
			}
			if (couponResp != null) {
				quanid = couponResp.getId();
			}
		} 
		else if (usePayTypePoint != null) {
			ptid = usePayTypePoint.getPtid();
			atid = usePayTypePoint.getAtid();
			orgaccount = usePayTypePoint.getOrgaccount();
			destaccount = usePayTypePoint.getDestaccount();
			cardMoney = actualMoney;
			fMoney = usePointMoney;
			if (couponResp != null) {
				quanid = couponResp.getId();
			}
			if(actualMoney > 0){
				ToastHelper.showMsg(CheckoutActivity.this, "积分余额不足", false);
				return;
			}
		}
		else if (couponResp != null) {
			//使用优惠券了
			if (actualMoney > 0) {
				//还没选支付方式
				ToastHelper.showMsg(CheckoutActivity.this, "请选择支付方式", false);
				return;
			}else if (pointResp != null) {
				ptid = pointResp.getPtid();
				atid = pointResp.getAtid();
				orgaccount = pointResp.getOrgaccount();
				destaccount = pointResp.getDestaccount();
				cardMoney = actualMoney;
				fMoney = usePointMoney;
				if (couponResp != null) {
					quanid = couponResp.getId();
				}
				if(actualMoney > 0){
					ToastHelper.showMsg(CheckoutActivity.this, "积分余额不足", false);
					return;
				}
			}else if (onecardResp != null) {
				ptid = onecardResp.getPtid();
				atid = onecardResp.getAtid();
				orgaccount = onecardResp.getOrgaccount();
				destaccount = onecardResp.getDestaccount();
				cardMoney = useOneCardMoney;
				fMoney = usePointMoney;
				if (couponResp != null) {
					quanid = couponResp.getId();
				}
				if(actualMoney > 0){
					ToastHelper.showMsg(CheckoutActivity.this, "一卡通余额不足", false);
					return;
				}
			}
		}
		else{
			ToastHelper.showMsg(CheckoutActivity.this, "请选择支付方式", false);
			return;
		}
		if (service == null) {
			service = new GetOrderInfoService(getApplicationContext());
		}

		// Copied into a final local so the callback can tell whether a password is needed.
		final double payMoney = cardMoney;
		service.getOrderInfo(ptid, atid, orgaccount, destaccount, orderno,
				cardMoney, fMoney, quanid, new GetTwoRecordListener<Object, String>() {
					//alipay ,onecard
					@Override
					public void onFinish(Object result, String type) {
						hideLoading();
						// The check is "custom".endsWith(type), so it also matches any trailing
						// part of "custom". A positive amount asks for the password first, and a
						// zero amount pays at once with an empty password.
						if ("custom".endsWith(type)) {
							if (payMoney > 0) {
								passwordDialog();
							} else {
								pay("");
							}
						} else if ("weixin".equals(type)) {
							// The reply's app id is stored in Constant.APP_ID and used both to
							// create and register the WeChat API and as the request's appId.
							PayResp resp = (PayResp)result;
							Constant.APP_ID = resp.getAppId();
							api = WXAPIFactory.createWXAPI(CheckoutActivity.this, Constant.APP_ID);
							api.registerApp(Constant.APP_ID);
							//启动微信支付（需微信支持支付的版本）
							if (api.getWXAppSupportAPI() >= 570425345) {
								PayReq request = new PayReq();
								request.appId = Constant.APP_ID;
								request.nonceStr = resp.getNonceStr();
								request.packageValue = resp.getPackageValue();
								request.partnerId = resp.getPartnerId();
								request.prepayId = resp.getPrepayId();
								request.timeStamp = resp.getTimeStamp();
								request.sign = resp.getSign();
		
								api.sendReq(request);
							} else {
								ToastHelper.showMsg(CheckoutActivity.this, "请安装或者升级最新版微信", false);
							}
						} else if ("alipay".equals(type)) {
							// The server's orderInfo string is handed unchanged to PayUtils.pay.
							AlipayResp resp = (AlipayResp)result;
							String payInfo = resp.getOrderInfo();
					        PayUtils pay = new PayUtils(CheckoutActivity.this);
					        pay.pay(payInfo);
						} else {
							// Any other reply type only shows a "not supported" message.
							ToastHelper.showMsg(CheckoutActivity.this, "暂不支持", false);
						}
					}

					@Override
					public void onFailed(String msg) {
						hideLoading();
						ToastHelper.showMsg(CheckoutActivity.this, msg, false);
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(SettingPolicyActivity.DIRECTLY_BACK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On OK, the returned coupon replaces any earlier one and the amount due is reworked by
		// its use_type. On cancel, the current coupon is removed and its value restored.
		if (requestCode == INTENT_COUPON) {
			if (resultCode == RESULT_OK) {
				// A coupon picked before gives way to this one: its value goes back into the amount
				// due first, never beyond totalMoney.
				if (couponResp != null) {
					actualMoney = totalMoney >= useCouponMoney ? actualMoney + useCouponMoney : totalMoney;
				}
				// The coupon comes back as a Serializable extra; when it is null, the amounts keep
				// the add-back above and no new value is taken off.
				couponResp = (PayCouponResp)intent.getSerializableExtra("payCouponResp");
				if (couponResp != null) {
					imageLoader.displayImage(couponResp.getImageurl(), iv_coupon, options);
					
					// useCouponMoney is replaced before the branches below, so the add-back above
					// used the previous coupon's value.
					useCouponMoney = couponResp.getMoney();
					
					// Only use_type "1" and "0" change the amount due; any other value records and
					// labels the coupon without subtracting it.
					if("1".equals(couponResp.getUse_type())){//指定使用
						List<String> pid_arr = couponResp.getPid_arr();
						
						// If either list is null or empty, the coupon is recorded and labelled,
						// but the amount due is not reduced.
						if(payProductDatas!=null && payProductDatas.size()>0 && pid_arr!=null && pid_arr.size()>0){
							
							
							double totalprice_ = 0;
							
							// Every product is checked against every listed pid, so the cost grows
							// with the product of both list sizes.
							for(int i = 0;i<payProductDatas.size();i++){
								PayProductResp pp_ = payProductDatas.get(i);
								for(int j = 0;j<pid_arr.size();j++){
									if(pid_arr.get(j).equals(pp_.getPid())){
										totalprice_ += pp_.getTotal_price();
									}
								}
							}
							
							// For a coupon tied to specific products, the eligible base is the sum
							// of total_price over the products whose pid appears in pid_arr. A pid
							// listed twice counts its product twice. Example: products A at 30 and
							// B at 20 are both listed and the coupon is 40. The base is 50, which
							// is more than 40, so 40 comes straight off the amount still due when
							// that leaves something to pay.
							if(totalprice_>useCouponMoney && actualMoney>useCouponMoney){
								actualMoney = actualMoney - useCouponMoney;
							}else{
								// Here the coupon is worth at least the eligible base or what is
								// still due. The amount due is rebuilt from the full order total,
								// points already taken stay up to that figure, and the active
								// one-card deduction is taken again against what is left.
								// Example: total 100, coupon 30 and one-card balance 50 give a
								// one-card deduction of 50, with 20 still due.
								if(totalMoney > useCouponMoney){
									actualMoney = totalMoney - useCouponMoney;
									if(usePointMoney > actualMoney){
										usePointMoney = actualMoney;
										tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
									}
									actualMoney = actualMoney - usePointMoney;
									if(currentPayType != null){
										if("94".equals(currentPayType.getAtid())){
											// Here the balance comes from onecardResp, while the
											// any-product branch below reads currentPayType; when
											// one-card is selected, onClick has set currentPayType
											// to onecardResp, so both read the same balance.
											if(actualMoney > onecardResp.getMoney()){
												useOneCardMoney = onecardResp.getMoney();
												actualMoney = actualMoney - useOneCardMoney;
											}else{
												useOneCardMoney = actualMoney;
												actualMoney = 0;
											}
											tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
											tv_point_money.setText("");
										}else if("98".equals(currentPayType.getAtid())){
											if(actualMoney > pointResp.getMoney()){
												usePointMoney = pointResp.getMoney();
												actualMoney = actualMoney - usePointMoney;
											}else{
												usePointMoney = actualMoney;
												actualMoney = 0;
											}
											tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
											tv_onecard_money.setText("");
										}
									}
									tv_actual_money.setText(decimalFormat.format(actualMoney));
								}else{
									// The coupon covers the whole order, so nothing is due and no
									// points are taken.
									actualMoney = 0;
									if(usePointMoney > 0){
										usePointMoney = 0;
										tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
									}
									// With nothing due, the one-card or point recomputation below
									// comes out as 0 for any non-negative balance.
									if(currentPayType != null){
										if("94".equals(currentPayType.getAtid())){
											if(actualMoney > onecardResp.getMoney()){
												useOneCardMoney = onecardResp.getMoney();
												actualMoney = actualMoney - useOneCardMoney;
											}else{
												useOneCardMoney = actualMoney;
												actualMoney = 0;
											}
											tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
											tv_point_money.setText("");
										}else if("98".equals(currentPayType.getAtid())){
											if(actualMoney > pointResp.getMoney()){
												usePointMoney = pointResp.getMoney();
												actualMoney = actualMoney - usePointMoney;
											}else{
												usePointMoney = actualMoney;
												actualMoney = 0;
											}
											tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
											tv_onecard_money.setText("");
										}
									}
								}
							}
						}
					}else if("0".equals(couponResp.getUse_type())){//不指定使用
						
						// A coupon valid for any product is subtracted from what is still due when
						// that leaves something to pay. Otherwise the amount is recomputed as
						// totalMoney minus the coupon, points already taken stay up to that
						// figure, and the selected one-card deduction is redone, capped by its
						// balance.
						if(actualMoney > useCouponMoney){
							// Example: 70 due and a coupon of 20 leave 50.
							actualMoney = actualMoney - useCouponMoney;
						}else{
							if(totalMoney > useCouponMoney){
								actualMoney = totalMoney - useCouponMoney;
								if(usePointMoney > actualMoney){
									usePointMoney = actualMoney;
									tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
								}
								actualMoney = actualMoney - usePointMoney;
								if(currentPayType != null){
									if("94".equals(currentPayType.getAtid())){
										if(actualMoney > currentPayType.getMoney()){
											useOneCardMoney = currentPayType.getMoney();
											actualMoney = actualMoney - useOneCardMoney;
										}else{
											useOneCardMoney = actualMoney;
											actualMoney = 0;
										}
										tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
										tv_point_money.setText("");
									}else if("98".equals(currentPayType.getAtid())){
										if(actualMoney > currentPayType.getMoney()){
											usePointMoney = currentPayType.getMoney();
											actualMoney = actualMoney - usePointMoney;
										}else{
											usePointMoney = actualMoney;
											actualMoney = 0;
										}
										tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
										tv_onecard_money.setText("");
									}
								}
								tv_actual_money.setText(decimalFormat.format(actualMoney));
							}else{
								// The coupon is worth at least the whole order, so the selected
								// one-card or point deduction is set to 0 outright.
								actualMoney = 0;
								if(usePointMoney > 0){
									usePointMoney = 0;
									tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
								}
								if(currentPayType != null){
									if("94".equals(currentPayType.getAtid())){
										useOneCardMoney = 0.0;
										tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
										tv_point_money.setText("");
									}else if("98".equals(currentPayType.getAtid())){
										usePointMoney = 0.0;
										tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
										tv_onecard_money.setText("");
									}
								}
							}
						}
					}
				}
				
				// Runs after every OK result, so the coupon and amount labels are refreshed
				// whichever branch ran above.
				tv_coupon_money.setText("-" + decimalFormat.format(useCouponMoney));
				tv_actual_money.setText(decimalFormat.format(actualMoney));
			}
			else if (resultCode == RESULT_CANCELED) {
				//取消了，还原之前状态
				if (couponResp != null) {
					// The coupon value is added back to the amount due, but never beyond
					// totalMoney. The selected one-card or point deduction is then put back and
					// taken again so the labels match the new balance, and the coupon is dropped,
					// so it is neither sent nor added back a second time.
					if (totalMoney >= useCouponMoney) {
						actualMoney = actualMoney + useCouponMoney;
					} else {
						actualMoney = totalMoney;
					}
					if(currentPayType != null){
						if("94".equals(currentPayType.getAtid())){
							actualMoney = actualMoney + useOneCardMoney;
							// Example: total 100, coupon 30, one-card balance 50 and deduction 50,
							// with 20 due. Cancelling gives 50, the add-back gives 100, and the
							// one-card deduction of 50 is taken again, leaving 50 due.
							if(actualMoney > currentPayType.getMoney()){
								useOneCardMoney = currentPayType.getMoney();
								actualMoney = actualMoney - useOneCardMoney;
							}else{
								useOneCardMoney = actualMoney;
								actualMoney = 0;
							}
							tv_onecard_money.setText("-" + decimalFormat.format(useOneCardMoney));
							tv_point_money.setText("");
						}else if("98".equals(currentPayType.getAtid())){
							actualMoney = actualMoney + usePointMoney;
							if(actualMoney > currentPayType.getMoney()){
								usePointMoney = currentPayType.getMoney();
								actualMoney = actualMoney - usePointMoney;
							}else{
								usePointMoney = actualMoney;
								actualMoney = 0;
							}
							tv_point_money.setText("-" + decimalFormat.format(usePointMoney));
							tv_onecard_money.setText("");
						}
					}
					couponResp = null;
				}
				// The coupon label is cleared even when no coupon was applied.
				tv_coupon_money.setText("");
				tv_actual_money.setText(decimalFormat.format(actualMoney));
			}
		}
		//红包
		else if(REDPACKET_REQUEST == requestCode){
			if(RESULT_OK == resultCode){
				// The password comes back in the "paypsw" extra and is sent unchanged to pay.
				String password = intent.getStringExtra("paypsw");
				pay(password);
			} else if(resultCode == RESULT_CANCELED){
				// 取消发红包
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		
	}

	/**
	 * Shows a password dialog. OK pays only with exactly six characters, and cancel cancels the
	 * order on the server and closes the screen with RESULT_CANCELED.
	 */
	private void passwordDialog() {

		final CustomPassWordDialog dialog = new CustomPassWordDialog(this, R.style.qr_dialog);
		dialog.show();
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_title.setText("输入密码");

		final GridPasswordView mPasswordView = (GridPasswordView) dialog.findViewById(R.id.gpv_length);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = mPasswordView.getPassWord();
				// Anything other than six characters keeps the dialog open and shows a prompt.
				if (StringUtils.isNotEmpty(pwd) && pwd.length() == 6) {
					dialog.cancel();
					pay(pwd);
				} else {
					ToastHelper.showMsg(CheckoutActivity.this, "输入6位密码", false);
				}
			}
		});

		Button dialog_button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The cancel request is not awaited; the activity finishes at once, whatever the
				// reply.
				cancel(orderno);
				ToastHelper.showMsg(CheckoutActivity.this, "订单取消", false);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Sends the order number and password. Success shows the server's text and returns RESULT_OK.
	 * Failure cancels the order and returns RESULT_CANCELED. Both outcomes finish the activity.
	 */
	private void pay(String paypsw) {
		if (service == null) {
			service = new GetOrderInfoService(getApplicationContext());
		}
		showLoading(getString(R.string.loading_data));

		service.pay(orderno, paypsw, new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String result) {
				hideLoading();
				ToastHelper.showMsg(CheckoutActivity.this, result, false);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				cancel(orderno);
				ToastHelper.showMsg(CheckoutActivity.this, msg, false);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Fire-and-forget order cancel: both callbacks only call hideLoading, and the reply is
	 * otherwise ignored.
	 */
	private void cancel(String orderno) {
		if (service == null) {
			service = new GetOrderInfoService(getApplicationContext());
		}
		service.cancel(orderno, new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String result) {
				hideLoading();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate; setting it to null keeps a second pass from
		// unregistering it again.
		hideLoading();
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	void backClicked() {
		setResult(SettingPolicyActivity.DIRECTLY_BACK);
		isBackAllowed = true;
	}

}
