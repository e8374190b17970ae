package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.DoctorComment;
import com.branobex.patient.utils.DateTimeFormatUtil;

import java.util.List;

/**
 * Rows of a doctor's ratings: patient name, stars, time and text.
 */
public class CommentAdapter extends android.widget.BaseAdapter {

    private Context context;
    private List<DoctorComment> comments;

    public CommentAdapter(Context context, List<DoctorComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_comment, parent, false);
            holder = new ViewHolder();
            holder.comment_tv_name = (TextView) convertView.findViewById(R.id.comment_tv_name);
            holder.comment_ratingBar_stars = (RatingBar) convertView.findViewById(R.id.comment_ratingBar_stars);
            holder.comment_tv_time = (TextView) convertView.findViewById(R.id.comment_tv_time);
            holder.comment_tv_content = (TextView) convertView.findViewById(R.id.comment_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorComment comment = comments.get(position);
        holder.comment_tv_name.setText(comment.getPname());
        holder.comment_ratingBar_stars.setRating(Integer.parseInt(comment.getStarsNumber()));
        holder.comment_tv_time.setText(DateTimeFormatUtil.formatTimeYYHHMM(comment.getCreatedTime()));
        holder.comment_tv_content.setText(comment.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView comment_tv_name;
        RatingBar comment_ratingBar_stars;
        TextView comment_tv_time;
        TextView comment_tv_content;
    }
}
