/*
 * Shows one picture in an ImageView driven by a matrix. Each new drawable or view size refits the
 * picture centred in the view and records that fit as the lowest zoom. Touches go first to a pinch
 * detector; when no pinch is running, they go to a gesture detector that drags on scroll and, on a
 * confirmed single tap, finishes the activity given to setmActivity. Every zoom or drag ends in
 * keepInView, which recentres a picture smaller than the view and stops a larger one from leaving
 * a gap at an edge. The zoom ceiling comes from the screen size given to setImageBitMapWh.
 */
package com.lantebex.weitown.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: pinch to zoom, drag to move, a single tap closes the activity it belongs to.
 */
public class DragImageView extends ImageView {
	/**
	 * Zoom ceiling as a multiple of the scale at which the picture covers the screen, or of the
	 * fitted scale when no screen size is known.
	 */
	private static final float MAX_SCREENS = 3f;

	private Activity mActivity;
	private int screenWidth;
	private int screenHeight;
	private Matrix matrix = new Matrix();
	/**
	 * Scale of the last fit; pinching never goes below it.
	 */
	private float baseScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// The product is clamped to [baseScale, maxScale()], and only the ratio to the
				// current scale is applied. With scale 2, factor 2 and a ceiling of 3, the target
				// is 3, and the matrix is scaled by 1.5 around the focus point.
				float target = Math.max(baseScale, Math.min(scale * detector.getScaleFactor(), maxScale()));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mActivity != null) {
					mActivity.finish();
				}
				return true;
			}
		});
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The screen size in pixels; the picture can be zoomed to three times the size that fills it.
	 */
	public void setImageBitMapWh(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can call this before the field initialiser has created matrix,
		// so a null matrix is skipped here; onSizeChanged fits the picture later.
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// With no drawable, no intrinsic size or a view not yet laid out, there is nothing to fit;
		// the next drawable or size change tries again.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The CENTER fit scales both axes by the same amount, so the X scale stands for the whole
		// zoom.
		baseScale = currentScale();
		setImageMatrix(matrix);
	}

	private float maxScale() {
		Drawable d = getDrawable();
		if (screenWidth <= 0 || screenHeight <= 0 || d == null || d.getIntrinsicWidth() <= 0) {
			return baseScale * MAX_SCREENS;
		}
		// This is the scale at which the picture covers the whole screen. A 500x250 picture on a
		// 1000x2000 screen gives max(2, 8) = 8, so the ceiling is 24.
		float fill = Math.max((float) screenWidth / d.getIntrinsicWidth(), (float) screenHeight / d.getIntrinsicHeight());
		return Math.max(baseScale, fill * MAX_SCREENS);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only scale and translation are ever applied to this matrix, so MSCALE_X is the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// The picture's bounds are mapped to view coordinates, and then the picture is moved by
		// the correction each axis needs.
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private float shift(float start, float end, int size) {
		// A picture no larger than the view on this axis is centred. For example, start 10, end
		// 110 and size 200 give 100/2 - 10 = 40, which moves it to 50..150. A larger picture is
		// only pulled back far enough that neither edge shows a gap.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch runs, its events are withheld from the gesture detector, so two fingers do
		// not also drag the picture.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Every event is consumed so that both detectors see each gesture from its first touch.
		return true;
	}
}
