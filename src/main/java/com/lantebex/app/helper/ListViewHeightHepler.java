/*
 * Computes the pixel height a ListView needs to show at most five rows, without applying it to the
 * view.
 */
package com.lantebex.app.helper;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView controller
 *
 */
public class ListViewHeightHepler {

	/**
	 * Computes the list height from the first child's height, capped at five rows
	 * 
	 * @param listView
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null && listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, listView);
			// measure(0, 0) measures the first row with no size limits, and every row is assumed
			// to be that tall. Example: 40 px rows, a 2 px divider and 8 items give 40*5 + 2*4 =
			// 208; 3 items give 120 + 4 = 124. A missing or empty adapter gives 0.
			listItem.measure(0, 0);
			if(listAdapter.getCount()>5){
				totalHeight = ((listItem.getMeasuredHeight()) * 5);
				totalHeight += (listView.getDividerHeight() * (5 - 1));
			}else{
				totalHeight = ((listItem.getMeasuredHeight()) * listAdapter
						.getCount());
				totalHeight += (listView.getDividerHeight() * (listAdapter
						.getCount() - 1));
			}
		}
		return totalHeight;

	}
}
