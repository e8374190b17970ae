// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import cn.finalteam.rxgalleryfinal.ui.widget.SquareImageView;

/** Loads a local picture with Glide, at the given size and rotation. */
public class GlideImageLoader {

    public void displayImage(Context context, String path, SquareImageView imageView, Drawable defaultDrawable,
                             Bitmap.Config config, boolean resize, boolean isGif, int width, int height, int rotate) {
        RequestOptions options = new RequestOptions().placeholder(defaultDrawable).error(defaultDrawable)
                .override(width, height).transform(new Rotate(rotate));
        Glide.with(context).load(new File(path)).apply(options).into(imageView);
    }
}
