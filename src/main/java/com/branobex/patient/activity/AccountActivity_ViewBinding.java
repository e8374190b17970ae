/*
 * Binds AccountActivity's ButterKnife fields and click handler to views under a given root, and
 * clears them in unbind. The one-argument constructor searches the activity's decor view, so it
 * only finds views after setContentView.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View mJkCardView;

  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the root lacks this id; the message names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.mJkCard, "field 'mJkCard' and method 'mJkCard'");
    target.mJkCard = Utils.castView(view, R.id.mJkCard, "field 'mJkCard'", LinearLayout.class);
    mJkCardView = view;
    // The debouncing listener drops rapid repeat taps before calling mJkCard().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mJkCard();
      }
    });
    target.mJkCardCount = Utils.findRequiredViewAsType(source, R.id.mJkCardCount, "field 'mJkCardCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJkCard = null;
    target.mJkCardCount = null;

    mJkCardView.setOnClickListener(null);
    mJkCardView = null;
  }
}
