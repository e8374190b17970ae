// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

/** My microphone and speaker in the meeting. No audio is captured or played. */
public class InMeetingAudioController {
    public enum MobileRTCMicrophoneError { MobileRTCMicrophoneError_MicMuted, MobileRTCMicrophoneError_FeedbackDetected }

    private final InMeetingService meeting;
    private boolean connected;
    private boolean muted;
    private boolean loudSpeaker;

    InMeetingAudioController(InMeetingService meeting) {
        this.meeting = meeting;
    }

    public boolean isAudioConnected() {
        return connected;
    }

    public boolean isMyAudioMuted() {
        return muted;
    }

    /**
     * Here this depends only on audio being connected. In the SDK it is also false when the host
     * has muted attendees and does not let them unmute themselves.
     */
    public boolean canUnmuteMyAudio() {
        return connected;
    }

    public MobileRTCSDKError muteMyAudio(boolean mute) {
        if (!connected) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (muted != mute) {
            muted = mute;
            meeting.audioChanged(mute ? InMeetingServiceListener.AudioStatus.Audio_Muted
                    : InMeetingServiceListener.AudioStatus.Audio_UnMuted);
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public boolean connectAudioWithVoIP() {
        if (!meeting.isMeetingConnected() || connected) {
            return false;
        }
        connected = true;
        meeting.audioChanged(InMeetingServiceListener.AudioStatus.Audio_UnMuted);
        return true;
    }

    void disconnect() {
        connected = false;
        muted = false;
    }

    public boolean canSwitchAudioOutput() {
        return connected;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public MobileRTCSDKError setLoudSpeakerStatus(boolean on) {
        if (!connected) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        loudSpeaker = on;
        meeting.audioTypeChanged();
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
