package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The meeting screen's own share area (declared by MyMeetingActivity, not yet placed).
 */
public class CustomShareView extends FrameLayout {
	public CustomShareView(Context context) {
		super(context);
	}

	public CustomShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
