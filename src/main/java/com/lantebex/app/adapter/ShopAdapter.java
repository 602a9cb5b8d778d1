/*
 * Lists shops with logo, name, industry, address and distance. getView reuses the holder kept in a
 * recycled row's tag. It loads the logo through the shared image loader when the URL passes
 * StringUtils.isImageUrl, and otherwise shows the same placeholder drawable the loader options
 * use. Distance is shown in metres below 1000 and in kilometres from 1000 up.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.ShopListResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ShopAdapter extends CTHAdapter<ShopListResp> {
	/** 将数字设置成千分位格式的 */
	NumberFormat df = NumberFormat.getNumberInstance();
	/**
	 * Used for distance: keeps at most two decimals and removes trailing zeros.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");


	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder2) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.placeholder2) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.placeholder2) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)
			.build(); // 构建完成

	public ShopAdapter(Context context, List<ShopListResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs = new HolderViewStatic();
		final ShopListResp itemEntity = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_list_item, null);
			hvs.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			hvs.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			hvs.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			hvs.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			hvs.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(hvs);
		} else {
			hvs = (HolderViewStatic) convertView.getTag();
		}

		if (itemEntity != null) {
			String imageurl = itemEntity.getLogourl();
			// A null itemEntity skips all binding and leaves the recycled row's content as it was.
			double distance = itemEntity.getDistance();
			if(StringUtils.isImageUrl(imageurl)){
				imageLoader.displayImage(imageurl, hvs.iv_pic, options);
			}else{
				// Setting the placeholder directly also replaces any logo a recycled row still
				// shows.
				hvs.iv_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder2));
			}
			hvs.tv_title.setText(itemEntity.getName());
			hvs.tv_type.setText(itemEntity.getIndustry_name());
			hvs.tv_address.setText(itemEntity.getAddress());
			// Distance is treated as metres: 850.5 shows "850.5m", 1234 is divided by 1000 to
			// 1.234 and shows "1.23km", and 2000 shows "2km".
			if(distance < 1000){
				hvs.tv_distance.setText(decimalFormat.format(distance)+"m");
			}else{
				hvs.tv_distance.setText(decimalFormat.format(distance / 1000)+"km");
			}

		}
		return convertView;
	}
	static class HolderViewStatic {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_distance;
		TextView tv_type;
		TextView tv_address;
	}
}
