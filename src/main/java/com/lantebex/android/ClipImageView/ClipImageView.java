/*
 * Lets the user pan and pinch-zoom a picture behind a centred square frame, then crops the framed
 * part to a bitmap. onSizeChanged sizes the frame, and fitImage sets the smallest scale at which
 * the picture covers it. Both gesture listeners edit the shared matrix, and keepFrameCovered then
 * pulls the picture back so no frame edge shows empty space. clip() replays the same matrix onto
 * an offscreen canvas.
 */
package com.lantebex.android.ClipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a square frame; the picture is moved and zoomed so the frame stays covered, and clip() cuts the framed part.
 */
public class ClipImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scale at which the picture just covers the frame. It is set by fitImage and used as the zoom
	 * floor; the ceiling is MAX_ZOOM times this value.
	 */
	private float minScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ClipImageView(Context context) {
		super(context);
		init(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		maskPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// Clamps the new scale into [minScale, 4 * minScale]. With scale 2, factor 3 and
				// minScale 1, the target is 4, so the matrix is scaled by 2 about the pinch focus.
				float target = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				keepFrameCovered();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The superclass constructor can call this before field initializers run, when matrix is
		// still null.
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame side is 80% of the shorter view side, centred; a 1000 by 1600 view gets a
		// frame from (100, 400) to (900, 1200).
		float side = Math.min(w, h) * 0.8f;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || frame.isEmpty()) {
			return;
		}
		// The larger ratio makes the picture cover the frame both ways. A 400 by 200 picture under
		// an 800 frame gets max(2, 4) = 4, so it becomes 1600 by 800, centred on the frame.
		minScale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
		matrix.setScale(minScale, minScale);
		matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * minScale / 2,
				frame.centerY() - d.getIntrinsicHeight() * minScale / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only uniform scales and translations are ever applied, so the x scale entry is the whole
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	private void keepFrameCovered() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// The scale never drops below minScale, so the picture is at least frame-sized and only
		// one side can leave a gap. A picture left edge at 150 under a frame edge at 100 gives dx
		// = -50.
		float dx = rect.left > frame.left ? frame.left - rect.left : rect.right < frame.right ? frame.right - rect.right : 0;
		float dy = rect.top > frame.top ? frame.top - rect.top : rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Pans are skipped during a pinch so one gesture doesn't both zoom and move the picture.
		// Returning true keeps the rest of the touch stream coming here.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
		canvas.drawRect(frame, borderPaint);
	}

	/**
	 * The part of the picture inside the frame, at the size the frame has on screen.
	 */
	public Bitmap clip() {
		// The frame is empty until onSizeChanged has run, and Bitmap.createBitmap rejects a zero
		// size, so call this only after layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame origin and then applying the view matrix puts the framed part of
		// the picture at the bitmap's origin.
		canvas.translate(-frame.left, -frame.top);
		canvas.concat(matrix);
		Drawable d = getDrawable();
		if (d != null) {
			d.draw(canvas);
		}
		return bitmap;
	}
}
