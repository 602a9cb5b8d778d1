/*
 * Binds message-center entries to rows that show a type icon and title, the message title as the
 * content, a formatted creation time and a selection radio button. Selection is driven from
 * outside: the row reads the checked flag from the entity, and on a click it reports the position
 * and the opposite flag to the listener. The adapter itself never writes that flag. The button's
 * visibility follows isshowDelete, which is read on each bind.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantebex.app.entity.MessageCenterResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.yssh.activity.R;

import java.util.List;

/**
 * @Description: 消息中心的适配器
 */

public class MessageCenteradapter extends CTHAdapter<MessageCenterResp> {

	static class HolderViewStatic{
		ImageView iv_logo;
		RadioButton rb_choose;
		TextView tv_date,
		tv_content,
		tv_title;
	}
	/**
	 * Receives the row position and the requested new checked state.
	 */
	private GetTwoRecordListener<Integer, Boolean> listener;//点击选择listener
    private boolean isshowDelete=false;//是否显示选择按钮，默认是不显示

	public MessageCenteradapter(Context context, List<MessageCenterResp> data) {
		super(context, data);
	}

	public boolean isIsshowDelete() {
		return isshowDelete;
	}

	/**
	 * Takes effect only on rows bound afterwards, so the caller has to refresh the list to show or
	 * hide the buttons on rows already on screen.
	 */
	public void setIsshowDelete(boolean isshowDelete) {
		this.isshowDelete = isshowDelete;
	}

	public GetTwoRecordListener<Integer, Boolean> getListener() {
		return listener;
	}
	public void setListener(
			GetTwoRecordListener<Integer, Boolean> listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		View v;
		final MessageCenterResp itemEntity = data.get(position);
		if (convertView == null) {
			hvs = new HolderViewStatic();
			v = mInflater.inflate(R.layout.message_center_list_item, null);
			hvs.iv_logo=(ImageView)v.findViewById(R.id.iv_logo);
			hvs.tv_title=(TextView)v.findViewById(R.id.tv_title);
			hvs.tv_content=(TextView)v.findViewById(R.id.tv_content);
			hvs.tv_date=(TextView)v.findViewById(R.id.tv_date);
			hvs.rb_choose=(RadioButton)v.findViewById(R.id.rb_choose);
			v.setTag(hvs);
		} else {
			hvs=(HolderViewStatic) convertView.getTag();
			v = convertView;
		}
		if (itemEntity != null) {
			String type = itemEntity.getType();//消息类型
			// pay reuses the trade icon and steps_ranking shares the icon for other messages; an
			// unmatched type sets neither an icon nor a title.
			if ("trans".equals(type)){//交易通知
				hvs.iv_logo.setImageResource(R.drawable.icon_trans);
				hvs.tv_title.setText("交易通知");
			}else if ("coupon".equals(type)){//领券通知
				hvs.iv_logo.setImageResource(R.drawable.icon_coupon);
				hvs.tv_title.setText("领券通知");
			}else if ("pay".equals(type)){//缴费通知
				hvs.iv_logo.setImageResource(R.drawable.icon_trans);
				hvs.tv_title.setText("缴费通知");
			}else if ("advice".equals(type)){//建议通知
				hvs.iv_logo.setImageResource(R.drawable.icon_advice);
				hvs.tv_title.setText("建议通知");
			} else if ("maintain".equals(type)){//维修通知
				hvs.iv_logo.setImageResource(R.drawable.icon_maintain);
				hvs.tv_title.setText("维修通知");
			} else if ("steps_ranking".equals(type)){//运动通知
				hvs.iv_logo.setImageResource(R.drawable.icon_else);
				hvs.tv_title.setText("运动通知");
			}else if ("else".equals(type)){//其他通知
				hvs.iv_logo.setImageResource(R.drawable.icon_else);
				hvs.tv_title.setText("其他通知");
			}
			hvs.tv_date.setText(DateUtils.phpToTimeString(itemEntity.getCreationtime()));
			hvs.tv_content.setText(itemEntity.getTitle());
			// The shown state comes from the entity, so whatever a click did to the button is
			// overwritten on the next bind.
			hvs.rb_choose.setChecked(itemEntity.isChecked());
			Log.i("getMessageDelete", "position = "+position+" ,ischecked = "+itemEntity.isChecked());
			// Replaced on every bind so that a recycled row reports its current position and
			// entity.
			hvs.rb_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onFinish(position, !itemEntity.isChecked());
					}
				}

			}) ;
			if (isshowDelete){
				hvs.rb_choose.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE keeps the button's space, so the row layout does not shift when
				// deletion mode is toggled.
				hvs.rb_choose.setVisibility(View.INVISIBLE);
			}

		}
		return v;
	}

}
