/*
 * Shows repair orders as rows with order number, description, creation time and a status image.
 * Each bind picks the image from the order's status code and puts a fixed label before the id. It
 * converts the creation time with DateUtils.phpToTimeString. Recycled rows reuse the holder stored
 * in their tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.RepairHistoryResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class RepairHistoryAdapter extends CTHAdapter<RepairHistoryResp> {

	public RepairHistoryAdapter(Context context,
			List<RepairHistoryResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		RepairHistoryResp item = data.get(position);
		if (convertView == null) {
			hvs = new HolderViewStatic();
			convertView = mInflater.inflate(R.layout.repair_history_item, null);
			hvs.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			hvs.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			hvs.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hvs.iv_untreated = (ImageView) convertView.findViewById(R.id.iv_untreated);
			convertView.setTag(hvs);
		} else {
			hvs = (HolderViewStatic) convertView.getTag();
		}
		
		// 0：未受理、1：已受理、2：处理中、3：处理完成、4：已完工，返回图片
		if("0".equals(item.getStatus())){
			hvs.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_untreated));
		}else if("1".equals(item.getStatus())){
			hvs.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_accepted));
		}else if("2".equals(item.getStatus())){
			hvs.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_processing));
		}else if("3".equals(item.getStatus())){
			hvs.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_processed));
		}else if("4".equals(item.getStatus())){
			hvs.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_completed));
		}
				
		// Here item is used without a check, so every entry of data must be non-null. For id 105
		// the row reads "维修单号：105".
		hvs.tv_id.setText("维修单号："+item.getId());
		hvs.tv_content.setText(item.getContent());
		hvs.tv_time.setText(DateUtils.phpToTimeString(item.getCreationtime()));
		return convertView;
	}
	static class HolderViewStatic {
		TextView tv_id;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_untreated;
	}
}
