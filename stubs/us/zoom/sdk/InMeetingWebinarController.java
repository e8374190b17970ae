// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** Webinar events: this stand-in holds plain meetings only, so none is ever sent. */
public class InMeetingWebinarController {
    private final List<InMeetingWebinarListener> listeners = new ArrayList<>();

    public interface InMeetingWebinarListener {
        void onAllowAttendeeChatResult();
        void onDisallowAttendeeChatResult();
        void onSinkAllowAttendeeChatNotification(int nChatPrivilege);
        void onWebinarNeedRegister(String registerUrl);
        void onPromptAttendee2PanelistResult(long userId);
        void onDepromptPanelist2AttendeeResult(long userId);
        void onAttendeePromoteConfirmResult(boolean isApproved, long userId);
    }

    public void addListener(InMeetingWebinarListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingWebinarListener listener) {
        listeners.remove(listener);
    }
}
