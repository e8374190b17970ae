/*
 * Assigns the four view fields of WhiteboardActivity from their layout ids, looking them up in the
 * window's decor view or in a given source view. Each lookup is required and typed: a missing view
 * or a wrong type fails the binding. unbind() clears the same fields and may be called only once.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;

public class WhiteboardActivity_ViewBinding implements Unbinder {
    private WhiteboardActivity target;

    public WhiteboardActivity_ViewBinding(WhiteboardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WhiteboardActivity_ViewBinding(WhiteboardActivity target, View source) {
        this.target = target;

        target.mBoardContainer = Utils.findRequiredViewAsType(source, R.id.board_view_container, "field 'mBoardContainer'", FrameLayout.class);
        target.but_whiteboardout = Utils.findRequiredViewAsType(source, R.id.but_whiteboardout, "field 'but_whiteboardout'", Button.class);
        target.but_cancel = Utils.findRequiredViewAsType(source, R.id.but_cancel, "field 'but_cancel'", Button.class);
        target.but_white = Utils.findRequiredViewAsType(source, R.id.but_white, "field 'but_white'", Button.class);
    }

    @Override
    public void unbind() {
        WhiteboardActivity target = this.target;
        // A second unbind() throws, because the target reference is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBoardContainer = null;
        target.but_whiteboardout = null;
        target.but_cancel = null;
        target.but_white = null;
    }
}
