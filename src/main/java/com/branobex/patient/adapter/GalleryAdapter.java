/*
 * Supplies image views to a Gallery from a list of ImageItem. Each view it creates is cached in a
 * map by position and handed back for that same position, while convertView is ignored. For each
 * item the image source is chosen in this order: a live cached bitmap, then a local file path,
 * then a URL. After a URL load succeeds, the bitmap is written back into the ImageItem, so later
 * calls take the bitmap route. clear() releases every cached view and empties the map, after which
 * getView builds fresh views.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.view.BaseImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends android.widget.BaseAdapter{
	private Context context;
	private List<ImageItem> mItems;
	/**
	 * Position to view cache; each position keeps a single view until clear() runs.
	 */
	private Map<Integer,BaseImageView> views;
	
	public GalleryAdapter(Context context,List<ImageItem> mItems){
		this.mItems = mItems;
		this.context = context;
		views = new HashMap<Integer, BaseImageView>();
	}
	
	@Override
	public int getCount() {
        // A null list counts as empty instead of failing.
        return mItems != null ? mItems.size() : 0;

	}

	@Override
	public Object getItem(int position) {

        return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {

        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseImageView imageView;
		
		// Reuse depends on position alone, so position 3 always gets the view first made for
		// position 3.
		if (views.get(position) == null) {
			imageView = new BaseImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (BaseImageView)views.get(position);
		}
		
		final ImageItem imageItem = mItems.get(position);
		Bitmap bitmap = imageItem.getBitmap();
		// A recycled bitmap cannot be drawn, so it is treated as missing and the item is reloaded
		// from its path or URL.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			String filePath = mItems.get(position).getImagePath();
			if (filePath != null) {
				imageView.setImagePath(filePath);
			}
			else {
				imageView.setImageUrl(mItems.get(position).getImageUrl());
				// Saving the loaded bitmap on the item means the next getView for this position
				// skips the URL download.
				imageView.setOnImageShowListener(new BaseImageView.OnImageShowListener() {
					@Override
					public void onShow(boolean isSuccess,
							BaseImageView mImageView) {
						if (isSuccess) {
							Bitmap bitmap = mImageView.getBitmap();
							imageItem.setBitmap(bitmap);
						}
					}
				});
			}
		}
		// The view is stored after every call, whether it was new or reused.
		views.put(position, imageView);
		return imageView;
	}
	
	public void clear() {
		Iterator<Integer> it = views.keySet().iterator();
		while (it.hasNext()) {
			BaseImageView iv = (BaseImageView)views.get(it.next());
			if (iv == null) {
				continue;
			}
			// Each view releases its own content before the whole map is emptied.
			iv.clear();
		}

		views.clear();
	}
}
