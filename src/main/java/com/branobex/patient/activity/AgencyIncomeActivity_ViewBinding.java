/*
 * Connects the activity's layout to its fields and click handler. The constructor looks up each
 * required view by id in the source view, casts it to the field's type and stores it on the
 * target. For nine of those views it also installs a debouncing click listener that forwards to
 * target.onClick. unbind reverses this once: it nulls every field on the target, removes the
 * listeners and drops the kept view references; a second call throws.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class AgencyIncomeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already released.
   */
  private AgencyIncomeActivity target;

  /**
   * Kept only so unbind can detach the click listeners from these nine views.
   */
  private View viewBack;
  private View viewTitle;
  private View viewRelativeTitle;
  private View viewAssociation;
  private View viewDetailed;
  private View viewAvailable;
  private View viewMoney;
  private View viewWithdrawal;
  private View viewEditAmount;

  public AgencyIncomeActivity_ViewBinding(AgencyIncomeActivity target) {
    // The decor view holds the whole window, so every id from the content layout can be found
    // under it; the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AgencyIncomeActivity_ViewBinding(final AgencyIncomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    viewBack = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has moved past
    // the previous one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The lookup, cast, store and listener steps repeat for each clickable view; all of them route
    // to the one onClick, which chooses the action by view id.
    view = Utils.findRequiredView(source, R.id.mTitle, "field 'mTitle' and method 'onClick'");
    target.mTitle = Utils.castView(view, R.id.mTitle, "field 'mTitle'", TextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_title, "field 'relativeTitle' and method 'onClick'");
    target.relativeTitle = Utils.castView(view, R.id.relative_title, "field 'relativeTitle'", RelativeLayout.class);
    viewRelativeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_association, "field 'btAssociation' and method 'onClick'");
    target.btAssociation = Utils.castView(view, R.id.bt_association, "field 'btAssociation'", TextView.class);
    viewAssociation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detailed, "field 'btDetailed' and method 'onClick'");
    target.btDetailed = Utils.castView(view, R.id.bt_detailed, "field 'btDetailed'", TextView.class);
    viewDetailed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.available, "field 'available' and method 'onClick'");
    target.available = Utils.castView(view, R.id.available, "field 'available'", TextView.class);
    viewAvailable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.money, "field 'money' and method 'onClick'");
    target.money = Utils.castView(view, R.id.money, "field 'money'", TextView.class);
    viewMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdrawal, "field 'withdrawal' and method 'onClick'");
    target.withdrawal = Utils.castView(view, R.id.withdrawal, "field 'withdrawal'", TextView.class);
    viewWithdrawal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_edit_amount, "field 'btEditAmount' and method 'onClick'");
    target.btEditAmount = Utils.castView(view, R.id.bt_edit_amount, "field 'btEditAmount'", TextView.class);
    viewEditAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // recyclerView and emptyView get no listener, so no reference is kept for them.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    AgencyIncomeActivity target = this.target;
    // Stops a second unbind, which would otherwise work on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these fields from the activity throws a NullPointerException.
    target.mBack = null;
    target.mTitle = null;
    target.relativeTitle = null;
    target.btAssociation = null;
    target.btDetailed = null;
    target.available = null;
    target.money = null;
    target.withdrawal = null;
    target.btEditAmount = null;
    target.recyclerView = null;
    target.emptyView = null;

    // Each listener is removed before its view reference is dropped, since the anonymous listeners
    // hold the target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewRelativeTitle.setOnClickListener(null);
    viewRelativeTitle = null;
    viewAssociation.setOnClickListener(null);
    viewAssociation = null;
    viewDetailed.setOnClickListener(null);
    viewDetailed = null;
    viewAvailable.setOnClickListener(null);
    viewAvailable = null;
    viewMoney.setOnClickListener(null);
    viewMoney = null;
    viewWithdrawal.setOnClickListener(null);
    viewWithdrawal = null;
    viewEditAmount.setOnClickListener(null);
    viewEditAmount = null;
  }
}
