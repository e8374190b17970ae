/*
 * Lists photo albums for selection, with an extra first row that stands for all albums together.
 * Every adapter position above 0 maps to contentList index position-1, in both getItem and
 * getView. getItem(0) builds a new bucket holding every album's images on each call, while the
 * view for row 0 takes its cover from the first album. The check box follows the selection field,
 * which the caller sets and must then refresh the list to show.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.ImageBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片专辑
 *
 */
public class AlbumSeleceAdapter extends android.widget.BaseAdapter {
    public static final int UPDATE_ITEM=1;
    private Context mContext;
    private List<ImageBucket> contentList;
    /**
     * Adapter position of the checked row; it starts at 0, so the all-albums row is checked until
     * setSelection is called.
     */
    private int selection;// 选中

    public AlbumSeleceAdapter(Context context, List<ImageBucket> contentList) {
        this.mContext = context;
        this.contentList = contentList;
    }

    @Override
    public int getCount() {
        if (contentList != null && contentList.size() > 0) {
            // One more than the album count to make room for the all-albums row; null or empty
            // data gives 0 rows.
            return contentList.size()+1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            ImageBucket ib = new ImageBucket();
            ib.imageList = new ArrayList<>();
            // Concatenates images in album order, so albums of 3 and 2 images give a combined
            // bucket of 5.
            for (int i = 0; i < contentList.size(); i++) {
                ib.imageList.addAll(contentList.get(i).imageList);
            }
            return ib;
        }
        if (null != contentList && contentList.size() > 0) {
            return contentList.get(position-1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_album, null);
            viewHolder.item_image_album_show = (ImageView) convertView.findViewById(R.id.item_image_album_show);
            viewHolder.item_text_album_title = (TextView) convertView.findViewById(R.id.item_text_album_title);
            viewHolder.item_text_album_count = (TextView) convertView.findViewById(R.id.item_text_album_count);
            viewHolder.item_checkBox_checked = (CheckBox) convertView.findViewById(R.id.item_checkBox_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (selection == position) {
            viewHolder.item_checkBox_checked.setChecked(true);
        } else {
            viewHolder.item_checkBox_checked.setChecked(false);
        }
        Bitmap bitmap;
        // Cleared first because a recycled row may still carry a count, and the all-albums row
        // shows none.
        viewHolder.item_text_album_count.setText("");
        if(position==0){//所有相册
            if(contentList.get(0).imageList.size()>0){
                bitmap=contentList.get(0).imageList.get(0).getBitmap();
            }else{
                bitmap=null;
            }
            // A recycled bitmap can no longer be drawn, so such a cover is skipped.
            if (null != bitmap && !bitmap.isRecycled()) {
                viewHolder.item_image_album_show.setImageBitmap(bitmap);
            }
            viewHolder.item_text_album_title.setText("所有相册");
        }else{
            ImageBucket item = contentList.get(position-1);
            // Reset before loading so an album without images does not keep the cover of the
            // recycled row.
            viewHolder.item_image_album_show.setImageBitmap(null);
            if(item.imageList.size()>0){
                bitmap = item.imageList.get(0).getBitmap();
                if (null != bitmap && !bitmap.isRecycled()) {
                    viewHolder.item_image_album_show.setImageBitmap(bitmap);
                }
            }

            viewHolder.item_text_album_title.setText(item.bucketName);
            viewHolder.item_text_album_count.setText("" + item.count);
        }
        return convertView;
    }

    public void setSelection(int selection) {
        // Does not refresh the list; notifyDataSetChanged must follow for the check marks to move.
        this.selection = selection;
    }

    class ViewHolder {
        ImageView item_image_album_show;// 相册中要显示的内容
        TextView item_text_album_title;// 相册名字
        TextView item_text_album_count;// 相册中内容的数量
        CheckBox item_checkBox_checked;
    }
}
