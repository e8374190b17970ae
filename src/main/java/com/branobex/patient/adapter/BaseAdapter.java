package com.branobex.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter that makes a row with newView and fills it with bindView; subclasses may answer getView themselves.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

	protected abstract View newView(Context context, int position, ViewGroup parent);

	protected abstract void bindView(View view, int position, Object item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
		bindView(view, position, getItem(position));
		return view;
	}
}
