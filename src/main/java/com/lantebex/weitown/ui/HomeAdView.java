/*
 * Acts as a container that swaps in one of nine advertisement layouts, chosen by the entity's
 * style number. Each bindData call clears the children, inflates the layout for the style, casts
 * its root to the matching HomeAdTypeN class, binds the entity to it and adds it as the only
 * child.
 */
package com.lantebex.weitown.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantebex.app.entity.HomeAdvEntity;
import com.lantebex.yssh.activity.R;

public class HomeAdView extends LinearLayout {

	/**
	 * Used only to obtain a LayoutInflater in bindData.
	 */
	private Context mContext;

	public HomeAdView(Context context) {
		super(context);
		mContext = context;
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public HomeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		// Nothing is looked up here because the content is built entirely in bindData.
		super.onFinishInflate();
	}

	/**
	 * A style outside 1 to 9 leaves the container empty, because removeAllViews has already run.
	 */
	public void bindData(HomeAdvEntity homeAdvEntity) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Removing first keeps at most one advertisement child, so rebinding the same container
		// with a new entity replaces the old one.
		removeAllViews();
		switch (homeAdvEntity.getStyle()) {
		case 1:
			// The cast requires the layout's root element to be that class, or a
			// ClassCastException is thrown. With a null parent, the root's own layout_ attributes
			// are not applied, so addView gives it this LinearLayout's default parameters. The
			// child is bound before it is attached.
			HomeAdType1 homeAdType1 = (HomeAdType1) inflater.inflate(
					R.layout.home_ad_type1, null);
			homeAdType1.bindData(homeAdvEntity);
			addView(homeAdType1);
			break;
		case 2:
			HomeAdType2 homeAdType2 = (HomeAdType2) inflater.inflate(R.layout.home_ad_type2, null);
			homeAdType2.bindData(homeAdvEntity);
			addView(homeAdType2);
			break;
		case 3:
			HomeAdType3 homeAdType3 = (HomeAdType3) inflater.inflate(
					R.layout.home_ad_type3, null);
			homeAdType3.bindData(homeAdvEntity);
			addView(homeAdType3);
			break;
		case 4:
			HomeAdType4 homeAdType4 = (HomeAdType4) inflater.inflate(
					R.layout.home_ad_type4, null);
			homeAdType4.bindData(homeAdvEntity);
			addView(homeAdType4);
			break;
		case 5:
			HomeAdType5 homeAdType5 = (HomeAdType5) inflater.inflate(
					R.layout.home_ad_type5, null);
			homeAdType5.bindData(homeAdvEntity);
			addView(homeAdType5);
			break;
		case 6:
			HomeAdType6 homeAdType6 = (HomeAdType6) inflater.inflate(
					R.layout.home_ad_type6, null);
			homeAdType6.bindData(homeAdvEntity);
			addView(homeAdType6);
			break;
		case 7:
			HomeAdType7 homeAdType7 = (HomeAdType7) inflater.inflate(
					R.layout.home_ad_type7, null);
			homeAdType7.bindData(homeAdvEntity);
			addView(homeAdType7);
			break;
		case 8:
			HomeAdType8 homeAdType8 = (HomeAdType8) inflater.inflate(
					R.layout.home_ad_type8, null);
			homeAdType8.bindData(homeAdvEntity);
			addView(homeAdType8);
			break;
		case 9:
			HomeAdType9 homeAdType9 = (HomeAdType9) inflater.inflate(
					R.layout.home_ad_type9, null);
			homeAdType9.bindData(homeAdvEntity);
			addView(homeAdType9);
			break;
		default:
			break;
		}
	}

}
