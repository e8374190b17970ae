package com.branobex.patient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.utils.VolleyHepler;

/**
 * ImageView that loads its picture from a URL or a local file and can be zoomed (view scale
 * between getMiniZoom() and getMaxZoom()).
 */
public class BaseImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    private Bitmap mBitmap;
    private ImageLoader.ImageContainer mContainer;
    private OnImageShowListener mListener;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url in the background; the listener hears whether it worked. */
    public void setImageUrl(String url) {
        cancel();
        mContainer = VolleyHepler.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate answer without bitmap only means the download has started.
                if (response.getBitmap() != null) {
                    show(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mContainer = null;
                if (mListener != null) {
                    mListener.onShow(false, BaseImageView.this);
                }
            }
        });
    }

    public void setImagePath(String path) {
        cancel();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            show(bitmap);
        } else if (mListener != null) {
            mListener.onShow(false, this);
        }
    }

    private void show(Bitmap bitmap) {
        mContainer = null;
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        if (mListener != null) {
            mListener.onShow(true, this);
        }
    }

    private void cancel() {
        if (mContainer != null) {
            mContainer.cancelRequest();
            mContainer = null;
        }
    }

    /** The loaded picture, or null. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Stops a pending load and drops the picture. */
    public void clear() {
        cancel();
        mBitmap = null;
        setImageDrawable(null);
    }

    public void setOnImageShowListener(OnImageShowListener listener) {
        mListener = listener;
    }

    public float getScale() {
        return getScaleX();
    }

    public float getMiniZoom() {
        return MIN_ZOOM;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public void zoomTo(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public interface OnImageShowListener {
        void onShow(boolean isSuccess, BaseImageView mImageView);
    }
}
