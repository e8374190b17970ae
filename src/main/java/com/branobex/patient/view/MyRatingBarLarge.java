/*
 * Wraps a RatingBar inflated from a layout resource and sets it to five editable stars that move
 * in whole steps, with a height of 25dp. The remaining methods pass listeners, ratings and the
 * indicator flag straight to that bar. Only the constructor used for XML inflation exists.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.branobex.patient.R;

public class MyRatingBarLarge extends LinearLayout {
    private RatingBar ratingBar;

    public MyRatingBarLarge(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context) {


        LayoutInflater inflater = LayoutInflater.from(context);

        View ratingView = inflater.inflate(R.layout.view_ratingbar_large, null);
        ratingBar = ((RatingBar)ratingView.findViewById(R.id.baseRatingBar));
        // The cast needs the bar's parent in the resource to be a LinearLayout, since the params
        // take the parent's type.
        LayoutParams lParams = (LayoutParams) ratingBar.getLayoutParams();
        // Converts dp to pixels, rounding to nearest: at density 2.0, 25*2+0.5=50.5, which becomes
        // 50 px.
        lParams.height = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);//强行指定星号大小
        ratingBar.setLayoutParams(lParams);
        ratingBar.setIsIndicator(false);//如果为true，则只显示分数，不供用户修改
        ratingBar.setStepSize(1);//每颗星号代表的分数
        ratingBar.setNumStars(5);//总的星星的颗数
        addView(ratingView);

    }

    public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener ratingBarChangeListener){
        ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
    }

    public void setRating(float rating){
        ratingBar.setRating(rating);
    }

    public void setRating(int rating){
        // The int is widened to float, so this acts the same as the float overload.
        ratingBar.setRating(rating);
    }

    public float getRating(){
        return ratingBar.getRating();
    }

    public void setIsIndicator(boolean isIndicator){
        ratingBar.setIsIndicator(isIndicator);
    }
}
