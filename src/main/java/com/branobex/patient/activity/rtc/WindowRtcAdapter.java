/*
 * Adapter behind the RecyclerView of small RTC video windows, each row a TXCloudVideoView with a
 * nickname below it. Members are appended with addItem and leave by account id (update), from the
 * end (removefish) or all at once (clearlist); every removal clears the position-to-holder map and
 * rebinds the whole list. Callers reach a window's video view by list position through getHolder,
 * so that lookup sees only holders bound since the last removal.
 */
package com.branobex.patient.activity.rtc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branobex.patient.R;
import com.branobex.patient.activity.vcs.MemberBean;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The small video windows of the RTC room: one per remote user beyond the one in the big view.
 */
public class WindowRtcAdapter extends RecyclerView.Adapter<WindowRtcAdapter.MyViewHolder> {
	private final Context context;
	private final List<MemberBean> list = new ArrayList<>();
	/**
	 * Holder bound at each adapter position; binding keeps at most one entry per holder.
	 */
	private final Map<Integer, MyViewHolder> holders = new HashMap<>();
	private onItemClickLinstener listener;

	public interface onItemClickLinstener {
		void itemClick(View view, int position);
	}

	public WindowRtcAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickLinstener(onItemClickLinstener listener) {
		this.listener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rtc_window, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// A recycled holder may still be stored under its old position, so it is removed by value
		// first; otherwise one holder would answer for two positions.
		holders.values().remove(holder);
		holders.put(position, holder);
		holder.name.setText(list.get(position).getAccountNickName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reads the position at click time rather than capturing the bound one,
					// because removals shift rows; the value is RecyclerView.NO_POSITION (-1)
					// while the row is being removed.
					listener.itemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public void addItem(MemberBean memberBean) {
		list.add(memberBean);
		notifyItemInserted(list.size() - 1);
	}

	/** Takes out the window of this user. */
	public void update(String accountId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAccountId().equals(accountId)) {
				list.remove(i);
				// Only the first matching account is removed. Every later position shifts down by
				// one, so the whole map is stale; clearing it and calling notifyDataSetChanged
				// lets binding rebuild it.
				holders.clear();
				notifyDataSetChanged();
				return;
			}
		}
	}

	/** Takes out the last window. */
	public void removefish() {
		if (!list.isEmpty()) {
			list.remove(list.size() - 1);
			holders.clear();
			notifyDataSetChanged();
		}
	}

	public void clearlist() {
		list.clear();
		holders.clear();
		notifyDataSetChanged();
	}

	public int listsize() {
		return list.size();
	}

	public MyViewHolder getHolder(int position) {
		// Null when nothing has been bound at this position since the map was last cleared.
		return holders.get(position);
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		public TXCloudVideoView textureView;
		TextView name;

		public MyViewHolder(View itemView) {
			super(itemView);
			textureView = itemView.findViewById(R.id.rtc_view);
			name = itemView.findViewById(R.id.id_tv);
		}
	}
}
