/*
 * Supplies the rows of a wheel picker from a list of strings, building a centred, single-line
 * TextView for each row or reusing a recycled one when given. The list constructor keeps the
 * caller's list, and the array constructor copies the entries into a new list. Observer
 * registration does nothing and there is no empty-item view, so a wheel shows new data only when
 * it gets a new adapter.
 */
package com.branobex.patient.view.input;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.branobex.patient.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚动选择器数据适配器
 */
public class InputWheelViewAdapter implements WheelViewAdapter {

    private List<String> data;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The caller's list is stored by reference, so later changes to it change the rows shown.
     */
    public InputWheelViewAdapter(Context context, List<String> lsit) {
        this.data = lsit;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Entries are copied one by one, so later changes to the array are not seen; an empty array
     * gives a count of 0.
     */
    public InputWheelViewAdapter(Context context, String[] arr) {
        this.data = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++) {
            data.add(arr[i]);
        }
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getItemsCount() {
        return data.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, which assumes it was made here. New rows are 40dp
        // tall with 5dp padding and 18sp text.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dip2px(mContext, 40));
            textView.setLayoutParams(params);
            int padding = AppUtil.dip2px(mContext, 5);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // 单行显示
            textView.setLines(1);
        }
        // The index must be below getItemsCount(), or List.get throws.
        textView.setText(data.get(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * The adapter never notifies observers, so there is nothing to keep.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
