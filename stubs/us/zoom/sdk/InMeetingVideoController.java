// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

/** My camera in the meeting: on or off, front or back, rotation. No video is captured. */
public class InMeetingVideoController {
    private final InMeetingService meeting;
    private boolean muted = true;
    private int camera;
    private int rotation;

    InMeetingVideoController(InMeetingService meeting) {
        this.meeting = meeting;
    }

    public boolean isMyVideoMuted() {
        return muted;
    }

    public boolean canUnmuteMyVideo() {
        return meeting.isMeetingConnected();
    }

    public MobileRTCSDKError muteMyVideo(boolean mute) {
        if (!meeting.isMeetingConnected()) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (muted != mute) {
            muted = mute;
            meeting.videoChanged(mute);
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public boolean canSwitchCamera() {
        return meeting.isMeetingConnected() && !muted;
    }

    public boolean switchToNextCamera() {
        camera = 1 - camera;
        return true;
    }

    /** 0: front camera, 1: back camera. */
    public int camera() {
        return camera;
    }

    public boolean rotateMyVideo(int rotation) {
        this.rotation = rotation;
        return true;
    }
}
