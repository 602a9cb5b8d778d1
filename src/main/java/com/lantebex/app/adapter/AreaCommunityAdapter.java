/*
 * Shows a list of communities as single-line text rows and highlights the row whose communityid
 * equals that of currentCommunity. Callers set currentCommunity and then refresh the list. getView
 * checks each row against it on every bind, and rows are recycled through a holder stored in the
 * view's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.CommunityResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class AreaCommunityAdapter extends CTHAdapter<CommunityResp> {
    /**
     * Null means nothing is highlighted. Rows match on communityid, so any object with the same id
     * selects the row.
     */
    private CommunityResp currentCommunity;

    public CommunityResp getCurrentCommunity() {
        return currentCommunity;
    }

    public void setCurrentCommunity(CommunityResp currentCommunity) {
        this.currentCommunity = currentCommunity;
    }

    public AreaCommunityAdapter(Context context, List<CommunityResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityResp res = data.get(position);
        HolderViewStatic viewStatic = null;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // the tag gives the TextView without another lookup.
        if (convertView == null) {
            viewStatic = new HolderViewStatic();
            convertView = mInflater.inflate(R.layout.area_community_list_item,
                    null);
            /** 找到控件 **/
            viewStatic.textview = (TextView) convertView
                    .findViewById(R.id.textview);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }

        if (null != res) {
            // The selected state is written in both branches so a reused row drops the highlight
            // it had for its previous community.
            if (null != currentCommunity && res.getCommunityid().equals(currentCommunity.getCommunityid())) {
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
