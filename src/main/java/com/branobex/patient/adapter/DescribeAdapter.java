/*
 * Adapter that shows a list of image URLs as rows, each holding one image view built in code and
 * filled from the network. The image view is sized to a third of the screen width less a margin.
 * The list comes in through the constructor and can be swapped by updateData, which then notifies
 * the list view to redraw. Every image view created while inflating a row is also recorded by
 * position, so that clear can later call clear on each of them and forget them.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.BaseImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DescribeAdapter extends android.widget.BaseAdapter {

    private Activity mActivity;
    private ArrayList<String> mImageUrl;
    // 图片加载类
    public ImageLoader mImageLoader;
    // 布局填充器
    private LayoutInflater mInflater;
    // 外部使用
    private Map<Integer, BaseImageView> views;


    public DescribeAdapter(ArrayList<String> imageUrl, Activity activity) {
        mActivity = activity;
        mImageUrl = imageUrl;
        mInflater = LayoutInflater.from(activity);// 初始化布局填充器
        mImageLoader = VolleyHepler.getInstance().getImageLoader();// 获取应用单例的图片加载类
        views = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row, since getView reads
        // the list without its own null check.
        return mImageUrl != null ? mImageUrl.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mImageUrl != null ? mImageUrl.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // 视图
        View localView;
        // Item
        ViewHolder item;
        // Only a freshly inflated row builds its image view and registers it in views. A recycled
        // row reuses the view held in its tag, so views gets one entry per inflation, keyed by the
        // position that caused it.
        if (view == null) {
            // 获得布局
            localView = mInflater.inflate(R.layout.item_myinfo_describe, null);
            // 实例化Item
            item = new ViewHolder();
            // 获得控件
            item.describe_relative_parent= (RelativeLayout)localView.findViewById(R.id.describe_relative_parent);
            //  动态生成ImageView控件
            item.item_imageView_myinfo= new BaseImageView(mActivity);
            // 动态生成ImageView控件的布局，高度为屏幕宽度减去边距后的三分之一
            int screenWidth=mActivity.getWindowManager().getDefaultDisplay().getWidth();
            // Width -1 is MATCH_PARENT. Worked height: on a 1080-pixel-wide screen where
            // AppUtil.dip2px returns 90 for 30, (1080 - 90) / 3 = 330 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,(screenWidth-AppUtil.dip2px(mActivity, 30))/3);
            item.item_imageView_myinfo.setLayoutParams(params);
            item.item_imageView_myinfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.item_imageView_myinfo.setImageResource(R.drawable.ic_logo_patint);
            // 关键
            views.put(Integer.valueOf(position), item.item_imageView_myinfo);
            // 添加到第一层
            item.describe_relative_parent.addView(item.item_imageView_myinfo,0);
            localView.setTag(item);
        } else {
            localView = view;
            item = (ViewHolder) view.getTag();
        }
        // The URL is bound on every call, new or recycled, so a reused row always gets the URL of
        // its current position; a fixed query string is appended to each URL before it is handed
        // to the image view.
        String imageUrl = mImageUrl.get(position);
        // 设置网络图片
        item.item_imageView_myinfo.setImageUrl(imageUrl+"?imageView2/1/w/200/h/200");

        return localView;
    }

    /**
     * 加载更多数据
     * @param imgs
     */
    public void updateData(ArrayList<String> imgs) {
        if (null != imgs) {
            // A previous list object other than imgs is emptied before the reference is swapped,
            // so a caller still holding it sees it empty.
            if (null != mImageUrl && mImageUrl != imgs) {
                mImageUrl.clear();
            }
            mImageUrl = imgs;
            super.notifyDataSetChanged();
        }
    }


    class ViewHolder {
        public RelativeLayout describe_relative_parent;
        public BaseImageView item_imageView_myinfo;// ImageView控件
        public ImageView item_imageView_myinfo_cover;// ImageView控件
    }


    /*
     * 处理加载图片的方法
     */
    public void clear(){
        // Each recorded image view has its clear called, with null entries skipped, and the map is
        // then emptied, so later inflations start a fresh record.
        for (Map.Entry<Integer, BaseImageView> entry : views.entrySet()){
            BaseImageView view = entry.getValue();
            if(null==view)continue;
            view.clear();
        }
        views.clear();
    }

}
