// Stand-in for the Zoom SDK's internal conference manager (not served here): only what this app uses.
package com.zipow.videobox.confapp;

import us.zoom.sdk.ZoomSDK;

public class ConfMgr {
    private static final ConfMgr instance = new ConfMgr();

    public static ConfMgr getInstance() {
        return instance;
    }

    /** My video session in the current meeting, or null outside a meeting. */
    public VideoSessionMgr getVideoObj() {
        return ZoomSDK.getInstance().getInMeetingService().isMeetingConnected() ? new VideoSessionMgr() : null;
    }
}
