/*
 * Shows a swipeable, zoomable gallery of images with a title bar, a position counter and one
 * indicator dot per image. The host must call setGalleryData after the view exists, because it
 * uses the views found in onViewCreated; the call copies the images into tempSelectBitmap and
 * builds the adapter and the dots. Selecting an item records position, which the delete and save
 * handlers then use to pick the image. Tapping an item toggles the title bar, and a double tap
 * zooms the current image in or out. Deleting rewrites the stored image list JSON in shared
 * preferences.
 */
package com.branobex.patient.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.alibaba.fastjson.JSONArray;
import com.branobex.patient.R;
import com.branobex.patient.adapter.GalleryAdapter;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.entity.ImageItemJson;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.BaseImageView;
import com.branobex.patient.view.PicGallery;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PictureViewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener{
    private List<MediaBean> mediaBeanList;
    private static final String TAG = "PictureViewFra";
    private PicGallery gallery;
    private LinearLayout pic_linear_title;
    private TextView pic_textView_count;
    private ImageButton pic_imageButton_back;
    private ImageButton pic_imageButton_delect;
    private TextView pic_textView_save;
    private RadioGroup pic_radioGroup_dot;
    private GalleryAdapter mAdapter;
    private TranslateAnimation mTransTitleShow;
    private TranslateAnimation mTransTitleCancel;
    /**
     * Copy of the list passed to setGalleryData; the delete and save handlers work on this copy.
     */
    private ArrayList<ImageItem> tempSelectBitmap;
    /**
     * Index of the currently selected image; only onItemSelected updates it, and it starts at 0.
     */
    private int position;

    public GalleryAdapter getAdapter() {
        return mAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_view, null);
        mediaBeanList = new ArrayList<>();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after setGalleryData has run, so it can still be null when the
        // fragment is destroyed.
        if(mAdapter!=null){
            mAdapter.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pic_linear_title = view.findViewById(R.id.pic_linear_title);
        pic_textView_count = view.findViewById(R.id.pic_textView_count);
        pic_imageButton_back = view.findViewById(R.id.pic_imageButton_back);
        pic_imageButton_back.setOnClickListener(this);
        pic_imageButton_delect = view.findViewById(R.id.pic_imageButton_delect);
        pic_imageButton_delect.setOnClickListener(this);
        pic_textView_save = view.findViewById(R.id.pic_textView_save);
        pic_textView_save.setOnClickListener(this);
        pic_radioGroup_dot = view.findViewById(R.id.pic_radioGroup_dot);
        initAnimation();
        gallery = view.findViewById(R.id.pic_gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // Gestures on the gallery go to MySimpleGesture, which handles double-tap zoom.
        gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);

    }

    //动画效果
    private void initAnimation() {
        // The title slides down into place: it starts 15% of the parent's height above its
        // position and moves back to 0 over 300 ms.
        mTransTitleShow = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,TranslateAnimation.RELATIVE_TO_PARENT,-0.15f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
        mTransTitleShow.setDuration(300);

        // Reverse of the show animation: the title moves from its position to 15% of the parent's
        // height above it over 300 ms.
        mTransTitleCancel = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_PARENT,-0.15f);
        mTransTitleCancel.setDuration(300);
    }

    //根据传值数据初始化gallery
    public void setGalleryData(ArrayList<ImageItem> selectBitmap, String type) {
        // A fresh copy on each call, so removals made on it do not touch the caller's list.
        tempSelectBitmap = new ArrayList<>();
        tempSelectBitmap.clear();
        tempSelectBitmap.addAll(selectBitmap);
        int op = -1;
        // A null type throws NullPointerException from this string switch; an unknown type leaves
        // op at -1 and takes the default branch.
        switch (type) {
            case "updateCase":
                op = 0;
                break;
            case "addPatient":
                op = 1;
                break;
            case "doctor":
                op = 2;
                break;
            case "patient":
                op = 3;
                break;
            case "other":
                op = 4;
                break;
        }
        // The delete button is hidden in every branch. Only the save text differs: it is hidden
        // for updateCase and addPatient and shown for every other type.
        switch (op) {
            case 0:
            case 1:
                pic_imageButton_delect.setVisibility(View.GONE);
                pic_textView_save.setVisibility(View.GONE);
                break;
            default:
                pic_imageButton_delect.setVisibility(View.GONE);
                pic_textView_save.setVisibility(View.VISIBLE);
                break;
        }
        mAdapter = new GalleryAdapter(getActivity(), selectBitmap);
        gallery.setAdapter(mAdapter);
        //展示指示点
        pic_radioGroup_dot.removeAllViews();
        // One dot per image, each with a 15 px left margin, so the dot count equals the image
        // count that onItemSelected and the counter rely on.
        for (int i = 0; i < selectBitmap.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 0, 0);
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(R.drawable.bg_selecter_picture_dot);
            pic_radioGroup_dot.addView(radioButton);
        }
    }

    //更新gallery的显示位置
    public void setGalleryItem(int position) {
        // Returns silently when onViewCreated has not yet found the gallery.
        if (gallery == null) {
            return;
        }
        gallery.setSelection(position);
        // Skips marking a dot when position is past the last dot, for example position 3 with
        // three dots.
        if (pic_radioGroup_dot.getChildCount() <= position) {
            return;
        }
        pic_radioGroup_dot.getChildAt(position).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap;
        switch (v.getId()) {
            case R.id.pic_imageButton_back:
                getActivity().finish();
                break;
            case R.id.pic_imageButton_delect:
                // Removes the image at the current selection; tempSelectBitmap must already have
                // been filled by setGalleryData.
                tempSelectBitmap.remove(position);
                List<ImageItemJson> list = new ArrayList<ImageItemJson>();
                // Each entry keeps only a non-empty path and a non-empty URL, so an item with
                // neither becomes an empty object.
                for (ImageItem item : tempSelectBitmap) {
                    ImageItemJson entity = new ImageItemJson();
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        entity.setImagePath(item.getImagePath());
                    }
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        entity.setImageUrl(item.getImageUrl());
                    }
                    list.add(entity);
                }
                String mImageJson = null;
                try {
                    mImageJson = JSONArray.toJSONString(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list serializes to "[]" and is stored as the word empty instead, under
                // the same mImageJson key.
                if ("[]".equals(mImageJson)) {
                    SharePreferenceUtil.putValue(getActivity(), "mImageJson", "empty");
                } else {
                    SharePreferenceUtil.putValue(getActivity(), "mImageJson", mImageJson);
                }
                Log.e(TAG, "mImageJson:" + mImageJson);
                // Drops the last dot so the dot count matches the remaining images; later
                // selection marks dots by index.
                pic_radioGroup_dot.removeViewAt(pic_radioGroup_dot.getChildCount() - 1);
                // Closes the host activity once the last image is gone. If the first image was
                // deleted, the gallery is rebuilt from the copy with type updateCase, which also
                // hides the save text. Otherwise the selection moves back one place, so deleting
                // index 2 selects index 1.
                if (tempSelectBitmap.size() == 0) {
                    getActivity().finish();
                } else {
                    if (position == 0) {
                        setGalleryData(tempSelectBitmap, "updateCase");
                        setGalleryItem(0);
                    } else {
                        setGalleryItem(position - 1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.pic_textView_save:
                Log.e(TAG, "tempSelectBitmap" + tempSelectBitmap.size());
                // Saves the selected image to the media store. It uses the in-memory bitmap when
                // that is present and not recycled, and otherwise inserts from the file path,
                // which can throw FileNotFoundException. The current time in milliseconds is used
                // as the title.
                bitmap = tempSelectBitmap.get(position).getBitmap();
                String path = tempSelectBitmap.get(position).getImagePath();
                String title = System.currentTimeMillis() + "";
                String description = "温暖医生视频看";
                String url = null;
                if (bitmap != null && !bitmap.isRecycled()) {
                    url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, title, description);
                } else if (!StringUtils.isEmpty(path)) {
                    try {
                        url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), path, title, description);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtil.showLongToast(getActivity(), "图片保存成功，可在相册查看");
                // insertImage returns a content URI string or null, and only a non-null result is
                // sent to the media scanner.
                if (url != null) {
                    // 最后通知图库更新
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse(url);
                    scanIntent.setData(uri);
                    getActivity().sendBroadcast(scanIntent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the title bar: it is made visible before the show animation starts, and hidden
        // after the hide animation has been started.
        if (pic_linear_title.getVisibility() == View.GONE) {
            pic_linear_title.setVisibility(View.VISIBLE);
            pic_linear_title.startAnimation(mTransTitleShow);
        } else {
            pic_linear_title.startAnimation(mTransTitleCancel);
            pic_linear_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the selected index for delete and save, marks its dot, and writes a one-based
        // counter, so index 2 of five dots shows 3/5. It then unmarks every other dot.
        this.position = position;
        pic_radioGroup_dot.getChildAt(position).setSelected(true);
        int count = pic_radioGroup_dot.getChildCount();
        pic_textView_count.setText((position + 1) + "/" + count);
        for (int i = 0; i < count; i++) {
            if (i != position) {
                pic_radioGroup_dot.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        /**
         * Consumes confirmed single taps without acting on them.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles zoom only when the selected view is a BaseImageView: any scale above the
            // minimum zooms back to the minimum, and otherwise it zooms to the maximum.
            View view = gallery.getSelectedView();
            if (view instanceof BaseImageView) {
                BaseImageView dragImageView = (BaseImageView) view;
                float scale = dragImageView.getScale();
                float minScale = dragImageView.getMiniZoom();
                float maxScale = dragImageView.getMaxZoom();
                if (scale > minScale) {
                    dragImageView.zoomTo(minScale);
                } else {
                    dragImageView.zoomTo(maxScale);
                }
            }
            return true;
        }
    }
}
