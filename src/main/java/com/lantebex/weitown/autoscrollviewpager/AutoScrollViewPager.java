/*
 * Moves to the next page every interval while auto scroll is on, pauses while touched, and can
 * wrap from the last page to the first. A DurationScroller is put into ViewPager's private
 * mScroller field by reflection. It scales each scroll's duration by a factor that scrollOnce sets
 * only around its own setCurrentItem call.
 */
package com.lantebex.weitown.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * In CYCLE mode, a swipe past the first or last page jumps to the other end on release.
	 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private long interval = 1500;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean isBorderAnimation = true;
	private double scrollDurationFactor = 1.0;
	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private float downX;
	private DurationScroller scroller;

	/**
	 * Each run moves one page and reschedules itself only while auto scroll is on, so
	 * stopAutoScroll ends the chain.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (isAutoScroll) {
				postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	private void setScroller() {
		scroller = new DurationScroller(getContext());
		try {
			// If the field cannot be replaced, the factor has no effect and page changes keep
			// ViewPager's default duration.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			Log.e("AutoScrollViewPager", "scroll duration stays the default: " + e);
		}
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing any pending task first keeps repeated calls from running two chains.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// The factor applies only around this call, so user swipes keep the normal duration;
		// factor 2.0 turns a 600ms scroll into 1200ms. On the last page without cycling nothing
		// moves, but the task keeps rescheduling.
		scroller.factor = scrollDurationFactor;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			setCurrentItem(0, isBorderAnimation);
		}
		scroller.factor = 1.0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch) {
			// Auto scroll pauses on a down only if it was running, and resumes on up or cancel
			// only if this touch paused it.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// The page is read before the pager handles this event, so the border check uses the page
		// shown before the release.
		int current = getCurrentItem();
		boolean handled = super.dispatchTouchEvent(ev);
		if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE && action == MotionEvent.ACTION_UP && getAdapter() != null) {
			int count = getAdapter().getCount();
			float dx = ev.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// With a touch slop of 24px, a 40px rightward drag on the first page jumps to the last
			// page; a leftward drag past the slop on the last page jumps to the first.
			if (count > 1 && current == 0 && dx > slop) {
				setCurrentItem(count - 1, isBorderAnimation);
			} else if (count > 1 && current == count - 1 && dx < -slop) {
				setCurrentItem(0, isBorderAnimation);
			}
		}
		return handled;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	public void setScrollDurationFactor(double scrollDurationFactor) {
		this.scrollDurationFactor = scrollDurationFactor;
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The duration is multiplied by the factor and then truncated to an int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
