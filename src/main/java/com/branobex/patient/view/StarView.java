package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of stars: the first ones lit, as many as the score. */
public class StarView extends LinearLayout {

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows total stars, the first lit ones of them lit. */
    public void init(int total, int lit) {
        removeAllViews();
        for (int i = 0; i < total; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(i < lit ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            addView(star);
        }
    }
}
