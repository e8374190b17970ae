/*
 * Assigns the annotated view fields of PaySuccessActivity and clears them again. The constructor
 * looks up each id in the given source view, which defaults to the window's decor view, and fails
 * if a view is missing or has the wrong type. unbind sets the same eight fields back to null and
 * may run only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the lookup fails.
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.mJkLay = Utils.findRequiredViewAsType(source, R.id.mJkLay, "field 'mJkLay'", LinearLayout.class);
    target.mJkDiK = Utils.findRequiredViewAsType(source, R.id.mJkDiK, "field 'mJkDiK'", TextView.class);
    target.mFkLay = Utils.findRequiredViewAsType(source, R.id.mFkLay, "field 'mFkLay'", LinearLayout.class);
    target.mFuZhenDiK = Utils.findRequiredViewAsType(source, R.id.mFuZhenDiK, "field 'mFuZhenDiK'", TextView.class);
    target.yueDiK = Utils.findRequiredViewAsType(source, R.id.yueDiK, "field 'yueDiK'", LinearLayout.class);
    target.success_tv_backHome = Utils.findRequiredViewAsType(source, R.id.success_tv_backHome, "field 'success_tv_backHome'", TextView.class);
    target.moreTiShi = Utils.findRequiredViewAsType(source, R.id.moreTiShi, "field 'moreTiShi'", TextView.class);
  }

  @Override
  public void unbind() {
    PaySuccessActivity target = this.target;
    // A second call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardTitle = null;
    target.mJkLay = null;
    target.mJkDiK = null;
    target.mFkLay = null;
    target.mFuZhenDiK = null;
    target.yueDiK = null;
    target.success_tv_backHome = null;
    target.moreTiShi = null;
  }
}
