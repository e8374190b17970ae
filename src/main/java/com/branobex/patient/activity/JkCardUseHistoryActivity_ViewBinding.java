/*
 * Connects the activity's annotated view fields and its back-button handler to views found under a
 * source view, and later releases them. The one-argument constructor uses the window's decor view
 * as the source. Each required lookup throws if its id is missing or the view has the wrong type.
 * unbind clears the fields and the click listener and can succeed only once.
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

public class JkCardUseHistoryActivity_ViewBinding implements Unbinder {
  private JkCardUseHistoryActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back button.
   */
  private View mBackView;

  public JkCardUseHistoryActivity_ViewBinding(JkCardUseHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JkCardUseHistoryActivity_ViewBinding(final JkCardUseHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'mBack'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    mBackView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap calls mBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mBack();
      }
    });
    target.mCardJkList = Utils.findRequiredViewAsType(source, R.id.mCardJkList, "field 'mCardJkList'", PullToRefreshListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JkCardUseHistoryActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mCardJkList = null;
    target.mEmptyView = null;
    target.mProgressBar = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
