/*
 * Lists the user's complaint and suggestion history, one row per entry. Each row shows the entry's
 * prefixed id, its content, its creation time and a status badge. getView recycles rows through a
 * holder in the view tag, picks the badge image from the status code and the id prefix from the
 * type code, and formats the creation time with DateUtils.phpToTimeString.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.ComplaintHistoryResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class ComplaintHistoryAdapter extends CTHAdapter<ComplaintHistoryResp> {

    public ComplaintHistoryAdapter(Context context, List<ComplaintHistoryResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplaintHistoryResp res = data.get(position);
        HolderViewStatic viewStatic = null;
        if (convertView == null) {
            viewStatic = new HolderViewStatic();
            convertView = mInflater.inflate(R.layout.complaint_history_item, null);/** 找到控件 **/
            viewStatic.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            viewStatic.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewStatic.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewStatic.iv_untreated = (ImageView) convertView.findViewById(R.id.iv_untreated);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }
        // Status codes "0" to "4" each map to one badge drawable: untreated, accepted, processing,
        // processed, completed. Because the literal is on the left of equals, a null status
        // matches no branch instead of throwing.
        if ("0".equals(res.getStatus())) {
            viewStatic.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_untreated));
        } else if ("1".equals(res.getStatus())) {
            viewStatic.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_accepted));
        } else if ("2".equals(res.getStatus())) {
            viewStatic.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_processing));
        } else if ("3".equals(res.getStatus())) {
            viewStatic.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_processed));
        } else if ("4".equals(res.getStatus())) {
            viewStatic.iv_untreated.setImageDrawable(context.getResources().getDrawable(R.drawable.img_completed));
        }
        String idStr = "";
        // Type "2" gets the suggestion-number prefix. Every other type, null included, gets the
        // complaint-number prefix. For example, type "1" with id 15 shows the complaint prefix
        // followed by 15.
        if ("2".equals(res.getType())) {
            idStr = "建议编号：";
        } else {
            idStr = "投诉编号：";
        }
        viewStatic.tv_id.setText(idStr + res.getId());
        viewStatic.tv_content.setText(res.getContent());
        // The raw creation time from the response goes through DateUtils.phpToTimeString before
        // display.
        viewStatic.tv_time.setText(DateUtils.phpToTimeString(res.getCreationtime()));
        return convertView;
    }

    static class HolderViewStatic {
        private TextView tv_id;
        private TextView tv_content;
        private TextView tv_time;
        private ImageView iv_untreated;

    }
}
