// Stand-in for Android-PullToRefresh's list: a pull-to-refresh wrapper over a ListView.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView l = new ListView(context);
        // The library's header loading row sits at list position 0, as in the original.
        l.addHeaderView(new FrameLayout(context), null, false);
        return l;
    }

    /** Shows emptyView in place of the list while the list's adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView l = refreshableView;
        return l.getCount() == 0 || l.getChildCount() == 0
                || (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getListPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView l = refreshableView;
        int n = l.getChildCount();
        return l.getCount() == 0 || n == 0 || (l.getLastVisiblePosition() == l.getCount() - 1
                && l.getChildAt(n - 1).getBottom() <= l.getHeight() - l.getListPaddingBottom());
    }
}
