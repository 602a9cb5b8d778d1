// Stand-in for StickyListHeadersListView: a ListView that puts a header above each section's first row
// and keeps the current section's header pinned at the top. Positions are the adapter's own.
package com.ender.android.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {
    private StickyListHeadersAdapter adapter;
    private View sticky;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListHeadersAdapter a) {
        adapter = a;
        sticky = null;
        super.setAdapter(a == null ? null : new Wrapper());
    }

    private boolean startsSection(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || getChildCount() == 0 || getWidth() == 0) return;
        int first = getFirstVisiblePosition();
        if (first >= adapter.getCount()) return;
        sticky = adapter.getHeaderView(first, sticky, this);
        sticky.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = sticky.getMeasuredHeight();
        sticky.layout(0, 0, getWidth(), h);
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && startsSection(first + 1))
            offset = Math.min(0, getChildAt(1).getTop() - h);
        canvas.save();
        canvas.translate(0, offset);
        sticky.draw(canvas);
        canvas.restore();
    }

    /** Each row: the section header (first row of a section only) above the adapter's row view. */
    private static class Row extends LinearLayout {
        View header, item;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    private class Wrapper extends BaseAdapter {
        public int getCount() { return adapter.getCount(); }
        public Object getItem(int position) { return adapter.getItem(position); }
        public long getItemId(int position) { return adapter.getItemId(position); }
        public boolean hasStableIds() { return adapter.hasStableIds(); }
        public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }

        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            View header = startsSection(position) ? adapter.getHeaderView(position, row.header, row) : null;
            View item = adapter.getView(position, row.item, row);
            row.removeAllViews();
            if (header != null) {
                row.header = header;
                row.addView(header);
            }
            row.item = item;
            row.addView(item);
            return row;
        }
    }
}
