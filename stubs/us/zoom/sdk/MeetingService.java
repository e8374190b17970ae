// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Joining a meeting by number: the status goes connecting, then in meeting; the listeners hear each step on the main thread. */
public class MeetingService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingService inMeeting;
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;

    MeetingService(InMeetingService inMeeting) {
        this.inMeeting = inMeeting;
        inMeeting.setMeetingService(this);
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** The meeting joined (or being joined), or null. */
    public String meetingNo() {
        return meetingNo;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParam4WithoutLogin param, JoinMeetingOptions options) {
        if (param == null || param.meetingNo == null || !param.meetingNo.matches("\\d{9,11}")
                || param.displayName == null || param.displayName.isEmpty()) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        if (inMeeting.isMeetingConnected()) {
            inMeeting.leaveCurrentMeeting(false);
        }
        meetingNo = param.meetingNo;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        final String name = param.displayName;
        main.post(() -> {
            inMeeting.joined(name);
            setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        });
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    void setStatus(final MeetingStatus newStatus) {
        status = newStatus;
        if (newStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            meetingNo = null;
        }
        main.post(() -> {
            for (MeetingServiceListener l : new ArrayList<>(listeners)) l.onMeetingStatusChanged(newStatus, 0, 0);
        });
    }
}
