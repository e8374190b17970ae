// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import java.util.List;

/** The meeting events this app handles. */
public interface InMeetingServiceListener {
    enum VideoStatus { Video_ON, Video_OFF }

    enum AudioStatus { Audio_None, Audio_Muted, Audio_UnMuted }

    enum RecordingStatus { Recording_Start, Recording_Stop }

    void onMeetingFail(int errorCode, int internalErrorCode);
    void onMeetingLeaveComplete(long ret);
    void onMeetingUserJoin(List<Long> lstUserId);
    void onMeetingUserLeave(List<Long> lstUserId);
    void onMeetingUserUpdated(long userId);
    void onUserVideoStatusChanged(long userId, VideoStatus status);
    void onUserAudioStatusChanged(long userId, AudioStatus status);
    void onUserAudioTypeChanged(long userId);
    void onMyAudioSourceTypeChanged(int type);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);
    void onUserNetworkQualityChanged(long userId);
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);
    void onLocalRecordingStatus(RecordingStatus status);
    void onSilentModeChanged(boolean inSilentMode);
    void onMeetingActiveVideo(long userId);
    void onMeetingHostChanged(long userId);
    void onMeetingCoHostChanged(long userId);
    void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler handler);
    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);
    void onActiveVideoUserChanged(long userId);
    void onActiveSpeakerVideoUserChanged(long userId);
    void onSpotlightVideoChanged(boolean on);
    void onHostAskUnMute(long userId);
    void onHostAskStartVideo(long userId);
    void onUserNameChanged(long userId, String name);
    void onSelfAllowTalkNotification();
    void onSelfDisallowTalkNotification();
    void onAllowPanelistStartVideoNotification();
    void onDisallowPanelistStartVideoNotification();
    void onInvalidReclaimHostkey();
    void onFreeMeetingReminder(boolean isHost, boolean canUpgrade, boolean isFirstGift);
    void onAttendeeAudioStatusNotification(long userId, boolean allowTake, boolean mute);
    void onFreeMeetingUpgradeToGiftFreeTrialStart();
    void onFreeMeetingUpgradeToGiftFreeTrialStop();
    void onFreeMeetingUpgradeToProMeeting();
    void onClosedCaptionReceived(String ccContent);
    void onRecordingStatus(RecordingStatus status);
    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);
    void onSinkAttendeeChatPriviledgeChanged(int privilege);
    void onChatMessageReceived(InMeetingChatMessage msg);
    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String url);
}
