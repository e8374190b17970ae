/*
 * Connects levelFragment's annotated fields to views in its inflated layout and releases them
 * again; the constructor looks up each required view by id and type, and unbind sets them back to
 * null.
 */
package com.branobex.patient.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class levelFragment_ViewBinding implements Unbinder {
    private levelFragment target;

    public levelFragment_ViewBinding(levelFragment target, View source) {
        this.target = target;

        target.listView1 = Utils.findRequiredViewAsType(source, R.id.listView1, "field 'listView1'", ListView.class);
        target.listView2 = Utils.findRequiredViewAsType(source, R.id.listView2, "field 'listView2'", ListView.class);
        target.listView3 = Utils.findRequiredViewAsType(source, R.id.listView3, "field 'listView3'", ListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        levelFragment target = this.target;
        // A second unbind call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets levelFragment's pending callbacks see that the view is gone.
        target.listView1 = null;
        target.listView2 = null;
        target.listView3 = null;
        target.emptyView = null;
    }
}
