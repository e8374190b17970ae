/*
 * Draws a grid of album photos from item_album_grid and decides each cell's selected state by
 * looking up its path in a selection list shared with the caller. The adapter never changes that
 * list itself. Taps on a cell's toggle go to the registered listener, which must update the
 * selection and the mark.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.branobex.patient.R;
import com.branobex.patient.entity.ImageItem;

import java.util.ArrayList;

/** The album's photo grid: each photo with a toggle to select it and a mark on the selected ones. */
public class AlbumGridViewAdapter extends android.widget.BaseAdapter {

    /**
     * Receives the tapped toggle, its position, the toggle's checked state after the tap, and the
     * cell's mark button, so the listener can change the mark.
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageButton chooseBt);
    }

    private final Context context;
    private final ArrayList<ImageItem> dataList;
    /**
     * Read on every bind, so changes the caller makes to it show when cells are drawn again.
     */
    private final ArrayList<ImageItem> selected;
    private OnItemClickListener listener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selected) {
        this.context = context;
        this.dataList = dataList;
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_album_grid, null);
        }
        ImageItem item = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.album_grid_image)).setImageBitmap(BitmapFactory.decodeFile(item.imagePath));
        final ToggleButton toggle = convertView.findViewById(R.id.album_grid_toggle);
        final ImageButton chosen = convertView.findViewById(R.id.album_grid_chosen);
        // A photo counts as selected when any selected item has an equal imagePath. A photo whose
        // path is null never matches. For example, "/a.jpg" with selected ["/b.jpg", "/a.jpg"]
        // gives true.
        boolean isSelected = false;
        for (ImageItem s : selected) {
            isSelected |= item.imagePath != null && item.imagePath.equals(s.imagePath);
        }
        toggle.setChecked(isSelected);
        chosen.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Set again on every bind because cells are recycled and must report their current
        // position.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the toggle still flips, but no selection change is recorded.
                if (listener != null) {
                    listener.onItemClick(toggle, position, toggle.isChecked(), chosen);
                }
            }
        });
        return convertView;
    }
}
