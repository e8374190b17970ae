/*
 * Binds PresentationDetailsActivity's four annotated views from a root view and routes back-button
 * clicks to target.onClick through a debouncing listener. unbind nulls those fields and the
 * listener, and it may run only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class PresentationDetailsActivity_ViewBinding implements Unbinder {
  private PresentationDetailsActivity target;

  private View mBackView;

  public PresentationDetailsActivity_ViewBinding(PresentationDetailsActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PresentationDetailsActivity_ViewBinding(final PresentationDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in the error.
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    target.pdListView = Utils.findRequiredViewAsType(source, R.id.pd_listView, "field 'pdListView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    PresentationDetailsActivity target = this.target;
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.pdListView = null;
    target.emptyView = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
