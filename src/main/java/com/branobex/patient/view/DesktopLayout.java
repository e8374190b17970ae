/*
 * A vertical LinearLayout that wraps its content and holds one child inflated from the desklayout
 * resource.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branobex.patient.R;

// View class
public class DesktopLayout extends LinearLayout {
	// we create our constructor here which accepts a context
	public DesktopLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null root means the resource's root layout params are ignored, so addView gives the
		// child default ones.
		View desktopView = inflater.inflate(R.layout.desklayout, null);

		addView(desktopView);
	}
}
