/*
 * Shows coupons the user can claim. Each row has a cover image, type, amount, user status,
 * merchant name, claimed percentage and a claim button. getView binds one CouponListResp per row
 * and loads the cover through the shared Universal Image Loader instance, with placeholder4 shown
 * while loading and for empty or failed images. A claim click is passed to the listener as the
 * row's position; while no listener is set, clicks are ignored.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.CouponListResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class CouponAdapter extends CTHAdapter<CouponListResp> {
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");//最多保留2位小数
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter and shared by every row. Memory and disk caching let rows scrolled
     * back into view reuse a loaded bitmap instead of downloading it again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder4) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.placeholder4)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.placeholder4) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    /**
     * Receives the position of the row whose claim button was tapped. While it is null, taps do
     * nothing.
     */
    private BtnOnClickListener<Integer> listener;

    public BtnOnClickListener<Integer> getListener() {
        return listener;
    }

    public void setListener(BtnOnClickListener<Integer> listener) {
        this.listener = listener;
    }

    public CouponAdapter(Context context, List<CouponListResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderViewStatic viewStatic = new HolderViewStatic();
        final CouponListResp res = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_item, null);/** 找到控件 **/
            viewStatic.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewStatic.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewStatic.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewStatic.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewStatic.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewStatic.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewStatic.tv_already = (TextView) convertView.findViewById(R.id.tv_already);
            viewStatic.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }
        if (null != res) {
            String imageForCover = res.getImageurl();


            // Claimed share is cur_num / remain_num * 100, or 100 when remain_num is 0 (nothing left
            // to claim). The cast makes the division floating point. "0.##" keeps at most two
            // decimals and drops trailing zeros: 1 of 3 gives "33.33" and 1 of 2 gives "50".
            String percent = decimalFormat.format(res.getRemain_num() == 0 ? 100.0 : (double) res.getCur_num() / res.getRemain_num() * 100.0);//返回的是String类型的
            //logo解析
            if (StringUtils.isNotEmpty(imageForCover)) {
                imageLoader.displayImage(imageForCover, viewStatic.iv_img, options);
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous coupon's
                // cover when this coupon has no image URL.
                viewStatic.iv_img.setImageDrawable(null);
            }

            viewStatic.tv_type.setText(res.getType());
            // The amount is shown as a fixed currency sign in its own view plus the money string
            // as given, for example "￥" and "200".
            viewStatic.tv_unit.setText("￥");
            viewStatic.tv_money.setText(res.getMoney());
            viewStatic.tv_status.setText(res.getUser_status_str());
            viewStatic.tv_title.setText(res.getBiz_name());

            // The label is followed by the formatted percent and a percent sign, so 1 claimed of 2
            // gives the label then "50%".
            viewStatic.tv_already.setText("已领取" + percent + "%");
            viewStatic.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            // The claim button is selected only when both status and user_status are "0". Only in
            // that case is a click listener set; otherwise a recycled row's listener is cleared.
            if ("0".equals(res.getStatus()) && "0".equals(res.getUser_status())) {
                viewStatic.tv_get.setSelected(true);
                viewStatic.tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            // Passes the adapter position, not a coupon id. The receiver therefore
                            // needs the same list this adapter was given to find the coupon.
                            listener.onClick(position);
                        }
                    }
                });
            } else {
                viewStatic.tv_get.setSelected(false);
                viewStatic.tv_get.setOnClickListener(null);
            }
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
        private TextView tv_already;//已领取 50%
        private TextView tv_get;//领取
    }
}
