/*
 * A ScrollView that steals touch events from its children only for mostly vertical drags, leaving
 * horizontal swipes to them. The gesture detector's onScroll decides the direction from the last
 * movement deltas.
 */
package com.lantebex.weitown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	View.OnTouchListener mGestureListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A length of 0 removes the faded edge drawn at the top and bottom while scrolling.
		setFadingEdgeLength(0);
	}

	// 只在上下滑动时拦截Touch事件，左右滑动交给子View处理
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both checks must pass. For example, a move of dx=10, dy=3 makes the detector return
		// false, so the child keeps the event even if ScrollView would have intercepted.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	/*
	 * 自定义一个手势探测器,该探测器能够让我们非常方便的检测手势移动方向，偏离角度
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// 根据偏移距离判断 当前滑动事件是y（上下）还是 x(左右)
			// 当y轴(上下偏移量)大于x轴(左右偏移量)时返回true，即判为上下滑动
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

}
