/*
 * Binds AddProxyTakesActivity's views and click handler by resource id and releases them again.
 * The constructor looks up each required view under the given root, casts it, assigns it to the
 * activity's field and routes clicks on mBack and bt_take to the activity's onClick. unbind clears
 * those fields and listeners and can run only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class AddProxyTakesActivity_ViewBinding implements Unbinder {
  private AddProxyTakesActivity target;

  private View mBackView;

  private View btTakeView;

  public AddProxyTakesActivity_ViewBinding(AddProxyTakesActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddProxyTakesActivity_ViewBinding(final AddProxyTakesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string becomes part of
    // that error message.
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    mBackView = view;
    // DebouncingOnClickListener forwards clicks to the activity's onClick, which branches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_accountName, "field 'etAccountName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_take, "field 'btTake' and method 'onClick'");
    target.btTake = Utils.castView(view, R.id.bt_take, "field 'btTake'", TextView.class);
    btTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddProxyTakesActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.etAccount = null;
    target.etAccountName = null;
    target.btTake = null;

    // Removing the listeners drops the anonymous listeners' references to the activity held by the
    // views.
    mBackView.setOnClickListener(null);
    mBackView = null;
    btTakeView.setOnClickListener(null);
    btTakeView = null;
  }
}
