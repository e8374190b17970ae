/*
 * Supplies text rows to a kankan wheel widget from a list of strings. Each row shows its string
 * and, when one exists, a description looked up by that string in AddPatientActivity's static
 * objectivesDesHash map.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.AddPatientActivity;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for string wheels; shows an optional description under each item.
 */
public class MyWheelViewAdapter implements WheelViewAdapter {
	private LayoutInflater inflater;
    private List<String> data;


    /**
     * Constructor
     */
    public MyWheelViewAdapter(Context context,List<String> data) {
        // The given list is kept by reference, so later changes to it show up in the wheel's
        // counts and rows.
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the array into a new ArrayList, so later changes to the array are not seen.
     */
    public MyWheelViewAdapter(Context context,String[] array){
        data = new ArrayList<String>();
        for(int i=0;i<array.length;i++){
            data.add(array[i]);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemsCount() {
        return data.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. Both TextViews are set below, so no text from the
        // earlier item remains.
        if (convertView == null ) {
            convertView = inflater.inflate(R.layout.item_wheel, parent,false);
        }
        TextView textView1 = (TextView) convertView.findViewById(R.id.wheel_textView_item);
        TextView textView2 = (TextView) convertView.findViewById(R.id.wheel_textView_item_describe);

        textView1.setText(data.get(index));

        // The description is shown only when the map exists and holds a non-empty value for this
        // item's text. Otherwise it is hidden with GONE, which also removes a description left on
        // a recycled view.
        if ( AddPatientActivity.objectivesDesHash != null && !StringUtils.isEmpty(AddPatientActivity.objectivesDesHash.get(data.get(index)))){
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(AddPatientActivity.objectivesDesHash.get(data.get(index)));
        }else{
            textView2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * No empty-item view is supplied.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Observers are not stored, so the wheel is never notified through them of data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
