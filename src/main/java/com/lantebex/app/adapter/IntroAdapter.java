/*
 * Builds one ViewPager page per drawable resource id in the caller's list, which is stored, not
 * copied.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Intro pager: one full-screen image page per drawable id.
 */
public class IntroAdapter extends PagerAdapter {

	private List<Integer> images;
	private Context context;

	public IntroAdapter(List<Integer> images, Context context) {
		this.images = images;
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// CENTER_CROP fills the page and trims the overflow while keeping the picture's aspect
		// ratio.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(images.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instantiateItem added, using the object it returned as the key.
		container.removeView((View) object);
	}
}
