package com.branobex.patient.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.branobex.patient.R;

/**
 * First-run privacy consent dialog (layout dialog_privacy). The caller wires the text and the
 * exit/enter buttons; the user must pick one of them, so back and outside touches do nothing.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
