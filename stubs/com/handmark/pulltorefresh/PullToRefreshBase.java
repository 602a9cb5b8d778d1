// Stand-in for Android-PullToRefresh's base view: wraps a scrolling view and reports pulls past its ends.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    protected final FrameLayout wrapper;
    /**
     * Starts at BOTH here, while the library's default mode is PULL_FROM_START, so without setMode
     * both ends refresh in this stub.
     */
    private Mode mode = Mode.BOTH;
    private boolean refreshing;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private boolean startReady, endReady;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        wrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() { return refreshableView; }

    public void setMode(Mode mode) { this.mode = mode; }

    public Mode getMode() { return mode; }

    public void setOnRefreshListener(OnRefreshListener<T> l) { listener = l; }

    public void setOnRefreshListener(OnRefreshListener2<T> l) { listener2 = l; }

    public boolean isRefreshing() { return refreshing; }

    /** Starts a refresh from the top, as a pull down would. */
    public void setRefreshing() { refresh(true); }

    public void onRefreshComplete() { refreshing = false; }

    private void refresh(boolean fromStart) {
        if (refreshing) return;
        refreshing = true;
        if (listener2 != null) {
            if (fromStart) listener2.onPullDownToRefresh(this);
            else listener2.onPullUpToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        } else {
            refreshing = false;
        }
    }

    /** A drag of a fifth of the height, begun at an end, starts a refresh from that end. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike the library, no header, footer or loading layout is drawn and the content is not
        // moved while pulling; the refresh only fires on release.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startReady = isReadyForPullStart();
                endReady = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY, min = Math.max(getHeight() / 5f, 1);
                boolean canStart = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
                boolean canEnd = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
                if (dy >= min && startReady && canStart) refresh(true);
                else if (-dy >= min && endReady && canEnd) refresh(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
