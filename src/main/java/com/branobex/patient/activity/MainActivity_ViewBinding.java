/*
 * Binds MainActivity's mButton_sj text view, routes its clicks to the activity's mButton_sj
 * method, and undoes both in unbind. Clicks pass through DebouncingOnClickListener, which ignores
 * further clicks until the main thread has finished handling the current one. The bound view is
 * kept in mButtonSjView so unbind can remove its click listener; a second unbind throws
 * IllegalStateException.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mButtonSjView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mButton_sj, "field 'mButton_sj' and method 'mButton_sj'");
    target.mButton_sj = Utils.castView(view, R.id.mButton_sj, "field 'mButton_sj'", TextView.class);
    mButtonSjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mButton_sj();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton_sj = null;

    mButtonSjView.setOnClickListener(null);
    mButtonSjView = null;
  }
}
