/*
 * Binds consumption records to order-list rows, showing the service type in the shop-name field
 * along with the amount and the creation time. All three are strings taken straight from the
 * entity, and recycled rows are reused through their tagged holder.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.app.entity.ConsumeListResp;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class MyPayOrderListAdapter extends CTHAdapter<ConsumeListResp> {

    public MyPayOrderListAdapter(Context context, List<ConsumeListResp> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ConsumeListResp entity = data.get(position);
        if (convertView==null){
            convertView = mInflater.inflate(R.layout.my_pay_orderlist_item , null);
            // The view lookups run only for a freshly inflated row.
            viewHolder = new ViewHolder();
            viewHolder.txt_shopName = (TextView) convertView.findViewById(R.id.txt_shopName);
            viewHolder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            viewHolder.txt_data  = (TextView) convertView.findViewById(R.id.txt_data);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A null entry binds nothing, and the row keeps its previous text.
        if (entity!=null){
            viewHolder.txt_shopName.setText(entity.getServicetype());
            viewHolder.txt_amount.setText(entity.getMoney());
            // The creation time is shown exactly as received, with no date formatting.
            viewHolder.txt_data.setText(entity.getCreationtime());
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_shopName, txt_amount , txt_data ;
    }

}
