/*
 * Lists repair subtypes by name, one text row per entry, with views cached in a holder stored in
 * each recycled row's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.RepairSubtypeResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class RepairTypeAdapter extends CTHAdapter<RepairSubtypeResp> {

	public RepairTypeAdapter(Context context,
			List<RepairSubtypeResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		RepairSubtypeResp item = data.get(position);
		if (convertView == null) {
			hvs = new HolderViewStatic();
			convertView = mInflater.inflate(R.layout.repair_type_item, null);
			hvs.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hvs);
		} else {
			hvs = (HolderViewStatic) convertView.getTag();
		}

		// The item is used without a null check, so every entry of data must be non-null; the name
		// is shown as given.
		hvs.tv_name.setText(item.getName());

		return convertView;
	}
	static class HolderViewStatic {
		TextView tv_name;
	}
	
}
