/*
 * Shows an advertisement block of up to six images, each loaded from an entry of the entity's
 * attribute list and opening that entry's link when tapped. After inflation, onFinishInflate finds
 * the six image views, and bindData then fills them in list order. Each filled view gets a
 * pre-draw listener that sets its height from its measured width, so its shape follows the screen
 * width. The first and sixth images use a 2:1 width-to-height ratio, and the middle four use
 * 357:200.
 */
package com.lantebex.weitown.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantebex.app.entity.HomeAdvEntity;
import com.lantebex.app.helper.ImageLoaderOptionUtil;
import com.lantebex.app.helper.LinkParseUtil;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeAdType9 extends LinearLayout {
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	/**
	 * Kept for the click handlers, which pass it to LinkParseUtil.parse.
	 */
	private Context mContext;

	public HomeAdType9(Context context) {
		super(context);
		mContext = context;
	}

	public HomeAdType9(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public HomeAdType9(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public HomeAdType9(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The image fields are null until this runs, so bindData is only usable on an instance
		// inflated from a layout that holds all six ids.
		init();
	}

	/**
	 * Looks up the views by id. If the layout lacks an id, that field stays null and bindData
	 * throws when it reaches that view.
	 */
	private void init() {
		imageView1 = (ImageView) findViewById(R.id.img);
		imageView2 = (ImageView) findViewById(R.id.img2);
		imageView3 = (ImageView) findViewById(R.id.img3);
		imageView4 = (ImageView) findViewById(R.id.img4);
		imageView5 = (ImageView) findViewById(R.id.img5);
		imageView6 = (ImageView) findViewById(R.id.img6);
	}

	/**
	 * Entry i goes to image view i+1. A list with fewer than six entries leaves the later views
	 * untouched, and entries past the sixth are ignored. getAttr() is dereferenced directly, so it
	 * must not be null. Calling this again replaces the click listeners but adds another pre-draw
	 * listener to each view.
	 */
	public void bindData(final HomeAdvEntity homeAdvEntity) {
		if (homeAdvEntity.getAttr().size() > 0) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(0).getImg(),
					imageView1, ImageLoaderOptionUtil.optionsImage);
			imageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is read again from the entity at click time rather than captured
					// at bind time, so the click follows the list's contents at that moment.
					String url = homeAdvEntity.getAttr().get(0).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(0).getName());
				}
			});
			// The listener runs before each draw until a measured width has set the height, then
			// removes itself. Returning true lets the draw go ahead.
			imageView1.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView1.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView1
									.getLayoutParams();
							// Integer division rounds down. A width of 726 gives 363, and a width
							// of 701 gives 701*363/726 = 350.
							params.height = width * 363 / 726;
							imageView1.setLayoutParams(params);
							// Before layout the width is 0, so the height is set to 0 and the
							// listener stays registered for the next pass.
							if (width > 0) imageView1.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
		if (homeAdvEntity.getAttr().size() > 1) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(1).getImg(),
					imageView2, ImageLoaderOptionUtil.optionsImage);
			imageView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = homeAdvEntity.getAttr().get(1).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(1).getName());
				}
			});
			imageView2.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView2.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView2
									.getLayoutParams();
							// With integer division, a width of 357 gives 200, and a width of 360
							// gives 72000/357 = 201.
							params.height = width * 200 / 357;
							imageView2.setLayoutParams(params);
							if (width > 0) imageView2.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
		if (homeAdvEntity.getAttr().size() > 2) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(2).getImg(),
					imageView3, ImageLoaderOptionUtil.optionsImage);
			imageView3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = homeAdvEntity.getAttr().get(2).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(2).getName());
				}
			});
			imageView3.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView3.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView3
									.getLayoutParams();
							params.height = width * 200 / 357;
							imageView3.setLayoutParams(params);
							if (width > 0) imageView3.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
		if (homeAdvEntity.getAttr().size() > 3) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(3).getImg(),
					imageView4, ImageLoaderOptionUtil.optionsImage);
			imageView4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = homeAdvEntity.getAttr().get(3).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(3).getName());
				}
			});
			imageView4.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView4.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView4
									.getLayoutParams();
							params.height = width * 200 / 357;
							imageView4.setLayoutParams(params);
							if (width > 0) imageView4.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
		if (homeAdvEntity.getAttr().size() > 4) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(4).getImg(),
					imageView5, ImageLoaderOptionUtil.optionsImage);
			imageView5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = homeAdvEntity.getAttr().get(4).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(4).getName());
				}
			});
			imageView5.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView5.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView5
									.getLayoutParams();
							params.height = width * 200 / 357;
							imageView5.setLayoutParams(params);
							if (width > 0) imageView5.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
		if (homeAdvEntity.getAttr().size() > 5) {
			ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(5).getImg(),
					imageView6, ImageLoaderOptionUtil.optionsImage);
			imageView6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = homeAdvEntity.getAttr().get(5).getUrl();
					LinkParseUtil.parse(mContext, url,homeAdvEntity.getAttr().get(5).getName());
				}
			});
			imageView6.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int width = imageView6.getMeasuredWidth();
							LayoutParams params = (LayoutParams) imageView6
									.getLayoutParams();
							// Uses the same 2:1 ratio as the first image, so the first and last
							// tiles match in shape.
							params.height = width * 363 / 726;
							imageView6.setLayoutParams(params);
							if (width > 0) imageView6.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		}
	}
}
