/*
 * A grid view that measures itself at the full height of all its rows, not at a height limited by
 * its parent.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BaseGridView extends GridView{
	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseGridView(Context context) {  
        super(context);  
    }   
  
    public BaseGridView(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        // Measure with an effectively unbounded height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);
    }  
}
