/*
 * Binds card transaction records to list rows, one row per entry of the inherited data list.
 * getView inflates a row only when the list offers no recycled view. It stores the text views in a
 * holder kept as the view's tag, and fills in the amount and date from the record on every call.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.CardTransactionInfo;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class OneCardTransactionListAdapter extends CTHAdapter<CardTransactionInfo> {
    
    public OneCardTransactionListAdapter(Context context, List<CardTransactionInfo> lists) {
        super(context, lists);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        CardTransactionInfo info = data.get(position);
        
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.one_card_transaction_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            mViewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // A null record leaves the row with whatever text it held when it was recycled.
        if (info != null) {
            // The amount follows a yuan sign and a space and is shown as returned, without number
            // formatting.
            mViewHolder.txt_amount.setText("\u00a5 " + info.getMoney());
            mViewHolder.txt_date.setText(info.getCreationtime());
        }
        return convertView;
    }
    
    class ViewHolder {
        public TextView txt_amount;
        public TextView txt_date;
    }
}
