/*
 * Connects BingActivity's annotated fields and click handler to views under a given root view, and
 * undoes this in unbind. Each required view is looked up by id and cast to its field's type. The
 * back and bind views also get debounced listeners that forward to target.onClick, and they are
 * kept so that unbind can detach them.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class BingActivity_ViewBinding implements Unbinder {
	private BingActivity target;

	private View mBackView;
	private View btBingView;

	public BingActivity_ViewBinding(BingActivity target) {
		// The one-argument form uses the activity window's decor view as the root for every
		// lookup.
		this(target, target.getWindow().getDecorView());
	}

	public BingActivity_ViewBinding(final BingActivity target, View source) {
		this.target = target;

		View view;
		// The description string goes into the exception thrown when no view has this id.
		view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
		target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
		mBackView = view;
		// The debouncing listener filters rapid repeated clicks before forwarding to the
		// activity's click handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
		target.relativeTitle = Utils.findRequiredViewAsType(source, R.id.relative_title, "field 'relativeTitle'", RelativeLayout.class);
		target.passWard = Utils.findRequiredViewAsType(source, R.id.passWard, "field 'passWard'", EditText.class);
		view = Utils.findRequiredView(source, R.id.bt_bing, "field 'btBing' and method 'onClick'");
		target.btBing = Utils.castView(view, R.id.bt_bing, "field 'btBing'", TextView.class);
		btBingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mImgBing = Utils.findRequiredViewAsType(source, R.id.mImg_bing, "field 'mImgBing'", ImageView.class);
		target.cTitle = Utils.findRequiredViewAsType(source, R.id.c_title, "field 'cTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		BingActivity target = this.target;
		// target is cleared before the fields, so a second call throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mBack = null;
		target.mTitle = null;
		target.relativeTitle = null;
		target.passWard = null;
		target.btBing = null;
		target.mImgBing = null;
		target.cTitle = null;

		// Removing the listeners drops the views' references to the activity.
		mBackView.setOnClickListener(null);
		mBackView = null;
		btBingView.setOnClickListener(null);
		btBingView = null;
	}
}
