/*
 * Serves a fixed list of page views to a ViewPager, mapping every position onto the list with
 * modulo so that positions past the end wrap around.
 */
package com.lantebex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePageAdapter extends PagerAdapter {

	private List<View> pageList;

	
	public HomePageAdapter(List<View> pageList) {
		this.pageList=pageList;
	}
	
	@Override
	public int getCount() {
		return pageList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same modulo mapping as instantiateItem: with 3 pages, position 7 removes page
		// 1.
		container.removeView(pageList.get(position%pageList.size()));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 页面已有父容器时先从原父容器移除再添加
		try {
			// Any exception from adding the page is printed and swallowed, and the page is still
			// returned as its key.
			if(pageList.get(position%pageList.size()).getParent()==null){
				container.addView(pageList.get(position%pageList.size()));
			}else{
				((ViewGroup)pageList.get(position%pageList.size()).getParent()).removeView(pageList.get(position%pageList.size()));
				container.addView(pageList.get(position%pageList.size()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//返回实例化设置好的实例对象
		return pageList.get(position%pageList.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
		// the pages.
		return POSITION_NONE;
	}
}
