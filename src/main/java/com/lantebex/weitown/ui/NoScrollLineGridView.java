/*
 * A GridView that measures itself tall enough for every row and draws 1-pixel grey divider lines
 * between cells after the children are drawn. The column count is inferred from the first child's
 * width. Cells in the last column get a bottom line, cells in a trailing partial row get a right
 * line, and every other cell gets both. A trailing partial row is then padded with vertical lines
 * where the missing cells would sit.
 */
package com.lantebex.weitown.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * @Description:GridView无滚动条，自适应高度，有线条
 */
public class NoScrollLineGridView extends GridView {

	public NoScrollLineGridView(Context context) {
		super(context);
	}

	public NoScrollLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the measure spec's size bits. With
		// AT_MOST, the grid measures all rows instead of scrolling, which suits nesting inside a
		// ScrollView.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View view = getChildAt(0);
		if (getChildAt(0) != null) {
			// The column count: for example, 720 / 240 = 3. The first child's width must be
			// nonzero.
			int columnCount = getWidth() / view.getWidth();

			int count = getChildCount();
			Paint localPaint;
			localPaint = new Paint();
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setStrokeWidth(1);
			localPaint.setColor(Color.parseColor("#e6e9ea"));// 设置颜色
			for (int i = 0; i < count; i++) {
				View cellView = getChildAt(i);
				// This is the last column. For 3 columns, i = 2 and i = 5 get only a bottom line,
				// so no right line is drawn on the grid's outer edge.
				if ((i + 1) % columnCount == 0) {
					canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
							cellView.getRight(), cellView.getBottom(),
							localPaint);
				} else if ((i + 1) > (count - (count % columnCount))) {
					canvas.drawLine(cellView.getRight(), cellView.getTop(),
							cellView.getRight(), cellView.getBottom(),
							localPaint);
				} else {
					canvas.drawLine(cellView.getRight(), cellView.getTop(),
							cellView.getRight(), cellView.getBottom(),
							localPaint);
					canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
							cellView.getRight(), cellView.getBottom(),
							localPaint);
				}
			}
			// Draws the right edges of the empty slots. With 7 cells and 3 columns, j runs 0 and
			// 1, at lastView.getRight() and lastView.getRight() + one cell width.
			if (count % columnCount != 0) {
				for (int j = 0; j < (columnCount - (count % columnCount)); j++) {
					View lastView = getChildAt(count - 1);
					canvas.drawLine(lastView.getRight() + lastView.getWidth()
							* j, lastView.getTop(),
							lastView.getRight() + lastView.getWidth() * j,
							lastView.getBottom(), localPaint);

				}
			}
		}

	}

}
