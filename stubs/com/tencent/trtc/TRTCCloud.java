// Stand-in for Tencent TRTC's TRTCCloud (the RTC service and its native media can't be had here): the members this
// app calls. It keeps the room state (who is in which room, the local mic and camera, which remote user each view
// shows) and reports room events to the listener on the main thread; it sends and renders no media. The other side
// of the call (the doctor's app) is played through remoteVideo / remoteCommand.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private boolean localAudio;
    private TXCloudVideoView localView;
    private boolean frontCamera = true;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /** The instance in use, or null after destroySharedInstance. */
    public static synchronized TRTCCloud current() {
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params.userId == null || params.userId.isEmpty() || params.userSig == null || params.userSig.isEmpty()) {
            final TRTCCloudListener l = listener;
            main.post(() -> {
                if (l != null) l.onError(-3301, "enter room failed: no user or signature", new Bundle());
            });
            return;
        }
        this.params = params;
    }

    public void exitRoom() {
        params = null;
        remoteViews.clear();
    }

    /** The room entered, or -1. */
    public int roomId() {
        return params == null ? -1 : params.roomId;
    }

    public String userId() {
        return params == null ? null : params.userId;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public boolean isLocalAudioOn() {
        return localAudio;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        if (view != null) view.show(params == null ? "local" : params.userId);
    }

    public void stopLocalPreview() {
        if (localView != null) localView.show(null);
        localView = null;
    }

    /** The view showing the local camera, or null when the camera is off. */
    public TXCloudVideoView localPreview() {
        return localView;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Shows a remote user's video in the view. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.put(userId, view);
        if (old != null && old != view && userId.equals(old.shownUser())) old.show(null);
        if (view != null) view.show(userId);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null && userId.equals(view.shownUser())) view.show(null);
    }

    /** The other side: a user in this room turns their video on or off. */
    public void remoteVideo(final String userId, final boolean available) {
        if (params == null) return;
        final TRTCCloudListener l = listener;
        main.post(() -> {
            if (l != null) l.onUserVideoAvailable(userId, available);
        });
    }

    /** The other side: a user in this room sends a custom command. */
    public void remoteCommand(final String userId, final int cmdId, final byte[] message) {
        if (params == null) return;
        final TRTCCloudListener l = listener;
        main.post(() -> {
            if (l != null) l.onRecvCustomCmdMsg(userId, cmdId, 0, message);
        });
    }
}
