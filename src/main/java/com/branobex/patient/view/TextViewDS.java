package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view of the order rows and floating windows (time texts).
 */
public class TextViewDS extends TextView {

	public TextViewDS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
