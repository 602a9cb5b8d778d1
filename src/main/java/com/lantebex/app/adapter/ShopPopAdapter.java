/*
 * Shows a list of popup entries, each as one TextView row, in one of two modes set by
 * popupViewType. In mode 1 each item is shown with toString, and the row whose index equals
 * currentSelect is marked selected. In mode 2 each item is cast to IndurstyResp and shown by its
 * name; it is marked selected when its industry id equals that of currentIndurstry. The setters
 * change only fields, so a new mode or selection shows up the next time rows are bound.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.IndurstyResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class ShopPopAdapter extends CTHAdapter<Object> {
    /**
     * Reference entry for mode 2; when null, no row is marked selected in that mode.
     */
    private IndurstyResp currentIndurstry;
    /**
     * Defaults to 0, which matches neither branch, so rows get empty text until the mode is set to
     * 1 or 2.
     */
    private int popupViewType = 0;
    /**
     * Row index used only in mode 1; the default 0 marks the first row as selected.
     */
    private int currentSelect = 0;

    public IndurstyResp getCurrentIndurstry() {
        return currentIndurstry;
    }

    public void setCurrentIndurstry(IndurstyResp currentIndurstry) {
        this.currentIndurstry = currentIndurstry;
    }

    public ShopPopAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object info = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is stored in the view's tag so recycled rows skip the findViewById
            // lookup.
            convertView = mInflater.inflate(R.layout.shop_pop_item, null);
            holder.textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {// 取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        if (info != null) {
            String resultConetnt = "";
            if (popupViewType == 1) {
                // Selection is set both ways on every bind because a recycled row keeps whatever
                // selected state it showed before.
                if (position == currentSelect) {
                    holder.textview.setSelected(true);
                } else {
                    holder.textview.setSelected(false);
                }
                resultConetnt = info.toString();
            } else if (popupViewType == 2) {
                // Mode 2 needs every item to be an IndurstyResp with a non-null industry id, since
                // the cast and the equals call run on it.
                IndurstyResp ir= (IndurstyResp) info;
                if(currentIndurstry!=null&&ir.getIndustryid().equals(currentIndurstry.getIndustryid())){
                    holder.textview.setSelected(true);
                }else{
                    holder.textview.setSelected(false);
                }
                resultConetnt=ir.getName();
            }
            // In any mode other than 1 or 2 this writes an empty string, which clears text left in
            // a recycled row.
            holder.textview.setText(resultConetnt);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textview;
    }

    public int getPopupViewType() {
        return popupViewType;
    }

    public void setPopupViewType(int popupViewType) {
        this.popupViewType = popupViewType;
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }
}
