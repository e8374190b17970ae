/*
 * Binds FreeHdActivity's annotated fields and click handlers to views in a layout. The constructor
 * looks up each required view in the given root, assigns it to the activity field and attaches
 * debounced click listeners that call mBack, mKeFu and mGetZg. unbind nulls every field, detaches
 * those listeners and may run only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;

public class FreeHdActivity_ViewBinding implements Unbinder {
  private FreeHdActivity target;

  private View mBackView;

  private View mKeFuView;

  private View mGetZgView;

  @UiThread
  public FreeHdActivity_ViewBinding(FreeHdActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeHdActivity_ViewBinding(final FreeHdActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView, so a layout change shows up at bind
    // time.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'mBack'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    // Kept so unbind can remove the listener from this view.
    mBackView = view;
    // The debouncing listener filters rapid repeat clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mBack();
      }
    });
    target.mFreeDoctorLists = Utils.findRequiredViewAsType(source, R.id.mFreeDoctorLists, "field 'mFreeDoctorLists'", PullToRefreshListView.class);
    target.mFreeDoctorLists2 = Utils.findRequiredViewAsType(source, R.id.mFreeDoctorLists2, "field 'mFreeDoctorLists2'", ListView.class);
    view = Utils.findRequiredView(source, R.id.mKeFu, "field 'mKeFu' and method 'mKeFu'");
    target.mKeFu = Utils.castView(view, R.id.mKeFu, "field 'mKeFu'", ConstraintLayout.class);
    mKeFuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mKeFu();
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mGetZg, "field 'mGetZg' and method 'mGetZg'");
    target.mGetZg = Utils.castView(view, R.id.mGetZg, "field 'mGetZg'", ConstraintLayout.class);
    mGetZgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mGetZg();
      }
    });
  }

  @Override
  public void unbind() {
    FreeHdActivity target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mFreeDoctorLists = null;
    target.mFreeDoctorLists2 = null;
    target.mKeFu = null;
    target.mEmptyView = null;
    target.mProgressBar = null;
    target.mGetZg = null;

    // Removing listeners stops the views from holding a reference back to the activity.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mKeFuView.setOnClickListener(null);
    mKeFuView = null;
    mGetZgView.setOnClickListener(null);
    mGetZgView = null;
  }
}
