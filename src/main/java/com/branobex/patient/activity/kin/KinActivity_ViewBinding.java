/*
 * View binding for KinActivity: the constructor finds each required view in the source view and
 * assigns it to the matching activity field, and unbind clears those fields and the stored target.
 */
package com.branobex.patient.activity.kin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class KinActivity_ViewBinding implements Unbinder {
  private KinActivity target;

  public KinActivity_ViewBinding(KinActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public KinActivity_ViewBinding(KinActivity target, View source) {
    this.target = target;

    target.et_kinphone = Utils.findRequiredViewAsType(source, R.id.et_kinphone, "field 'et_kinphone'", EditText.class);
    target.et_kinname = Utils.findRequiredViewAsType(source, R.id.et_kinname, "field 'et_kinname'", EditText.class);
    target.but_out = Utils.findRequiredViewAsType(source, R.id.but_out, "field 'but_out'", Button.class);
    target.but_ok = Utils.findRequiredViewAsType(source, R.id.but_ok, "field 'but_ok'", Button.class);
  }

  @Override
  public void unbind() {
    KinActivity target = this.target;
    // A second unbind call fails here because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_kinphone = null;
    target.et_kinname = null;
    target.but_out = null;
    target.but_ok = null;
  }
}
