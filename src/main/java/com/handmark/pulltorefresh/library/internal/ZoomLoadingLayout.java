/*
 * A pull-to-refresh header that zooms its image in as the user pulls, scaling it about the
 * drawable's centre. While refreshing it hides the image and shows a progress indicator, and on
 * reset it restores the unscaled image.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class ZoomLoadingLayout extends LoadingLayout {

    static final int ZOOM_ANIMATION_DURATION = 1200;
    private final Matrix mHeaderImageMatrix;
    private float mImagePivotX, mImagePivotY;

    public ZoomLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect; the same Matrix
        // instance is reused for every pull.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_zoom;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is half the intrinsic size, rounded. A 48 x 37 drawable gives 24 and 19,
            // since 18.5 rounds up. A null drawable keeps the previous pivot.
            mImagePivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            mImagePivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        float scale = scaleOfLayout;
        // Scale follows the pull fraction but is capped at 1, so pulling past the full layout
        // never enlarges the image: a fraction of 0.4 draws it at 40 percent, and 1.7 draws it at
        // full size.
        if (scale >= 1.0F) {
            scale = 1.0F;
        }
        mHeaderImageMatrix.setScale(scale, scale, mImagePivotX, mImagePivotY);
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.clearAnimation();
        mHeaderProgress.setVisibility(View.INVISIBLE);
        mHeaderImage.setVisibility(View.VISIBLE);
        resetImageRotation();
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    private void resetImageRotation() {
        if (null != mHeaderImageMatrix) {
            // Resetting to identity draws the image at its natural size again for the next pull.
            mHeaderImageMatrix.reset();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }
}
