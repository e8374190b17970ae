/*
 * Wires MeetingActivity's view fields to views in its layout and routes clicks on a fixed set of
 * controls to the activity's onClick. The constructor fills each field with a required view of a
 * checked class, so it fails fast if an id is missing or has the wrong type. unbind reverses this
 * by nulling the fields and dropping the click listeners, and it may run only once per binding.
 */
package com.branobex.patient.activity.vcs;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.patient.R;
import com.ook.android.ikPlayer.VcsPlayerGlSurfaceView;
import com.pellalio.vcs.board.DrawFrameLayout;

/**
 * The view binding ButterKnife.bind looks up for MeetingActivity's @BindView fields and @OnClick buttons.
 */
public class MeetingActivity_ViewBinding implements Unbinder {
	/**
	 * Bound activity; unbind sets it to null, and that null marks the binding as cleared.
	 */
	private MeetingActivity target;

	/**
	 * Every view that got a click listener, kept so unbind can detach them all.
	 */
	private View[] clickViews;

	/**
	 * Looks the views up under the window's decor view, so the activity's content view must
	 * already be set or the required lookups throw.
	 */
	public MeetingActivity_ViewBinding(MeetingActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MeetingActivity_ViewBinding(final MeetingActivity target, View source) {
		this.target = target;
		// Each lookup throws if the id is absent or the view is not of the given class; the quoted
		// text names the field in that error.
		target.timeViews_linearLayout = Utils.findRequiredViewAsType(source, R.id.timeViews_linearLayout, "field 'timeViews_linearLayout'", LinearLayout.class);
		// Several fields are named differently from their ids, as here and for nameTv (client_tv)
		// and drawFrameLayout (drawer).
		target.prompt_textViewDS_time = Utils.findRequiredViewAsType(source, R.id.floatwindow_textViewDS_time, "field 'prompt_textViewDS_time'", TextView.class);
		target.cameraLightBtn = Utils.findRequiredViewAsType(source, R.id.camera_light_btn, "field 'cameraLightBtn'", Button.class);
		target.cameraTextureView = Utils.findRequiredViewAsType(source, R.id.cameraTextureView, "field 'cameraTextureView'", VcsPlayerGlSurfaceView.class);
		target.nameTv = Utils.findRequiredViewAsType(source, R.id.client_tv, "field 'nameTv'", TextView.class);
		target.closePreviewTv = Utils.findRequiredViewAsType(source, R.id.close_preview_tv, "field 'closePreviewTv'", LinearLayout.class);
		target.closeSelfAudioBtn = Utils.findRequiredViewAsType(source, R.id.close_self_audio_btn, "field 'closeSelfAudioBtn'", LinearLayout.class);
		target.closeSelfVideoBtn = Utils.findRequiredViewAsType(source, R.id.close_self_video_btn, "field 'closeSelfVideoBtn'", LinearLayout.class);
		target.layout_switch_self_camera = Utils.findRequiredViewAsType(source, R.id.layout_switch_self_camera, "field 'layout_switch_self_camera'", LinearLayout.class);
		target.notRecvAudioBtn = Utils.findRequiredViewAsType(source, R.id.not_recv_audio_btn, "field 'notRecvAudioBtn'", Button.class);
		target.notRecvVideoBtn = Utils.findRequiredViewAsType(source, R.id.not_recv_video_btn, "field 'notRecvVideoBtn'", Button.class);
		target.uploadTv = Utils.findRequiredViewAsType(source, R.id.upload_tv, "field 'uploadTv'", TextView.class);
		target.losTv = Utils.findRequiredViewAsType(source, R.id.los_tv, "field 'losTv'", TextView.class);
		target.windowRcView = Utils.findRequiredViewAsType(source, R.id.window_rcview, "field 'windowRcView'", RecyclerView.class);
		target.tv_close_preview_text = Utils.findRequiredViewAsType(source, R.id.tv_close_preview_text, "field 'tv_close_preview_text'", TextView.class);
		target.recordingBtn = Utils.findRequiredViewAsType(source, R.id.rec_btn, "field 'recordingBtn'", Button.class);
		target.tvCameraSwitch = Utils.findRequiredViewAsType(source, R.id.tv_camera_switch, "field 'tvCameraSwitch'", TextView.class);
		target.tv_self_video = Utils.findRequiredViewAsType(source, R.id.tv_self_video, "field 'tv_self_video'", TextView.class);
		target.tv_self_audio = Utils.findRequiredViewAsType(source, R.id.tv_self_audio, "field 'tv_self_audio'", TextView.class);
		target.tv_debug = Utils.findRequiredViewAsType(source, R.id.tv_debug, "field 'tv_debug'", TextView.class);
		target.tv_wait_hint = Utils.findRequiredViewAsType(source, R.id.tv_wait_hint, "field 'tv_wait_hint'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
		target.iv_self_video = Utils.findRequiredViewAsType(source, R.id.iv_self_video, "field 'iv_self_video'", ImageView.class);
		target.iv_self_audio = Utils.findRequiredViewAsType(source, R.id.iv_self_audio, "field 'iv_self_audio'", ImageView.class);
		target.boardFl = Utils.findRequiredViewAsType(source, R.id.boardFl, "field 'boardFl'", FrameLayout.class);
		target.drawFrameLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawFrameLayout'", DrawFrameLayout.class);
		// Ids whose clicks go to onClick. Some, such as camera_light_btn and rec_btn, are also
		// bound fields above; layout_exit, change_orientation_btn, send_msg_btn and rotateBoardBtn
		// are looked up only here.
		int[] ids = {R.id.layout_exit, R.id.camera_light_btn, R.id.close_self_video_btn, R.id.close_self_audio_btn, R.id.not_recv_audio_btn, R.id.not_recv_video_btn, R.id.layout_switch_self_camera, R.id.change_orientation_btn, R.id.send_msg_btn, R.id.rec_btn, R.id.rotateBoardBtn};
		clickViews = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
			// ButterKnife's debouncing listener ignores further clicks on any of these views until
			// the main thread's next frame, so a quick double tap reaches onClick only once.
			clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					// The clicked view is passed on so onClick can tell the controls apart by id.
					target.onClick(p0);
				}
			});
		}
	}

	@Override
	public void unbind() {
		// Kept in a local before the field is cleared so the fields below can still be nulled
		// through it.
		MeetingActivity target = this.target;
		// A second unbind throws instead of failing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.timeViews_linearLayout = null;
		target.prompt_textViewDS_time = null;
		target.cameraLightBtn = null;
		target.cameraTextureView = null;
		target.nameTv = null;
		target.closePreviewTv = null;
		target.closeSelfAudioBtn = null;
		target.closeSelfVideoBtn = null;
		target.layout_switch_self_camera = null;
		target.notRecvAudioBtn = null;
		target.notRecvVideoBtn = null;
		target.uploadTv = null;
		target.losTv = null;
		target.windowRcView = null;
		target.tv_close_preview_text = null;
		target.recordingBtn = null;
		target.tvCameraSwitch = null;
		target.tv_self_video = null;
		target.tv_self_audio = null;
		target.tv_debug = null;
		target.tv_wait_hint = null;
		target.progressBar = null;
		target.iv_self_video = null;
		target.iv_self_audio = null;
		target.boardFl = null;
		target.drawFrameLayout = null;

		// The listeners refer to the activity, so they are detached as well as the fields.
		for (View view : clickViews) {
			view.setOnClickListener(null);
		}
		clickViews = null;
	}
}
