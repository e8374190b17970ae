/*
 * Connects SjDocActivity's annotated fields and click methods to views in a layout. The
 * constructor looks up each required view in the source view, casts it into the target's field,
 * and attaches a debouncing listener that calls the matching method. It keeps every view that has
 * a listener so unbind can detach it. unbind may run only once per binding: it nulls the target's
 * fields and listeners, and a second call throws.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class SjDocActivity_ViewBinding implements Unbinder {
  private SjDocActivity target;

  /**
   * These are kept only for unbind; tv_keFu and mBingCard have no field on the target and are held
   * only here.
   */
  private View mBackView;
  private View mButtonYuSjView;
  private View mToGouMView;
  private View mKeFuView;
  private View tvKeFuView;
  private View mBingCardView;

  public SjDocActivity_ViewBinding(SjDocActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SjDocActivity_ViewBinding(final SjDocActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error when the id is absent from the layout; the quoted text names
    // the field or method in that message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'mBack'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageButton.class);
    mBackView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a quick double tap calls mBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.mButton_yu_sj, "field 'mButton_yu_sj' and method 'mButton_yu_sj'");
    target.mButton_yu_sj = Utils.castView(view, R.id.mButton_yu_sj, "field 'mButton_yu_sj'", ConstraintLayout.class);
    mButtonYuSjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mButton_yu_sj();
      }
    });
    view = Utils.findRequiredView(source, R.id.mToGouM, "field 'mToGouM' and method 'mToGouM'");
    target.mToGouM = Utils.castView(view, R.id.mToGouM, "field 'mToGouM'", ConstraintLayout.class);
    mToGouMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mToGouM();
      }
    });
    view = Utils.findRequiredView(source, R.id.mKeFu, "field 'mKeFu' and method 'mKeFu'");
    target.mKeFu = Utils.castView(view, R.id.mKeFu, "field 'mKeFu'", ConstraintLayout.class);
    mKeFuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mKeFu();
      }
    });
    target.mDetailWebView = Utils.findRequiredViewAsType(source, R.id.mDetailWebView, "field 'mDetailWebView'", WebView.class);
    target.webview_bar_proBar = Utils.findRequiredViewAsType(source, R.id.webview_bar_proBar, "field 'webview_bar_proBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_keFu, "method 'onClick'");
    tvKeFuView = view;
    // Both tv_keFu and mBingCard forward the clicked view to onClick, which picks its branch from
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBingCard, "method 'onClick'");
    mBingCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SjDocActivity target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are cleared, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mButton_yu_sj = null;
    target.mToGouM = null;
    target.mKeFu = null;
    target.mDetailWebView = null;
    target.webview_bar_proBar = null;

    // Removing the listeners drops each view's reference to the anonymous listener that points
    // back at the activity.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mButtonYuSjView.setOnClickListener(null);
    mButtonYuSjView = null;
    mToGouMView.setOnClickListener(null);
    mToGouMView = null;
    mKeFuView.setOnClickListener(null);
    mKeFuView = null;
    tvKeFuView.setOnClickListener(null);
    tvKeFuView = null;
    mBingCardView.setOnClickListener(null);
    mBingCardView = null;
  }
}
