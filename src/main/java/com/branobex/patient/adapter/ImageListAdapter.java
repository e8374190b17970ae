/*
 * Shows a list of MediaBean images as rows, each built from item_patientinfo_img with two views
 * added in code: a square image and a cover drawn on top of it. Each bound row loads its image
 * from a remote URL with Glide, from a local path through GlideImageLoader, or falls back to the
 * default drawable. The holder is built once per inflated row and reused when the row is recycled.
 * getItem always returns null, so callers work by position against their own list.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.GlideImageLoader;
import cn.finalteam.rxgalleryfinal.ui.widget.SquareImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.view.BaseImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ImageListAdapter extends android.widget.BaseAdapter {
	/**
	 * A single loader instance serves every row.
	 */
	GlideImageLoader imageLoader = new GlideImageLoader();
	private Map<Integer, BaseImageView> views;
	private Activity mActivity;
	private List<MediaBean> mediaBeanList;

	/**
	 * getCount() reports 0 until mediaBeanList is set, which only this constructor does. clear()
	 * needs views, which both constructors create.
	 */
	public ImageListAdapter(Activity activity, List<MediaBean> mediaBeanList) {
		mActivity = activity;
		this.mediaBeanList = mediaBeanList;
		views = new HashMap<Integer, BaseImageView>();
	}

	public ImageListAdapter(Activity activity) {
		this.mActivity = activity;

		views = new HashMap<Integer, BaseImageView>();
	}

	@Override
	public int getCount() {
        // Counts as empty when the list-less constructor was used.
        return mediaBeanList == null ? 0 : mediaBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no items, no view is returned.
		if (getCount() == 0) {
			return null;
		}

		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_patientinfo_img, parent, false);
			holder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.patientInfo_relative_parent);
			// Cover height is a quarter of the screen width after subtracting 46dp. For example,
			// on a 1080px-wide screen where dip2px gives 138, the height is (1080 - 138) / 4 =
			// 235px by integer division.
			int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
			RelativeLayout.LayoutParams coverLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (screenWidth - AppUtil.dip2px(mActivity, 46)) / 4);
			holder.mIvMediaImage = new SquareImageView(mActivity);
			holder.mIvMediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.mIvMediaImage.setVisibility(View.VISIBLE);
			holder.imageView_cover = new ImageView(mActivity);
			holder.imageView_cover.setLayoutParams(coverLp);
			holder.imageView_cover.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView_cover.setImageResource(R.drawable.ic_radius_cover);
			// Index 0 puts the image at the bottom and index 1 puts the cover above it, so the
			// cover overlays the picture.
			holder.relativeLayout.addView(holder.mIvMediaImage, 0);
			holder.relativeLayout.addView(holder.imageView_cover, 1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A remote imgUrl takes priority over the local originalPath. Both paths load at 200×200.
		// If both are empty, the default image is shown.
		if (!StringUtils.isEmpty(mediaBeanList.get(position).getImgUrl())) {
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.ic_img_default);
			options.override(200, 200);
			Glide.with(mActivity).load(mediaBeanList.get(position).getImgUrl()).apply(options).into(holder.mIvMediaImage);
		} else if (!StringUtils.isEmpty(mediaBeanList.get(position).getOriginalPath())) {
			imageLoader.displayImage(mActivity,
					mediaBeanList.get(position).getOriginalPath(),
					holder.mIvMediaImage,
					mActivity.getResources().getDrawable(R.drawable.ic_img_default),
					Bitmap.Config.ARGB_4444, true,
                    false, 200,
                    200, mediaBeanList.get(position).getOrientation());
		} else {
			// Clearing the Glide request stops an earlier load for this recycled view from
			// replacing the default image later.
			Glide.with(mActivity).clear(holder.mIvMediaImage);
			holder.mIvMediaImage.setImageResource(R.drawable.ic_img_default);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout relativeLayout;
		SquareImageView mIvMediaImage;
		ImageView imageView_cover;
	}

	/**
	 * views exists for both constructors.
	 */
	public void clear() {
        for (Map.Entry<Integer, BaseImageView> entry : views.entrySet()) {
            BaseImageView imageView = entry.getValue();
            if (imageView == null) {
                continue;
            }
            imageView.clear();
        }
        views.clear();
	}
}
