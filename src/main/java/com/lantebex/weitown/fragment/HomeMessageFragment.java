/*
 * Shows the account's messages as a paged list that can be pulled to refresh, backed by the shared
 * `datas` list that the adapter draws. Pulling down resets `lastid` and `skip` and fetches the
 * first page, which replaces the list and is saved as the offline cache. Pulling up fetches from
 * offset `skip` and appends the rows. Callers start loading through MessageList or
 * againMessageList, and MessageList first fills the list from the cache. The title-bar text
 * toggles a selection mode; confirming a delete sends the comma-joined ids of the checked rows and
 * then reloads from the first page, and tapping a row opens a screen chosen by its type.
 */
package com.lantebex.weitown.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.MessageCenteradapter;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.MessageCenterResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StatusBarAdapter;
import com.lantebex.app.helper.StatusBarUtil;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.MessageCenterService;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomDialog;
import com.lantebex.yssh.activity.CouponMyActivity;
import com.lantebex.yssh.activity.MsgDetailActivity;
import com.lantebex.yssh.activity.MyPayOrderDetailActivity;
import com.lantebex.yssh.activity.PayDetailActivity;
import com.lantebex.yssh.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * 
 */
public class HomeMessageFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "HomeMessageFragment";
	private static final int MESSAGE_RECHARGE_MSG = 1;
	private TextView mTvTitle;
	private PullToRefreshListView mPullRefreshListView;
	private ListView message_center_list;
	private Account account;
	private MessageCenteradapter adapter;
	/**
	 * The adapter holds this same list, so every change to it must be followed by
	 * notifyDataSetChanged to redraw the rows.
	 */
	private List<MessageCenterResp> datas = new ArrayList<MessageCenterResp>();
	private MessageCenterService service;
	/**
	 * Sent unchanged as the first argument of every getList call.
	 */
	private String type = "0";
	/**
	 * Reset to "0" together with skip each time the list restarts from the first page.
	 */
	private String lastid = "0";
	/**
	 * Offset of the next page, equal to the rows received since the last reset: after two full
	 * pages of 20 it is 40.
	 */
	private int skip = 0;
	private int limit = 20;
	private TextView txt_read;
	private View fake_status_bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; prapareView must run before the status-bar call, because that
		// call needs fake_status_bar.
		View view = inflater.inflate(R.layout.home_message_fragment, null);
		prapareView(view);
		StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
		changeBar();
		return view;
	}

	private void changeBar() {
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
		StatusBarUtil.setLightMode(getActivity());
	}

	/**
	 * Restores this fragment's light, translucent status bar each time it becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			changeBar();
		}
		super.onHiddenChanged(hidden);
	}

	private void prapareView(View view) {
		fake_status_bar = view.findViewById(R.id.fake_status_bar);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		txt_read = (TextView) view.findViewById(R.id.txt_read);
		txt_read.setText("选择");
		txt_read.setOnClickListener(this);
		adapter = new MessageCenteradapter(getActivity(), datas);
		// Row checkboxes report here, and the flag is stored on the item so that messageDelete can
		// find the checked rows later.
		adapter.setListener(new GetTwoRecordListener<Integer, Boolean>() {
			@Override
			public void onFinish(Integer position, Boolean isCheck) {
				if (datas != null && datas.size() >= position) {
					datas.get(position).setChecked(isCheck);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String msg) {
			}

		});
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefershListView1);
		message_center_list = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting skip to 0 before the fetch makes onFinish treat the result as a new
				// first page.
				lastid = "0";
				skip = 0;
				getMessageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// skip is kept, so the request continues after the rows already loaded.
				getMessageList();
			}
		});
		// The refresh widget shows this view while the adapter has no rows.
		View empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
		ImageView iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
		TextView tv_empty = (TextView) empty_view.findViewById(R.id.tv_empty);
		iv_empty.setBackgroundResource(R.drawable.empty_promotion);
		tv_empty.setText("目前还没有信息哦");
		mPullRefreshListView.setEmptyView(empty_view);
		message_center_list.setAdapter(adapter);
		message_center_list.setOnItemClickListener(new OnItemClickListener() {
			// type:账户变化trans、支付结果pay、优惠券coupon、意见反馈advice、系统维护maintain
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than indexes into datas, so position 1 maps to
				// datas.get(0).
				MessageCenterResp messageCenterResp = datas.get(position - 1);
				setJump(messageCenterResp);

			}
		});
	}

	/**
	 * For "trans" and "pay" the order number (and for "pay" the uuid) is read from the JSON extra;
	 * if parsing fails, the values stay empty strings and the screen still opens. "advice" and
	 * "maintain" do nothing, "steps_ranking" and "else" open the detail screen by message id, and
	 * any other type is ignored.
	 */
	private void setJump(MessageCenterResp messageCenterResp) {
		String type = messageCenterResp.getType();
		if ("trans".equals(type)) {
			String orderno = "";
			try {
				JSONObject json = new JSONObject(messageCenterResp.getExtra());
				orderno = json.getString("orderno");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent in = new Intent(getActivity(), MyPayOrderDetailActivity.class);
			in.putExtra("orderno", orderno);
			startActivity(in);
		} else if ("pay".equals(type)) {
			String orderno = "";
			String uuid = "";
			try {
				JSONObject json = new JSONObject(messageCenterResp.getExtra());
				orderno = json.getString("orderno");
				uuid = json.getString("uuid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent in = new Intent(getActivity(), PayDetailActivity.class);
			in.putExtra("orderno", orderno);
			in.putExtra("uuid", uuid);
			startActivity(in);
		} else if ("coupon".equals(type)) {
			startActivity(new Intent(getActivity(), CouponMyActivity.class));
		} else if ("advice".equals(type) || "maintain".equals(type)) {

		} else if ("steps_ranking".equals(type)) {//通知消息跳转到消息详情
			String id = messageCenterResp.getId();
			Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}else if("else".equals(type)){
			String id = messageCenterResp.getId();
			Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}

	}

	/**
	 * Does nothing without an attached activity or a saved account; otherwise it shows the cached
	 * list first and fetches only when asked to.
	 */
	private void initData(boolean isNeedRefresh) {
		if (getActivity() == null) {
			return;
		}
		account = SharePreferenceHelper.GetAccount(getActivity().getApplicationContext());
		if (account != null) {
			getCacheMsgList();
			if (isNeedRefresh) {
				getMessageList();
			}
		}

	}

	// 离线数据
	private void getCacheMsgList() {
		// The cache is stored per cid and is written by getMessageList whenever a first page
		// arrives.
		List<MessageCenterResp> entityList = SharePreferenceHelper.getMsgList(getActivity(), account.getCid());
		if (entityList != null) {
			datas.clear();
			datas.addAll(entityList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing first means no rows stay on screen if there is no cache to load.
	 */
	public void MessageList(boolean isNeedRefresh) {
		datas.clear();
		initData(isNeedRefresh);
	}

	/**
	 * Reloads from the first page; with false it does nothing at all.
	 */
	public void againMessageList(boolean isNeedRefresh) {
		if (isNeedRefresh) {
			lastid = "0";
			skip = 0;
			if (getActivity() == null) {
				return;
			}
			getMessageList();
		}

	}

	private void getMessageList() {

		// One service instance is created on first use and shared with setAllread and
		// messageDelete.
		if (service == null) {
			service = new MessageCenterService(getActivity());
		}
		// Paging numbers are sent as strings: with skip 20 and limit 20 the request carries "20"
		// and "20".
		service.getList(type, lastid, skip + "", limit + "", new GetTwoRecordListener<List<MessageCenterResp>, Integer>() {
			@Override
			public void onFinish(List<MessageCenterResp> result, Integer totalNum) {
				hideLoading();

				// When skip is 0 the result replaces the list and is saved as the offline cache.
				// Otherwise it is appended. skip then grows by the rows received.
				if (skip == 0) {
					datas.clear();
					SharePreferenceHelper.saveMsgList(getActivity(), result, account.getCid());
				}
				skip = skip + result.size();
				datas.addAll(result);
				adapter.notifyDataSetChanged();
				// Stops the widget's refresh indicator; the failure path does the same, so a pull
				// never stays spinning.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				Log.e(TAG, msg);
				mPullRefreshListView.onRefreshComplete();
				// Shows a toast only when the service returned some text.
				if (StringUtils.isNotEmpty(msg)) ToastHelper.showMsg(getActivity(), msg, false);

			}

		});

	}

	public void prepareData() {
		if (getActivity() != null) {
			return;
		}
	}

	/**
	 * On success only the adapter is redrawn; no row data is changed here.
	 */
	private void setAllread() {

		if (service == null) {
			service = new MessageCenterService(getActivity());
		}
		showLoading("设置中...");
		service.setAllRead(new PostRecordResponseListener() {
			@Override
			public void onFinish(String result) {
				hideLoading();
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(getActivity(), msg, false);
			}

		});
	}

	// 弹出确认删除dialog
	private void deleteAlert() {
		// The dialog is shown before its child views are looked up, because its content exists
		// only once it is shown.
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.qr_dialog);
		dialog.show();
		TextView dialog_titile = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_titile.setText("确认删除？");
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
				// OK closes the dialog and deletes. The cancel button below also leaves selection
				// mode, while the close icon only dismisses the dialog and keeps the mode.
				dialog.cancel();
				messageDelete();
			}
		});
		Button cancel_button = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				txt_read.setText("选择");
				adapter.setIsshowDelete(false);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 消息删除
	private void messageDelete() {
		// Collects the ids of the checked rows as "id," pieces: checked ids 5 and 9 give "5,9,"
		// before the trailing comma is removed.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < datas.size(); i++) {
			MessageCenterResp resp = datas.get(i);
			// 拿到被选中的消息
			if (resp.isChecked()) {
				sb.append(resp.getId());
				sb.append(",");
			}
		}
		// 长度为0,表示没有选中的
		if (sb.length() == 0) {
			txt_read.setText("选择");
			adapter.setIsshowDelete(false);
			adapter.notifyDataSetChanged();
			return;
		}
		// 把多余的逗号删除
		sb.deleteCharAt(sb.length() - 1);
		final String content = sb.toString();

		if (service == null) {
			service = new MessageCenterService(getActivity());
		}
		showLoading("删除中...");
		service.getMessageDelete(content, new PostRecordResponseListener() {

			@Override
			public void onFinish(String result) {
				hideLoading();
				// 删除结果成功后，取消编辑状态
				txt_read.setText("选择");
				adapter.setIsshowDelete(false);
				adapter.notifyDataSetChanged();
				// 重新刷新一下
				againMessageList(true);
			}

			@Override
			public void onFailed(String msg) {
				// On failure the selection mode and checks stay as they were.
				hideLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_read:
			// 切换选择/删除状态
			if (("选择").equals(txt_read.getText().toString())) {
				txt_read.setText("删除");
				adapter.setIsshowDelete(true);
				adapter.notifyDataSetChanged();
			} else {
				deleteAlert();
			}
			break;

		default:
			break;
		}

	}

}
