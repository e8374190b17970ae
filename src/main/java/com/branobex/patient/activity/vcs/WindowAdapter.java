/*
 * Adapter for the meeting's member tiles. addItem appends a member and removeItem drops one by sdk
 * number. Binding stores the holder under the member's sdk number, so MeetingActivity's lookup
 * through getHolders finds only tiles that are bound and not yet removed. Binding also sets the
 * name, the video-off cover and a click listener that reports the bound member.
 */
package com.branobex.patient.activity.vcs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branobex.patient.R;
import com.ook.android.ikPlayer.VcsPlayerGlSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The small video tiles of a meeting, one per member. MeetingActivity draws frames into the tile
 * views it finds through getHolders(), keyed by the member's sdk number.
 */
public class WindowAdapter extends RecyclerView.Adapter<WindowAdapter.MyViewHolder> {

    /**
     * Used only as the context for inflating the tile layout.
     */
    private final MeetingActivity activity;
    private final List<MemberBean> memberList = new ArrayList<>();
    /**
     * One holder per sdk number. Because keys are sdk numbers rather than positions, a removal
     * shifts no other entries.
     */
    private final Map<Integer, MyViewHolder> holders = new HashMap<>();
    private OnRecyclerViewItemClickListener onItemClickListener;

    public WindowAdapter(MeetingActivity activity) {
        this.activity = activity;
    }

    /**
     * The live list, not a copy; changes made through it skip the adapter's notifications.
     */
    public List<MemberBean> getMemberList() {
        return memberList;
    }

    public Map<Integer, MyViewHolder> getHolders() {
        return holders;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addItem(MemberBean memberBean) {
        memberList.add(memberBean);
        notifyItemInserted(memberList.size() - 1);
    }

    /**
     * Removes the member with this sdk number, if listed.
     */
    public void removeItem(int sdkNo) {
        // Linear scan that removes only the first match; an sdk number that is not listed changes
        // nothing.
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getSdkNo() == sdkNo) {
                memberList.remove(i);
                // Drops the mapping so the activity stops finding this member's tile, then
                // animates only this row's removal.
                holders.remove(sdkNo);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_meeting_window, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final MemberBean memberBean = memberList.get(position);
        // A recycled holder may still be registered under its previous member.
        holders.values().remove(holder);
        holders.put(memberBean.getSdkNo(), holder);

        // A null nickname is treated as empty so the text below never contains the word null.
        String nickname = memberBean.getAccountNickName() == null ? "" : memberBean.getAccountNickName();
        holder.nameTv.setText(nickname);
        // For a nickname "Li" the cover reads "Li", a line break, then the video-off text; an
        // empty nickname leaves only the video-off text.
        holder.tv_self_close_text.setText((nickname.isEmpty() ? "" : nickname + "\n") + "视频已关闭");
        // The cover shows if the member's camera is not DS_Active or this user chose not to
        // receive their video; GONE otherwise, so it takes no space.
        boolean noVideo = memberBean.isCloseVideo() || memberBean.isCloseOtherVideo();
        holder.selfCloseTv.setVisibility(noVideo ? View.VISIBLE : View.GONE);
        // Captures the bound member rather than the position, so a click reports the right member
        // even after earlier rows are removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, memberBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MemberBean memberBean);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Sized by MeetingActivity.changeSize; its parent is a ConstraintLayout.
         */
        public View frameLayout;
        /**
         * Surface that MeetingActivity renders this member's frames into.
         */
        public VcsPlayerGlSurfaceView textureView;
        /**
         * Cover shown while the tile has no video.
         */
        public View selfCloseTv;
        public TextView tv_self_close_text;
        public TextView nameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            // All views are found once per holder and reused on every rebind.
            frameLayout = itemView.findViewById(R.id.window_frame);
            textureView = itemView.findViewById(R.id.window_texture_view);
            selfCloseTv = itemView.findViewById(R.id.window_close_layout);
            tv_self_close_text = itemView.findViewById(R.id.window_close_text);
            nameTv = itemView.findViewById(R.id.window_name_tv);
        }
    }
}
