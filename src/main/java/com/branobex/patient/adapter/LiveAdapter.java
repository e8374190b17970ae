/*
 * RecyclerView adapter that shows live sessions, one row per Livelistdate, with the doctor,
 * faculty, hospital, title with subject, and a begin to end time range. RecyclerView calls the
 * payload overload, which calls super; by RecyclerView's default that runs the two-argument bind,
 * which fills the row. After that, the payload overload sets the row's click handler. A click is
 * passed to OnItemClickListener only when the item's liveStatus is exactly "1".
 * setOnItemClickListener must be called before such a row is tapped.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branobex.patient.R;
import com.branobex.patient.entity.Livelistdate;

import java.text.SimpleDateFormat;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener myClickListener;
    /**
     * Held by reference, so the row count and bound data follow the caller's list.
     */
    private List<Livelistdate> mDataList;

    public interface OnItemClickListener {
        void OnClick(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_lvie;
        ImageView DataIv;
        TextView lvie_tv_class;
        TextView lvie_tv_name;
        TextView lvie_tv_job;
        TextView lvie_tv_address;
        TextView lvie_tv_time;
        TextView lvie_tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_lvie = itemView.findViewById(R.id.ll_lvie);
            DataIv =  itemView.findViewById(R.id.search_img_hendimg);
            lvie_tv_class = itemView.findViewById(R.id.lvie_tv_class);
            lvie_tv_name = itemView.findViewById(R.id.lvie_tv_name);
            lvie_tv_job = itemView.findViewById(R.id.lvie_tv_job);
            lvie_tv_address = itemView.findViewById(R.id.lvie_tv_address);
            lvie_tv_time = itemView.findViewById(R.id.lvie_tv_time);
            lvie_tv_title = itemView.findViewById(R.id.lvie_tv_title);
        }
    }
    public LiveAdapter(Context context, List<Livelistdate> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public LiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach false keeps the layout's own size parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final LiveAdapter.ViewHolder holder, final int position) {
        final Livelistdate date = mDataList.get(position);
        // The frame background is reset on every bind, so a recycled row always carries it.
        holder.ll_lvie.setBackgroundResource(R.drawable.bg_live_frame);
        String headImg = date.getHeadImg();
        // A null headImg clears any earlier load and shows the placeholder image instead.
        // DiskCacheStrategy.NONE stops the image from being saved to disk.
        if (headImg != null) {
            Glide.with(mContext)
                    .load(headImg)
                    .placeholder(R.drawable.ic_logo_p)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.DataIv);
        } else {
            Glide.with(mContext).clear(holder.DataIv);
            holder.DataIv.setImageResource(R.drawable.ic_logo_p);
        }
        holder.lvie_tv_class.setText(date.getFacultyName());
        holder.lvie_tv_name.setText(date.getDoctorName());
        holder.lvie_tv_job.setText(date.getDoctorTitleName());
        holder.lvie_tv_address.setText(date.getHospitalName());
        // Title and subject go into one label, on two lines.
        holder.lvie_tv_title.setText(date.getTitle() + "\n" + date.getSubject());
        // format(Object) accepts a Date or a millisecond Number. Each bind creates a new
        // formatter, and output has the form "yyyy-MM-dd HH:mm".
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String beginDate = sdfTime.format(date.getBeginTime()).toString();
        String endDate = sdfTime.format(date.getEndTime()).toString();
        // Begin and end are split across two lines, with " -" ending the first line.
        holder.lvie_tv_time.setText(beginDate+" -\n"+endDate);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        // super runs the full bind first, so the text and image are set before the click handler.
        super.onBindViewHolder(holder, position, payloads);
        holder.itemView.setOnClickListener(v -> {
            // The status is read when the click happens, using the position captured at bind;
            // other statuses ignore the tap.
            if ("1".equals(mDataList.get(position).getLiveStatus()))
                myClickListener.OnClick(position);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        myClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList != null ? mDataList.size() : 0;
    }
}
