/*
 * Shows point records, one row each, with date, signed point amount and description. Rows are
 * inflated once, and their views are cached in a holder kept as the view's tag and refilled on
 * every bind.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.PointListResp;
import com.lantebex.yssh.activity.R;

import java.text.DecimalFormat;
import java.util.List;

public class PointAdapter extends CTHAdapter<PointListResp> {

	/**
	 * Keeps at most two decimals and drops trailing zeros.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");

	public PointAdapter(Context context, List<PointListResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		PointListResp item = data.get(position);
		if (convertView == null) {
			hvs = new HolderViewStatic();
			convertView = mInflater.inflate(R.layout.point_list_item, null);
			hvs.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			hvs.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			hvs.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(hvs);
		} else {
			hvs = (HolderViewStatic) convertView.getTag();
		}

		if (item != null) {
			hvs.tv_date.setText(item.getCreatetime());
			// The record's prefix goes before the formatted points, so a prefix of "+" with 12.50
			// points gives "+12.5". A null record leaves the recycled row's text in place.
			hvs.tv_point.setText(item.getPrefix()
					+ decimalFormat.format(item.getPoints()));
			hvs.tv_content.setText(item.getContent());
		}
		return convertView;
	}
	static class HolderViewStatic {
		TextView tv_date;
		TextView tv_point;
		TextView tv_content;
	}
}
