// Stand-in for the salvage library's RecyclingPagerAdapter: a PagerAdapter that reuses page views per view type.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<View> views = scrap.get(getItemViewType(position));
        View old = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = getView(position, old, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Every view type is recycled here, even negative ones; salvage's adapter does not recycle
        // views whose type is IGNORE_ITEM_VIEW_TYPE.
        int type = getItemViewType(position);
        ArrayList<View> views = scrap.get(type);
        if (views == null) scrap.put(type, views = new ArrayList<View>());
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
