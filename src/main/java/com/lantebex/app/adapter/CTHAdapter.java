package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context, the caller's data list (not copied) and an inflater.
 */
public abstract class CTHAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data;
	protected LayoutInflater mInflater;

	public CTHAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
