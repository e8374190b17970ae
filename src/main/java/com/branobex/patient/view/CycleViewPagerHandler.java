/*
 * A Handler that only keeps the context it was built with.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context mContext) {
		this.context = mContext;
	}
}
