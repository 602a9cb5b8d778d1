/*
 * A horizontal row of five star ImageViews, all lit at the start. Tapping star n lights stars 1
 * through n and turns off the rest. It then tells the listener the new count, together with a
 * status that compares the tap to the count before it.
 */
package com.lantebex.weitown.ui.xlhratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of five stars; tapping a star lights it and every star before it.
 */
public class XLHRatingBar extends LinearLayout {
	private static final int STAR_COUNT = 5;

	/**
	 * status is 1 when the tap lit stars up or kept the count, 0 when it turned stars off.
	 */
	public interface OnRatingChangeListener {
		void onChange(int countSelected, int status);
	}

	private OnRatingChangeListener onRatingChangeListener;
	/**
	 * Starts at five, so a new bar shows every star lit.
	 */
	private int countSelected = STAR_COUNT;

	public XLHRatingBar(Context context) {
		super(context);
		init();
	}

	public XLHRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STAR_COUNT; i++) {
			final int count = i + 1;
			ImageView star = new ImageView(getContext());
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comparison is made before the count changes. From 3 selected, tapping
					// star 2 gives 0, while tapping star 3 or star 4 gives 1.
					int status = count >= countSelected ? 1 : 0;
					setCountSelected(count);
					if (onRatingChangeListener != null) {
						onRatingChangeListener.onChange(countSelected, status);
					}
				}
			});
			addView(star);
		}
		// The five children were added just above, so getChildAt finds each of them when the
		// initial images are set.
		setCountSelected(countSelected);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	private void setCountSelected(int countSelected) {
		this.countSelected = countSelected;
		// Star i is lit when its index is below the count, so a count of 2 lights indexes 0 and 1.
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < countSelected
					? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		}
	}
}
