/*
 * Shows a list of areas as single-line text rows and highlights the row whose id matches
 * currentArea. Callers set currentArea and then refresh the list. getView compares each row's id
 * against it on every bind, so the highlight is worked out again each time rather than stored per
 * row.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.AreaListResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class AreaAdapter extends CTHAdapter<AreaListResp> {
    /**
     * Null means no row is highlighted. Rows match by id, not by reference, so a different object
     * with the same id still matches.
     */
    private AreaListResp currentArea;

    public AreaListResp getCurrentArea() {
        return currentArea;
    }

    public void setCurrentArea(AreaListResp currentArea) {
        this.currentArea = currentArea;
    }


    public AreaAdapter(Context context, List<AreaListResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaListResp res = data.get(position);
        HolderViewStatic viewStatic = null;
        // A row is inflated only when no recycled view is offered. The holder is kept in the
        // view's tag so later binds skip findViewById.
        if (convertView == null) {
            viewStatic = new HolderViewStatic();
            convertView = mInflater.inflate(R.layout.area_list_item,
                    null);
            /** 找到控件 **/
            viewStatic.textview = (TextView) convertView
                    .findViewById(R.id.textview);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }
        if (null != res) {
            // Both branches set the selected state because a recycled row may still carry the
            // previous row's highlight.
            if (null != currentArea && res.getId().equals(currentArea.getId())) {
                viewStatic.textview.setSelected(true);
            } else {
                viewStatic.textview.setSelected(false);
            }
            viewStatic.textview.setText(res.getName());
        }
        return convertView;
    }

    static class HolderViewStatic {
        private TextView textview;

    }
}
