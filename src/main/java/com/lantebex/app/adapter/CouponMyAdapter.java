/*
 * Shows the coupons the user already holds: cover image, type label, amount, status label,
 * merchant name and validity period. getView recycles rows through a holder in the view tag and
 * loads covers through the shared Universal Image Loader, with placeholder4 for loading, empty and
 * failed images. The validity text is built from the start and end times with
 * DateUtils.phpToString. These rows have no click handling; they only display data.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.CouponMyListResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponMyAdapter extends CTHAdapter<CouponMyListResp> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created once and reused for every row. Cached bitmaps are served from memory or disk when a
     * row scrolls back into view.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder4) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.placeholder4)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.placeholder4) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();


    public CouponMyAdapter(Context context, List<CouponMyListResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderViewStatic viewStatic = new HolderViewStatic();
        final CouponMyListResp res = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_my_item, null);/** 找到控件 **/
            viewStatic.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewStatic.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewStatic.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewStatic.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewStatic.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewStatic.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewStatic.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }
        if (null != res) {
            // The cover URL is read once and used both for the emptiness check and for the load
            // call.
            String imageForCover = res.getImageurl();

            //logo解析
            if (StringUtils.isNotEmpty(imageForCover)) {
                imageLoader.displayImage(imageForCover, viewStatic.iv_img, options);
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous coupon's
                // cover when this coupon has no image URL.
                viewStatic.iv_img.setImageDrawable(null);
            }

            // Type and status come as ready-made display strings from the response, so no
            // code-to-label mapping happens here.
            viewStatic.tv_type.setText(res.getType_str());
            viewStatic.tv_unit.setText("￥");
            viewStatic.tv_money.setText(res.getMoney());
            viewStatic.tv_status.setText(res.getStatus_str());
            viewStatic.tv_title.setText(res.getBiz_name());

            // Start and end times are both formatted with DATE_FORMAT_TIME and joined by "~",
            // giving a single "start~end" line.
            viewStatic.tv_date.setText(DateUtils.phpToString(res.getUse_start_time(), DateUtils.DATE_FORMAT_TIME) + "~" + DateUtils.phpToString(res.getUse_end_time(), DateUtils.DATE_FORMAT_TIME));

        }

        return convertView;
    }

    static class HolderViewStatic {
        private ImageView iv_img;//封面
        private TextView tv_type;//代金券
        private TextView tv_unit;//￥
        private TextView tv_money;//200
        private TextView tv_status;//已使用
        private TextView tv_title;//活动主题
        private TextView tv_date;//有效时间
    }
}
