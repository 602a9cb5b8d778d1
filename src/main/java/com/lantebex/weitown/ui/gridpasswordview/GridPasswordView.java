/*
 * An EditText that takes up to six numeric password characters and draws a grid in place of its
 * text. The grid is a bordered box split into six equal cells, with a filled dot in each cell that
 * holds a character. getPassWord returns the typed text itself.
 */
package com.lantebex.weitown.ui.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password field drawn as a row of six cells, one dot per typed digit.
 */
public class GridPasswordView extends EditText {
	private static final int PASSWORD_LENGTH = 6;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridPasswordView(Context context) {
		super(context);
		init();
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The length filter keeps the text at six or fewer characters, which is what keeps the
		// dots below within the six cells.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The text is never drawn, so a cursor or a long-press menu would act on characters the
		// user cannot see.
		setCursorVisible(false);
		setLongClickable(false);
		setBackgroundColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		dotPaint.setColor(Color.BLACK);
	}

	public String getPassWord() {
		return getText().toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so neither the text nor the cursor appears. On a
		// 600-pixel-wide field each cell is 100 pixels.
		float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
		int height = getHeight();
		// The border is inset by one pixel so that the 2-pixel stroke is not clipped at the view's
		// edges.
		canvas.drawRect(1, 1, getWidth() - 1, height - 1, linePaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(cellWidth * i, 0, cellWidth * i, height, linePaint);
		}
		// The dot radius is an eighth of the cell's shorter side, so 100-pixel cells in a
		// 60-pixel-high field give a radius of 7.5.
		float radius = Math.min(cellWidth, height) / 8;
		for (int i = 0; i < length(); i++) {
			// Dot i sits at the centre of cell i, so only the first length() cells show a dot.
			canvas.drawCircle(cellWidth * i + cellWidth / 2, height / 2f, radius, dotPaint);
		}
	}
}
