// Stand-in for the Zoom SDK's internal video session (not served here): only what this app uses.
package com.zipow.videobox.confapp;

import us.zoom.sdk.ZoomSDK;

public class VideoSessionMgr {
    /** Whether my video is started (my camera is sending). */
    public boolean isVideoStarted() {
        return !ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController().isMyVideoMuted();
    }
}
