/*
 * Feeds a wheel widget from a list of strings, inflating item_homewheel for each row and setting
 * its text from the string at that index. One constructor copies an array into a new list, while
 * the other keeps the caller's list as given.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.patient.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class HomeWheelViewAdapter implements WheelViewAdapter {
	private List<String> data;
	private LayoutInflater inflater;
	
	public HomeWheelViewAdapter(Context context, String[] items) {
		data = new ArrayList<String>();
		// The array is copied, so later changes to it do not reach the wheel.
		for (int i = 0; i < items.length; i++) {
			data.add(items[i]);
		}
		inflater = LayoutInflater.from(context);
	}

	public HomeWheelViewAdapter(Context context, List<String> data) {
		// The list is kept by reference, so changes to it alter the count and the text shown.
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemsCount() {
        return data.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A convertView passed in is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(
                    R.layout.item_homewheel, parent, false);
		}
		TextView textView = (TextView) convertView
                .findViewById(R.id.homewheel_textView_item);
		String sortName = data.get(index);
		textView.setText(sortName);		
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// No view is supplied for empty slots.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
