/*
 * Connects LiveActivity's annotated view fields to the views in its layout and clears them again.
 * The one-argument constructor uses the activity window's decor view as the search root. The
 * two-argument constructor looks up each id under source, and findRequiredViewAsType throws if a
 * view is missing or has another type. unbind nulls the same six fields and releases the activity.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target, View source) {
    this.target = target;

    target.myE_imageButton_back = Utils.findRequiredViewAsType(source, R.id.myE_imageButton_back, "field 'myE_imageButton_back'", ImageButton.class);
    target.radiog = Utils.findRequiredViewAsType(source, R.id.radiog, "field 'radiog'", RadioGroup.class);
    target.radio_0 = Utils.findRequiredViewAsType(source, R.id.radio_0, "field 'radio_0'", RadioButton.class);
    target.radio_1 = Utils.findRequiredViewAsType(source, R.id.radio_1, "field 'radio_1'", RadioButton.class);
    target.radio_2 = Utils.findRequiredViewAsType(source, R.id.radio_2, "field 'radio_2'", RadioButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveActivity target = this.target;
    // target also marks the unbound state, so a second unbind throws IllegalStateException instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myE_imageButton_back = null;
    target.radiog = null;
    target.radio_0 = null;
    target.radio_1 = null;
    target.radio_2 = null;
    target.recyclerView = null;
  }
}
