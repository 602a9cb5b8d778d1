/*
 * Binds card store entries to list rows that show a title, price, unit, a sales-count line and a
 * picture loaded with Glide, reusing recycled rows through the holder stored in each row's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantebex.app.entity.CardStoreResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.yssh.activity.R;

import java.util.List;

public class HomeCardListAdapter extends CTHAdapter<CardStoreResp> {

	static class HolderViewStatic{
		public TextView tv_salsecount,tv_price,tv_title,tv_unit;
		public ImageView iv_pic;
	}
	public HomeCardListAdapter(Context context, List<CardStoreResp> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		View v;
		CardStoreResp storeinf = data.get(position);
		// Only a freshly inflated row runs the view lookups; a recycled row takes its holder from
		// the tag.
		if (convertView == null) {
			hvs=new HolderViewStatic();
			v = mInflater.inflate(R.layout.home_card_item, null);

			hvs.iv_pic = (ImageView)v.findViewById(R.id.iv_pic);
			hvs.tv_title = (TextView)v.findViewById(R.id.tv_title);
			hvs.tv_price = (TextView)v.findViewById(R.id.tv_price);
			hvs.tv_unit = (TextView)v.findViewById(R.id.tv_unit);
			hvs.tv_salsecount = (TextView)v.findViewById(R.id.tv_salsecount);
			v.setTag(hvs);
		} else {
			hvs=(HolderViewStatic) convertView.getTag();
			v = convertView;
		}
		// A null entry binds nothing, so the row keeps whatever it showed before.
		if (storeinf!=null){
			hvs.tv_title.setText(storeinf.getTitle());
			hvs.tv_price.setText(storeinf.getPrice());
			hvs.tv_unit.setText(storeinf.getUnit());
			// A blank tile that pads the grid has no sales count and shows no text.
			hvs.tv_salsecount.setText(StringUtils.isNotEmpty(storeinf.getSalecount()) ? "销量："+storeinf.getSalecount() : "");
			// An empty picture address clears the image so that a recycled row does not keep the
			// previous card's picture; otherwise Glide caches both the original and the
			// transformed image on disk.
			if (StringUtils.isNotEmpty(storeinf.getPicurl())) {
				Glide.with(context).load(storeinf.getPicurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(hvs.iv_pic);
			} else {
				hvs.iv_pic.setImageDrawable(null);
			}
		}

		return v;
	}
}
