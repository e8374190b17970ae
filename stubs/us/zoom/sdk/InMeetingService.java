// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting I am in: its users, my audio, video and sharing. Events reach the listeners on the main thread.
 * The other participants (the doctor) are played through remoteUserJoin / remoteUserLeave.
 */
public class InMeetingService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private final InMeetingAudioController audio = new InMeetingAudioController(this);
    private final InMeetingVideoController video = new InMeetingVideoController(this);
    private final InMeetingShareController share = new InMeetingShareController(this);
    private final InMeetingRemoteController remote = new InMeetingRemoteController();
    private final InMeetingWebinarController webinar = new InMeetingWebinarController();
    private final InMeetingWaitingRoomController waitingRoom = new InMeetingWaitingRoomController();
    private MeetingService meetingService;
    private long nextUserId = 16778240;
    private long myUserId;
    private long activeShareUser;

    void setMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public InMeetingShareController getInMeetingShareController() {
        return share;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return video;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audio;
    }

    public InMeetingRemoteController getInMeetingRemoteController() {
        return remote;
    }

    public InMeetingWebinarController getInMeetingWebinarController() {
        return webinar;
    }

    public InMeetingWaitingRoomController getInMeetingWaitingRoomController() {
        return waitingRoom;
    }

    public long getMyUserID() {
        return myUserId;
    }

    public InMeetingUserInfo getMyUserInfo() {
        return users.get(myUserId);
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }

    public List<Long> getInMeetingUserList() {
        return new ArrayList<>(users.keySet());
    }

    public boolean isMyself(long userId) {
        return myUserId != 0 && userId == myUserId;
    }

    /** The meeting's host is the one who started it (the doctor's side), never this patient. */
    public boolean isMeetingHost() {
        return false;
    }

    public boolean isMeetingConnected() {
        return myUserId != 0;
    }

    public boolean isWebinarMeeting() {
        return false;
    }

    public long activeShareUserID() {
        return activeShareUser;
    }

    void setActiveShareUser(long userId) {
        activeShareUser = userId;
    }

    /** There is no network between here and the meeting: the link is always good. */
    public int querySessionNetworkStatus(EnumComponentType type, boolean sending) {
        return isMeetingConnected() ? SessionNetQualityLevel.NET_QUALITY_GOOD : SessionNetQualityLevel.NET_QUALITY_UNKNOWN;
    }

    /**
     * endMeeting is ignored, so only this user leaves. In the SDK, a host passing true ends the
     * meeting for everyone.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (!isMeetingConnected()) {
            return;
        }
        users.clear();
        myUserId = 0;
        activeShareUser = 0;
        audio.disconnect();
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_IDLE);
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) l.onMeetingLeaveComplete(0);
        });
    }

    /** I joined under this name. */
    void joined(String displayName) {
        myUserId = nextUserId++;
        users.put(myUserId, new InMeetingUserInfo(myUserId, displayName, InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE));
    }

    /** The other side: someone joins the meeting I am in; returns their user id (0: I am in no meeting). */
    public long remoteUserJoin(String userName) {
        if (!isMeetingConnected()) {
            return 0;
        }
        final long id = nextUserId++;
        users.put(id, new InMeetingUserInfo(id, userName, InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST));
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) l.onMeetingUserJoin(Collections.singletonList(id));
        });
        return id;
    }

    /** The other side: that user leaves. */
    public void remoteUserLeave(final long userId) {
        if (users.remove(userId) == null) {
            return;
        }
        if (activeShareUser == userId) {
            share.share(0);
        }
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) l.onMeetingUserLeave(Collections.singletonList(userId));
        });
    }

    void videoChanged(final boolean muted) {
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) {
                l.onUserVideoStatusChanged(myUserId, muted ? InMeetingServiceListener.VideoStatus.Video_OFF
                        : InMeetingServiceListener.VideoStatus.Video_ON);
            }
        });
    }

    void audioChanged(final InMeetingServiceListener.AudioStatus status) {
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) l.onUserAudioStatusChanged(myUserId, status);
        });
    }

    void audioTypeChanged() {
        post(() -> {
            for (InMeetingServiceListener l : new ArrayList<>(listeners)) l.onUserAudioTypeChanged(myUserId);
        });
    }

    void post(Runnable event) {
        main.post(event);
    }
}
