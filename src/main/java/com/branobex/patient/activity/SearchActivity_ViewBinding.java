/*
 * Binds SearchActivity's views in the manner of ButterKnife generated bindings. The constructor
 * looks up views under a root view, stores two of them in the activity's fields and sends clicks
 * on two others to onClick2. unbind undoes all of this and may be called only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View mBingCardView;
    private View mToGouMView;

    public SearchActivity_ViewBinding(SearchActivity target,View source) {
        this.target = target;

        // The findRequired lookups throw an IllegalStateException naming the given field or method
        // text when the id is absent or, for the typed lookup, the view has the wrong type.
        target.sjBottom = Utils.findRequiredViewAsType(source, R.id.sj_bottom, "field 'sjBottom'", LinearLayout.class);
        target.mSj_ks = Utils.findRequiredViewAsType(source,R.id.mSj_ks,"field 'mSj_ks'", GridView.class);

        mBingCardView = Utils.findRequiredView(source, R.id.mBingCard, "method 'onClick2'");
        // The debouncing listener ignores rapid repeated clicks before forwarding to onClick2.
        mBingCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick2(p0);
            }
        });
        mToGouMView = Utils.findRequiredView(source, R.id.mToGouM, "method 'onClick2'");
        mToGouMView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick2(p0);
            }
        });
    }

    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view as the root, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // A null target means bindings were already cleared, so a second unbind is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.sjBottom = null;
        target.mSj_ks = null;
        mBingCardView.setOnClickListener(null);
        mBingCardView = null;
        mToGouMView.setOnClickListener(null);
        mToGouMView = null;
    }
}
