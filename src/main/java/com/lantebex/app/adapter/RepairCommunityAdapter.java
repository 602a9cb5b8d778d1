/*
 * Lists communities by name, one text row per entry, reusing recycled rows through a holder stored
 * in each view's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.CommunityAllResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class RepairCommunityAdapter extends CTHAdapter<CommunityAllResp> {

	public RepairCommunityAdapter(Context context,
			List<CommunityAllResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		CommunityAllResp item = data.get(position);
		if (convertView == null) {
			hvs = new HolderViewStatic();
			convertView = mInflater.inflate(R.layout.repair_community_item, null);
			hvs.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hvs);
		} else {
			hvs = (HolderViewStatic) convertView.getTag();
		}

		// No null check is made here, so every entry of data must be a non-null record; a null
		// name simply shows empty text.
		hvs.tv_name.setText(item.getName());
		return convertView;
	}
	
	static class HolderViewStatic {
		TextView tv_name;
	}
}
