/*
 * Shows a list of plain strings, one per row, and colors the row at index 2 differently from the
 * rest.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.yssh.activity.R;

import java.util.List;

public class SelectorDialogAdapter extends CTHAdapter<String> {

    public SelectorDialogAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderViewStatic hvs = new HolderViewStatic();
        final String itemEntity = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.selector_dialog_list_item, null);
            hvs.textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(hvs);
        } else {
            hvs = (HolderViewStatic) convertView.getTag();
        }
        // Only the third row (index 2) gets login_btn_color, and every other row is set back to
        // form_edit. The reset is needed because a recycled view keeps the color of the row it
        // last showed.
        if (position == 2) {
            hvs.textView.setTextColor(context.getResources().getColor(R.color.login_btn_color));
        } else {
            hvs.textView.setTextColor(context.getResources().getColor(R.color.form_edit));
        }
        // Strings are shown unchanged; a null entry gives an empty row.
        hvs.textView.setText(itemEntity);
        return convertView;
    }

    static class HolderViewStatic {
        TextView textView;
    }
}
