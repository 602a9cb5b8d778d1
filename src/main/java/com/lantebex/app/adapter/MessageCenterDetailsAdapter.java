/*
 * Shows each string of the list in the coupon_title text view of a coupon_item row, reusing
 * recycled rows through their tagged holder.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.yssh.activity.R;

import java.util.List;

public class MessageCenterDetailsAdapter extends CTHAdapter<String> {

	private List<String> list;
	private LayoutInflater minflater;

	public MessageCenterDetailsAdapter(Context context, List<String> data) {
		super(context, data);
		// Keeps the caller's list reference and an inflater of its own; rows are read from this
		// reference.
		this.list = data;
		this.minflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call but is discarded when a recycled row supplies its
		// own.
		ViewHolder viewHolder = new ViewHolder();
        if (convertView==null){
            convertView = minflater.inflate(R.layout.coupon_item, null);
			viewHolder.textView=(TextView)convertView.findViewById(R.id.coupon_title);
            convertView.setTag(viewHolder);
        }else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(list.get(position));
		return convertView;
	}
	class  ViewHolder {
		TextView textView;

	}

}
