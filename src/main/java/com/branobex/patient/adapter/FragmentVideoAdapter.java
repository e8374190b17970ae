/*
 * Adapter that lists doctor attachments as video rows with a title, a 16:9 frame image, a play
 * button, a share label and a play count. Only attachments of type 1 are shown; other rows are set
 * to GONE. Play and share clicks are forwarded with the row position to the listener set through
 * setOnViewButtonClickListener. A touch listener on the frame area turns a second press within 500
 * ms into a display of click and share counts, and each release or cancel asks the adapter to
 * rebind its rows.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.DoctorAttachment;
import com.branobex.patient.utils.Arith;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.view.BaseImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVideoAdapter extends android.widget.BaseAdapter {

	private Activity activity;
	List<DoctorAttachment> list;
	// 初始化点击事件
	private OnViewButtonClickListener mListener = null;
	// 外部使用
	private Map<Integer, BaseImageView> imgMap = new HashMap<Integer, BaseImageView>();
	private long lastClickTime;
	private static final String TAG = "FragmentVideoAdapter";

	public FragmentVideoAdapter(Activity activity, List<DoctorAttachment> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (0 == getCount()) {
			return null;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			// Constants.MODE picks the layout when a row is first inflated: 1 selects
			// item_doctor_info_fragment2, any other value selects item_myinfo_fragment2. Both
			// layouts must contain every id looked up below.
			convertView = LayoutInflater.from(activity).inflate(
					Constants.MODE==1?R.layout.item_doctor_info_fragment2 : R.layout.item_myinfo_fragment2, parent, false);
			holder = new ViewHolder();
			holder.doc_tv_title = (TextView) convertView.findViewById(R.id.doc_tv_title);
			holder.doc_tv_share = (TextView) convertView.findViewById(R.id.doc_tv_share);
			holder.doc_iv_frame = (BaseImageView) convertView.findViewById(R.id.doc_iv_frame);
			holder.doc_iv_play = (ImageView) convertView.findViewById(R.id.doc_iv_play);
			holder.doc_tv_count = (TextView) convertView .findViewById(R.id.doc_tv_count);
			holder.doc_relative_frame = (RelativeLayout)convertView.findViewById(R.id.doc_relative_frame);
			// 设置高度
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			// Height is width / 16 * 9 in float, then truncated: a 1080-pixel width gives 607.5,
			// so 607. It is written into the frame's existing layout params object.
			int screenHeight = (int) ((float) screenWidth / 16 * 9);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.doc_iv_frame.getLayoutParams();
			params.height = screenHeight;
			holder.doc_iv_frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 关键
			imgMap.put(position, holder.doc_iv_frame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorAttachment attachment = list.get(position);
		// 只显示类型为1的附件，其余隐藏
		if (attachment.getType() == 1) {
			convertView.setVisibility(View.VISIBLE);
			holder.doc_tv_title.setText(attachment.getName());
			holder.doc_iv_frame.setImageUrl(attachment.getDiyizhenUrl());
			// Listeners are recreated on each bind so they capture the row's current position;
			// with no listener set, clicks do nothing.
			holder.doc_iv_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (null != mListener) {
						mListener.onClick(view, position);
					}

				}
			});
			holder.doc_tv_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(null != mListener){
						mListener.onClick(view, position);
					}				
				}
			});
			holder.doc_tv_count.setText("播放"
					+ Arith.div(attachment.getPlayCount(), 10000.0, 1) + "万+");
			// The touch listener receives the attachment's click count as its play count, along
			// with the share count.
			holder.doc_relative_frame.setOnTouchListener(new TouchListener(holder.doc_tv_count, attachment.getClickCount(), attachment.getShareCount()));
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * 点击按钮
	 */
	public interface OnViewButtonClickListener {
		public void onClick(View view, int position);
	}

	public void setOnViewButtonClickListener(OnViewButtonClickListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		TextView doc_tv_title;
		TextView doc_tv_share;
		BaseImageView doc_iv_frame;
		ImageView doc_iv_play;
		TextView doc_tv_count;
		RelativeLayout doc_relative_frame;
	}

	/**
	 * 处理加载图片的方法
	 */
	public void clear() {
		for (Map.Entry<Integer, BaseImageView> entry : imgMap.entrySet()) {
			BaseImageView view = entry.getValue();
			if (null == view)
				continue;
			view.clear();
		}
		// After each recorded image view has had clear called, the map is emptied; rows inflated
		// later are added again.
		imgMap.clear();
	}

	class TouchListener implements View.OnTouchListener {
		
		private TextView mTv;
		private int mPlayCount;
		private int mShareCount;
		
		TouchListener(TextView tv, int playCount, int shareCount){
			mTv=tv;
			mPlayCount = playCount;
			mShareCount = shareCount;
		}

		/** 是否是快速点击 */
		private boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			// lastClickTime belongs to the adapter, so presses on any row share it. It is updated
			// only when a press is not fast, so quick presses are measured against the last slow
			// press. A negative gap, as from a clock set back, counts as slow.
			long timeD = time - lastClickTime;
			if (timeD >= 0 && timeD <= 500) {
				return true;
			}
			lastClickTime = time;
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A fast second press replaces the count text and returns true to consume the down
				// event; a slow one falls through to return false.
				if (isFastDoubleClick()) {
					// 双击事件的具体实现代码
					mTv.setText("播放"+mPlayCount+"/分享"+mShareCount);
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// On release or cancel the list rebinds its rows, and getView sets the count text
				// back to the play figure.
				notifyDataSetChanged(); // 触发adapter刷新视图
				break;
			}
			return false;
		}

	}

}
