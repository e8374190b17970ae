package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The time texts of the call timer and the order rows, in monospaced digits so they do not jump as they count.
 */
public class TextViewDS extends TextView {
	public TextViewDS(Context context) {
		this(context, null);
	}

	public TextViewDS(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(android.graphics.Typeface.MONOSPACE);
	}
}
