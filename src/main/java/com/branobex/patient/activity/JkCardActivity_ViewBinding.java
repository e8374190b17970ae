/*
 * Connects JkCardActivity's annotated fields and click methods to its layout. The constructor
 * looks up each required view, assigns the matching fields and attaches debounced click listeners
 * that call mBack or onClick. unbind nulls the fields, detaches the listeners, and fails if it is
 * called a second time.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;

public class JkCardActivity_ViewBinding implements Unbinder {
  private JkCardActivity target;

  /**
   * These view references are kept only so that unbind can detach their listeners.
   */
  private View mBackView;
  private View moreYHView;
  private View mGouNewCardView;
  private View mBingView;

  public JkCardActivity_ViewBinding(JkCardActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched for across the
    // whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public JkCardActivity_ViewBinding(final JkCardActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    // findRequiredView throws if the id is absent, and the description string names the field or
    // method in that error.
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'mBack'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mBack();
      }
    });
    target.mCardJkList = Utils.findRequiredViewAsType(source, R.id.mCardJkList, "field 'mCardJkList'", PullToRefreshListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.moreYH, "field 'moreYH' and method 'onClick'");
    target.moreYH = Utils.castView(view, R.id.moreYH, "field 'moreYH'", TextView.class);
    moreYHView = view;
    // moreYH, mGouNewCard and mBing all forward the clicked view to the same target.onClick, which
    // branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mGouNewCard and mBing have no fields in the activity, so only their listeners are attached.
    view = Utils.findRequiredView(source, R.id.mGouNewCard, "method 'onClick'");
    mGouNewCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBing, "method 'onClick'");
    mBingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JkCardActivity target = this.target;
    // target is cleared before the rest of the cleanup, so any later unbind call reaches this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mCardJkList = null;
    target.mEmptyView = null;
    target.mProgressBar = null;
    target.moreYH = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    moreYHView.setOnClickListener(null);
    moreYHView = null;
    mGouNewCardView.setOnClickListener(null);
    mGouNewCardView = null;
    mBingView.setOnClickListener(null);
    mBingView = null;
  }
}
