package com.branobex.patient.view.sticky;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Animates the rows of a group that an ExpandableStickyListHeadersListView expands: they fade in.
 */
public class AnimationExecutor {

	public void executeAnim(View row) {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(200);
		row.startAnimation(fade);
	}
}
