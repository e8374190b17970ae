package com.branobex.patient.view.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items fall into groups: items with one header id share one header view, shown above the
 * group's first item.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/** The header of the group that holds the item at this position. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** The group of the item at this position; adjacent items with one id form a group. */
	long getHeaderId(int position);
}
