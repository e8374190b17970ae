/*
 * Adapts Glide to the banner library's ImageLoader, so each banner slide loads its path or URL
 * into that slide's ImageView.
 */
package com.branobex.patient.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class MyGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            RequestOptions options=new RequestOptions();
            // Using the application context ties the request to the app rather than to an
            // activity. The drawable fades in over 1000 ms.
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into(imageView);
    }
}
