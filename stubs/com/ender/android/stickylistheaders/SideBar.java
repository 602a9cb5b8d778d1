// Stand-in for the contacts side bar: draws A-Z and # down its height and reports the letter under the finger.
package com.ender.android.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) { listener = l; }

    /** The view that shows the touched letter while the finger is down. */
    public void setTextView(TextView textView) { this.textView = textView; }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) textView.setVisibility(View.INVISIBLE);
        } else if (getHeight() > 0) {
            int i = (int) (event.getY() / getHeight() * LETTERS.length);
            i = Math.max(0, Math.min(LETTERS.length - 1, i));
            if (i != chosen) {
                chosen = i;
                if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
                if (textView != null) {
                    textView.setText(LETTERS[i]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        return true;
    }
}
