/*
 * Lists the merchants where a coupon can be used. Each row shows the merchant logo, name and
 * address, plus a use button whose click is passed to the listener as the row's position. A logo
 * is loaded through the shared Universal Image Loader, with placeholder2 for loading, empty and
 * failed images, only when StringUtils.isImageUrl accepts its URL; otherwise placeholder2 is set
 * directly. Rows are recycled through a holder stored in the view's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.CouponDetailBizResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class CouponBizAdapter extends CTHAdapter<CouponDetailBizResp> {
    NumberFormat df = NumberFormat.getNumberInstance();

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One options object per adapter, shared by all rows. Memory and disk caching let logos
     * scrolled back into view appear without another download.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder2) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.placeholder2)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.placeholder2) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    /**
     * Gets the position of the row whose use button was tapped. While null, taps are ignored.
     */
    private BtnOnClickListener<Integer> listener;

    public BtnOnClickListener<Integer> getListener() {
        return listener;
    }

    public void setListener(BtnOnClickListener<Integer> listener) {
        this.listener = listener;
    }

    public CouponBizAdapter(Context context, List<CouponDetailBizResp> datas) {
        super(context, datas);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderViewStatic viewStatic = new HolderViewStatic();
        final CouponDetailBizResp res = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_shop_list_item, null);/** 找到控件 **/
            viewStatic.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewStatic.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewStatic.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
            viewStatic.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewStatic);
        } else {
            viewStatic = (HolderViewStatic) convertView.getTag();
        }
        if (null != res) {
            String logoUrl = res.getLogourl();

            //logo解析
            if (StringUtils.isImageUrl(logoUrl)) {
                imageLoader.displayImage(logoUrl, viewStatic.iv_pic, options);
            } else {
                viewStatic.iv_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder2));
            }
            viewStatic.tv_title.setText(res.getName());
            //去使用
            viewStatic.tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        // Only the index is passed on. The receiver maps it back to the merchant
                        // in the list it supplied.
                        listener.onClick(position);
                    }
                }
            });
            viewStatic.tv_address.setText(res.getAddress());
        }
        return convertView;
    }

    static class HolderViewStatic {
        private ImageView iv_pic;//封面
        private TextView tv_title;//商家名称
        private TextView tv_address;//商家地址
        private TextView tv_use;//去使用
    }
}
