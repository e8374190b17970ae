package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The call timer's text ("HH:mm:ss"), in monospaced digits so it does not jump as it counts.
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
