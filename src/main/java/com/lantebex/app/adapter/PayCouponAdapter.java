/*
 * Shows payable coupons as selectable rows and reports taps on each row's selection icon to a
 * listener the caller supplies. getView reuses the holder stored in a recycled view's tag and
 * loads the coupon image through the shared image loader with placeholder options. It then writes
 * the source, amount, name and code. The icon's selected look comes from each item's own flag, so
 * whoever handles the click must change that flag and refresh the list before the icon changes.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.PayCouponResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.BtnOnClickListener2;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PayCouponAdapter extends CTHAdapter<PayCouponResp> {

    /**
     * Drops trailing zeros and keeps at most two decimals: 10.0 shows as "10", 12.5 as "12.5" and
     * 3.456 as "3.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Receives the row position and the item's selected flag as it was at click time. It may stay
     * null, in which case clicks do nothing.
     */
    private BtnOnClickListener2<Integer, Boolean> listener;

    public BtnOnClickListener2<Integer, Boolean> getListener() {
        return listener;
    }

    public void setListener(BtnOnClickListener2<Integer, Boolean> listener) {
        this.listener = listener;
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder4)
            // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.placeholder4)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.placeholder4) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)
            .build(); // 构建完成

    public PayCouponAdapter(Context context, List<PayCouponResp> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderViewStatic hvs = new HolderViewStatic();
        final PayCouponResp itemEntity = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pay_coupon_item, null);
            hvs.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            hvs.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            hvs.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            hvs.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            hvs.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            hvs.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hvs.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            hvs.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
            convertView.setTag(hvs);
        } else {
            hvs = (HolderViewStatic) convertView.getTag();
        }

        if (itemEntity != null) {
            String imageurl = itemEntity.getImageurl();
            if (StringUtils.isNotEmpty(imageurl)) {
                imageLoader.displayImage(imageurl, hvs.iv_img, options);
            } else {
                // Clears the image so a recycled row does not keep a previous coupon's picture.
                hvs.iv_img.setImageDrawable(null);
            }
            hvs.tv_type.setText(itemEntity.getSource());
            hvs.tv_unit.setText("￥");
            hvs.tv_money.setText(decimalFormat.format(itemEntity.getMoney()));
            hvs.tv_status.setText("");
            hvs.tv_title.setText(itemEntity.getName());
            hvs.tv_id.setText(itemEntity.getSncode());
            hvs.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
            
            // Reapplied on every bind because a recycled row would otherwise keep the previous
            // item's selection state.
            hvs.iv_select.setSelected(itemEntity.isSelected());
            hvs.iv_select.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   if(listener!=null){
                       // The adapter does not flip isSelected itself. It passes the current value,
                       // for example false for an unselected coupon, and leaves the update and
                       // redraw to the listener.
                       listener.onClick(position, itemEntity.isSelected());
                   }
                    
                }
            });
        }
        return convertView;
    }

    static class HolderViewStatic {
        ImageView iv_img;
        TextView tv_type;
        TextView tv_money;
        TextView tv_unit;
        TextView tv_status;
        TextView tv_title;
        TextView tv_id;
        ImageView iv_select;
    }

}
