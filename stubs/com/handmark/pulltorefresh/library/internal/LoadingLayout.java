// Stand-in for Android-PullToRefresh (not served here): only the members this app calls.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header a list shows while pulled: an image that the subclass animates as the pull goes on, and a progress
 * spinner while refreshing. The subclass names the default image and reacts to each stage of the pull.
 */
public abstract class LoadingLayout extends FrameLayout {
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        mHeaderImage = new ImageView(context);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(INVISIBLE);
        addView(mHeaderImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mHeaderProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Drawable image = context.getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(image);
        onLoadingDrawableSet(image);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /** The pull went this far (1 = far enough to refresh). */
    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void refreshingImpl();

    protected abstract void resetImpl();

    protected abstract void pullToRefreshImpl();

    protected abstract void releaseToRefreshImpl();
}
