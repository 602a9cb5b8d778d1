/*
 * Shows the signed-in account's profile summary and a menu whose entries each open another screen.
 * onCreateView only finds and wires the views; the avatar, name, phone and area are filled by
 * prepareData, which callers must run once the view exists, and which runs again when the
 * personal-info screen returns RESULT_OK. Logout asks for confirmation, starts a request to
 * unregister the device token, and then asks the host MainActivity to show login without waiting
 * for the reply.
 */
package com.lantebex.weitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StatusBarUtil;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.DeviceService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomDialog;
import com.lantebex.yssh.activity.AboutWeiTownActivity;
import com.lantebex.yssh.activity.AccountChangePswActivity;
import com.lantebex.yssh.activity.CouponMyActivity;
import com.lantebex.yssh.activity.ImageViewZoomActivity;
import com.lantebex.yssh.activity.MainActivity;
import com.lantebex.yssh.activity.MyPayOrderListActivity;
import com.lantebex.yssh.activity.OneCardActivity;
import com.lantebex.yssh.activity.PersonalMessageActivity;
import com.lantebex.yssh.activity.PointActivity;
import com.lantebex.yssh.activity.QrBusinessCardActivity;
import com.lantebex.yssh.activity.R;
import com.lantebex.yssh.activity.SportActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * “我”的信息页面
 * 
 */
public class HomeMineFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "HomeMineFragment";
	/**
	 * Request code for the personal-info screen, matched in onActivityResult.
	 */
	private static final int MESSAGE_INTENT = 1;
	private static final int RC_STORAGE_PERM = 123;

	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_community;
	private LinearLayout li_personal_message;
	private RelativeLayout rl_my_coupon;
	private RelativeLayout rl_card;
	private RelativeLayout rl_point;
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_my_qr;
	private RelativeLayout rl_reset_psw;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_sport;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default header is shown while loading, for an empty URL and on failure; images are
	 * cached in memory and on disk, EXIF orientation is honoured, and corners are rounded with a
	 * 180-pixel radius.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_header)
			.showImageForEmptyUri(R.drawable.default_header).showImageOnFail(R.drawable.default_header).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(180)).build();
	private Button btn_logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching, as fragments require.
		View view = inflater.inflate(R.layout.home_mine_fragment, container, false);
		prepareView(view);
		return view;
	}

	private void changeBar() {
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
		StatusBarUtil.setLightMode(getActivity());
	}

	/**
	 * Restores the light, translucent status bar each time this fragment becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			changeBar();
		}
		super.onHiddenChanged(hidden);
	}

	private void prepareView(View view) {
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		li_personal_message = (LinearLayout) view.findViewById(R.id.li_personal_message);
		li_personal_message.setOnClickListener(this);
		tv_community = (TextView) view.findViewById(R.id.tv_community);
		rl_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
		rl_my_coupon.setOnClickListener(this);
		rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
		rl_card.setOnClickListener(this);
		rl_point = (RelativeLayout) view.findViewById(R.id.rl_point);
		rl_point.setOnClickListener(this);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rl_my_order.setOnClickListener(this);
		rl_my_qr = (RelativeLayout) view.findViewById(R.id.rl_my_qr);
		rl_my_qr.setOnClickListener(this);
		rl_reset_psw = (RelativeLayout) view.findViewById(R.id.rl_reset_psw);
		rl_reset_psw.setOnClickListener(this);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_sport = (RelativeLayout) view.findViewById(R.id.rl_sport);
		rl_sport.setOnClickListener(this);
		btn_logout = (Button) view.findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

	}

	/**
	 * Set only by prepareData; until then it is null and tapping the avatar does nothing.
	 */
	private Account account;

	public void prepareData() {
		if (getActivity() == null) {
			return;
		}

		// With no saved account, every field keeps its layout default.
		account = SharePreferenceHelper.GetAccount(getActivity());
		if (account != null) {
			// A remote avatar is loaded only when the URL passes isImageUrl; otherwise the default
			// header is set directly.
			if (StringUtils.isImageUrl(account.getIconurl())) {
				imageLoader.displayImage(account.getIconurl(), iv_icon, options);
			} else {
				iv_icon.setImageResource(R.drawable.default_header);
			}
			String name = account.getNickname();
			String phoneNumber = account.getMobile();
			// Area and community are joined by a space, and a missing part becomes empty: an area
			// with no community leaves a trailing space.
			String addr = (StringUtils.isNotEmpty(account.getArea()) ? account.getArea() : "") + " "
					+ (StringUtils.isNotEmpty(account.getCommunity()) ? account.getCommunity() : "");
			if (StringUtils.isEmpty(name)) {
				name = account.getNickname();
			}
			// An empty number shows as blank. An 11-character number keeps characters 0–2 and
			// 7–10, so 12345678901 becomes 123****8901; other lengths show as they are.
			if (StringUtils.isEmpty(phoneNumber)) {
				phoneNumber = "";
			} else if (StringUtils.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
				phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
			}
			tv_name.setText(name);
			tv_phone.setText(phoneNumber);
			tv_community.setText(addr);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout://退出登录
			logout();
			break;
		case R.id.iv_icon://查看个人头像
			// The zoom screen opens only when an account is loaded and its avatar URL is a valid
			// image URL.
			if (account != null && StringUtils.isImageUrl(account.getIconurl())) {
				Intent in = new Intent(getActivity(), ImageViewZoomActivity.class);
				in.putExtra("imageurl", account.getIconurl());
				startActivity(in);
			}
			break;
		case R.id.li_personal_message://编辑个人设置
			// Started for a result so the profile can be reloaded when editing succeeds.
			startActivityForResult(new Intent(getActivity(), PersonalMessageActivity.class), MESSAGE_INTENT);
			break;
		case R.id.rl_card://我的一卡通
			startActivity(new Intent(getActivity(), OneCardActivity.class));
			break;
		case R.id.rl_my_coupon://我的优惠券
			startActivity(new Intent(getActivity(), CouponMyActivity.class));
			break;
		case R.id.rl_my_order://我的订单
			startActivity(new Intent(getActivity(), MyPayOrderListActivity.class));
			break;
		case R.id.rl_my_qr://我的名片
			startActivity(new Intent(getActivity(), QrBusinessCardActivity.class));
			break;
		case R.id.rl_point://我的积分
			startActivity(new Intent(getActivity(), PointActivity.class));
			break;
		case R.id.rl_reset_psw://修改密码
			startActivity(new Intent(getActivity(), AccountChangePswActivity.class));
			break;
		case R.id.rl_setting://关于微小区
			startActivity(new Intent(getActivity(), AboutWeiTownActivity.class));
			break;
		case R.id.rl_sport://运动记录
			startActivity(new Intent(getActivity(), SportActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the first confirmed logout and reused after that.
	 */
	private DeviceService deviceService;

	private void logout() {
		// Shown before its child views are looked up, because the dialog's content exists only
		// once it is shown.
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.qr_dialog);
		dialog.show();
		TextView dialog_titile = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_titile.setText("确定退出");
		TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
		dialog_content.setVisibility(View.INVISIBLE);
		dialog_content.setText("");
		ImageView dialog_img_cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
		dialog_img_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button ok_button = (Button) dialog.findViewById(R.id.dialog_button_ok);
		ok_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (deviceService == null) {
					deviceService = new DeviceService(getActivity());
				}
				// The unregister outcome is only logged. popupLogin runs right after the request
				// starts, and the host activity must be MainActivity or the cast throws
				// ClassCastException.
				deviceService.unregisterDeviceToken(new PostRecordResponseListener() {
					@Override
					public void onFinish(String result) {
						Log.i("Logout", "un register device suc");
					}

					@Override
					public void onFailed(String msg) {
						Log.e("Logout", "un register device failed");
					}
				});
				((MainActivity) getActivity()).popupLogin();
			}
		});
		Button cancel_button = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful return from the personal-info screen refreshes the display; a
		// cancelled return leaves it unchanged.
		if (requestCode == MESSAGE_INTENT && resultCode == Activity.RESULT_OK) {
			prepareData();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
