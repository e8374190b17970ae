// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Sharing in the meeting: who shares, and whether I share a view or my screen. Nothing is sent. */
public class InMeetingShareController {
    private final InMeetingService meeting;
    private final List<InMeetingShareListener> listeners = new ArrayList<>();
    private boolean sharingView;
    private boolean sharingScreen;

    public interface InMeetingShareListener {
        void onShareActiveUser(long userId);
        void onSharingStatus(SharingStatus status, long userId);
        void onShareUserReceivingStatus(long userId);
        void onShareSettingTypeChanged(ShareSettingType type);
    }

    InMeetingShareController(InMeetingService meeting) {
        this.meeting = meeting;
    }

    public void addListener(InMeetingShareListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingShareListener listener) {
        listeners.remove(listener);
    }

    public boolean isOtherSharing() {
        long sharer = meeting.activeShareUserID();
        return sharer > 0 && !meeting.isMyself(sharer);
    }

    public boolean isSharingOut() {
        return sharingView || sharingScreen;
    }

    public boolean isSharingScreen() {
        return sharingScreen;
    }

    /**
     * Always false in this stub, whatever the user; the Zoom SDK reports whether that user's
     * sharing supports annotation.
     */
    public boolean isSenderSupportAnnotation(long userId) {
        return false;
    }

    public MobileRTCSDKError startShareViewSession() {
        if (!meeting.isMeetingConnected() || isOtherSharing()) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        sharingView = true;
        share(meeting.getMyUserID());
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * The view is ignored: this stub only reports whether startShareViewSession has run, where the
     * Zoom SDK starts sharing the given view's content.
     */
    public MobileRTCSDKError startShareViewContent(MobileRTCShareView view) {
        return sharingView ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_WRONG_USAGE;
    }

    public MobileRTCSDKError startShareScreenSession(Intent data) {
        if (!meeting.isMeetingConnected() || isOtherSharing() || data == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        sharingScreen = true;
        share(meeting.getMyUserID());
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError startShareScreenContent() {
        return sharingScreen ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_WRONG_USAGE;
    }

    public MobileRTCSDKError stopShareScreen() {
        sharingScreen = false;
        stopped();
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError stopShareView() {
        sharingView = false;
        stopped();
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    private void stopped() {
        if (!isSharingOut() && meeting.isMyself(meeting.activeShareUserID())) {
            share(0);
        }
    }

    /** The sharer changes (0: nobody); the listeners hear of it on the main thread. */
    void share(final long userId) {
        meeting.setActiveShareUser(userId);
        meeting.post(() -> {
            for (InMeetingShareListener l : new ArrayList<>(listeners)) {
                l.onShareActiveUser(userId);
            }
        });
    }
}
